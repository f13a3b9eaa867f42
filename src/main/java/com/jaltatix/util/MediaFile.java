/*
 * Each check takes the text after the last dot of the path, lower-cases it and looks it up in one
 * of three fixed sets. A path with no usable extension matches none of them.
 */
package com.jaltatix.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Media kind of a file, judged by its extension (case-insensitive).
 */
public class MediaFile {
    private static final Set<String> AudioTypes = new HashSet<String>(Arrays.asList(
            "wav", "mp3", "aac", "amr", "m4a", "ogg", "oga", "flac", "wma", "mid", "midi", "awb", "opus", "pcm"));
    private static final Set<String> ImageTypes = new HashSet<String>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "wbmp", "webp", "heic", "heif"));
    private static final Set<String> VideoTypes = new HashSet<String>(Arrays.asList(
            "mp4", "m4v", "3gp", "3gpp", "3g2", "avi", "mkv", "mov", "wmv", "asf", "flv", "ts", "webm", "mpg", "mpeg"));

    private static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a directory, e.g. "/a.b/file" gives slash 4 and
        // dot 2, so the result is empty. A null path also gives empty, and "photo.JPG" gives
        // "jpg".
        if (dot < 0 || dot < slash) {
            return "";
        }
        // Locale.US keeps lower-casing independent of the device language.
        return path.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static boolean isAudioFileType(String path) {
        return AudioTypes.contains(getExtension(path));
    }

    public static boolean isImageFileType(String path) {
        return ImageTypes.contains(getExtension(path));
    }

    public static boolean isVideoFileType(String path) {
        return VideoTypes.contains(getExtension(path));
    }
}
