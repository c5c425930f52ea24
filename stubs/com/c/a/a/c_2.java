// Stands in for isoparser's ChunkOffsetBox (stco/co64).
package com.c.a.a;

import com.coremedia.iso.boxes.ChunkOffsetBox;

public class c_2 extends b_2 {
    c_2(ChunkOffsetBox box) {
        super(box);
    }

    public long[] d() {
        return ((ChunkOffsetBox) box).getChunkOffsets();
    }
}
