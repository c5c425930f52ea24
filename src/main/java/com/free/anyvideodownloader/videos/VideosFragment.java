/*
 * Lists the scanner's results and lets the user switch between videos and audio, and play, share
 * or delete each file. Scan results are kept in two lists, videos and audios. The list the adapter
 * shows, shownFiles, is the same object the adapter holds, so every change edits it in place and
 * then calls notifyDataSetChanged. audioMode follows the audio radio button and decides which list
 * is copied into shownFiles and which empty message appears. onCreate must run before
 * onCreateView, because onCreateView builds the adapter over shownFiles and then scans, and the
 * scan calls showFiles synchronously.
 */
package com.free.anyvideodownloader.videos;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.free.anyvideodownloader.AppHelper;
import com.free.anyvideodownloader.util.AppPrefs;
import com.lightday.anydownloader.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class VideosFragment extends Fragment implements VideoActionListener {

    /**
     * Holds the same element objects as videos or audios, so remove(video) finds an entry by
     * reference; VideoFile does not override equals.
     */
    private ArrayList<VideoFile> shownFiles;
    private ArrayList<VideoFile> videos;
    private ArrayList<VideoFile> audios;

    private FileScanner scanner;
    private VideoAdapter adapter;

    private RecyclerView videosList;
    private TextView emptyText;
    private ImageView emptyImage;

    /**
     * True while the audio radio button is checked; read by showFiles and showEmptyState.
     */
    private boolean audioMode = false;

    private RadioButton videosButton;
    private RadioButton audioButton;

    public VideosFragment() {
    }

    public void showList() {
        videosList.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
    }

    /**
     * Hides the list and shows the empty message for the current mode.
     */
    public void showEmptyState() {
        videosList.setVisibility(View.GONE);
        emptyImage.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        if (audioMode) {
            emptyText.setText(R.string.no_audio);
        } else {
            emptyText.setText(R.string.no_videos);
        }
    }

    @Override
    public void shareVideo(VideoFile video) {
        // getContext is null once the fragment is detached, and nothing happens then.
        if (getContext() != null) {
            try {
                // FileProvider turns the path into a content URI that other apps can open with the
                // grant flags below; it throws when the path lies outside the provider's
                // configured paths, and any failure here is dropped without a message.
                Uri fileUri = FileProvider.getUriForFile(getContext(),
                        "com.free.anyvideodownloader.provider",
                        new File(video.getPath()));

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                shareIntent.setType("*/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_video)));
            } catch (Exception x) {
            }
        }
    }

    @Override
    public void deleteVideo(final VideoFile video) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getString(R.string.delete_video_message, video.getName()));
        builder.setPositiveButton(getString(R.string.delete_action), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                File videoFile = new File(video.getPath());
                // Deletion is tried in up to three ways, each later one only if the file still
                // exists: the path as given, its canonical form, then a file of the same name in
                // the app's private files directory; deleted holds the result of the last attempt.
                boolean deleted = videoFile.delete();
                if (videoFile.exists()) {
                    try {
                        deleted = videoFile.getCanonicalFile().delete();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (videoFile.exists() && getContext() != null) {
                        deleted = getContext().deleteFile(videoFile.getName());
                    }
                }

                // Remove the media store entry so the file no longer shows up in other apps
                if (getContext() != null && deleted) {
                    // The media store row is matched by its stored DATA path, in the audio or the
                    // video table according to the entry's flag.
                    if (video.isAudio()) {
                        getContext().getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.Audio.Media.DATA + "=?", new String[]{video.getPath()});
                    } else {
                        getContext().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.Video.Media.DATA + "=?", new String[]{video.getPath()});
                    }
                }
                // The entry leaves the in-memory lists whatever the result of the deletion, so the
                // row disappears either way.
                if (video.isAudio()) {
                    audios.remove(video);
                } else {
                    videos.remove(video);
                }
                shownFiles.remove(video);
                // Redraws after the removal, then chooses between the list and the empty state by
                // what remains.
                adapter.notifyDataSetChanged();
                if (shownFiles.size() == 0) {
                    showEmptyState();
                } else {
                    showList();
                }
                AppHelper.logEvent(getContext(), "delete_video");
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel_action), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once per fragment instance, before onCreateView, which relies on all four.
        scanner = new FileScanner(this, getContext());
        videos = new ArrayList<>();
        audios = new ArrayList<>();
        shownFiles = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.videos_view, container, false);
        videosList = (RecyclerView) view.findViewById(R.id.videos_list);

        emptyImage = (ImageView) view.findViewById(R.id.empty_view_image);
        emptyText = (TextView) view.findViewById(R.id.empty_view_text);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // Uses a mirrored back arrow for right-to-left layouts.
        if (AppPrefs.isRightToLeft()) {
            toolbar.setNavigationIcon(R.drawable.ic_rtl_arrow_back_white_24dp);
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        }
        videosButton = (RadioButton) view.findViewById(R.id.videos_btn);
        audioButton = (RadioButton) view.findViewById(R.id.audio_btn);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });

        // Fires on both checking and unchecking the audio button; unchecked means video mode, and
        // shownFiles is refilled in place before the notify.
        audioButton.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                shownFiles.clear();
                if (isChecked) {
                    audioMode = true;
                    shownFiles.addAll(audios);
                } else {
                    audioMode = false;
                    shownFiles.addAll(videos);
                }
                adapter.notifyDataSetChanged();
                if (shownFiles.size() == 0) {
                    showEmptyState();
                } else {
                    showList();
                }
            }
        });

        videosList.setLayoutManager(new LinearLayoutManager(getContext()));
        // DividerItemDecoration needs a non-null context.
        if (getContext() != null) {
            videosList.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        }

        adapter = new VideoAdapter(shownFiles, this, getContext());
        videosList.setAdapter(adapter);
        // Must follow setAdapter: scan calls showFiles on this thread, and showFiles calls
        // adapter.notifyDataSetChanged.
        scanner.scan();

        return view;
    }

    @Override
    public void showFiles(ArrayList<VideoFile> fileList, ArrayList<VideoFile> audioList) {
        // Copies the scanner's lists into the existing fields, so the fields stay the same
        // objects.
        audios.clear();
        audios.addAll(audioList);

        videos.clear();
        videos.addAll(fileList);

        shownFiles.clear();
        // Only the list for the current mode is copied into shownFiles; when that list is empty,
        // the empty state is shown instead.
        if (audioMode) {
            if (audios.size() > 0) {
                showList();
                shownFiles.addAll(audios);
                adapter.notifyDataSetChanged();
            } else {
                showEmptyState();
            }
        } else {
            if (videos.size() > 0) {
                showList();
                shownFiles.addAll(videos);
                adapter.notifyDataSetChanged();
            } else {
                showEmptyState();
            }
        }
    }

    @Override
    public void playAudio(String path) {
        if (getContext() != null) {
            try {
                Uri fileUri = FileProvider.getUriForFile(getContext(),
                        "com.free.anyvideodownloader.provider",
                        new File(path));

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setDataAndType(fileUri, "audio/*");
                startActivity(intent);
                AppHelper.logEvent(getContext(), "play_audio");
            } catch (Exception x) {
                Toast.makeText(getContext(), "Default media player was not installed.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void playVideo(String path) {
        if (getContext() != null) {
            try {
                Uri fileUri = FileProvider.getUriForFile(getContext(),
                        "com.free.anyvideodownloader.provider",
                        new File(path));

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setDataAndType(fileUri, "video/*");
                startActivity(intent);
            } catch (Exception x) {
                Toast.makeText(getContext(), "Default media player was not installed.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds all rows when the screen becomes visible again, for example after playing or
        // sharing a file in another app.
        adapter.notifyDataSetChanged();
    }
}
