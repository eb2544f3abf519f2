package com.elsalix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * At most maxCount direct buffers handed out at once; unused() gives one back for reuse.
 */
public class ByteBufferPool {
    private final int m_max_count;
    private final List<ByteBuffer> m_idle = new ArrayList<ByteBuffer>();
    private int m_used = 0;

    public ByteBufferPool(int maxCount) {
        m_max_count = maxCount;
    }

    public synchronized boolean is_buf_avil() {
        return m_used < m_max_count;
    }

    /**
     * A buffer of at least size bytes, positioned at 0, or null when maxCount are out.
     */
    public synchronized ByteBuffer get(int size) {
        if (m_used >= m_max_count) {
            return null;
        }
        ByteBuffer buf = null;
        for (int i = 0; i < m_idle.size(); i++) {
            if (m_idle.get(i).capacity() >= size) {
                buf = m_idle.remove(i);
                break;
            }
        }
        if (buf == null) {
            buf = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
        }
        buf.clear();
        m_used++;
        return buf;
    }

    public synchronized void unused(ByteBuffer buf) {
        if (buf != null && m_used > 0) {
            m_used--;
            m_idle.add(buf);
        }
    }

    public synchronized void release() {
        m_idle.clear();
        m_used = 0;
    }
}
