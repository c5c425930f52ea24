// Stands in for isoparser's Movie (com.googlecode.mp4parser.authoring.Movie).
package com.e.a.a;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;

import java.util.ArrayList;
import java.util.List;

public class d_2 extends Movie {
    public List<g> a() {
        List<g> tracks = new ArrayList<>();
        for (Track track : getTracks()) tracks.add(new g(track));
        return tracks;
    }

    public void a(g track) {
        addTrack(track.track);
    }
}
