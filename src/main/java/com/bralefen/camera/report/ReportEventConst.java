/*
 * Holds the string keys the reporting layer receives: event names, parameter names and parameter
 * values. Two schemes coexist: short lowercase values such as "click" or "beauty_mode", and
 * upper-case values equal to the constant's own name. Changing a value changes the key that
 * reaches the reporting layer, so events already collected under the old value no longer match.
 * Within these files only EVENT_DOWNLOAD_RESOURCE_FAIL is used, by DataStatsAgent.
 */
package com.bralefen.camera.report;

public class ReportEventConst {
	//upload event
	public static final String EVENT_UPLOAD = "EVENT_UPDATE";
	/**
	 * Parameter keys for the upload event; EVENT_UPLOAD itself sends "EVENT_UPDATE" rather than
	 * its own name, while these keys do equal their names.
	 */
	public static final String PARAM_UPLOAD_STATUS = "PARAM_UPLOAD_STATUS";
	public static final String PARAM_UPLOAD_NETWORK = "PARAM_UPLOAD_NETWORK";
	public static final String PARAM_UPLOAD_DURATION = "PARAM_UPLOAD_DURATION";
	/**
	 * Size key for uploads, sent with the status, network and duration keys above under the same
	 * upload event.
	 */
	public static final String PARAM_UPLOAD_SIZE = "PARAM_UPLOAD_SIZE";

	//测试的Event
	public static final String EVENT_TEST = "";

	//点击
	public static final String EVENT_CLICK = "click";
	//状态
	public static final String EVENT_STATUS = "status";
	//成功
	public static final String EVENT_SUCCEED = "succeed";
	//失败
	public static final String EVENT_FAIL = "failed";

	//录制
	public static final String EVENT_RECORD = "start_record";
	//时长
	public static final String EVENT_RECORD_TIME = "record_time";
	//后置摄像头
	public static final String EVENT_CAMERA_BACK = "back";
	//前置摄像头
	public static final String EVENT_CAMERA_FRONT = "front";
	//关闭
	public static final String EVENT_FLASH_CLOSE = "close";
	//开启
	public static final String EVENT_FLASH_OPEN = "open";
	//分享
	public static final String EVENT_SHARE = "share";
	//分享：
	public static final String EVENT_SHARE_LINE = "share_line";

	//播放
	public static final String EVENT_RECORD_PLAY = "record_play";

	//菜单
	public static final String EVENT_MENU = "menu";
	//闪光灯
	public static final String EVENT_FLASH = "flash";
	//美颜
	public static final String EVENT_BEAUTY = "beauty";

	//美颜模式
	public static final String EVENT_BEAUTY_MODE = "beauty_mode";

	//原图美颜模式美白程度
	public static final String EVENT_BEAUTY_ORIGINAL = "beauty_original";
	//自然美颜模式美白程度
	public static final String EVENT_BEAUTY_ZIRAN = "beauty_ziran";
	//清新滤镜模式美白程度
	public static final String EVENT_BEAUTY_QINGXIN = "beauty_qingxin";
	//极致美颜模式美白程度
	public static final String EVENT_BEAUTY_JIZHI = "beauty_jizhi";
	//切换原图模式
	public static final String EVENT_BEAUTY_SWITCH_ORIGINAL = "beauty_switch_original";
	//切换自然模式
	public static final String EVENT_BEAUTY_SWITCH_ZIRAN = "beauty_switch_ziran";
	//切换清新模式
	public static final String EVENT_BEAUTY_SWITCH_QINGXIN = "beauty_switch_qingxin";
	//切换极致模式
	public static final String EVENT_BEAUTY_SWITCH_JIZHI = "beauty_switch_jizhi";


	//原图模式美白程度
	public static final String EVENT_BEAUTY_CONFIG = "beauty_config";
	//美白程度
	public static final String EVENT_BEAUTY_MEIBAI = "beauty_meibai";
	//美颜程度
	public static final String EVENT_BEAUTY_MEIYAN = "beauty_meiyan";
	//瘦脸程度
	public static final String EVENT_BEAUTY_SHOULIAN = "beauty_shoulian";
	//大眼程度
	public static final String EVENT_BEAUTY_DAYAN = "beauty_dayan";

	//拍照
	public static final String EVENT_PHOTO = "photo";
	//录制
	public static final String EVENT_MODE = "mode";
	//翻转
	public static final String EVENT_CAMERA_SWITCH = "camera_switch";
	//滤镜
	public static final String EVENT_FILTER = "filter";
	//特效
	public static final String EVENT_EFFECTS = "effects";
	//FaceU
	public static final String EVENT_FACEU = "faceu";

	//下载资源失败
	public static final String EVENT_DOWNLOAD_RESOURCE_FAIL = "EVENT_DOWNLOAD_RESOURCE_FAIL";
	/**
	 * Parameter keys for download failures; DataStatsAgent does not use them and instead sends the
	 * lowercase keys type, url, id, errcode, errmsg and nettype with EVENT_DOWNLOAD_RESOURCE_FAIL.
	 */
	public static final String PARAM_DOWNLOAD_RESOURCE_FAIL_TYPE = "PARAM_DOWNLOAD_RESOURCE_FAIL_TYPE";
	public static final String PARAM_DOWNLOAD_RESOURCE_FAIL_ERROR_CODE =
			"PARAM_DOWNLOAD_RESOURCE_FAIL_ERROR_CODE";
	public static final String PARAM_DOWNLOAD_RESOURCE_FAIL_ERROR_MSG =
			"PARAM_DOWNLOAD_RESOURCE_FAIL_ERROR_MSG";
	public static final String PARAM_DOWNLOAD_RESOURCE_FAIL_ID =
			"PARAM_DOWNLOAD_RESOURCE_FAIL_ID";

	//启动方式
	public static final String VALUE_START_UP_MODE_BUTTON = "VALUE_START_UP_MODE_BUTTON";
	/**
	 * The two VALUE_ constants are the values paired with the PARAM_START_UP_MODE key, one for the
	 * button mode and one for the touch mode.
	 */
	public static final String VALUE_START_UP_MODE_TOUCH = "VALUE_START_UP_MODE_TOUCH";
	public static final String PARAM_START_UP_MODE = "PARAM_START_UP_MODE";

	//拍照
	//拍照按钮
	public static final String EVENT_TAKE_PHOTO = "EVENT_TAKE_PHOTO";
	//面具
	public static final String EVENT_TAKE_PHOTO_FACEU = "EVENT_TAKE_PHOTO_FACEU";
	//美颜
	public static final String EVENT_TAKE_PHOTO_BEAUTY = "EVENT_TAKE_PHOTO_BEAUTY";
	//返回
	public static final String EVENT_TAKE_PHOTO_BACK = "EVENT_TAKE_PHOTO_BACK";
	//滤镜
	public static final String EVENT_TAKE_PHOTO_FILTER = "EVENT_TAKE_PHOTO_FILTER";
	//分享
	public static final String EVENT_TAKE_PHOTO_SHARE = "EVENT_TAKE_PHOTO_SHARE";
	//保存
	public static final String EVENT_TAKE_PHOTO_SAVE = "EVENT_TAKE_PHOTO_SAVE";
	//拍照完成
	public static final String EVENT_TAKE_PHOTO_COMPLETE = "EVENT_TAKE_PHOTO_COMPLETE";
	//场景
	public static final String EVENT_TAKE_PHOTO_SCENE = "EVENT_TAKE_PHOTO_SCENE";

	//启动游戏
	public static final String EVENT_START_GAME = "EVENT_START_GAME";

	//录制完成分享
	public static final String EVENT_RECORD_COMPLETE_SHARE = "EVENT_RECORD_COMPLETE_SHARE";
	//录制完成保存
	public static final String EVENT_RECORD_COMPLETE_SAVE = "EVENT_RECORD_COMPLETE_SAVE";
	//录制完成返回
	public static final String EVENT_RECORD_COMPLETE_BACK = "EVENT_RECORD_COMPLETE_BACK";


	//道具下载
	public static final String EVENT_FACEU_DOWNLOAD = "EVENT_FACEU_DOWNLOAD";
	//道具下载成功
	public static final String EVENT_FACEU_DOWNLOAD_SUCCESS = "EVENT_FACEU_DOWNLOAD_SUCCESS";
	//拍照界面道具使用
	public static final String EVENT_FACEU_USE_PREVIEW = "EVENT_FACEU_USE_PREVIEW";
	//录制界面道具使用
	public static final String EVENT_FACEU_USE_RECORDING = "EVENT_FACEU_USE_RECORDING";

	/**
	 * Parameter keys for the faceu download and use events above; unlike the lowercase "faceu"
	 * event, each value is the constant's own name.
	 */
	public static final String PARAM_FACEU_DOWNLOAD_UID = "PARAM_FACEU_DOWNLOAD_UID";
	/**
	 * One key shared by both faceu use events, preview and recording, so a single parameter name
	 * covers either screen.
	 */
	public static final String PARAM_FACEU_USE_UID = "PARAM_FACEU_USE_UID";


	//场景下载
	public static final String EVENT_SCENE_DOWNLOAD = "EVENT_SCENE_DOWNLOAD";
	//场景下载成功
	public static final String EVENT_SCENE_DOWNLOAD_SUCCESS = "EVENT_SCENE_DOWNLOAD_SUCCESS";
	//拍照界面场景使用
	public static final String EVENT_SCENE_USE_PREVIEW = "EVENT_SCENE_USE_PREVIEW";
	//录制界面场景使用
	public static final String EVENT_SCENE_USE_RECORDING = "EVENT_SCENE_USE_RECORDING";

	/**
	 * Scene counterparts of the faceu keys, attached to the scene download and use events.
	 */
	public static final String PARAM_SCENE_DOWNLOAD_UID = "PARAM_SCENE_DOWNLOAD_UID";
	/**
	 * Key shared by the scene use events on the preview and recording screens.
	 */
	public static final String PARAM_SCENE_USE_UID = "PARAM_SCENE_USE_UID";

	//滤镜
	//拍照界面滤镜使用
	public static final String EVENT_FILTER_USE_PREVIEW = "EVENT_FILTER_USE_PREVIEW";
	//录制界面滤镜使用
	public static final String EVENT_FILTER_USE_RECORDING = "EVENT_FILTER_USE_RECORDING";

	/**
	 * Filter-use key for the two filter events; unlike faceu and scene, there is no filter
	 * download event or key here.
	 */
	public static final String PARAM_FILTER_USE_UID = "PARAM_FILTER_USE_UID";
}
