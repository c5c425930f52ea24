/*
 * Describes one playable stream by URL, mime type and a coarse quality bucket. The quality comes
 * from a pixel height given as a number or as text, and the constructor cuts any parameters off
 * the type.
 */
package com.free.anyvideodownloader.stream;

public class VideoStream {
    public final String type;
    public final String url;
    public final VideoQuality quality;

    public enum VideoQuality {
        HD1080,
        HD720,
        LARGE,
        MEDIUM,
        SMALL,
        UNKNOWN;

        public static VideoQuality fromHeight(int height) {
            // Thresholds are checked from the highest down, so 500 gives LARGE, 1440 gives HD1080
            // and anything under 240 gives UNKNOWN.
            if (height >= 1080) {
                return HD1080;
            }
            if (height >= 720) {
                return HD720;
            }
            if (height >= 480) {
                return LARGE;
            }
            if (height >= 360) {
                return MEDIUM;
            }
            if (height >= 240) {
                return SMALL;
            }
            return UNKNOWN;
        }

        public static VideoQuality fromString(String text) {
            // Text that is not an integer, such as "hd", yields UNKNOWN instead of throwing, while
            // "720" yields HD720.
            try {
                return fromHeight(Integer.valueOf(text).intValue());
            } catch (NumberFormatException e) {
                return UNKNOWN;
            } catch (NullPointerException e) {
                return UNKNOWN;
            }
        }
    }

    public VideoStream(String url, String type, VideoQuality quality) {
        this.url = url;
        this.type = normalizeType(type);
        this.quality = quality;
    }

    // Drops parameters such as codecs from a mime type
    private String normalizeType(String type) {
        // type must not be null: "video/mp4; codecs=x" becomes "video/mp4".
        if (type.contains(";")) {
            return type.substring(0, type.indexOf(";"));
        }
        return type;
    }

    @Override
    public String toString() {
        return "VideoStream{url='" + this.url + "', type='" + this.type + "', quality=" + this.quality + '}';
    }
}
