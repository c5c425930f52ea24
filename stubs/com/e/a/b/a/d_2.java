// Stands in for isoparser's AppleArtistBox (©ART).
package com.e.a.b.a;

import com.googlecode.mp4parser.boxes.apple.AppleArtistBox;

public class d_2 extends com.c.a.a.b_2 {
    public d_2() {
        super(new AppleArtistBox());
    }

    public void a(String value) {
        ((AppleArtistBox) box).setValue(value);
    }
}
