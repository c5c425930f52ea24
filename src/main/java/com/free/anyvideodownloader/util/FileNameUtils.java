/*
 * Splits file paths into name, base name and extension, treating both / and \ as separators
 * whatever the platform; null input passes through as null or -1.
 */
package com.free.anyvideodownloader.util;

import java.io.File;

public class FileNameUtils {

    /**
     * The extension separator character.
     */
    public static final String EXTENSION_SEPARATOR = Character.valueOf('.').toString();


    /**
     * The system dependent file separator character.
     */
    private static final char separatorChar = File.separatorChar;


    public static String getName(String filename) {
        if (filename == null) {
            return null;
        }
        int index = indexOfLastSeparator(filename);
        // With no separator the index is -1, so the whole string is returned; dir/sub\clip.mp4
        // gives clip.mp4.
        return filename.substring(index + 1);
    }

    public static int indexOfLastSeparator(String filename) {
        if (filename == null) {
            return -1;
        }
        int lastUnixPos = filename.lastIndexOf('/');
        int lastWindowsPos = filename.lastIndexOf('\\');
        return Math.max(lastUnixPos, lastWindowsPos);
    }

    public static String getBaseName(String filename) {
        return removeExtension(getName(filename));
    }

    public static String removeExtension(String filename) {
        if (filename == null) {
            return null;
        }
        int index = indexOfExtension(filename);
        if (index == -1) {
            return filename;
        } else {
            return filename.substring(0, index);
        }
    }

    public static int indexOfExtension(String filename) {
        if (filename == null) {
            return -1;
        }
        int extensionPos = filename.lastIndexOf(EXTENSION_SEPARATOR);
        int lastSeparator = indexOfLastSeparator(filename);
        // A dot counts only when it comes after the last separator. In a.b/c the dot sits before
        // the slash, so the result is -1. getBaseName on /x/movie.part.mp4 keeps movie.part.
        return lastSeparator > extensionPos ? -1 : extensionPos;
    }


}
