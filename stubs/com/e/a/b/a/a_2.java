// Stands in for isoparser's AppleAlbumBox (©alb).
package com.e.a.b.a;

import com.googlecode.mp4parser.boxes.apple.AppleAlbumBox;

public class a_2 extends com.c.a.a.b_2 {
    public a_2() {
        super(new AppleAlbumBox());
    }

    public void a(String value) {
        ((AppleAlbumBox) box).setValue(value);
    }
}
