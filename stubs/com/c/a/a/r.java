// Stands in for isoparser's MetaBox (meta).
package com.c.a.a;

import com.coremedia.iso.boxes.MetaBox;

public class r extends b_2 {
    public r() {
        super(new MetaBox());
    }

    public void a(b_2 child) {
        ((MetaBox) box).addBox(child.box);
    }
}
