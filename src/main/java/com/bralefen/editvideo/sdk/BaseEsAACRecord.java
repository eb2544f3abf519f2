/*
 * Between begin and cap_eof or reset, onCapEs and onCapAAC append samples to a temporary file and
 * index them in memory by offset and size. write_mp4 then builds an mp4parser Movie of at most one
 * video and one audio track, whose samples FileSample reads back from that file. Video samples are
 * rewritten from start codes to 4-byte length prefixes, with SPS and PPS held back for the avcC
 * box; audio frames are stored without ADTS headers. The public entry points share one lock, and
 * the temporary file is deleted whenever a segment ends.
 */
package com.bralefen.editvideo.sdk;

import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.sampleentry.AudioSampleEntry;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.googlecode.mp4parser.authoring.AbstractTrack;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.googlecode.mp4parser.authoring.builder.DefaultFragmenterImpl;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.boxes.mp4.ESDescriptorBox;
import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.AudioSpecificConfig;
import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.DecoderConfigDescriptor;
import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.ESDescriptor;
import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.SLConfigDescriptor;
import com.mp4parser.iso14496.part15.AvcConfigurationBox;
import com.ralrito.utils.LogDebug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Records one MP4 segment from the encoders' output: H.264 in the video_cap_interf form (Annex B;
 * flags 1 the SPS and PPS, 0x8 a frame, 0x10 a key frame; times in ms) and AAC in the
 * audio_cap_interf form (flags 1 the AudioSpecificConfig, 2 a frame; with AAC style 1 each frame
 * starts with an ADTS header). Samples are kept in "<path>.tmp" until cap_eof writes the MP4.
 */
public class BaseEsAACRecord {
    private static final String TAG = "BaseEsAACRecord";
    /**
     * Sampling rates indexed by the AAC sampling frequency index, so index 4 is 44100 Hz.
     */
    private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000,
            22050, 16000, 12000, 11025, 8000, 7350};

    public interface recrod_listen {
        void onRecordComplete();

        void onRecordErr(int err, int msg);
    }

    private recrod_listen m_listen = null;
    private String m_path = null;
    private int m_aac_style = 0;
    private int m_width = 0;
    private int m_height = 0;
    private FileChannel m_tmp = null;
    private byte[] m_sps = null;
    private byte[] m_pps = null;
    private byte[] m_asc = null;
    /**
     * Offsets point into the temporary file; pts is in ms as handed in, and key is 1 for a key
     * frame, else 0.
     */
    private final List<long[]> m_video = new ArrayList<long[]>();   // offset, size, pts, key
    private final List<long[]> m_audio = new ArrayList<long[]>();   // offset, size

    public int init(recrod_listen listen) {
        m_listen = listen;
        return 0;
    }

    /**
     * Starts a segment to be written to path. aacStyle 1: AAC frames come with ADTS headers.
     */
    public synchronized int begin(int aacStyle, int flag, int width, int height, int sampleRate, String path) {
        // A segment still open is written to its own path first; SPS, PPS and AudioSpecificConfig
        // are not cleared, so they carry over to the new segment.
        reset();
        m_aac_style = aacStyle;
        m_width = width;
        m_height = height;
        m_path = path;
        try {
            // truncate drops samples left in the file by an earlier run with the same path.
            m_tmp = new RandomAccessFile(path + ".tmp", "rw").getChannel();
            m_tmp.truncate(0);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    public synchronized void set_extra(ByteBuffer extra, int size) {
        m_asc = bytes(extra, 0, size);
    }

    /**
     * 0, 3 when a raw frame comes before the AudioSpecificConfig (hand it in with set_extra), -1
     * outside a segment. The frame starts offset bytes after the buffer's position.
     */
    public synchronized int onCapAAC(ByteBuffer buffer, int offset, int length, long pts, int flags) {
        if (m_tmp == null) {
            return -1;
        }
        // bytes copies from a duplicate, so the caller's buffer keeps its position.
        byte[] data = bytes(buffer, offset, length);
        if (flags == 1) {
            m_asc = data;
            return 0;
        }
        // An ADTS frame starts with a 12-bit sync word of all ones.
        if (m_aac_style == 1 && data.length > 7 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xF0) == 0xF0) {
            // Profile bits 0 to 3 map to object types 1 to 4; profile 1 gives 2, AAC LC.
            int aot = ((data[2] >> 6) & 3) + 1;
            int sfi = (data[2] >> 2) & 0xF;
            int channels = ((data[2] & 1) << 2) | ((data[3] >> 6) & 3);
            // The config is rebuilt from headers only until the first frame is stored, so every
            // frame of a segment shares one config.
            if (m_asc == null || m_audio.isEmpty()) {
                // Packs 5 bits of object type, 4 of frequency index and 4 of channels, then 3 zero
                // bits: LC (2), index 4 and 2 channels give 0x12, 0x10.
                m_asc = new byte[]{(byte) ((aot << 3) | (sfi >> 1)), (byte) (((sfi & 1) << 7) | (channels << 3))};
            }
            // A protection_absent bit of 1 means a 7-byte header; otherwise a 2-byte CRC follows,
            // making 9.
            int header = (data[1] & 1) == 1 ? 7 : 9;
            data = Arrays.copyOfRange(data, header, data.length);
        } else if (m_asc == null) {
            // Without ADTS the config can come only from a flags 1 call or set_extra, so this
            // frame is not stored.
            return 3;
        }
        long offsetInTmp = append(data);
        if (offsetInTmp < 0) {
            return -1;
        }
        m_audio.add(new long[]{offsetInTmp, data.length});
        return 0;
    }

    public synchronized void onCapEs(ByteBuffer buffer, int length, long pts, long dts, int flags) {
        if (m_tmp == null) {
            return;
        }
        List<byte[]> nals = split_nals(bytes(buffer, 0, length));
        // Start codes are dropped and each NAL gains a 4-byte length, so length plus 4 per NAL
        // always fits.
        ByteBuffer sample = ByteBuffer.allocate(length + 4 * nals.size());
        for (byte[] nal : nals) {
            // Types 7 (SPS) and 8 (PPS) are kept for the avcC box and 9 (access unit delimiter) is
            // dropped; any other NAL goes into the sample.
            int type = nal[0] & 0x1F;
            if (type == 7) {
                m_sps = nal;
            } else if (type == 8) {
                m_pps = nal;
            } else if (type != 9) {
                sample.putInt(nal.length).put(nal);
            }
        }
        // A buffer holding only parameter sets, or lacking flag 0x8, stores no sample, though its
        // SPS and PPS are still kept.
        if ((flags & 0x8) == 0 || sample.position() == 0) {
            return;
        }
        long offsetInTmp = append(Arrays.copyOf(sample.array(), sample.position()));
        if (offsetInTmp >= 0) {
            // The stored size includes the 4-byte length prefixes.
            m_video.add(new long[]{offsetInTmp, sample.position(), pts, (flags & 0x10) != 0 ? 1 : 0});
        }
    }

    /**
     * Writes the segment's MP4, then tells the listener: onRecordComplete, or onRecordErr(-1, 0)
     * when nothing was recorded or the file can't be written.
     */
    public void cap_eof() {
        int i_err;
        // The listener is called after the lock is released.
        synchronized (this) {
            i_err = write_mp4();
            // The temporary file is deleted even when writing failed, so a failed segment's
            // samples are gone.
            drop();
        }
        if (m_listen != null) {
            if (i_err < 0) {
                m_listen.onRecordErr(i_err, 0);
            } else {
                m_listen.onRecordComplete();
            }
        }
    }

    /**
     * Ends the segment in progress: what was recorded is written to its MP4, without a word to the
     * listener (the recording screen ends each kept segment this way).
     */
    public synchronized void reset() {
        // A segment without samples writes no file.
        if (m_tmp != null && (!m_video.isEmpty() || !m_audio.isEmpty())) {
            write_mp4();
        }
        drop();
    }

    private void drop() {
        if (m_tmp != null) {
            try {
                m_tmp.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            m_tmp = null;
            new File(m_path + ".tmp").delete();
        }
        m_video.clear();
        m_audio.clear();
    }

    /**
     * After release, cap_eof writes and reports nothing, since neither a segment nor a listener
     * remains.
     */
    public synchronized void release() {
        drop();
        m_listen = null;
    }

    private int write_mp4() {
        if (m_tmp == null) {
            return -1;
        }
        Movie movie = new Movie();
        // Video without a seen SPS and PPS is left out, so such a segment comes out audio only.
        if (!m_video.isEmpty() && m_sps != null && m_pps != null) {
            movie.addTrack(video_track());
        }
        if (!m_audio.isEmpty()) {
            movie.addTrack(audio_track());
        }
        if (movie.getTracks().isEmpty()) {
            LogDebug.e(TAG, "nothing recorded for " + m_path);
            return -1;
        }
        try {
            // chunks every 2 s from the first sample, also for a segment shorter than 1 s with one
            // key frame, which the builder's default chunking leaves without any
            DefaultMp4Builder builder = new DefaultMp4Builder();
            builder.setFragmenter(new DefaultFragmenterImpl(2));
            Container out = builder.build(movie);
            // Replaces any file already at m_path.
            FileOutputStream stream = new FileOutputStream(m_path);
            try {
                out.writeContainer(stream.getChannel());
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    private EsTrack video_track() {
        VisualSampleEntry entry = new VisualSampleEntry(VisualSampleEntry.TYPE3);
        entry.setDataReferenceIndex(1);
        entry.setWidth(m_width);
        entry.setHeight(m_height);
        entry.setHorizresolution(72);
        entry.setVertresolution(72);
        entry.setFrameCount(1);
        entry.setDepth(24);
        entry.setCompressorname("AVC Coding");
        AvcConfigurationBox avcC = new AvcConfigurationBox();
        avcC.setConfigurationVersion(1);
        // Profile, compatibility and level are SPS bytes 1 to 3, right after its NAL header byte.
        avcC.setAvcProfileIndication(m_sps[1] & 0xFF);
        avcC.setProfileCompatibility(m_sps[2] & 0xFF);
        avcC.setAvcLevelIndication(m_sps[3] & 0xFF);
        // Matches the 4-byte length prefixes written by onCapEs.
        avcC.setLengthSizeMinusOne(3);
        avcC.setSequenceParameterSets(Arrays.asList(m_sps));
        avcC.setPictureParameterSets(Arrays.asList(m_pps));
        avcC.setChromaFormat(1);
        avcC.setBitDepthLumaMinus8(0);
        avcC.setBitDepthChromaMinus8(0);
        avcC.setSequenceParameterSetExts(new ArrayList<byte[]>());
        entry.addBox(avcC);

        int count = m_video.size();
        long[] durations = new long[count];
        List<Long> keys = new ArrayList<Long>();
        for (int i = 0; i < count; i++) {
            long[] s = m_video.get(i);
            // Each duration is the pts gap to the next frame, at least 1 ms; the last frame
            // repeats the previous gap and a lone frame gets 33. For pts 0, 33 and 70 the
            // durations are 33, 37 and 37.
            durations[i] = i + 1 < count ? Math.max(1, m_video.get(i + 1)[2] - s[2]) : (i > 0 ? durations[i - 1] : 33);
            if (s[3] == 1) {
                // Sync sample numbers are 1-based, as the MP4 sync sample table counts them.
                keys.add((long) i + 1);
            }
        }
        long[] sync = new long[keys.size()];
        for (int i = 0; i < sync.length; i++) {
            sync[i] = keys.get(i);
        }
        TrackMetaData meta = new TrackMetaData();
        // Timescale 1000 lets the ms gaps serve as durations unchanged.
        meta.setTimescale(1000);
        meta.setWidth(m_width);
        meta.setHeight(m_height);
        return new EsTrack("vide", entry, meta, samples(m_video), durations, sync);
    }

    private EsTrack audio_track() {
        int aot = (m_asc[0] & 0xFF) >> 3;
        // The frequency index spans both config bytes: the low 3 bits of the first and the top bit
        // of the second.
        int sfi = ((m_asc[0] & 7) << 1) | ((m_asc[1] & 0xFF) >> 7);
        int channels = (m_asc[1] >> 3) & 0xF;
        // An index past the table falls back to 44100 Hz.
        int rate = sfi < SAMPLE_RATES.length ? SAMPLE_RATES[sfi] : 44100;
        AudioSampleEntry entry = new AudioSampleEntry(AudioSampleEntry.TYPE3);
        entry.setDataReferenceIndex(1);
        entry.setChannelCount(channels);
        entry.setSampleRate(rate);
        entry.setSampleSize(16);
        AudioSpecificConfig asc = new AudioSpecificConfig();
        asc.setOriginalAudioObjectType(aot);
        asc.setSamplingFrequencyIndex(sfi);
        asc.setChannelConfiguration(channels);
        DecoderConfigDescriptor decoder = new DecoderConfigDescriptor();
        // 0x40 marks MPEG-4 audio and stream type 5 an audio stream.
        decoder.setObjectTypeIndication(0x40);
        decoder.setStreamType(5);
        decoder.setBufferSizeDB(1536);
        decoder.setAudioSpecificInfo(asc);
        SLConfigDescriptor sl = new SLConfigDescriptor();
        sl.setPredefined(2);
        ESDescriptor es = new ESDescriptor();
        es.setEsId(0);
        es.setDecoderConfigDescriptor(decoder);
        es.setSlConfigDescriptor(sl);
        ESDescriptorBox esds = new ESDescriptorBox();
        esds.setEsDescriptor(es);
        entry.addBox(esds);

        long[] durations = new long[m_audio.size()];
        // Each AAC frame counts as 1024 samples at a timescale equal to the sample rate, so at
        // 44100 Hz a frame lasts about 23.2 ms.
        Arrays.fill(durations, 1024);
        TrackMetaData meta = new TrackMetaData();
        meta.setTimescale(rate);
        meta.setVolume(1f);
        // With no sync sample table, every audio sample counts as a sync sample.
        return new EsTrack("soun", entry, meta, samples(m_audio), durations, null);
    }

    private List<Sample> samples(List<long[]> entries) {
        List<Sample> samples = new ArrayList<Sample>();
        for (long[] s : entries) {
            // Samples read from the still-open temporary file, so the MP4 must be written before
            // drop closes it.
            samples.add(new FileSample(m_tmp, s[0], s[1]));
        }
        return samples;
    }

    private long append(byte[] data) {
        try {
            // Appends at the current end of the file through positional writes, which do not move
            // the channel's position.
            long offset = m_tmp.size();
            ByteBuffer buf = ByteBuffer.wrap(data);
            while (buf.hasRemaining()) {
                // Loops because one write may take fewer bytes than remain.
                m_tmp.write(buf, offset + buf.position());
            }
            return offset;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    private static byte[] bytes(ByteBuffer buffer, int offset, int length) {
        ByteBuffer src = buffer.duplicate();
        // The offset is counted from the buffer's position; get throws BufferUnderflowException if
        // fewer than length bytes remain.
        src.position(src.position() + offset);
        byte[] data = new byte[length];
        src.get(data);
        return data;
    }

    /**
     * The NAL units of an Annex B stream (each after a 00 00 01 or 00 00 00 01 start code).
     */
    private static List<byte[]> split_nals(byte[] es) {
        List<byte[]> nals = new ArrayList<byte[]>();
        int start = -1;
        // For 00 00 00 01 65 ... 00 00 01 41 ..., the code found at index 1 sets start to 4, and
        // the next code closes that NAL.
        for (int i = 0; i + 2 < es.length; i++) {
            if (es[i] == 0 && es[i + 1] == 0 && es[i + 2] == 1) {
                if (start >= 0) {
                    // A zero right before a 3-byte code is taken as the first byte of a 4-byte
                    // start code and left out of the NAL.
                    int end = i > 0 && es[i - 1] == 0 ? i - 1 : i;
                    nals.add(Arrays.copyOfRange(es, start, end));
                }
                start = i + 3;
                // Together with the loop's own step this moves past all three code bytes.
                i += 2;
            }
        }
        // The last NAL runs to the end of the buffer; a buffer without start codes gives an empty
        // list.
        if (start >= 0 && start < es.length) {
            nals.add(Arrays.copyOfRange(es, start, es.length));
        }
        return nals;
    }

    private static class FileSample implements Sample {
        private final FileChannel m_file;
        private final long m_offset;
        private final long m_size;

        FileSample(FileChannel file, long offset, long size) {
            m_file = file;
            m_offset = offset;
            m_size = size;
        }

        @Override
        public void writeTo(WritableByteChannel channel) throws IOException {
            channel.write(asByteBuffer());
        }

        @Override
        public long getSize() {
            return m_size;
        }

        @Override
        public ByteBuffer asByteBuffer() {
            ByteBuffer buf = ByteBuffer.allocate((int) m_size);
            try {
                // Stops early at end of file, leaving the rest of the buffer zero.
                while (buf.hasRemaining() && m_file.read(buf, m_offset + buf.position()) > 0) {
                    // reads until the sample is whole
                }
            } catch (IOException e) {
                // Read errors surface unchecked, since this method declares no IOException.
                throw new RuntimeException(e);
            }
            // Rewound so the builder reads the sample from its start.
            buf.rewind();
            return buf;
        }
    }

    private static class EsTrack extends AbstractTrack {
        private final String m_handler;
        private final SampleDescriptionBox m_stsd = new SampleDescriptionBox();
        private final TrackMetaData m_meta;
        private final List<Sample> m_samples;
        private final long[] m_durations;
        private final long[] m_sync;

        EsTrack(String handler, com.coremedia.iso.boxes.sampleentry.AbstractSampleEntry entry,
                TrackMetaData meta, List<Sample> samples, long[] durations, long[] sync) {
            // The handler string also serves as the track's name in AbstractTrack.
            super(handler);
            m_handler = handler;
            m_stsd.addBox(entry);
            m_meta = meta;
            m_samples = samples;
            m_durations = durations;
            m_sync = sync;
        }

        @Override
        public SampleDescriptionBox getSampleDescriptionBox() {
            return m_stsd;
        }

        @Override
        public long[] getSampleDurations() {
            return m_durations;
        }

        @Override
        public long[] getSyncSamples() {
            return m_sync;
        }

        @Override
        public TrackMetaData getTrackMetaData() {
            return m_meta;
        }

        @Override
        public String getHandler() {
            return m_handler;
        }

        @Override
        public List<Sample> getSamples() {
            return m_samples;
        }

        /**
         * Nothing to close here: the temporary file belongs to the recorder, which closes it in
         * drop.
         */
        @Override
        public void close() {
        }
    }
}
