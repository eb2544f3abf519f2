/*
 * Each dump stream opens on its first call, into a file named by the current millisecond time and
 * a suffix, then appends a copy of the given byte range. The PCM and AAC streams keep separate
 * byte counts.
 */
package com.norratro;

import android.os.Environment;

import com.ralrito.utils.ConstVal;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Debug copies of the encoder's PCM input and AAC output, written to external storage only when
 * ConstVal.m_bIsDump is set, up to ConstVal.m_nDumpSize bytes each.
 */
class audioDump {
    private FileOutputStream m_pcm = null;
    private FileOutputStream m_aac = null;
    private int m_pcm_size = 0;
    private int m_aac_size = 0;

    public void dumpPCM(ByteBuffer buf, int size) {
        // The limit is checked before writing, so a file can pass m_nDumpSize by up to one buffer:
        // at 900 of 1000 bytes, a 500-byte write reaches 1400.
        if (ConstVal.m_bIsDump && m_pcm_size < ConstVal.m_nDumpSize) {
            if (m_pcm == null) {
                m_pcm = open(".pcm");
            }
            // PCM is copied from the buffer's current position, while AAC uses the offset it is
            // given.
            m_pcm_size += write(m_pcm, buf, buf.position(), size);
        }
    }

    public void dumpAAC(ByteBuffer buf, int offset, int size) {
        if (ConstVal.m_bIsDump && m_aac_size < ConstVal.m_nDumpSize) {
            if (m_aac == null) {
                m_aac = open(".aac");
            }
            m_aac_size += write(m_aac, buf, offset, size);
        }
    }

    private static FileOutputStream open(String suffix) {
        try {
            return new FileOutputStream(Environment.getExternalStorageDirectory() + "/"
                    + System.currentTimeMillis() + "_dump" + suffix);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static int write(FileOutputStream out, ByteBuffer buf, int offset, int size) {
        // A stream that failed to open still adds size to the count, so repeated open attempts
        // also stop once the limit is reached.
        if (out == null) {
            return size;
        }
        byte[] data = new byte[size];
        // The duplicate shares the buffer's content but has its own position, so the caller's
        // buffer position is unchanged.
        ByteBuffer copy = buf.duplicate();
        copy.position(offset);
        // Needs size bytes remaining after offset; otherwise get throws BufferUnderflowException.
        copy.get(data);
        try {
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return size;
    }
}
