// Stands in for isoparser's MovieBox (moov).
package com.c.a.a;

import com.coremedia.iso.boxes.MovieBox;

public class s extends b_2 {
    s(MovieBox box) {
        super(box);
    }

    public void a(b_2 child) {
        ((MovieBox) box).addBox(child.box);
    }
}
