// Stands in for isoparser's DefaultMp4Builder.
package com.e.a.a.a;

import com.c.a.a.e;
import com.e.a.a.d_2;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;

public class b_2 extends DefaultMp4Builder {
    public e a(d_2 movie) {
        return new e(build(movie));
    }
}
