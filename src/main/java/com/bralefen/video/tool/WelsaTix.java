/*
 * Edits MP4 files with mp4parser and the Android media codecs: it puts a music file under a video,
 * marks a video as rotated by 90 degrees, or joins clips end to end. In mux the music is converted
 * to AAC when needed, and its track is repeated and then cropped at a sync sample to the video's
 * length. That track is either added as the only soundtrack or, when mixing, combined with the
 * video's own audio: both are decoded to 16-bit mono 44100 Hz PCM, mixed by ComposeAudio,
 * re-encoded to AAC through MediaMuxer and then added. Decoding runs through decodeAndFomatAudio,
 * getDecodeData and the Convert helpers, which read and write samples through GetShort and
 * GetBytes in native byte order. Intermediate files are written beside their inputs under added
 * suffixes, and mux never deletes them.
 */
package com.bralefen.video.tool;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.text.TextUtils;
import android.util.Log;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.googlecode.mp4parser.util.Matrix;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * All members are static, and the only state is the constant PCM format below, so calls share
 * nothing but the files they write.
 */
public class WelsaTix {
    private static final String TAG = "WelsaTix";
    /**
     * Target PCM format for decoded audio and for the mixer's encoder: 44100 Hz, one channel, two
     * bytes per sample, which is 88200 bytes per second.
     */
    public static final int RecordSampleRate = 44100;
    public static final int RecordChannelNumber = 1;
    public static final int RecordByteNumber = 2;


    /**
     * Returns true when outputFile is written. Returns false when the music has no sound track,
     * when it is shorter than one second, or when an IOException occurs; other exceptions are not
     * caught and reach the caller. A null or empty AACFile yields a file holding only the video
     * track, with any audio in mp4File dropped.
     */
    public static boolean mux(String AACFile, String mp4File,
                              String outputFile, boolean mixAudio) {
        Log.e(TAG, "mux start: " + AACFile + "; " + mp4File + "; " + outputFile);

        boolean result = true;
        try {
            Movie video = MovieCreator.build(mp4File);

            Track audioTrack = null;

            Movie resultVideo = new Movie();

            long audioDuration = 0;
            long videoDuration = 0;
            Track videoTrack = null;
            for (Track t : video.getTracks()) {
                if (t.getHandler().equals("vide")) {
                    // Duration in whole seconds, truncated: 10500 units at timescale 1000 give 10.
                    // If several tracks are video, the last one wins.
                    videoDuration = t.getDuration() / t.getTrackMetaData().getTimescale();
                    videoTrack = t;
                }
            }
            // The video track is added before any audio track, so it comes first in the output.
            resultVideo.addTrack(videoTrack);
            if (!TextUtils.isEmpty(AACFile)) {
                String m4aFile = AACFile;
                boolean needConvert = true;
                // Probes the music file: if any track's MIME type starts with audio/mp4a, the file
                // is taken as AAC already and used as is; anything else goes through the
                // converter. A failed setDataSource is only printed, and probing continues.
                MediaExtractor mediaExtractor = new MediaExtractor();
                try {
                    mediaExtractor.setDataSource(m4aFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
                    MediaFormat format = mediaExtractor.getTrackFormat(i);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    Log.e("TAG", "file:" + m4aFile + "; mime:" + mime);

                    if (mime.startsWith("audio/mp4a")) {
                        needConvert = false;
                        break;
                    }
                }
                mediaExtractor.release();

                if (needConvert) {
                    File file = new File(m4aFile);
                    // The converted file sits next to the source, named for the seconds converted:
                    // song.mp3 under a 10 s video becomes song.mp3.11.aac.
                    String outfile = file.getParent() + "/" + file.getName() + "." + (videoDuration + 1) + ".aac";
                    File outAAC = new File(outfile);
                    // An existing converted file of that length is reused as is, and conversion is
                    // skipped.
                    if (outAAC != null && !outAAC.exists()) {
                        long starttime = System.currentTimeMillis();
                        AudioConverter converter = new AudioConverter();
                        // The length passed is videoDuration + 1 seconds, one more than the
                        // truncated video length.
                        converter.convert(AACFile, outfile, videoDuration + 1);
                        Log.e(TAG, "convert time: " + (System.currentTimeMillis() - starttime));
                    }
                    // From here AACFile names the converted file, so the .crop and .compose names
                    // below are built from it.
                    AACFile = outfile;
                }
                Movie music = null;
                // Only the first track with handler soun is used; any other tracks in the music
                // file are ignored.
                music = MovieCreator.build(AACFile);
                for (Track t : music.getTracks()) {
                    if (t.getHandler().equals("soun")) {
                        audioTrack = t;
                        break;
                    }
                }
                if (audioTrack == null) {
                    return false;
                }
                List<Track> audioTracks = new LinkedList<Track>();
                // Whole seconds again, so music shorter than one second gives 0 and the method
                // returns false, which also keeps the modulo below from dividing by zero.
                audioDuration = audioTrack.getDuration() / audioTrack.getTrackMetaData().getTimescale();
                if (audioDuration == 0) {
                    return false;
                }

                // Repeat the audio track until it covers the video, then crop the last part
                long trackDuration = 0;
                // Appends the full track until the running total passes the video length. With 30
                // s of music and a 70 s video, the totals run 30, 60, 90, so three copies are
                // added before the loop stops.
                do {
                    trackDuration += audioDuration;

                    audioTracks.add(audioTrack);
                } while (trackDuration <= videoDuration);

                // The last full copy overshoots, so it is replaced by a crop. In the 70 s example
                // two copies remain (60 s), and startTime1 is 70 % 30 = 10 s into the third.
                audioTracks.remove(audioTracks.size() - 1);
                double startTime1 = videoDuration % audioDuration;
                // The crop runs up to the first sync sample that starts after the remainder, so
                // the joined audio can end slightly past the video length.
                long currentSample = findNextSyncSample(audioTrack, startTime1);
                CroppedTrack cropTrack = new CroppedTrack(audioTrack, 0, currentSample);
                audioTracks.add(cropTrack);

                // AppendTrack plays the tracks back to back in list order: the full copies first,
                // then the crop.
                Track resultAuduoTrack = new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()]));

                // Mixing keeps the video's own soundtrack. The looped music is written to a .crop
                // MP4, and the music and the video's audio are each decoded to 16-bit mono 44100
                // Hz PCM (.format files). They are mixed at equal 0.5 weights into the AAC
                // .compose file, whose first track then stands in for the plain music track.
                if (mixAudio) {
                    Movie musicMovie = new Movie();
                    musicMovie.addTrack(resultAuduoTrack);
                    Container out = new DefaultMp4Builder().build(musicMovie);
                    File aacFile = new File(AACFile);
                    String musicCropFile = aacFile.getParent() + "/" + aacFile.getName() + ".crop";
                    // The .crop file holds the looped music alone as an MP4, so MediaExtractor can
                    // read it in decodeAndFomatAudio.
                    FileChannel fc = new FileOutputStream(new File(musicCropFile)).getChannel();
                    try {
                        out.writeContainer(fc);
                    } finally {
                        fc.close();
                    }

                    String musicPcmFile = aacFile.getParent() + "/" + aacFile.getName() + ".format";
                    decodeAndFomatAudio(musicCropFile, musicPcmFile);

                    File mp4f = new File(mp4File);
                    String pcmFile = mp4f.getParent() + "/" + mp4f.getName() + ".format";
                    // The video file is decoded through its first audio track, and its .format
                    // file lies beside mp4File, not beside the music.
                    decodeAndFomatAudio(mp4File, pcmFile);

                    String composeFile = aacFile.getParent() + "/" + aacFile.getName() + ".compose";
                    // The mix runs as long as the longer of the two PCM files, since ComposeAudio
                    // reads until both inputs end.
                    ComposeAudio(pcmFile, musicPcmFile, composeFile, 0.5f, 0.5f);

                    Movie compose = MovieCreator.build(composeFile);
                    // MediaMuxer wrote a single track to the .compose file, so index 0 is the
                    // mixed audio.
                    Track composeTrack = compose.getTracks().get(0);
                    resultVideo.addTrack(composeTrack);
                } else {
                    resultVideo.addTrack(resultAuduoTrack);
                }
            }

            Container out = new DefaultMp4Builder().build(resultVideo);
            // FileOutputStream truncates an older outputFile before the container is written.
            FileChannel fc = new FileOutputStream(new File(outputFile)).getChannel();
            try {
                out.writeContainer(fc);
            } finally {
                fc.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Returns the 0-based index of the first sample that starts strictly after cutHere seconds and
     * is a sync sample; syncSamples holds 1-based sample numbers, hence the +1 in the lookup. If
     * no sample qualifies, the total sample count is returned. Example: samples of 1024 units at
     * timescale 44100 last about 0.02322 s. With cutHere 10, sample 430 starts near 9.985 s and
     * sample 431 near 10.008 s, so 431 is returned.
     */
    private static long findNextSyncSample(Track track, double cutHere) {
        double currentTime = 0;
        long currentSample = 0;
        long[] durations = track.getSampleDurations();
        long[] syncSamples = track.getSyncSamples();
        for (int i = 0; i < durations.length; i++) {
            // Arrays.binarySearch needs syncSamples in ascending order; a null or empty table
            // counts every sample as a sync sample.
            if ((syncSamples == null || syncSamples.length == 0 ||
                    Arrays.binarySearch(syncSamples, currentSample + 1) >= 0) &&
                    currentTime > cutHere) {
                return currentSample;
            }
            double duration = (double) durations[i];
            currentSample++;
            // currentTime becomes the start of the next sample in seconds. It is summed from
            // per-sample durations, so samples of differing lengths are timed correctly.
            currentTime += (double) duration / (double) track.getTrackMetaData().getTimescale();
        }
        return currentSample;
    }

    /**
     * Writes a copy of srcFilePath whose movie header carries a 90-degree rotation matrix. The
     * samples are copied without re-encoding, and any exception yields false.
     */
    public static boolean roateVideo(String srcFilePath, String dstFilePath) {
        boolean isSuccess = true;
        try {
            Movie inMovie = MovieCreator.build(srcFilePath);
            inMovie.setMatrix(Matrix.ROTATE_90);
            Container outContainer = new DefaultMp4Builder().build(inMovie);
            // FileOutputStream truncates an existing dstFilePath before the container is written.
            FileChannel fc = new FileOutputStream(dstFilePath).getChannel();
            try {
                outContainer.writeContainer(fc);
            } finally {
                fc.close();
            }
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Concatenates the files in list order. Every sound track from every file is joined into one
     * audio track, every vide track into one video track, and tracks of other types are dropped. A
     * file holding two tracks of one kind contributes both, one after the other. Any exception,
     * including a file that cannot be parsed, yields false.
     */
    public static boolean mergeVideos(List<String> fileList, String outfile) {
        boolean isSuccess = true;
        try {
            List<Movie> moviesList = new LinkedList<Movie>();
            for (String file : fileList) {
                moviesList.add(MovieCreator.build(file));
            }

            List<Track> videoTracks = new LinkedList<Track>();
            List<Track> audioTracks = new LinkedList<Track>();
            for (Movie m : moviesList) {
                for (Track t : m.getTracks()) {
                    if (t.getHandler().equals("soun")) {
                        audioTracks.add(t);
                    }
                    if (t.getHandler().equals("vide")) {
                        videoTracks.add(t);
                    }
                }
            }
            Movie result = new Movie();
            // Each AppendTrack is built only when tracks of that kind exist, so clips with no
            // sound produce a video-only file.
            if (audioTracks.size() > 0) {
                result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
            }
            if (videoTracks.size() > 0) {
                result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
            }
            Container out = new DefaultMp4Builder().build(result);
            // Opening with "rw" does not truncate an existing file, so the file is cut to the
            // end of the written container.
            FileChannel fc = new RandomAccessFile(outfile, "rw").getChannel();
            try {
                out.writeContainer(fc);
                fc.truncate(fc.position());
            } finally {
                fc.close();
            }
            moviesList.clear();
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Decodes the first audio track of musicFileUrl into decodeFileUrl as raw 16-bit mono PCM at
     * RecordSampleRate, with no header. Returns false when setDataSource or the decoder setup
     * fails, or when no track is audio. On success, getDecodeData releases the decoder and the
     * extractor.
     */
    static private boolean decodeAndFomatAudio(String musicFileUrl, String decodeFileUrl) {
        String mime = null;
        MediaExtractor mMediaExtractor = new MediaExtractor();
        try {
            mMediaExtractor.setDataSource(musicFileUrl);
        } catch (Exception error) {
            Log.e("设置解码音频文件路径错误", error.getMessage());
            return false;
        }
        int mTrackIndex = 0;
        // If no track is audio, mTrackIndex stays 0 and mime holds the last track's type, so the
        // audio check below fails and the method returns false.
        for (int i = 0; i < mMediaExtractor.getTrackCount(); i++) {
            MediaFormat format = mMediaExtractor.getTrackFormat(i);
            mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("audio")) {
                mTrackIndex = i;
                break;
            }
        }

        MediaFormat format = mMediaExtractor.getTrackFormat(mTrackIndex);
        // When the format omits a key, the defaults are 44100 Hz and one channel; duration is only
        // logged.
        int sampleRate = 44100;
        if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
            sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        }
        int channels = RecordChannelNumber;
        if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
            channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        }
        long duration = 0;
        if (format.containsKey(MediaFormat.KEY_DURATION)) {
            duration = format.getLong(MediaFormat.KEY_DURATION);
        }

        Log.i(TAG, "歌曲信息---Track info: mime:" + mime + " 采样率sampleRate:" + sampleRate + " channels:" + channels + " duration:" + duration);


        boolean isSuccess = true;
        if (!TextUtils.isEmpty(mime) && mime.startsWith("audio")) {
            MediaCodec codec_decode = null;
            try {
                codec_decode = MediaCodec.createDecoderByType(mime);
                codec_decode.configure(format, null, null, 0);
            } catch (Exception e) {
                isSuccess = false;
                Log.e(TAG, "解码器configure出错:" + e.getMessage());
                if (codec_decode != null) {
                    codec_decode.release();
                }
                mMediaExtractor.release();
                return isSuccess;
            }
            // getDecodeData takes ownership here: it starts, stops and releases codec_decode and
            // releases the extractor, so neither may be used after this call. Its own I/O errors
            // are logged and not reported, so true only means that decoding ran.
            getDecodeData(mMediaExtractor, codec_decode, decodeFileUrl, sampleRate, channels);
            isSuccess = true;
        } else {
            isSuccess = false;
            Log.e(TAG, "解码文件不是音频文件---mime:" + mime);
        }
        return isSuccess;
    }

    // Decodes the selected track to PCM, converted to 16 bit mono at RecordSampleRate, and writes
    // it to decodeFileUrl
    static private void getDecodeData(MediaExtractor extractor, MediaCodec decoder, String decodeFileUrl,
                                         int sampleRate, int channels) {
        ByteBuffer[] codecInputBuffers = null;
        ByteBuffer[] codecOutputBuffers = null;


        boolean isDecodeInputEnd = false;
        boolean isDecodeOutputEnd = false;

        long presentationTimeUs = 0;

        // bitWidth falls back to 0 when the decoder reports no "bit-width", which gives byteNumber
        // 0. ConvertByteNumber then returns the buffers unchanged, so they are written in whatever
        // width the decoder produced.
        int bitWidth = 0;
        int byteNumber = 0;
        MediaFormat formatTem = decoder.getOutputFormat();
        if (formatTem.containsKey("bit-width")) {
            bitWidth = formatTem.getInteger("bit-width");
        }
        byteNumber = bitWidth / 8;


        // The decoder is started before its buffer arrays are fetched; these arrays are indexed by
        // the indices the dequeue calls return.
        decoder.start();
        codecInputBuffers = decoder.getInputBuffers();
        codecOutputBuffers = decoder.getOutputBuffers();
        // Selects the first audio track, the same track decodeAndFomatAudio configured the decoder
        // from.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            if (extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME).startsWith("audio")) {
                extractor.selectTrack(i);
                break;
            }
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        BufferedOutputStream fileOutputStream = null;
        try {
            File file = new File(decodeFileUrl);
            // If the file cannot be opened, the error is logged and decoding still runs, but
            // nothing is written because fileOutputStream stays null.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            fileOutputStream = new BufferedOutputStream(new FileOutputStream(file));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "GetBufferedOutputStreamFromFile异常");
        }
        // Each pass feeds at most one compressed sample and takes at most one output buffer, and
        // each dequeue waits up to 100 microseconds. The loop ends on the output buffer flagged as
        // end of stream, or on any exception.
        while (!isDecodeOutputEnd) {
            try {
                // Once input has ended, -1 stands in for an index, so no more input buffers are
                // taken.
                int inputIndex = isDecodeInputEnd ? -1 : decoder.dequeueInputBuffer(100);
                if (inputIndex >= 0) {
                    ByteBuffer buffer = codecInputBuffers[inputIndex];
                    int sampleSize = extractor.readSampleData(buffer, 0);
                    // readSampleData returns a negative size at the end of the track. An empty
                    // buffer flagged as end of stream is then queued with the last sample's time.
                    if (sampleSize < 0) {
                        isDecodeInputEnd = true;
                        sampleSize = 0;
                    } else {
                        presentationTimeUs = extractor.getSampleTime();
                    }
                    decoder.queueInputBuffer(inputIndex, 0, sampleSize, presentationTimeUs,
                            isDecodeInputEnd ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                    // The extractor advances only while samples remain, so it is not moved past
                    // the end.
                    if (!isDecodeInputEnd) {
                        extractor.advance();
                    }
                } else if (!isDecodeInputEnd) {
                    Log.e(TAG, "inputBufferIndex: " + inputIndex);
                }

                int res = decoder.dequeueOutputBuffer(info, 100);

                byte[] output = null;
                if (res >= 0) {
                    // The bytes are copied out before releaseOutputBuffer, since the codec may
                    // reuse the buffer after release.
                    ByteBuffer outputBuffer = codecOutputBuffers[res];
                    output = new byte[info.size];
                    outputBuffer.get(output);
                    outputBuffer.clear();


                    decoder.releaseOutputBuffer(res, false);
                    // The end-of-stream buffer can still carry data, so its bytes are written
                    // before the loop exits.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        isDecodeOutputEnd = true;

                    }

                    if (output.length > 0 && fileOutputStream != null) {
                        // Order matters: width is converted to 2 bytes first, then channels at 2
                        // bytes per channel, then the rate, which expects mono 16-bit samples. A
                        // 4096-byte stereo 16-bit buffer at 48000 Hz becomes 2048 mono bytes (1024
                        // samples), then 940 samples, 1880 bytes.
                        byte[] outTem = ConvertByteNumber(byteNumber, RecordByteNumber, output);
                        outTem = ConvertChannelNumber(channels, RecordChannelNumber, RecordByteNumber, outTem);
                        outTem = ConvertSampleRate(sampleRate, RecordSampleRate, outTem);
                        try {
                            fileOutputStream.write(outTem);
                        } catch (Exception e) {
                            Log.e(TAG, "输出解压音频数据异常" + e.getMessage());
                        }
                    }
                } else if (res == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // With the legacy buffer arrays, a change makes the old array stale, so it is
                    // fetched again before the next output index is used.
                    codecOutputBuffers = decoder.getOutputBuffers();
                    Log.e(TAG, "MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED, [AudioDecoder]output buffers have changed.");
                } else if (res == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // Later buffers use the new channel count, width and sample rate; the PCM is
                    // resampled to RecordSampleRate, the rate ComposeAudio encodes it at.
                    MediaFormat format = decoder.getOutputFormat();
                    if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                        sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    }
                    if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                        channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    }
                    bitWidth = 0;
                    if (format.containsKey("bit-width")) {
                        bitWidth = format.getInteger("bit-width");
                    }
                    byteNumber = bitWidth / 8;
                    Log.e(TAG, "MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:[AudioDecoder]output format has changed to " + decoder.getOutputFormat());
                } else {
                    // INFO_TRY_AGAIN_LATER, returned when no output is ready within 100
                    // microseconds, also lands here and is only logged; the loop goes on.
                    Log.e(TAG, "error,[AudioDecoder] dequeueOutputBuffer returned " + res);
                }
            } catch (Exception e) {
                Log.e(TAG, "getDecodeData异常:" + e);
                break;
            }
        }
        if (fileOutputStream != null) {
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                Log.e(TAG, "关闭bufferedOutputStream异常:" + e.getMessage());
            }
        }
        // The decoder and the extractor are released here even though the caller created them.
        if (decoder != null) {
            decoder.stop();
            decoder.release();
        }
        if (extractor != null) {
            extractor.release();
        }
        return;
    }


    /**
     * Changes sample width between 1 and 2 bytes; equal widths, or any other pair, return input
     * unchanged. Going from 1 to 2 bytes scales each signed byte by 256, so 64 becomes 16384 and
     * -1 becomes -256. Going from 2 to 1 divides each sample by 256, so 16384 becomes 64. Samples
     * are read and written in native byte order.
     */
    static private byte[] ConvertByteNumber(int inByteNumber, int outByteNumber, byte[] input) {
        int i = 0;
        byte[] outPutBytes = input;

        byte[] sampleByteArray = null;
        if (inByteNumber == outByteNumber) {
            return input;
        }

        switch (inByteNumber) {
            case 1:
                switch (outByteNumber) {
                    case 2:
                        sampleByteArray = new byte[input.length * 2];
                        for (i = 0; i < input.length; i++) {
                            byte b1 = input[i];
                            short s1 = (short) (b1 * 256);
                            byte[] sampleBytes = GetBytes(s1, isBigEnding());
                            sampleByteArray[i * 2] = sampleBytes[0];
                            sampleByteArray[i * 2 + 1] = sampleBytes[1];
                        }
                        outPutBytes = sampleByteArray;
                        break;
                    default:
                        break;
                }
                return outPutBytes;
            case 2:
                switch (outByteNumber) {
                    case 1:
                        // An odd trailing byte is dropped, since the length is halved by integer
                        // division.
                        sampleByteArray = new byte[input.length / 2];
                        for (i = 0; i < sampleByteArray.length; i++) {
                            byte[] sampleBytes = new byte[2];
                            sampleBytes[0] = input[i * 2];
                            sampleBytes[1] = input[i * 2 + 1];
                            short s1 = GetShort(sampleBytes[0], sampleBytes[1], isBigEnding());
                            byte b = (byte) (s1 / 256);
                            sampleByteArray[i] = b;
                        }
                        outPutBytes = sampleByteArray;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return outPutBytes;
    }


    /**
     * Resamples 16-bit mono PCM, taking for each output sample the input sample at the same time:
     * at 48000 to 44100 Hz, 480 samples become 441. Equal rates return the input unchanged.
     */
    static private byte[] ConvertSampleRate(int inputRate, int outputRate, byte[] input) {
        if (inputRate == outputRate) {
            return input;
        }
        int outSamples = (int) ((long) (input.length / RecordByteNumber) * outputRate / inputRate);
        byte[] output = new byte[outSamples * RecordByteNumber];
        for (int i = 0; i < outSamples; i++) {
            int from = (int) ((long) i * inputRate / outputRate) * RecordByteNumber;
            System.arraycopy(input, from, output, i * RecordByteNumber, RecordByteNumber);
        }
        return output;
    }


    /**
     * Converts between one and two channels for 1- or 2-byte samples; any other channel pair or
     * width returns input unchanged. Mono to stereo writes each sample twice and doubles the
     * length, so 16-bit samples A B become A A B B. Stereo to mono halves the length.
     */
    static private byte[] ConvertChannelNumber(int inputChannels, int outputChannels, int bytesPerChannel, byte[] input) {
        int i = 0;
        byte[] output = input;
        byte[] sampleByteArray = null;
        if (inputChannels == outputChannels) {
            return input;
        }
        switch (bytesPerChannel) {
            case 1:
            case 2:
                int size = input.length;
                switch (inputChannels) {
                    case 1:
                        switch (outputChannels) {
                            case 2:
                                sampleByteArray = new byte[size * 2];
                                switch (bytesPerChannel) {
                                    case 1:
                                        for (i = 0; i < size; i++) {
                                            byte sample = input[i];
                                            sampleByteArray[2 * i] = sample;
                                            sampleByteArray[2 * i + 1] = sample;
                                        }
                                        break;
                                    case 2:
                                        // i steps over whole 2-byte samples, and sample k lands at
                                        // output bytes 4k to 4k+3 as a left copy and a right copy.
                                        for (i = 0; i < size; i += 2) {
                                            byte sampleLower = input[i];
                                            byte sampleUpper = input[i + 1];
                                            sampleByteArray[2 * i] = sampleLower;
                                            sampleByteArray[2 * i + 1] = sampleUpper;
                                            sampleByteArray[2 * i + 2] = sampleLower;
                                            sampleByteArray[2 * i + 3] = sampleUpper;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                output = sampleByteArray;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 2:
                        switch (outputChannels) {
                            case 1:
                                sampleByteArray = new byte[size / 2];
                                switch (bytesPerChannel) {
                                    case 1:
                                        for (i = 0; i < sampleByteArray.length; i += 2) {
                                            short averageNumberShort = (short) ((short) input[2 * i] + (short) input[2 * i + 1]);
                                            sampleByteArray[i] = (byte) (averageNumberShort >> 1);
                                        }
                                        break;
                                    case 2:
                                        // For 16-bit stereo, pass i reads the left and right
                                        // samples at input bytes 2i to 2i+3 and writes their
                                        // average at output bytes i and i+1; i = 2 reads bytes 4
                                        // to 7 and writes bytes 2 and 3.
                                        for (i = 0; i < sampleByteArray.length; i += 2) {
                                            byte[] sampleBytes = AverageShortByteArray(input[2 * i], input[2 * i + 1], input[2 * i + 2], input[2 * i + 3], isBigEnding());
                                            sampleByteArray[i] = sampleBytes[0];
                                            sampleByteArray[i + 1] = sampleBytes[1];
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                output = sampleByteArray;
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return output;
    }

    /**
     * Reports the platform's native byte order, which the callers here pass to GetShort and
     * GetBytes when reading and writing PCM bytes.
     */
    private static boolean isBigEnding() {
        ByteOrder byteOrder = ByteOrder.nativeOrder();
        if (byteOrder.equals(ByteOrder.BIG_ENDIAN)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each sample is halved before the two are added, which keeps the sum within short range:
     * 30000 and 30000 give 15000 + 15000 = 30000 rather than overflowing. Integer division
     * truncates, so 3 and 3 give 1 + 1 = 2.
     */
    static public byte[] AverageShortByteArray(byte leftHigh, byte leftLow, byte rightHigh, byte rightLow, boolean isBigEnding) {
        short shortLeft = GetShort(leftHigh, leftLow, isBigEnding);
        short shortRight = GetShort(rightHigh, rightLow, isBigEnding);
        return GetBytes((short) (shortLeft / 2 + shortRight / 2), isBigEnding);
    }

    /**
     * Builds a signed 16-bit value from two bytes. With isBigEnding the first argument is the
     * upper byte; otherwise the second is, so GetShort(0x34, 0x12, false) is 0x1234. Masking with
     * 0xFF stops a negative byte from sign-extending into the upper bits.
     */
    static public short GetShort(byte high, byte low, boolean isBigEnding) {
        short output = 0;
        if (isBigEnding) {
            output |= (high & 0x00FF);
            output = (short) (output << 8);
            output |= (low & 0x00FF);
        } else {
            output |= (low & 0x00FF);
            output = (short) (output << 8);
            output |= (high & 0x00FF);
        }
        return output;
    }

    /**
     * Inverse of GetShort for the same flag: in little-endian mode 0x1234 becomes {0x34, 0x12},
     * which GetShort(0x34, 0x12, false) turns back into 0x1234.
     */
    static public byte[] GetBytes(short shortValue, boolean isBigEnding) {
        byte[] output = new byte[2];

        if (isBigEnding) {
            output[1] = (byte) (shortValue & 0xff);
            output[0] = (byte) ((shortValue >> 8) & 0xff);
        } else {
            output[0] = (byte) (shortValue & 0xff);
            output[1] = (byte) ((shortValue >> 8) & 0xff);
        }


        return output;
    }

    // Mixes two 16 bit PCM files with the given weights and encodes the result to AAC
    static public void ComposeAudio(String AudioLUrl, String AudioRUrl, String composeFileUrl, float coefficientL, float coefficientR) {
        FileInputStream L = null;
        FileInputStream R = null;
        boolean Lfinish = false;
        boolean Rfinish = false;
        // Both files are read in 1024-byte chunks of 512 samples each. outputByteArray holds one
        // mixed chunk and is queued to the encoder whole.
        byte[] inputLeftPcmByte = new byte[1024];
        byte[] inputRightPcmByte = new byte[1024];
        byte[] outputByteArray = new byte[1024];


        L = GetFileInputStreamFromFile(AudioLUrl);
        R = GetFileInputStreamFromFile(AudioRUrl);
        MediaMuxer mMuxer = null;
        MediaCodec mMediaEncoder = null;
        boolean mMuxerStarted = false;
        int mAudioTrackIndex = 0;

        int MIN;
        int MAX;
        int bitrate = 96000;
        int TIMEOUT_USEC = 10000;
        long audiopts = 0;
        // Each queued chunk moves the timestamp on by 1024 * 1000000 / 88200 = 11609 microseconds
        // (integer division), the play time of 512 mono samples at 44100 Hz.
        long frameDuration = outputByteArray.length * 1000000L
                / (RecordSampleRate * RecordChannelNumber * RecordByteNumber);
        try {
            // If the muxer cannot be created, the error is only printed and mMuxer stays null.
            mMuxer = new MediaMuxer(composeFileUrl, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            mMuxerStarted = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The encoder is AAC-LC at 96 kbit/s, mono at 44100 Hz, matching the PCM that
            // getDecodeData writes.
            MediaFormat format = MediaFormat.createAudioFormat(
                    MediaFormat.MIMETYPE_AUDIO_AAC, WelsaTix.RecordSampleRate,
                    WelsaTix.RecordChannelNumber);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE,
                    MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 100 * 1024);
            mMediaEncoder = MediaCodec
                    .createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            mMediaEncoder
                    .configure(format, null, null,
                            MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Without an encoder nothing is written, and the method returns.
        if (mMediaEncoder == null) {
            Log.e(TAG, "create mediaEncode failed");
            return;
        }
        mMediaEncoder.start();
        ByteBuffer[] encodeInputBuffers = null;
        ByteBuffer[] encodeOutputBuffers = null;
        encodeInputBuffers = mMediaEncoder
                .getInputBuffers();
        encodeOutputBuffers = mMediaEncoder
                .getOutputBuffers();
        MediaCodec.BufferInfo encodeBufferInfo = new MediaCodec.BufferInfo();
        try {
            // Runs until both inputs reach end of file. A stream that has returned -1 keeps
            // returning -1, so its flag stays set.
            while (!Lfinish || !Rfinish) {
                int Llen = L.read(inputLeftPcmByte);
                int Rlen = R.read(inputRightPcmByte);
                if (Llen < 0) {
                    Lfinish = true;
                }
                if (Rlen < 0) {
                    Rfinish = true;
                }
                // A finished stream reads -1, and -1 / 2 is 0 in Java, so min becomes 0 and no
                // samples are mixed. With Llen 1024 and Rlen -1, min is 0 and max is 512, so all
                // 512 left samples are taken alone. With Llen 600 and Rlen 1024, samples 0 to 299
                // are mixed and samples 300 to 511 come from the right only.
                MIN = Llen < Rlen ? Llen : Rlen;
                MAX = Llen > Rlen ? Llen : Rlen;
                {
                    int min = MIN / WelsaTix.RecordByteNumber;
                    int max = MAX / WelsaTix.RecordByteNumber;


                    for (int i = 0; i < min; i++) {
                        short resultShort = WeightShort(inputLeftPcmByte[i * 2], inputLeftPcmByte[i * 2 + 1],
                                inputRightPcmByte[i * 2], inputRightPcmByte[i * 2 + 1],
                                coefficientL, coefficientR, isBigEnding());
                        byte[] outBytes = GetBytes(resultShort, isBigEnding());


                        outputByteArray[i * 2] = outBytes[0];
                        outputByteArray[i * 2 + 1] = outBytes[1];
                    }
                    // Samples present in only one input are copied with that input's weight
                    if (Llen != Rlen) {
                        if (Llen > Rlen) {
                            for (int i = min; i < max; i++) {
                                byte[] output = new byte[2];
                                short shortByte = GetShort(inputLeftPcmByte[i * 2], inputLeftPcmByte[i * 2 + 1], isBigEnding());
                                // The compound assignment casts the float product back to short,
                                // truncating toward zero: 1001 * 0.5 gives 500.
                                shortByte *= coefficientL;
                                output = GetBytes(shortByte, isBigEnding());
                                outputByteArray[i * 2] = output[0];
                                outputByteArray[i * 2 + 1] = output[1];
                            }
                        } else {
                            for (int i = min; i < max; i++) {
                                byte[] output = new byte[2];
                                short shortByte = GetShort(inputRightPcmByte[i * 2], inputRightPcmByte[i * 2 + 1], isBigEnding());
                                shortByte *= coefficientR;
                                output = GetBytes(shortByte, isBigEnding());
                                outputByteArray[i * 2] = output[0];
                                outputByteArray[i * 2 + 1] = output[1];
                            }

                        }
                    }
                    // When both inputs are exhausted, max is 0, an empty end-of-stream buffer is
                    // queued and the encoder is drained.
                    boolean isEnd = Lfinish && Rfinish;
                    if (max > 0 || isEnd) {
                        boolean isqueue = false;
                        // Queues one chunk, then polls for output. If no input buffer is free, it
                        // keeps polling and retries. Before the end it leaves as soon as a poll
                        // after queuing finds no output. Once isEnd is set, it keeps polling until
                        // the end-of-stream output buffer arrives.
                        while (!isqueue || isEnd) {

                            int inputbufferIndex = isqueue ? -1 : mMediaEncoder
                                    .dequeueInputBuffer(TIMEOUT_USEC);
                            if (inputbufferIndex >= 0) {
                                ByteBuffer buffers = encodeInputBuffers[inputbufferIndex];
                                buffers.clear();
                                buffers.limit(outputByteArray.length);
                                buffers.put(outputByteArray);
                                // On the end pass the buffer is queued with size 0, so the bytes
                                // put into it are not encoded.
                                mMediaEncoder.queueInputBuffer(inputbufferIndex, 0,
                                        isEnd ? 0 : outputByteArray.length, audiopts,
                                        isEnd ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                                audiopts += frameDuration;
                                isqueue = true;
                            } else if (!isqueue) {
                                Log.e("wcb", "encoder inputbuffer not available");
                            }

                            int encoderStatus = mMediaEncoder.dequeueOutputBuffer(encodeBufferInfo, TIMEOUT_USEC);
                            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {

                                if (isqueue && !isEnd) {
                                    break;
                                }
                            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                                encodeOutputBuffers = mMediaEncoder.getOutputBuffers();
                            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                // The muxer takes its one track only after the encoder reports its
                                // output format, and it must be started before any sample is
                                // written. A second format change would need a new track, so it is
                                // refused.
                                if (mMuxerStarted) {
                                    throw new RuntimeException("format changed twice");
                                }
                                MediaFormat newFormat = mMediaEncoder.getOutputFormat();
                                Log.e(TAG, "encoder output format changed: " + newFormat);
                                mAudioTrackIndex = mMuxer.addTrack(newFormat);
                                mMuxer.start();
                                mMuxerStarted = true;
                            } else if (encoderStatus < 0) {
                                Log.e(TAG, "unexpected result from encoder.dequeueOutputBuffer: " +
                                        encoderStatus);
                            } else {
                                ByteBuffer encodedData = encodeOutputBuffers[encoderStatus];
                                if (encodedData == null) {
                                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus +
                                            " was null");
                                }

                                // Codec-config buffers are not written as samples; the muxer gets
                                // that data from the format given to addTrack.
                                if ((encodeBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                                    Log.d(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
                                    encodeBufferInfo.size = 0;
                                }
                                if (encodeBufferInfo.size != 0) {
                                    if (!mMuxerStarted) {
                                        throw new RuntimeException("muxer hasn't started");
                                    }

                                    // The buffer is narrowed to the valid bytes named in
                                    // encodeBufferInfo before it goes to writeSampleData.
                                    encodedData.position(encodeBufferInfo.offset);
                                    encodedData.limit(encodeBufferInfo.offset + encodeBufferInfo.size);

                                    mMuxer.writeSampleData(mAudioTrackIndex, encodedData, encodeBufferInfo);
                                    Log.d(TAG, "sent " + encodeBufferInfo.size + " bytes to muxer, ts=" +
                                            encodeBufferInfo.presentationTimeUs);
                                }
                                mMediaEncoder.releaseOutputBuffer(encoderStatus, false);
                                if ((encodeBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                    Log.d(TAG, "end of stream reached");
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // Stopping the muxer finishes the MP4 file; on the exception path below, the muxer is
            // only released.
            if (mMuxer != null) {
                mMuxer.stop();
                mMuxer.release();
            }
            if (mMediaEncoder != null) {
                mMediaEncoder.release();
            }
        } catch (Exception e) {
            Log.e(TAG, "ComposeAudio异常:" + e.getMessage());
            if (mMediaEncoder != null) {
                mMediaEncoder.release();
            }
            if (mMuxer != null) {
                mMuxer.release();
            }
        }
        // The input streams are closed on both paths, and a null stream from a file that failed to
        // open is skipped.
        try {
            if (L != null) {
                L.close();
            }
            if (R != null) {
                R.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "关闭合成输入音频流异常" + e.getMessage());
        }
    }

    /**
     * Returns null, after logging, when the file cannot be opened, so callers get no exception. In
     * ComposeAudio a null stream fails at its first read, and the catch there logs it.
     */
    static public FileInputStream GetFileInputStreamFromFile(String decodeFileUrl) {
        FileInputStream fileInputStream = null;
        try {
            File fileTem = new File(decodeFileUrl);
            fileInputStream = new FileInputStream(fileTem);
        } catch (Exception e) {
            Log.e(TAG, "GetBufferedInputStreamFromFile异常:" + e.getMessage());
        }
        return fileInputStream;
    }

    /**
     * Mixes two samples as a weighted sum cast back to short. With weights 0.5 and 0.5, 20000 and
     * -4000 give 8000; non-negative weights summing to at most 1 keep every result within short
     * range.
     */
    static public short WeightShort(byte leftHigh, byte leftLow, byte rightHigh, byte rightLow, float coefficientLeft, float coefficientRight, boolean isBigEnding) {
        short shortLeft = GetShort(leftHigh, leftLow, isBigEnding);
        short shortRight = GetShort(rightHigh, rightLow, isBigEnding);
        return (short) (shortLeft * coefficientLeft + shortRight * coefficientRight);
    }

}
