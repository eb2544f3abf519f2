/*
 * Holds one piece of a segmented video: its URL, its length in seconds and a 0/1 discontinuity
 * flag. Fields are private and only getters are exposed, so the constructor is the only place a
 * value is set.
 */
package com.qihoo.qplayer.bean;

public class Segment {

	// 分片视频url地址
	private String url = "";
	// 分片视频时长(单位：秒)
	private float duration = 0.0f;
	// 是否为后续可播视频
	// true：为后续可播视频，即1； false:不是后续可播视频，即0
	private int discontinuity = 0;

	/**
	 * Duration stays 0.0f and discontinuity stays 0 from the field initialisers.
	 */
	public Segment(String url) {
		this.url = url;
	}

	public Segment(String url, float duration) {
		this.url = url;
		this.duration = duration;
		this.discontinuity = 0;
	}

	/**
	 * Any isAdditionalVideo other than 1 is stored as 0 (for example 2 or -1 both become 0), so
	 * discontinuity only ever holds 0 or 1.
	 */
	public Segment(String url, float duration, int isAdditionalVideo) {
		this.url = url;
		this.duration = duration;
		if (isAdditionalVideo == 1)
			this.discontinuity = 1;
		else
			this.discontinuity = 0;
	}

	public String getUrl() {
		return url;
	}

	public float getDuration() {
		return duration;
	}

	public int getDiscontinuity() {
		return discontinuity;
	}

	@Override
	public String toString() {
		return "Segment [url=" + url + ", duration=" + duration
				+ ", discontinuity=" + discontinuity + "]";
	}

}
