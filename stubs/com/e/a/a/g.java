// Stands in for isoparser's Track (com.googlecode.mp4parser.authoring.Track): wraps the track.
package com.e.a.a;

import com.googlecode.mp4parser.authoring.Track;

public class g {
    public final Track track;

    public g(Track track) {
        this.track = track;
    }
}
