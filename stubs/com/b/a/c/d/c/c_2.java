// Stand-in for Glide's drawable transition options: c() is a cross-fade (the image fades in).
package com.b.a.c.d.c;

import android.widget.ImageView;

public class c_2 {
    private c_2() {
    }

    public static c_2 c() {
        return new c_2();
    }

    public void a(ImageView view) {
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(300);
    }
}
