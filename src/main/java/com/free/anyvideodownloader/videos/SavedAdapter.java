/*
 * Binds a list of VideoFile entries to item_saved rows in a RecyclerView and forwards row actions
 * to a VideoActionListener. A row tap plays the entry as audio or video depending on its audio
 * flag. Both a long press and the options button open the video_menu popup, whose share and delete
 * items MenuListener routes to the listener. The adapter keeps the list reference it was given, so
 * the owner changes that list and then calls a notify method to refresh rows.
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

public class SavedAdapter extends RecyclerView.Adapter {

    /**
     * Shared with the caller; getItemCount and bindHolder read it directly, so it must not be
     * null.
     */
    private ArrayList<VideoFile> videos;
    private VideoActionListener listener;
    private Context context;

    public SavedAdapter(ArrayList<VideoFile> files, VideoActionListener actionListener, Context context) {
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
        // viewType is ignored; every row uses the same layout.
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only builds SavedHolder instances.
        bindHolder((SavedHolder) holder, position);
    }

    /**
     * Captures one entry per popup so a menu choice acts on the row that opened it, even after the
     * holder is rebound.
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
                // Other ids return false, so the click is reported as unhandled.
                return false;
            }
        }
    }

    public void bindHolder(final SavedHolder holder, int position) {
        final VideoFile video = videos.get(position);
        // A null entry is skipped entirely, leaving the row's views and listeners unchanged.
        if (video != null) {
            holder.nameView.setText(video.getName());
            // Audio rows get a fixed music icon; other rows get a frame that Glide loads from the
            // file path, with the launcher icon as placeholder and a cross-fade once loaded.
            if (video.isAudio()) {
                holder.thumbView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_music));
            } else {
                com.bumptech.glide.Glide.with(context)
                        .load(video.getFile().getAbsolutePath())
                        .apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.mipmap.ic_launcher))
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                        .into(holder.thumbView);
            }

            // A date of 0 or less means unknown; INVISIBLE rather than GONE keeps the date's
            // space, so rows keep the same layout.
            if (video.getDate() > 0) {
                holder.dateView.setVisibility(View.VISIBLE);
                holder.dateView.setText(AppPrefs.formatDate(video.getDate()));
            } else {
                holder.dateView.setVisibility(View.INVISIBLE);
            }

            // Unlike the date, the duration is always shown, even when it is 0.
            holder.durationView.setText(AppPrefs.formatDuration(video.getDuration()));

            // Listeners are set on every bind because holders are recycled; each new listener
            // captures the current entry.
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

            // A long press opens the same menu, anchored to the options button
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    PopupMenu popup = new PopupMenu(v.getContext(), holder.optionsButton);
                    popup.getMenuInflater().inflate(R.menu.video_menu, popup.getMenu());
                    popup.setOnMenuItemClickListener(new MenuListener(video));
                    popup.show();
                    // Consumed, so releasing the finger does not also fire the row click.
                    return true;
                }
            });

            holder.optionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Here the popup is anchored to the button that was tapped.
                    PopupMenu popup = new PopupMenu(v.getContext(), v);
                    popup.getMenuInflater().inflate(R.menu.video_menu, popup.getMenu());
                    popup.setOnMenuItemClickListener(new MenuListener(video));
                    popup.show();
                }
            });
        }
    }

    public SavedHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the layout parameters from item_saved apply.
        return new SavedHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_saved, parent, false));
    }

    /**
     * Looks up the row's child views once, so binding avoids repeated findViewById calls.
     */
    class SavedHolder extends RecyclerView.ViewHolder {
        private View itemView;

        private TextView nameView;
        private TextView dateView;
        private TextView durationView;

        private ImageView optionsButton;
        private ImageView thumbView;
        private ImageView kindView;

        SavedHolder(View view) {
            super(view);
            itemView = view;
            optionsButton = (ImageView) view.findViewById(R.id.options);

            thumbView = (ImageView) view.findViewById(R.id.thumb);
            nameView = (TextView) view.findViewById(R.id.name);
            dateView = (TextView) view.findViewById(R.id.date);
            durationView = (TextView) view.findViewById(R.id.duration);
            kindView = (ImageView) view.findViewById(R.id.ivKind);
        }
    }
}
