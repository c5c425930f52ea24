/*
 * Binds VideoFile entries to video_item_view rows in a RecyclerView and turns taps into
 * VideoActionListener calls. A row tap plays the entry as audio or video by its audio flag, and
 * the options button opens the video_options popup, whose share and delete items MenuListener
 * forwards. Unlike SavedAdapter it has no long-press menu and hides the duration when it is not
 * positive. The list is held by reference, so the owner updates it in place and then notifies.
 */
package com.free.anyvideodownloader.videos;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.free.anyvideodownloader.util.AppPrefs;
import com.lightday.anydownloader.R;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter {

    /**
     * Same list object the owning fragment fills and clears; changes appear only after a notify
     * call.
     */
    private ArrayList<VideoFile> videos;
    private VideoActionListener listener;
    private Context context;

    public VideoAdapter(ArrayList<VideoFile> files, VideoActionListener actionListener, Context context) {
        videos = files;
        listener = actionListener;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is unused; all rows share one layout.
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only returns VideoHolder.
        bindHolder((VideoHolder) holder, position);
    }

    /**
     * Holds the row's entry so the popup's choice applies to the entry that opened it, even if the
     * holder is later rebound to another position.
     */
    private class MenuListener implements PopupMenu.OnMenuItemClickListener {

        VideoFile video;

        MenuListener(VideoFile video) {
            this.video = video;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (item.getItemId() == R.id.share) {
                listener.shareVideo(video);
                return true;
            } else if (item.getItemId() == R.id.delete) {
                listener.deleteVideo(video);
                return true;
            } else {
                // Unknown ids return false, so the click is reported as unhandled.
                return false;
            }
        }
    }

    public void bindHolder(VideoHolder holder, int position) {
        final VideoFile video = videos.get(position);
        // Null entries are skipped, leaving the recycled row as it was.
        if (video != null) {
            holder.nameView.setText(video.getName());
            if (video.isAudio()) {
                holder.thumbView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_music));
            } else {
                // Glide loads a frame from the file path into the thumbnail, showing the launcher
                // icon until it arrives.
                com.bumptech.glide.Glide.with(context)
                        .load(video.getFile().getAbsolutePath())
                        .apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.mipmap.ic_launcher))
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                        .into(holder.thumbView);
            }

            if (video.getDate() > 0) {
                holder.dateView.setVisibility(View.VISIBLE);
                holder.dateView.setText(AppPrefs.formatDate(video.getDate()));
            } else {
                // INVISIBLE keeps the date's space in the layout, so rows stay aligned.
                holder.dateView.setVisibility(View.INVISIBLE);
            }

            holder.durationView.setText(AppPrefs.formatDuration(video.getDuration()));
            // The scanner leaves the duration at 0 when metadata cannot be read, so such rows hide
            // the text; the else branch is needed because a recycled view may have been hidden by
            // an earlier binding.
            if (video.getDuration() <= 0){
                holder.durationView.setVisibility(View.INVISIBLE);
            } else {
                holder.durationView.setVisibility(View.VISIBLE);
            }

            // Set on each bind since holders are reused; the listener closes over this entry.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (video.isAudio()) {
                        listener.playAudio(video.getPath());
                    } else {
                        listener.playVideo(video.getPath());
                    }
                }
            });

            holder.optionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is anchored to the tapped options button.
                    PopupMenu popup = new PopupMenu(v.getContext(), v);
                    popup.getMenuInflater().inflate(R.menu.video_options, popup.getMenu());
                    popup.setOnMenuItemClickListener(new MenuListener(video));
                    popup.show();
                }
            });
        }
    }

    public VideoHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new VideoHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_item_view, parent, false));
    }

    /**
     * Looks up the row's child views once, when the holder is created.
     */
    class VideoHolder extends RecyclerView.ViewHolder {
        private View itemView;

        private TextView nameView;
        private TextView dateView;
        private TextView durationView;

        private ImageView optionsButton;
        private ImageView thumbView;

        VideoHolder(View view) {
            super(view);
            itemView = view;
            optionsButton = (ImageView) view.findViewById(R.id.options);

            thumbView = (ImageView) view.findViewById(R.id.thumb);
            nameView = (TextView) view.findViewById(R.id.name);
            dateView = (TextView) view.findViewById(R.id.date);
            durationView = (TextView) view.findViewById(R.id.duration);
        }
    }
}
