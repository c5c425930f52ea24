// Stands in for isoparser's UserDataBox (udta).
package com.c.a.a;

import com.coremedia.iso.boxes.UserDataBox;

public class aj extends b_2 {
    public aj() {
        super(new UserDataBox());
    }

    public void a(b_2 child) {
        ((UserDataBox) box).addBox(child.box);
    }

    public long b() {
        return box.getSize();
    }
}
