// Stands in for isoparser's Container (com.coremedia.iso.boxes.Container): wraps the isoparser container.
package com.c.a.a;

import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.Container;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.List;

public class e {
    public final Container container;

    public e(Container container) {
        this.container = container;
    }

    public List<b_2> d() {
        List<b_2> boxes = new ArrayList<>();
        for (Box box : container.getBoxes()) boxes.add(b_2.wrap(box));
        return boxes;
    }

    public void a(List<b_2> boxes) {
        List<Box> list = new ArrayList<>();
        for (b_2 box : boxes) list.add(box.box);
        container.setBoxes(list);
    }

    public void b(WritableByteChannel channel) throws IOException {
        container.writeContainer(channel);
    }
}
