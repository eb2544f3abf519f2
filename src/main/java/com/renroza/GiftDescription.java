/*
 * Loads a gift animation description from a folder's config.ini and turns it into a timed list of
 * PNG frames to show against a playback clock. parseLocalConfig reads the file, parseJson fills
 * _giftImageList with image entries and their animation segments, and buildAnimationImageList
 * expands only the first entry into m_AnimImageList, one record per frame with its start and
 * length scaled by 1000. setStartTime fixes the clock origin, and getPropertyImageUrl then maps
 * each presentation time to the frame whose window holds it. Parsing and frame building append to
 * the existing lists, so clear() has to run before another gift is loaded.
 */
package com.renroza;

import android.util.JsonReader;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class GiftDescription {
	private static final String TAG = "GiftDescription";

	private String _giftFolder = "";
	private long _startTime = 0;// 礼物播放的开始时间

	/**
	 * Cleared only by pri_reset, so once set the gift shows no frames until clear() or release().
	 */
	private boolean mEndOfFlags = false;

	/**
	 * 业务逻辑状态相关
	 */
	public static final String GIFT_ANIM_PATH = "gift_anim_folder";

	public GiftDescription() {

		_giftImageList = new ArrayList<GiftImageDesc>();
		m_AnimImageList = new ArrayList<MTAnimationImageList>();
	}

	/**
	 * Empties every parsed list, the current image and the end flag; _startTime and _giftFolder
	 * keep their values.
	 */
	private void pri_reset() {
		if (null != _giftImageList) {
			for (int i = 0; i < _giftImageList.size(); ++i) {
				GiftImageDesc desc = _giftImageList.get(i);
				if (null != desc) {
					desc._giftAnimList.clear();
					desc._giftAnimList = null;
				}
			}

			_giftImageList.clear();
		}
		_curGiftImage = null;
		if (null != m_AnimImageList) {
			m_AnimImageList.clear();
		}
		mEndOfFlags = false;
	}

	/**
	 * Unlike clear(), this also drops the image list itself.
	 */
	public void release() {
		pri_reset();
		_giftImageList = null;
	}

	public void clear() {
		pri_reset();
	}

	/**
	 * Subtracted from presentTime in getPropertyImageUrl, and the result is compared with frame
	 * times scaled by 1000, so both times must use that same unit and clock.
	 */
	public int setStartTime(long startTime) {
		_startTime = startTime;
		return 0;
	}

	public int setEndOfFlag() {
		mEndOfFlags = true;
		return 0;
	}

	/**
	 * One parsed imageList entry: size, placement and display flags for one gift image, plus its
	 * animation segments.
	 */
	private class GiftImageDesc {
		public String _giftID;
		public double _giftStartY; // 动画开始Y坐标
		public int _inverse; // 是否设置倒视 是 1 否0
		public int _imageWidth;
		public int _imageHeight;
		public String _giftImageIdentity; // 礼物png标识符
		public int _giftDescInverse; // 是否设置倒视 是 1 否0
		public int _giftDescDirection; // 插屏文字描述横竖方向控制：横屏1，竖屏0
		public int _giftDescSpace; // 描述内容的空格数，控制截取的长度
		public double _animationDuration; // 动画播放时长

		public List<GiftAnimation> _giftAnimList; // 播放动画所有片段List
	}

	/**
	 * One segment: frames _from to _end inclusive, spread evenly over _duration and starting at
	 * _startTime; repeated _repeatNum times only when the image has more than one segment.
	 */
	private class GiftAnimation {
		public double _duration; // 动画片段播放时间
		public double _startTime; // 动画开始播放时间点
		public int _from; // 开始帧
		public int _end; // 结束帧
		public int _repeatNum; // 片段重复播放次数
	}

	private List<GiftImageDesc> _giftImageList = null;
	/**
	 * Set to the first parsed image by buildAnimationImageList; the size and position getters read
	 * from it and return 0 while it is null.
	 */
	public GiftImageDesc _curGiftImage = null;

	/**
	 * Returns 0 on success, -3 if the first key is not imageList or the animation key is out of
	 * place, -2 on an unknown segment key, and -4 on a read error.
	 */
	private int parseJson(String strJson) {
		JsonReader reader = new JsonReader(new StringReader(strJson));
		int strName;
		try {
			reader.beginObject();
			// The flag doubles as the return code: anything but imageList as the first key leaves
			// -3 and skips all parsing.
			strName = reader.nextName().equals("imageList") ? 0 : -3;
			if (strName == 0) {
				reader.beginArray();
				// 解析giftImageList
				while (reader.hasNext()) {
					GiftImageDesc imageDesc = new GiftImageDesc();
					reader.beginObject();
					// 解析当前礼物gift相关信息及该gift对应的animationList

					reader.nextName();
					imageDesc._giftID = reader.nextString();
					reader.nextName();
					imageDesc._giftStartY = reader.nextDouble();
					reader.nextName();
					imageDesc._inverse = reader.nextInt();
					reader.nextName();
					imageDesc._imageWidth = reader.nextInt();
					reader.nextName();
					imageDesc._imageHeight = reader.nextInt();
					reader.nextName();
					imageDesc._giftImageIdentity = reader.nextString();
					reader.nextName();
					imageDesc._giftDescInverse = reader.nextInt();
					reader.nextName();
					imageDesc._giftDescDirection = reader.nextInt();
					reader.nextName();
					imageDesc._giftDescSpace = reader.nextInt();
					reader.nextName();
					imageDesc._animationDuration = reader.nextDouble();

					// The segment array must be the eleventh key; returning here leaves images
					// parsed so far in _giftImageList.
					if (!reader.nextName().equals("animation")) {
						return -3;
					}
					// 解析该gift对应的animationList
					imageDesc._giftAnimList = new ArrayList<GiftAnimation>();
					reader.beginArray();
					while (reader.hasNext()) {
						// 遍历当前gift对应的animationList
						GiftAnimation gifAnimation = new GiftAnimation();
						reader.beginObject();
						// Segment keys are matched by name in any order; a missing key leaves its
						// field at 0, and an unknown key stops the whole parse with -2.
						while (reader.hasNext()) {
							String name = reader.nextName();
							if (name.equals("duration")) {
								gifAnimation._duration = reader
										.nextDouble();
							} else if (name.equals("startTime")) {
								gifAnimation._startTime = reader
										.nextDouble();
							} else if (name.equals("from")) {
								gifAnimation._from = reader.nextInt();
							} else if (name.equals("end")) {
								gifAnimation._end = reader.nextInt();
							} else if (name.equals("repeatNum")) {
								gifAnimation._repeatNum = reader.nextInt();
							} else {
								return -2;
							}
						}
						reader.endObject();
						imageDesc._giftAnimList.add(gifAnimation);
					}
					reader.endArray();
					reader.endObject();
					// 把gift对应信息存放到giftImageList
					_giftImageList.add(imageDesc);
				}
				reader.endArray();
				reader.endObject();
				reader.close();
				strName = 0;

			}
		} catch (IOException e) {
			e.printStackTrace();
			// JsonReader reports malformed JSON as an IOException, so a bad config ends here with
			// -4.
			strName = -4;
		}
		return strName;
	}

	/**
	 * Returns -1 if the file can't be read; otherwise the parse code, or the build result when
	 * parsing succeeded.
	 */
	public int parseLocalConfig(String i_gift_forder) {
		String configName = i_gift_forder + "/config.ini";
		String fileResult = "";
		int ret = 0;
		try {
			InputStreamReader inputReader = new InputStreamReader(
					new FileInputStream(configName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			// readLine drops line terminators, so the lines are joined with no separator before
			// parsing.
			while ((line = bufReader.readLine()) != null) {
				fileResult += line;
			}
			bufReader.close();
			inputReader.close();
		} catch (IOException e) {
			e.printStackTrace();
			ret = -1;
		}

		if (0 == ret) {
			// The folder is stored only after a successful read, because frame URLs and getGiftId
			// are built from it.
			_giftFolder = i_gift_forder;
			ret = parseJson(fileResult);
			if (ret >= 0) {
				ret = buildAnimationImageList();
			}
		}
		return ret;
	}

	/**
	 * One frame on the timeline: its PNG index, start and length (segment values times 1000) and
	 * the file path.
	 */
	private class MTAnimationImageList {
		public int m_Index;
		public double m_StartTime;
		public double m_Durtion;
		public String m_Url;
	}

	private List<MTAnimationImageList> m_AnimImageList = null;

	/**
	 * Expands the first image's segments frame by frame, in order segment, repeat, frame, each
	 * frame getting an equal share of its segment's duration.
	 */
	private int buildAnimationImageList() {
		int index = 0;
		GiftImageDesc giftImage = _giftImageList.get(index);
		if (null == giftImage) {
			return -1;
		}
		_curGiftImage = giftImage;
		for (int i = 0; i < giftImage._giftAnimList.size(); ++i) {
			GiftAnimation giftAnim = giftImage._giftAnimList.get(i);
			if (null == giftAnim) {
				return 0;
			}
			// Example: duration 2.0 with from 1 and end 10 gives 10 frames of 0.2 each; the +1
			// counts the end frame.
			double durtion = giftAnim._duration
					/ (giftAnim._end - giftAnim._from + 1);
			double start = giftAnim._startTime;
			// With a single segment, repeatNum is ignored and the frames are laid out once.
			int animTotal = (giftImage._giftAnimList.size() > 1) ? giftAnim._repeatNum
					: 1;
			for (int n = 0; n < animTotal; ++n) {
				int curIdx = 0;
				int index2 = giftAnim._from;
				while (index2 <= giftAnim._end) {
					MTAnimationImageList animImage = new MTAnimationImageList();
					animImage.m_Index = index2;
					// Example: start 0.5, frame length 0.2, repeat n 1, duration 2.0, third frame
					// (curIdx 2): (2.0 + 0.5 + 0.4) * 1000 = 2900.
					animImage.m_StartTime = (n * giftAnim._duration + start + curIdx
							* durtion)
							* 1000;
					animImage.m_Durtion = durtion * 1000;
					animImage.m_Url = _giftFolder + "/"
							+ giftImage._giftImageIdentity + "/"
							+ giftImage._giftImageIdentity + "_"
							+ animImage.m_Index + ".png";
					m_AnimImageList.add(animImage);
					index2++;
					curIdx++;
				}
			}
		}

		return 0;

	}

	// 暂时只读取第一个tab的url,返回图片数组

	public List<String> getImageUrlList() {
		// Lists the file paths of the first image's first segment only, e.g. from 1 and end 3 give
		// folder/id/id_1.png to folder/id/id_3.png.
		List<String> urlList = new ArrayList<String>();

		int index = 0;
		GiftImageDesc giftImage = _giftImageList.get(index);
		if (null == giftImage) {
			return null;
		}

		int index2 = 0;
		GiftAnimation giftAnim = giftImage._giftAnimList.get(index2);
		if (null == giftAnim) {
			return null;
		}
		// Here end is included, as in buildAnimationImageList.
		for (int i = giftAnim._from; i <= giftAnim._end; i++) {
			String url = _giftFolder + "/" + giftImage._giftImageIdentity + "/"
					+ giftImage._giftImageIdentity + "_" + i + ".png";
			urlList.add(url);
		}
		return urlList;
	}

	/**
	 * Returns 0 when the time falls inside the frame's window, -1 before it and 1 after it; both
	 * ends count as inside, so a time on a boundary matches whichever neighbouring frame is
	 * checked first.
	 */
	private int comparePropertyTime(MTAnimationImageList animImage,
			long propertyTime) {
		int value = 0;
		if (propertyTime >= (long) animImage.m_StartTime
				&& propertyTime <= (long) (animImage.m_StartTime + animImage.m_Durtion)) {
			value = 0;
		} else if (propertyTime < (long) animImage.m_StartTime) {
			value = -1;
		} else if (propertyTime > (long) (animImage.m_StartTime + animImage.m_Durtion)) {
			value = 1;
		}
		return value;
	}

	// 根据视频播放的时间，返回要显示的当前图片的url

	public String getPropertyImageUrl(long presentTime) {
		// Looks up the frame for a presentation time, returning an empty string when none matches.
		long propertyTime = presentTime - _startTime;
		String urlString = "";
		// After setEndOfFlag the gift has ended and no frame is returned.
		if (mEndOfFlags || m_AnimImageList.isEmpty()) {
			return urlString;
		}
		MTAnimationImageList animImage = m_AnimImageList.get(0);
		// Guesses the slot by assuming every frame is as long as the first, e.g. frames of 200 and
		// a time of 950 give index 4; the checks below correct the guess when segments differ.
		long index = propertyTime / (long) (animImage.m_Durtion);
		if (index >= m_AnimImageList.size()) {
			return urlString;
		}
		animImage = m_AnimImageList.get((int) index);
		if (animImage == null) {
			// If the guessed slot holds null, falls back to scanning every frame from the start.
			for (int i = 0; i < m_AnimImageList.size(); ++i) {
				animImage = m_AnimImageList.get(i);
				if (animImage == null) {
					break;
				}
				int ret = comparePropertyTime(animImage, propertyTime);
				if (ret == 0) {
					urlString = animImage.m_Url;
					break;
				}
			}
			return urlString;
		}
		int ret = comparePropertyTime(animImage, propertyTime);
		if (ret == 0) {
			urlString = animImage.m_Url;
		} else if (ret < 0) {
			// The guess lies past the time, so step back toward earlier frames.
			for (int i = (int) (index - 1); i >= 0; --i) {
				animImage = m_AnimImageList.get(i);
				if (animImage == null) {
					break;
				}
				ret = comparePropertyTime(animImage, propertyTime);
				if (ret == 0) {
					urlString = animImage.m_Url;
					break;
				}
			}
		} else if (ret > 0) {
			// The guess lies before the time, so step forward toward later frames.
			for (int i = (int) (index + 1); i < m_AnimImageList.size(); ++i) {
				animImage = m_AnimImageList.get(i);
				if (animImage == null) {
					break;
				}
				ret = comparePropertyTime(animImage, propertyTime);
				if (ret == 0) {
					urlString = animImage.m_Url;
					break;
				}
			}
		}
		return urlString;
	}

	// 返回礼物开始播放时的Y坐标
	public double getGiftImageStartY() {
		return (_curGiftImage == null) ? 0 : _curGiftImage._giftStartY;
	}

	// 返回礼物图片的高度
	public int getGiftImageHeight() {
		return (_curGiftImage == null) ? 0 : _curGiftImage._imageHeight;
	}

	// 返回礼物图片的宽度
	public int getGiftImageWidth() {
		return (_curGiftImage == null) ? 0 : _curGiftImage._imageWidth;
	}

	// 返回礼物是否设置倒视
	public int getGiftInverse() {
		return (_curGiftImage == null) ? 0 : _curGiftImage._inverse;
	}

	// 返回礼物的ID
	public String getGiftId() {
		return _giftFolder;
	}
}
