/*
 * Holds five message codes, numbered in a run from 555 to 559, that tag kinds of beauty
 * adjustment; the class has no state or methods.
 */
package com.bralefen.effvideo.view;

public class LocalVideoBeautyLayout
{
	//嫩肤类型
	public static final int MSG_NENFU_INDEX = 555;
	//美型type
	public static final int MSG_BEAUTY_INDEX = 556;
	//大眼类型
	public static final int MSG_DAYAN_INDEX = 557;
	public static final int MSG_NOT_USE_DALIANSHOUYAN = 558;
	//瘦脸类型
	public static final int MSG_SHOULIAN_INDEX = 559;
	
}
