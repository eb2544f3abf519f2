/*
 * Tracks the progress of a download split into a fixed number of segment slots. addSegmentInfo
 * fills the slots and updateSegmentInfo advances them as bytes arrive. Every method locks the
 * instance, so download threads can share it. serialization saves the whole state, and deserialize
 * restores it either whole or not at all.
 */
package com.qihoo.download;

/**
 * The segments of one download, each a byte range [mStartPosition, mEndPosition] whose start
 * moves on as bytes arrive; a segment is finished once its start passes its end. Serialized as
 * "index,start,end" entries joined by ";", so a later run can resume.
 */
public class DownloadSegmentInfo {

    private SegmentInfo[] mSegments;

    public DownloadSegmentInfo(int count) {
        mSegments = new SegmentInfo[count];
    }

    public synchronized void addSegmentInfo(int index, long start, long end) {
        // An out-of-range index is ignored without error, and adding the same index again replaces
        // the earlier segment.
        if (index >= 0 && index < mSegments.length) {
            mSegments[index] = new SegmentInfo(index, start, end);
        }
    }

    public synchronized SegmentInfo getSegmentInfo(int index) {
        return index >= 0 && index < mSegments.length ? mSegments[index] : null;
    }

    public synchronized void updateSegmentInfo(int index, long size) {
        SegmentInfo info = getSegmentInfo(index);
        if (info != null) {
            // Example: segment [0, 99] after updates of 60 and 40 has start 100, which is past 99,
            // so it is finished.
            info.mStartPosition += size;
        }
    }

    public synchronized boolean checkFinishByIndex(int index) {
        SegmentInfo info = getSegmentInfo(index);
        return info != null && info.isFinished();
    }

    public synchronized String serialization() {
        StringBuilder sb = new StringBuilder();
        for (SegmentInfo info : mSegments) {
            // Any slot not yet added makes the whole result null, so a partial state is never
            // saved.
            if (info == null) {
                return null;
            }
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(info.mIndex).append(',').append(info.mStartPosition).append(',').append(info.mEndPosition);
        }
        return sb.toString();
    }

    /**
     * Takes the saved segments only when they match this download's count; otherwise nothing
     * changes and false is returned.
     */
    public synchronized boolean deserialize(String data) {
        String[] entries = data.split(";");
        // A count mismatch, such as three entries for a two-segment download, rejects the data
        // before any parsing.
        if (entries.length != mSegments.length) {
            return false;
        }
        SegmentInfo[] segments = new SegmentInfo[mSegments.length];
        try {
            for (String entry : entries) {
                String[] values = entry.split(",");
                int index = Integer.parseInt(values[0]);
                // An index out of range, a missing value or a bad number throws inside the try,
                // and the method returns false.
                segments[index] = new SegmentInfo(index, Long.parseLong(values[1]), Long.parseLong(values[2]));
            }
        } catch (RuntimeException e) {
            return false;
        }
        // A repeated index leaves some other slot null, which rejects the data.
        for (SegmentInfo info : segments) {
            if (info == null) {
                return false;
            }
        }
        // The segments are replaced only after every check passes, so a rejected string leaves the
        // current ones untouched.
        mSegments = segments;
        return true;
    }

    public static class SegmentInfo {
        public int mIndex;
        public long mStartPosition;
        public long mEndPosition;

        SegmentInfo(int index, long start, long end) {
            mIndex = index;
            mStartPosition = start;
            mEndPosition = end;
        }

        public boolean isFinished() {
            return mStartPosition > mEndPosition;
        }

        @Override
        public String toString() {
            return "SegmentInfo [mIndex=" + mIndex + ", mStartPosition=" + mStartPosition
                    + ", mEndPosition=" + mEndPosition + "]";
        }
    }
}
