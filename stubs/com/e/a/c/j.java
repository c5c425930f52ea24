// Stands in for isoparser's Path (com.googlecode.mp4parser.util.Path).
package com.e.a.c;

import com.c.a.a.b_2;
import com.c.a.a.e;
import com.coremedia.iso.boxes.Box;
import com.googlecode.mp4parser.util.Path;

import java.util.ArrayList;
import java.util.List;

public class j {
    public static List<b_2> a(e container, String path) {
        List<b_2> boxes = new ArrayList<>();
        for (Box box : Path.<Box>getPaths(container.container, path)) boxes.add(b_2.wrap(box));
        return boxes;
    }
}
