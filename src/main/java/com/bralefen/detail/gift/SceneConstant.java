package com.bralefen.detail.gift;

/**
 *
 *场景常量
 */
public class SceneConstant {
	/**
	 * 礼物列表获取失败后，提示语 
	 */
	public static final String GIFT_LIST_GET_FAILED = "礼物列表获取失败，请稍后重试";
}
