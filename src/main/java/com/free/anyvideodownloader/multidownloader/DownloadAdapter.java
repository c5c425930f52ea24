/*
 * Keeps an in-memory list of Fetch downloads, one row per download id, and renders each into
 * item_download. Callers push every change through addDownload or updateDownload. These insert,
 * replace or drop the row and then redraw the whole list, so they belong on the main thread.
 * onBindViewHolder turns the stored status, progress, ETA and speed into one status line and
 * decides which buttons show. Taps go to the DownloadActionListener with the download id.
 */
package com.free.anyvideodownloader.multidownloader;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.free.anyvideodownloader.util.FileNameUtils;
import com.lightday.anydownloader.R;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Status;

import java.util.ArrayList;

/**
 * Rows of the Fetch downloads: title, progress, status with ETA and speed, and the buttons that
 * pause, resume, retry or cancel through the listener.
 */
public class DownloadAdapter extends RecyclerView.Adapter {

    /**
     * One Row per download id, kept in the order each id first arrived.
     */
    private ArrayList<Row> rows = new ArrayList<>();
    /**
     * Used only for a Context when formatting speed.
     */
    private Fragment fragment;
    private DownloadActionListener listener;

    public DownloadAdapter(Fragment fragment, DownloadActionListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    /**
     * The last Download object received for an id, with eta in milliseconds and speed in bytes per
     * second.
     */
    private static class Row {
        Download download;
        long eta;
        long speed;
    }

    public void addDownload(Download download) {
        // An eta of -1 and a speed of 0 keep both out of the status line.
        updateDownload(download, -1, 0);
    }

    /**
     * An ETA of -1 and a speed of 0 are not shown. A removed or deleted download leaves the list.
     */
    public void updateDownload(Download download, long eta, long speed) {
        Row row = null;
        // A linear search by id. Ids are unique in the list, so at most one row matches.
        for (Row r : rows) {
            if (r.download.getId() == download.getId()) {
                row = r;
            }
        }
        // If no row matched, remove(null) finds nothing and the list is unchanged.
        if (download.getStatus() == Status.REMOVED || download.getStatus() == Status.DELETED) {
            rows.remove(row);
        } else {
            if (row == null) {
                row = new Row();
                rows.add(row);
            }
            // Replaced on every update so status and progress come from the newest object.
            row.download = download;
            row.eta = eta;
            row.speed = speed;
        }
        // Rebinds every row, not just the one that changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DownloadHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_download, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        DownloadHolder holder = (DownloadHolder) viewHolder;
        Row row = rows.get(position);
        final Download download = row.download;
        final Status status = download.getStatus();

        holder.titleView.setText(FileNameUtils.getName(download.getFile()));
        // A negative progress, meaning unknown, shows as an empty bar.
        holder.progressBar.setProgress(Math.max(download.getProgress(), 0));

        String name = status.name();
        // Title-cases the enum name, e.g. DOWNLOADING becomes "Downloading".
        String text = name.charAt(0) + name.substring(1).toLowerCase();
        // Adds the percent except when completed. For example: "Downloading, 42%, 30 s left, 1.2
        // MB/s", where an eta of 30500 ms gives 30 s by integer division.
        if (download.getProgress() >= 0 && status != Status.COMPLETED) {
            text += ", " + download.getProgress() + "%";
        }
        if (row.eta >= 0) {
            text += ", " + (row.eta / 1000) + " s left";
        }
        // Speed is left out whenever the fragment has no Context, such as after it detaches.
        if (row.speed > 0 && fragment.getContext() != null) {
            text += ", " + Formatter.formatShortFileSize(fragment.getContext(), row.speed) + "/s";
        }
        holder.statusView.setText(text);

        holder.actionButton.setVisibility(View.VISIBLE);
        // Statuses not named here, such as COMPLETED or ADDED, hide the action button.
        if (status == Status.DOWNLOADING || status == Status.QUEUED) {
            holder.actionButton.setText("Pause");
        } else if (status == Status.PAUSED) {
            holder.actionButton.setText("Resume");
        } else if (status == Status.FAILED || status == Status.CANCELLED) {
            holder.actionButton.setText("Retry");
        } else {
            holder.actionButton.setVisibility(View.GONE);
        }
        // Listeners are set on every bind because holders are reused. The click acts on the status
        // captured at bind time, matching the button's label.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The final else covers FAILED and CANCELLED, the only other statuses that show
                // the button.
                if (status == Status.DOWNLOADING || status == Status.QUEUED) {
                    listener.pauseDownload(download.getId());
                } else if (status == Status.PAUSED) {
                    listener.resumeDownload(download.getId());
                } else {
                    listener.retryDownload(download.getId());
                }
            }
        });

        // Cancel stays visible for every status except COMPLETED and CANCELLED, FAILED and PAUSED
        // included.
        holder.cancelButton.setVisibility(status == Status.COMPLETED || status == Status.CANCELLED ? View.GONE : View.VISIBLE);
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.cancelDownload(download.getId());
            }
        });
    }

    class DownloadHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ProgressBar progressBar;
        private TextView statusView;
        private Button actionButton;
        private Button cancelButton;

        /**
         * The views are looked up once per inflated row, not on each bind.
         */
        DownloadHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.download_title);
            progressBar = (ProgressBar) view.findViewById(R.id.download_progress);
            statusView = (TextView) view.findViewById(R.id.download_status);
            actionButton = (Button) view.findViewById(R.id.download_action);
            cancelButton = (Button) view.findViewById(R.id.download_cancel);
        }
    }
}
