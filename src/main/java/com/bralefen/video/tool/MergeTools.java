package com.bralefen.video.tool;

import java.util.List;

/**
 * Joins recorded MP4 segments, in order, into one file.
 */
public class MergeTools {
    public static boolean merge(List<String> inputs, String outFile) {
        return WelsaTix.mergeVideos(inputs, outFile);
    }
}
