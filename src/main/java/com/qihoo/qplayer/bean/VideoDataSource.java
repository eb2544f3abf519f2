/*
 * Describes one playback source. Each constructor fills one kind of source: DRM info, a single
 * path with a header map, or a segment array with a start offset and a header map. The fields for
 * the other kinds stay null or 0.
 */
package com.qihoo.qplayer.bean;

import java.util.Map;

public class VideoDataSource implements IVideoDataSource {

	private String mPath;
	// 分片视频对象数组
	private Segment[] mSegments;
	// 起始要播放的视频分段
	private int mSegmentsOffset;
	private IDrmInfo mDrmInfo;
	private Map<String, String> mHeader;

	public VideoDataSource(IDrmInfo drmInfo) {
		this.mDrmInfo = drmInfo;
	}

	public VideoDataSource(String path, Map<String, String> header) {
		this.mPath = path;
		this.mHeader = header;
	}

	/**
	 * The offset is stored without checking it against the array length; it indexes segments, so 2
	 * means start at the third segment.
	 */
	public VideoDataSource(Segment[] segments, int segmentsOffset,
			Map<String, String> header) {
		this.mSegments = segments;
		this.mSegmentsOffset = segmentsOffset;
		this.mHeader = header;
	}

	@Override
	public IDrmInfo getDrmInfo() {
		return mDrmInfo;
	}

	@Override
	public String getPath() {
		return mPath;
	}

	@Override
	public Segment[] getSegments() {
		// Returns the stored array itself, so changes to it are seen by any later reader.
		return mSegments;
	}

	@Override
	public int getSegmentsOffset() {
		return mSegmentsOffset;
	}

	@Override
	public Map<String, String> getHeader() {
		return mHeader;
	}

}
