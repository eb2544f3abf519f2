package com.bralefen.play.info;

/**
 * A video's information as the engine reports it in JSON; the format part holds the duration in
 * seconds, as text.
 */
public class MediaInfo {
    private Format format;

    public Format getFormat() {
        return format;
    }

    public static class Format {
        private String duration;

        public String getDuration() {
            return duration;
        }
    }
}
