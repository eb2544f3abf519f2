/*
 * Drives BaseEsAACRecord through whole segments under Robolectric and reads the written MP4 back
 * with mp4parser's MovieCreator to check samples, timing and codec config. Each test creates a
 * recorder, calls init with the shared listener, then begin with an output path, feeds video
 * through onCapEs and audio through onCapAAC, and ends with cap_eof or reset. The listener appends
 * to the events list, so a test can assert on the exact sequence of completion and error callbacks
 * it caused.
 */
package com.bralefen.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.bralefen.editvideo.sdk.BaseEsAACRecord;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.mp4parser.iso14496.part15.AvcConfigurationBox;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** The recorder writes an MP4 segment from the encoders' frames. */
@RunWith(RobolectricTestRunner.class)
public class RecorderTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Filled by the listener below; JUnit makes a new test instance for each test method, so every
     * test starts with an empty list.
     */
    private final List<String> events = new ArrayList<String>();

    private final BaseEsAACRecord.recrod_listen listen = new BaseEsAACRecord.recrod_listen() {
        @Override
        public void onRecordComplete() {
            events.add("complete");
        }

        @Override
        public void onRecordErr(int err, int msg) {
            // Only the error code goes into the entry, so tests compare strings such as "err -1";
            // the second argument is dropped.
            events.add("err " + err);
        }
    };

    /**
     * Finds a track by handler type, "vide" or "soun", so the checks do not depend on the order of
     * tracks in the file; the AssertionError fails the test when the segment lacks that track.
     */
    private static Track track(Movie movie, String handler) {
        for (Track t : movie.getTracks()) {
            if (t.getHandler().equals(handler)) {
                return t;
            }
        }
        throw new AssertionError("no " + handler + " track");
    }

    @Test
    public void segmentHoldsTheFramesGiven() throws Exception {
        String path = new File(dir.getRoot(), "seg.mp4").getPath();
        BaseEsAACRecord record = new BaseEsAACRecord();
        record.init(listen);
        // begin must return 0 before any frame is fed; its first argument is 1 here, the case the
        // ADTS comment below calls style 1, while the other tests pass 0.
        assertEquals(0, record.begin(1, 0, 64, 48, 44100, path));
        byte[] key = {0, 0, 0, 1, 0x65, 1, 2};
        byte[] inter = {0, 0, 0, 1, 0x41, 3};
        // the encoder sends its config, then a key frame with the config in front
        record.onCapEs(ByteBuffer.wrap(TestMedia.EXTRADATA), TestMedia.EXTRADATA.length, 0, 0, 1);
        ByteBuffer keyWithConfig = ByteBuffer.allocate(TestMedia.EXTRADATA.length + key.length);
        keyWithConfig.put(TestMedia.EXTRADATA).put(key).flip();
        // After flip, limit() is the combined length: 18 config bytes plus 7 frame bytes gives 25.
        record.onCapEs(keyWithConfig, keyWithConfig.limit(), 0, 0, 0x18);
        // Frames at 0, 40 and 80 ms make three video samples; the two time arguments are equal on
        // every call.
        record.onCapEs(ByteBuffer.wrap(inter), inter.length, 40, 40, 0x8);
        record.onCapEs(ByteBuffer.wrap(inter), inter.length, 80, 80, 0x8);
        // style 1: ADTS frames (44.1 kHz mono LC), the format taken from their headers
        byte[] adts = {(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x40, 0x01, 0x7F, (byte) 0xFC, 0x21, 0x22};
        assertEquals(0, record.onCapAAC(ByteBuffer.wrap(adts), 0, adts.length, 0, 2));
        assertEquals(0, record.onCapAAC(ByteBuffer.wrap(adts), 0, adts.length, 23, 2));
        // cap_eof closes the segment and fires onRecordComplete, which the next assertion checks.
        record.cap_eof();

        assertEquals("[complete]", events.toString());
        // No path plus ".tmp" file may remain once the segment is complete.
        assertEquals(false, new File(path + ".tmp").exists());
        Movie movie = MovieCreator.build(path);
        Track video = track(movie, "vide");
        assertEquals(3, video.getSamples().size());
        // Frames at 0, 40 and 80 give gaps of 40 and 40; the last sample also gets 40, the same as
        // the sample before it.
        assertArrayEquals(new long[]{40, 40, 40}, video.getSampleDurations());
        // Sync sample numbers are 1-based, so only the first sample, the key frame, is marked.
        assertArrayEquals(new long[]{1}, video.getSyncSamples());
        // one NAL with a 4-byte length, the config moved into avcC
        assertArrayEquals(new byte[]{0, 0, 0, 3, 0x65, 1, 2}, bytes(video.getSamples().get(0).asByteBuffer()));
        AvcConfigurationBox avcC = video.getSampleDescriptionBox().getSampleEntry().getBoxes(AvcConfigurationBox.class).get(0);
        // 0x42 is the byte right after the SPS header byte in EXTRADATA, so the profile is taken
        // from the SPS the encoder sent.
        assertEquals(0x42, avcC.getAvcProfileIndication());
        Track audio = track(movie, "soun");
        // The audio timescale equals the 44100 sample rate passed to begin.
        assertEquals(44100, audio.getTrackMetaData().getTimescale());
        assertEquals(2, audio.getSamples().size());
        // Each ADTS frame is 9 bytes; removing the 7-byte header leaves 2 payload bytes, and both
        // samples hold them because the same frame is fed twice.
        assertArrayEquals(new byte[]{0x21, 0x22}, bytes(audio.getSamples().get(1).asByteBuffer()));
    }

    @Test
    public void rawAudioBeforeItsConfigAsksForIt() {
        BaseEsAACRecord record = new BaseEsAACRecord();
        record.init(listen);
        byte[] frame = {0x21, 0x10};
        // Before begin, onCapAAC refuses the frame with -1.
        assertEquals(-1, record.onCapAAC(ByteBuffer.wrap(frame), 0, 2, 0, 2));
        record.begin(0, 0, 64, 48, 44100, new File(dir.getRoot(), "a.mp4").getPath());
        // After begin with first argument 0, a raw frame arriving before any AudioSpecificConfig
        // is answered with 3 instead of 0.
        assertEquals(3, record.onCapAAC(ByteBuffer.wrap(frame), 0, 2, 0, 2));
        // set_extra hands over the 2-byte ASC; from then on the same raw frame is taken with 0.
        record.set_extra(ByteBuffer.wrap(TestMedia.ASC), 2);
        assertEquals(0, record.onCapAAC(ByteBuffer.wrap(frame), 0, 2, 0, 2));
    }

    @Test
    public void emptySegmentIsAnError() {
        BaseEsAACRecord record = new BaseEsAACRecord();
        record.init(listen);
        String path = new File(dir.getRoot(), "empty.mp4").getPath();
        record.begin(0, 0, 64, 48, 44100, path);
        // With no frame fed, cap_eof reports onRecordErr with -1 and leaves no file at path.
        record.cap_eof();
        assertEquals("[err -1]", events.toString());
        assertEquals(false, new File(path).exists());
    }

    @Test
    public void resetEndsTheSegmentQuietly() throws Exception {
        BaseEsAACRecord record = new BaseEsAACRecord();
        record.init(listen);
        String path = new File(dir.getRoot(), "kept.mp4").getPath();
        record.begin(0, 0, 64, 48, 44100, path);
        record.set_extra(ByteBuffer.wrap(TestMedia.ASC), 2);
        byte[] frame = {0x21, 0x10};
        record.onCapAAC(ByteBuffer.wrap(frame), 0, 2, 0, 2);
        // the recording screen ends each kept segment with reset, not cap_eof
        record.reset();
        // reset fires neither callback, yet the file at path is finished and readable, holding the
        // one audio frame fed.
        assertEquals("[]", events.toString());
        assertEquals(1, track(MovieCreator.build(path), "soun").getSamples().size());
    }

    /**
     * Copies the bytes between position and limit; reading moves the buffer's position up to its
     * limit.
     */
    private static byte[] bytes(ByteBuffer buf) {
        byte[] data = new byte[buf.remaining()];
        buf.get(data);
        return data;
    }
}
