/*
 * Describes one storage volume and derives two things from its raw values: download eligibility
 * from free space, and inner or external type plus a display name from the path. Natural ordering
 * sorts by free space ascending, while SortByFreeSize sorts descending.
 */
package com.bralefen.camera.sdcard;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.util.Comparator;

public class SDCardInfo implements Comparable<SDCardInfo> {

	public static final int SDCACRD_TYPE_INNER = 1;
	public static final int SDCACRD_TYPE_EXTRA = 2;
	/**
	 * 50 * 1024 * 1024 = 52,428,800 bytes; the field is not final, and changing it affects only
	 * later setFreeSize calls, not flags already set.
	 */
	public static long MIN_FREDD_SPACE =  50 * 1024 * 1024;

	private String path; // 路径
	private String name; // 名称
	private long totalSize; // 总空间
	private long freeSize; // 剩余空间
	private boolean isMount;
	private boolean selected; // 是否使用
	private boolean canDwonload; // 是否可以下载
	private int type; // 存储卡类型(内置卡或外置卡)
	private int sdk = Build.VERSION.SDK_INT;

	/**
	 * 存储卡类型
	 *
	 * @return
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@SuppressLint("NewApi")
	public void setTypeAndName() {
		String internalPath = Environment.getExternalStorageDirectory().getPath();

		boolean removableSdFromEnvir = true;
		// API levels 8 and below skip the removability query and treat primary storage as
		// removable.
		if (sdk > 8) {
			removableSdFromEnvir = Environment.isExternalStorageRemovable();
		}
		int envirmentType;
		if (removableSdFromEnvir) {
			envirmentType = SDCACRD_TYPE_EXTRA;// 获取路径名称来比对是否内置卡
		} else {
			envirmentType = SDCACRD_TYPE_INNER;
		}
		
		// 非Environment路径时取相反的类型
		int antType;
		// antType is always the opposite of envirmentType and applies to any path other than the
		// primary one.
		if (!removableSdFromEnvir) {
			antType = SDCACRD_TYPE_EXTRA;
		} else {
			antType = SDCACRD_TYPE_INNER;
		
		}
		// setPath must come first, since getPath is dereferenced here. Example: primary storage
		// "/s/0" that is not removable gives INNER for "/s/0" or any path ending in it, and EXTRA
		// for "/s/1".
		if (getPath().equalsIgnoreCase(internalPath)
				|| getPath().endsWith(internalPath)
				) {
			setType(envirmentType);
		} else {
			setType( antType);
		}
		if (getType() == SDCACRD_TYPE_EXTRA) {
			setName("外置卡");
		} else {
			setName("内置卡");
		}

	}

	public void setTypeAndName(int type) {
		setType(type);
		// Type values other than the two constants are stored but leave the name unchanged.
		if (type == SDCACRD_TYPE_INNER) {
			setName("内置卡");
		} else if (type == SDCACRD_TYPE_EXTRA) {
			setName("外置卡");
		}
	}

	/**
	 * 是否被选中
	 *
	 * @return
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * 是否可用于下载
	 *
	 * @return
	 */
	public boolean isCanDownload() {
		return canDwonload;
	}

	public void setCanDwonload(boolean value) {
		this.canDwonload = value;
	}

	/**
	 * 设定是否被选中
	 *
	 * @param selected
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
		// Selecting only logs; other cards' selected flags are not touched here.
		if (selected) {
			Log.i("SDCardInfo", "选择SD卡路径并记入AppSettings：" + getPath());
		}
	}

	/**
	 * sd卡总空间
	 *
	 * @return
	 */
	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	/**
	 * sd卡剩余空间
	 *
	 * @return
	 */
	public long getFreeSize() {
		return freeSize;
	}

	/**
	 * 剩余空间不小于MIN_FREDD_SPACE时才能用于下载
	 */
	public void setFreeSize(long freeSize) {
		this.freeSize = freeSize;
		// Example: 52,428,800 free bytes allows download, while one byte less does not.
		setCanDwonload(freeSize>=MIN_FREDD_SPACE);
	}

	/**
	 * sd卡路径
	 *
	 * @return
	 */
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * sd卡名称
	 *
	 * @return
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isMount() {
		return isMount;
	}

	public void setMount(boolean isMount) {
		this.isMount = isMount;
	}

	@Override
	public int compareTo(SDCardInfo another) {
		// Explicit comparison avoids subtracting the longs, which could overflow once narrowed to
		// the int result.
		return this.freeSize < another.freeSize ? -1 : (this.freeSize == another.freeSize ? 0 : 1);
	}

	public static class SortByFreeSize implements Comparator<SDCardInfo> {
		@Override
		public int compare(SDCardInfo a, SDCardInfo b) {
			// Reversed sense: larger free space sorts first, and equal sizes give 0.
			return a.getFreeSize() > b.getFreeSize() ? -1 : (a.getFreeSize() < b.getFreeSize() ? 1 : 0);

		}

	}

}
