// Stands in for isoparser's StaticChunkOffsetBox (stco).
package com.c.a.a;

import com.coremedia.iso.boxes.StaticChunkOffsetBox;

public class ac extends c_2 {
    public ac() {
        super(new StaticChunkOffsetBox());
    }

    public void a(long[] chunkOffsets) {
        ((StaticChunkOffsetBox) box).setChunkOffsets(chunkOffsets);
    }
}
