/*
 * Checks the video tools that join recorded segments and lay music under a recording. TestMedia
 * writes MP4 files from given video timestamps and a count of audio frames. The results are read
 * back with mp4parser, with tracks picked by handler type, "vide" or "soun". Where the platform's
 * MediaExtractor or MediaCodec is involved, the Robolectric shadows are told each file's audio
 * format and, for the mixing test, given a pass-through decoder.
 */
package com.bralefen.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;

import com.bralefen.video.tool.MergeTools;
import com.bralefen.video.tool.WelsaTix;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;

/** Recorded segments are merged; music is laid under a recording. */
@RunWith(RobolectricTestRunner.class)
public class MergeAndMuxTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private String path(String name) {
        return new File(dir.getRoot(), name).getPath();
    }

    /**
     * Returns the first track with the given handler, or null when the file has none.
     */
    private static Track track(String file, String handler) throws Exception {
        Movie movie = MovieCreator.build(file);
        for (Track t : movie.getTracks()) {
            if (t.getHandler().equals(handler)) {
                return t;
            }
        }
        return null;
    }

    @Test
    public void mergeJoinsSegmentsInOrder() throws Exception {
        // Segment a has 3 video frames and 3 audio frames; b has 2 of each.
        TestMedia.recordSegment(path("a.mp4"), new long[]{0, 40, 80}, 3);
        TestMedia.recordSegment(path("b.mp4"), new long[]{0, 40}, 2);

        assertTrue(MergeTools.merge(Arrays.asList(path("a.mp4"), path("b.mp4")), path("all.mp4")));

        Track video = track(path("all.mp4"), "vide");
        assertEquals(5, video.getSamples().size());
        // Sync sample numbers are 1-based: 1 is the first frame of a, and 4 (3 + 1) is the first
        // frame of b.
        assertArrayEquals(new long[]{1, 4}, video.getSyncSamples());
        assertEquals(5, track(path("all.mp4"), "soun").getSamples().size());
        // A missing input makes merge return false.
        assertFalse(MergeTools.merge(Arrays.asList(path("a.mp4"), path("missing.mp4")), path("bad.mp4")));
    }

    @Test
    public void muxLoopsMusicToTheVideoLength() throws Exception {
        // 15 s of video without sound; 87 AAC frames of music, 2.02 s
        TestMedia.recordSegment(path("video.mp4"), new long[]{0, 5000, 10000}, 0);
        TestMedia.recordSegment(path("music.m4a"), new long[0], 87);
        // The extractor shadow reports the music as 44100 Hz mono AAC.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path("music.m4a")),
                MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), new byte[0]);

        assertTrue(WelsaTix.mux(path("music.m4a"), path("video.mp4"), path("out.mp4"), false));

        assertEquals(3, track(path("out.mp4"), "vide").getSamples().size());
        Track music = track(path("out.mp4"), "soun");
        // seven whole copies, then the next second of the music cut at its sample boundary
        assertEquals(7 * 87 + 44, music.getSamples().size());
        // 653 × 1024 / 44100 ≈ 15.16 s, and integer division of duration by timescale gives 15.
        assertEquals(15, music.getDuration() / music.getTrackMetaData().getTimescale());
    }

    @Test
    public void musicMixedUnderARecordingIsDecodedTo44100Hz() throws Exception {
        TestMedia.recordSegment(path("video.mp4"), new long[]{0, 5000}, 87);
        TestMedia.recordSegment(path("music.m4a"), new long[0], 87);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path("music.m4a")),
                MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 1), new byte[0]);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path("video.mp4")),
                MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), new byte[3200]);
        // the looped music decodes to 0.1 s of 16-bit mono PCM at 48000 Hz, in 1600-sample
        // buffers
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path("music.m4a.crop")),
                MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 1), new byte[9600]);
        // Each 3200-byte input buffer is copied to output unchanged, so the decoded bytes are
        // exactly those registered for the cropped music.
        ShadowMediaCodec.addDecoder("audio/mp4a-latm",
                new ShadowMediaCodec.CodecConfig(3200, 3200, (in, out) -> out.put(in)));

        try {
            WelsaTix.mux(path("music.m4a"), path("video.mp4"), path("out.mp4"), true);
        } catch (NullPointerException e) {
            // the platform's stand-in MediaMuxer writes the mix without MP4 boxes, so reading it
            // back fails here, after the music is decoded
        }

        // 9600 bytes of 16-bit mono is 4800 samples, 0.1 s at 48000 Hz. At 44100 Hz that is 4410
        // samples, so 9600 × 44100 / 48000 = 8820 bytes in the .format file.
        assertEquals(9600 * 44100 / 48000, new File(path("music.m4a.format")).length());
    }

    @Test
    public void muxRefusesMusicUnderOneSecond() throws Exception {
        TestMedia.recordSegment(path("video.mp4"), new long[]{0, 5000}, 0);
        TestMedia.recordSegment(path("short.m4a"), new long[0], 40);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path("short.m4a")),
                MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), new byte[0]);

        // 40 frames × 1024 / 44100 ≈ 0.93 s, under one second, so mux returns false.
        assertFalse(WelsaTix.mux(path("short.m4a"), path("video.mp4"), path("out.mp4"), false));
    }
}
