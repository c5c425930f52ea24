// Stands in for isoparser's HandlerBox (hdlr).
package com.c.a.a;

import com.coremedia.iso.boxes.HandlerBox;

public class m extends b_2 {
    public m() {
        super(new HandlerBox());
    }

    public void a(String name) {
        ((HandlerBox) box).setName(name);
    }

    public void b(String handlerType) {
        ((HandlerBox) box).setHandlerType(handlerType);
    }
}
