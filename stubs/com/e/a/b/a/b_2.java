// Stands in for isoparser's AppleNameBox (©nam, the title).
package com.e.a.b.a;

import com.googlecode.mp4parser.boxes.apple.AppleNameBox;

public class b_2 extends com.c.a.a.b_2 {
    public b_2() {
        super(new AppleNameBox());
    }

    public void a(String value) {
        ((AppleNameBox) box).setValue(value);
    }
}
