// Stands in for isoparser's AppleItemListBox (ilst).
package com.c.a.a.a;

import com.c.a.a.b_2;
import com.coremedia.iso.boxes.apple.AppleItemListBox;

public class a_2 extends b_2 {
    public a_2() {
        super(new AppleItemListBox());
    }

    public void a(b_2 child) {
        ((AppleItemListBox) box).addBox(child.box);
    }
}
