package com.bralefen.engine;

import com.bralefen.editvideo.sdk.BaseEsAACRecord;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Test data made in the tests: PNG files, and recorded segments fed with stand-in H.264 and AAC
 * frames.
 */
public class TestMedia {
    /** SPS (baseline, level 3.0) and PPS, with start codes, as the encoder's codec config. */
    public static final byte[] EXTRADATA = {0, 0, 0, 1, 0x67, 0x42, (byte) 0xC0, 0x1E, (byte) 0xDA, 0x02,
            0, 0, 0, 1, 0x68, (byte) 0xCE, 0x3C, (byte) 0x80};
    /** The AudioSpecificConfig of AAC LC, 44.1 kHz, mono. */
    public static final byte[] ASC = {0x12, 0x08};

    /** Writes an RGBA PNG of width x height; argb holds the pixels row by row. */
    public static void writePng(File file, int width, int height, int... argb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                int c = argb[(y * width + x) % argb.length];
                raw.write(c >> 16);
                raw.write(c >> 8);
                raw.write(c);
                raw.write(c >>> 24);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(idat);
        z.write(raw.toByteArray());
        z.close();
        file.getParentFile().mkdirs();
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[]{8, 6, 0, 0, 0}).array());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        out.close();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        out.writeInt(data.length);
        out.writeBytes(type);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    /**
     * Records a segment: video frames at the given times in ms (the first a key frame) and
     * audioFrames AAC frames, or only one of the two when the other count is 0.
     */
    public static void recordSegment(String path, long[] videoPts, int audioFrames) {
        BaseEsAACRecord record = new BaseEsAACRecord();
        record.init(null);
        record.begin(0, 0, 64, 48, 44100, path);
        if (videoPts.length > 0) {
            record.onCapEs(ByteBuffer.wrap(EXTRADATA), EXTRADATA.length, 0, 0, 1);
        }
        for (int i = 0; i < videoPts.length; i++) {
            byte[] frame = i == 0 ? new byte[]{0, 0, 0, 1, 0x65, (byte) 0x88, 0x40, 1}
                    : new byte[]{0, 0, 0, 1, 0x41, (byte) 0x9A, 0x02, (byte) i};
            record.onCapEs(ByteBuffer.wrap(frame), frame.length, videoPts[i], videoPts[i], i == 0 ? 0x18 : 0x8);
        }
        record.onCapAAC(ByteBuffer.wrap(ASC), 0, ASC.length, 0, 1);
        for (int i = 0; i < audioFrames; i++) {
            byte[] frame = {0x21, 0x10, 0x04, (byte) i};
            record.onCapAAC(ByteBuffer.wrap(frame), 0, frame.length, i * 23, 2);
        }
        record.cap_eof();
    }
}
