package com.norratro;

import java.util.ArrayDeque;

/**
 * The capture times of the PCM frames given to the encoder, read back in the same order as the
 * encoded frames come out.
 */
class audTimeCtrl {
    private ArrayDeque<Long> m_times = null;
    private int m_capacity = 0;
    private long m_last = 0;

    public int init(int capacity) {
        m_times = new ArrayDeque<Long>(capacity);
        m_capacity = capacity;
        return 0;
    }

    /**
     * When capacity times are waiting, the oldest is dropped.
     */
    public synchronized void write(long time) {
        if (m_times.size() >= m_capacity) {
            m_times.poll();
        }
        m_times.add(time);
    }

    /**
     * The oldest waiting time; the last one read again when none waits.
     */
    public synchronized long read() {
        Long time = m_times.poll();
        if (time != null) {
            m_last = time;
        }
        return m_last;
    }

    public synchronized void release() {
        m_times.clear();
    }
}
