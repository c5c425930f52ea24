// Stand-in for Glide: loads a video file's frame into an ImageView, showing the placeholder until one is read.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Glide {
    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "frame-loader");
        t.setDaemon(true);
        return t;
    });
    /** The path each view last asked for, so a recycled row keeps only its latest image. */
    private static final Map<ImageView, String> REQUESTS = new WeakHashMap<>();
    private String path;
    private RequestOptions options;
    private DrawableTransitionOptions transition;

    private Glide() {
    }

    public static Glide with(Context context) {
        return new Glide();
    }

    public Glide load(String path) {
        this.path = path;
        return this;
    }

    public Glide apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    public Glide transition(DrawableTransitionOptions transition) {
        this.transition = transition;
        return this;
    }

    /**
     * Only reads a video file's frame here, through MediaMetadataRetriever, with no memory or disk
     * cache and no resizing, unlike Glide, which also decodes image files and URLs; when no frame
     * is read, the placeholder stays.
     */
    public void into(ImageView view) {
        if (options != null) view.setImageResource(options.placeholder);
        String path = this.path;
        DrawableTransitionOptions transition = this.transition;
        synchronized (REQUESTS) {
            REQUESTS.put(view, path);
        }
        Handler main = new Handler(Looper.getMainLooper());
        WORKERS.execute(() -> {
            Bitmap frame = null;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                frame = retriever.getFrameAtTime();
            } catch (Exception ex) {
                Log.w("Glide", "no frame for " + path, ex);
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
            if (frame == null) return;
            Bitmap bitmap = frame;
            main.post(() -> {
                synchronized (REQUESTS) {
                    if (!path.equals(REQUESTS.get(view))) return;
                    REQUESTS.remove(view);
                }
                view.setImageBitmap(bitmap);
                if (transition != null) transition.transition(view);
            });
        });
    }
}
