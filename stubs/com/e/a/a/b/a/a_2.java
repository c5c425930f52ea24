// Stands in for isoparser's MovieCreator.
package com.e.a.a.b.a;

import com.e.a.a.d_2;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import java.io.IOException;

public class a_2 {
    /** Reads the tracks of the MP4 file at path. */
    public static d_2 a(String path) throws IOException {
        Movie movie = MovieCreator.build(path);
        d_2 result = new d_2();
        result.setMatrix(movie.getMatrix());
        result.setTracks(movie.getTracks());
        return result;
    }
}
