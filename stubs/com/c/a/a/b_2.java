// Stands in for isoparser's Box (com.coremedia.iso.boxes.Box): wraps the isoparser box.
package com.c.a.a;

import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.ChunkOffsetBox;
import com.coremedia.iso.boxes.MovieBox;

public class b_2 {
    public final Box box;

    protected b_2(Box box) {
        this.box = box;
    }

    /** Wraps a box isoparser made, as s for a movie box and c_2 for a chunk offset box. */
    public static b_2 wrap(Box box) {
        if (box instanceof MovieBox) return new s((MovieBox) box);
        if (box instanceof ChunkOffsetBox) return new c_2((ChunkOffsetBox) box);
        return new b_2(box);
    }

    public String c() {
        return box.getType();
    }

    public e a() {
        return new e(box.getParent());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof b_2 && ((b_2) o).box == box;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(box);
    }
}
