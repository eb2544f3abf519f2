/*
 * Builds strings for the app: links to web pages, resized image URLs, joined and formatted text,
 * and a check on single characters. Every method is static, and the class keeps no state beyond
 * the INVITE_URL constant. Many link builders add a skin query parameter only while a
 * PreferenceManager switch is on. Several also read the current user from UserUtils or stamp the
 * link with System.currentTimeMillis(), so repeated calls can return different strings. Image
 * links pass through convertScaleImageUrl, which createShareImageUrlWithPlayIcon calls before it
 * appends its own query.
 */
package com.bralefen.utils;

import android.text.TextUtils;

import com.bralefen.base.BaseApplication;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.user.UserUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtils {
	/**
	 * Base of the invite share link, used bare or with the suffix built by getInviteUrlsuffix.
	 */
	public static final String INVITE_URL = "http://www.streamapp.example/app/economic/invite.html";


	/**
	 * The publish time is first turned into interval text by TimeUtils.getIntervalNew. The
	 * location is then appended after two spaces unless it is empty, null or equal to the fixed
	 * default string tested below, in which case only the time text is returned.
	 */
	public static String composeTimeAndLocation(String time, String location) {
		String pubTime = TimeUtils.getIntervalNew(time);
		// 默认地点不拼接
		if (!TextUtils.isEmpty(location) && !"\u5b87\u5b99\u94f6\u6cb3\u7cfb\u592a\u9633\u7cfb\u706b\u661f".equals(location)) {
			pubTime += "  " + location;
		}
		return pubTime;
	}

	/**
	 * 根据原始URL，生产一个缩放后的图片URL
	 * 
	 * @param originalUrl
	 * @return String 新的URL
	 */
	public static String convertScaleImageUrl(String originalUrl) {
		// Only links on the image host are rewritten; any other, empty or null input comes back
		// unchanged.
		if (!TextUtils.isEmpty(originalUrl) && originalUrl.contains("image.streamapp.example")) {
			// The split is at the last dot, so the size tag lands just before the extension:
			// ".../a.jpg" becomes ".../a-324_324.jpg". A link with no dot is returned as it was.
			int splitIndex = originalUrl.lastIndexOf(".");
			if (splitIndex != -1) {
				String startSub = originalUrl.substring(0, splitIndex);
				String endSub = originalUrl.substring(splitIndex);
				return startSub.concat("-").concat(String.valueOf(324)).concat("_").concat(String.valueOf(324))
						.concat(endSub);
			}
		}
		return originalUrl;
	}

	/**
	 * 将图片缩略到指定尺寸
	 *
	 * @param originalUrl
	 * 原始图
	 * @param width
	 * 缩略宽
	 * @param height
	 * 缩略高
	 * @return
	 */
	public static String convertScaleImageUrl(String originalUrl,int width,int height) {
		// There are three cases for an image-host link. A 324_324 tag, as made by the one-argument
		// overload, is swapped in place, so "a-324_324.jpg" with 100, 100 becomes "a-100_100.jpg".
		// A link that already holds width_height is kept as is. Any other link gets
		// "-width_height" inserted before its last dot.
		if (!TextUtils.isEmpty(originalUrl) && originalUrl.contains("image.streamapp.example")) {
			// String.replace swaps every occurrence of 324_324 in the link, not only the size tag.
			if(originalUrl.contains("324_324")){
				originalUrl = originalUrl.replace("324_324",width+"_"+height);
			}else if(!originalUrl.contains(width+"_"+height)){
				int splitIndex = originalUrl.lastIndexOf(".");
				if (splitIndex != -1) {
					String startSub = originalUrl.substring(0, splitIndex);
					String endSub = originalUrl.substring(splitIndex);
					originalUrl = startSub.concat("-").concat(String.valueOf(width)).concat("_").concat(String.valueOf(height))
							.concat(endSub);
				}
			}
		}
		return originalUrl;
	}

	/**
	 * Only absolute http or https links without a '?' are changed, so a link that already has a
	 * query is returned untouched and never gets a second one.
	 */
	public static String createShareImageUrlWithPlayIcon(String originalUrl) {
		if (!TextUtils.isEmpty(originalUrl)
				&& (originalUrl.startsWith("http://") || originalUrl.startsWith("https://"))
				&& !originalUrl.contains("?")) {
			// Resizing comes first so the size tag sits before the extension and the m=1 query
			// stays at the very end.
			originalUrl = StringUtils.convertScaleImageUrl(originalUrl, 100, 100);
			originalUrl = originalUrl + "?m=1";
		}
		return originalUrl;
	}

	/**
	 * 获取主播申请缴纳保证金页面的LINK地址
	 * 
	 * @param id
	 * 用户ID
	 * @return
	 */
	public static String getH5ApplyUrl(String id, String avatar, String nickname, String balance) {
		// The id, avatar, nickname and balance values are appended exactly as given, with no URL
		// encoding.
		StringBuffer sb = new StringBuffer("https://payment.streamapp.example/economic/app/economic/apply.html?");
		sb.append("uid=").append(id).append("&avatar=").append(avatar).append("&nickname=").append(nickname)
				.append("&balance=").append(balance).append("&random=" + System.currentTimeMillis());
		// Here the skin parameter starts with '&' because the base already carries a query;
		// builders whose base has no query use '?skin=h5_bing' instead.
		if (PreferenceManager.isOpenFanBingBingSwitch()) {
			sb.append("&skin=h5_bing");
		}
		return sb.toString();
	}
	public static String getH5ApplyFamilyUrl() {
		StringBuffer sb = new StringBuffer("http://bao.streamapp.example/wapanchor/addid");
		if (PreferenceManager.isOpenFanBingBingSwitch()) {
			sb.append("?skin=h5_bing");
		}
		return sb.toString();
	}

	/**
	 * Builds the query for the invite link: the verified name, encoded by the one-argument
	 * URLEncoder.encode with the platform default charset, then the invite code unencoded. On any
	 * exception the empty string is returned.
	 */
	public static String getInviteUrlsuffix(String inviteCode) {
		String s = "";
		try {
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("nickname=").append(URLEncoder.encode(UserUtils.getUserVerifiedName())).append("&invitecode=")
					.append(inviteCode);
			s = stringBuffer.toString();
		} catch (Exception e) {
		}
		return s;
	}
	/**
	 * An empty or null code gives INVITE_URL with no query; otherwise '?' and the suffix follow.
	 * If building the suffix failed, the link ends in a bare '?'.
	 */
	public static String getDefaultInviteShareUrl(String inviteCode) {
		return TextUtils.isEmpty(inviteCode) ? INVITE_URL : INVITE_URL + "?"
				+ StringUtils.getInviteUrlsuffix(inviteCode);
	}

	/**
	 * 获得收益相关帮助的链接地址
	 * 
	 * @return
	 */
	public static final String getIncomeHelpUrl() {
		// As in the other fixed page builders, '?skin=h5_bing' is added only while the
		// PreferenceManager switch is on, so the result can change between calls when that
		// preference changes.
		StringBuffer sb = new StringBuffer("http://h.streamapp.example/static/html/economic/income/help.html");
		if (PreferenceManager.isOpenFanBingBingSwitch()) {
			sb.append("?skin=h5_bing");
		}
		return sb.toString();
	}

	/**
	 * 获得收益兑换的链接地址
	 * 
	 * @return
	 */
	public static final String getIncomeExchangeUrl() {
		StringBuffer sb = new StringBuffer("http://h.streamapp.example/static/html/economic/income/exchange.html");
		if (PreferenceManager.isOpenFanBingBingSwitch()) {
			sb.append("?skin=h5_bing");
		}
		return sb.toString();
	}

	/**
	 * 得到我的花币页面
	 * 
	 * @return
	 */
	public static final String getIncomeCashUrl() {
		StringBuffer sb = new StringBuffer();
		sb.append("http://h.streamapp.example/dealwith/myHjb");
		if (PreferenceManager.isOpenFanBingBingSwitch()) {
			sb.append("?skin=h5_bing");
		}
		return sb.toString();
	}

	/**
	 * 获得花椒币兑换记录的链接地址
	 * 
	 * @return
	 */
	public static final String getIncomeExchangeRecordUrl() {
		StringBuffer sb = new StringBuffer("http://h.streamapp.example/static/html/economic/income/exchangeRecord.html");
		if (PreferenceManager.isOpenFanBingBingSwitch()) {
			sb.append("?skin=h5_bing");
		}
		return sb.toString();
	}

	/**
	 * 获得花币兑换记录的链接地址
	 * 
	 * @return
	 */
	public static final String getIncomeCashRecordUrl() {
		// Unlike the overload below, this one ignores the skin switch and always returns the same
		// link.
		return "http://www.streamapp.example/app/economic/income/cashRecord.html";
	}

	/**
	 * 获取花币提现记录
	 * 
	 * @param uid
	 */
	public static String getIncomeCashRecordUrl(String uid) {
		// The uid is appended unencoded, together with a millisecond timestamp and the fixed tab
		// value 4.
		StringBuffer sb = new StringBuffer("http://www.streamapp.example/app/economic/myHjb.html?");
		sb.append("&uid=").append(uid).append("&random=" + System.currentTimeMillis()).append("&tab=4");
		if (PreferenceManager.isOpenFanBingBingSwitch()) {
			sb.append("&skin=h5_bing");
		}
		return sb.toString();
	}

	/**
	 * 获取String
	 * 
	 * @param resID
	 * @param formatArgs
	 * @return
	 */
	public static String getString(int resID, Object... formatArgs) {
		// Returns the empty string when no application context is set instead of throwing.
		// Otherwise Context.getString resolves the resource and fills in formatArgs.
		return BaseApplication.getContext() != null ? BaseApplication.getContext().getString(resID, formatArgs) : "";
	}

	/**
	 * 获取花豆支出记录
	 * 
	 * @param uid
	 */
	public static String getChargeRecordUrl(String uid) {
		// Shares the record.html base with getTixianRecordUrl; only the tab value differs, 3 here
		// and 4 there.
		StringBuffer sb = new StringBuffer("http://h.streamapp.example/static/html/economic/record.html?");
		sb.append("&uid=").append(uid).append("&random=" + System.currentTimeMillis()).append("&tab=3");
		if (PreferenceManager.isOpenFanBingBingSwitch()) {
			sb.append("&skin=h5_bing");
		}
		return sb.toString();
	}

	/**
	 * 我的入账
	 * 
	 * @param uid
	 * @return
	 */
	public static String getMyBonusUrl(String uid) {
		// The uid argument is not read; the link depends only on the skin switch.
		StringBuffer sb = new StringBuffer("http://h.streamapp.example/static/onlinehtml/economic/index.html");
		if (PreferenceManager.isOpenFanBingBingSwitch()) {
			sb.append("?skin=h5_bing");
		}
		return sb.toString();
	}

	/**
	 * 获取提现支出记录
	 * 
	 * @param uid
	 */
	public static String getTixianRecordUrl(String uid) {
		StringBuffer sb = new StringBuffer("http://h.streamapp.example/static/html/economic/record.html?");
		sb.append("&uid=").append(uid).append("&random=" + System.currentTimeMillis()).append("&tab=4");
		if (PreferenceManager.isOpenFanBingBingSwitch()) {
			sb.append("&skin=h5_bing");
		}
		return sb.toString();
	}

	/**
	 * 得到我的等级页面
	 */
	public static String getMyLevelUrl(String uid) {
		StringBuffer sb = new StringBuffer();
		sb.append("http://h.streamapp.example/static/html/grade/userGrade.html?");
		sb.append("uid=").append(uid).append("&random=" + System.currentTimeMillis());
		if (PreferenceManager.isOpenFanBingBingSwitch()) {
			sb.append("&skin=h5_bing");
		}
		return sb.toString();
	}

	/**
	 * 发现的配置地址
	 * 
	 * @param channel
	 * @return
	 */
	public static String getFindAppUrl(String channel) {
		StringBuffer sb = new StringBuffer();
		// The channel is concatenated unencoded, so a null channel yields the text "ch=null".
		sb.append("http://h.streamapp.example/app/applist?src=android&ch=" + channel);
		if (PreferenceManager.isOpenFanBingBingSwitch()) {
			sb.append("&skin=h5_bing");
		}
		return sb.toString();
	}

	/**
	 * 获取校园造星活动的URL
	 * 
	 * @return
	 */
	public static String getSchoolStarActivityUrl() {
		// A fixed link whose share parameters are already percent-encoded inside the string; the
		// skin switch is not consulted.
		return "http://www.streamapp.example/share/banner/star-making/advance.html?shareTitle=%E8%8A%B1%E6%A4%92%E7%9B%B4%E6%92%AD%E6%A0%A1%E5%9B%AD%E9%80%A0%E6%98%9F%E8%AE%A1%E5%88%92&shareContent=%E6%8A%A5%E5%90%8D%E8%B5%A2%E5%8F%96%E5%85%A8%E7%90%83%E7%8E%AF%E6%B8%B8%E4%B9%8B%E6%97%85%E5%9F%BA%E9%87%91%EF%BC%8C%E5%8F%82%E6%BC%94%E7%94%B5%E5%BD%B1%E6%88%90%E4%B8%BA%E4%B8%8B%E4%B8%AA%E6%98%8E%E6%97%A5%E4%B9%8B%E6%98%9F&shareImage=http://static.streamapp.example/streamapp/web/share/banner/star-making/img/icon_share.jpg&shareLinkurl=http://www.streamapp.example/share/banner/star-making/advanceOuter.html";
	}

	/**
	 * 移除内容中的话题
	 * 
	 * @param str
	 * @return
	 */
	public static String removeTopic(String str) {
		// The reluctant pattern removes each "#...#" topic on its own. For example, "a #x# b #y# c"
		// becomes "a  b  c", which keeps the text between the two topics.
		Pattern pattern = Pattern.compile("#.+?#");
		// A '#' with no closing '#' stays in the text. "##" is not removed either, because ".+"
		// needs at least one character between the marks: "a##b" is returned unchanged.
		String result = pattern.matcher(str).replaceAll("");
		return result;
	}

	/**
	 * 获取学生认证页
	 * 
	 * @return
	 */
	public static String getStudentVerUrl() {
		StringBuffer sb = new StringBuffer("http://h.streamapp.example/static/html/student/studentCertInfo.html");
		if (PreferenceManager.isOpenFanBingBingSwitch()) {
			sb.append("?skin=h5_bing");
		}
		return sb.toString();
	}

	/**
	 * 获取实名认证页
	 * 
	 * @return
	 */
	public static String getRealnameVerUrl() {
		StringBuffer sb = new StringBuffer("http://h.streamapp.example/dealwithsafety/realNameProve");
		if (PreferenceManager.isOpenFanBingBingSwitch()) {
			sb.append("?skin=h5_bing");
		}
		return sb.toString();
	}

	/**
	 * 获取实名解封页
	 * 
	 * @param uid
	 * @return
	 */
	public static String getRealnameUnbanUrl(String uid) {
		// The uid is appended unencoded, and no skin parameter is added.
		return "http://h.streamapp.example/user/autoUnlock" + "?uid=" + uid;
	}

	/**
	 * 得到充值协议页面
	 */
	public static String getRechargeAgreementUrl() {
		StringBuffer sb = new StringBuffer("http://h.streamapp.example/static/html/recharge.html");
		if (PreferenceManager.isOpenFanBingBingSwitch()) {
			sb.append("?skin=h5_bing");
		}
		return sb.toString();
	}

	/**
	 * 得到充值帮助页面
	 * 
	 * @return
	 */
	public static String getPayHelpUrl() {
		StringBuffer sb = new StringBuffer("http://h.streamapp.example/static/html/economic/income/help_recharge.html");
		if (PreferenceManager.isOpenFanBingBingSwitch()) {
			sb.append("?skin=h5_bing");
		}
		return sb.toString();
	}

	/**
	 * 得到用户协议页面
	 * 
	 * @return
	 */
	public static String getUserAgreementUrl() {
		StringBuffer sb = new StringBuffer("http://h.streamapp.example/static/html/agreement.html");
		if (PreferenceManager.isOpenFanBingBingSwitch()) {
			sb.append("?skin=h5_bing");
		}
		return sb.toString();
	}

	/**
	 * 得到文明公约页面
	 * 
	 * @return
	 */
	public static String getWenMingUrl() {
		StringBuffer sb = new StringBuffer("http://activity.streamapp.example/web/share/banner/2016/greenConvention/index.html");
		if (PreferenceManager.isOpenFanBingBingSwitch()) {
			sb.append("?skin=h5_bing");
		}
		return sb.toString();
	}

	/**
	 * 获取客服URL
	 * 
	 * @return
	 */
	public static String getKeFuURL() {
		StringBuffer sb = new StringBuffer();
		// Returns a fixed chat link with no skin parameter and no user data.
		sb.append("http://chat32.live800.com/live800/chatClient/chatbox.jsp?companyID=YOUR_COMPANY_ID&configID=YOUR_CONFIG_ID&jid=YOUR_JID");
		return sb.toString();
	}

	/**
	 * 获取官方充值URL
	 * 
	 * @return
	 */
	public static String getOfficalRechargeURL() {
		StringBuffer sb = new StringBuffer();
		sb.append("http://h.streamapp.example/static/recharge/official_help.html");
		if (PreferenceManager.isOpenFanBingBingSwitch()) {
			sb.append("?skin=h5_bing");
		}
		return sb.toString();
	}

	/**
	 * 获取联系我们的URL
	 * 
	 * @return
	 */
	public static String getContactUsURL() {
		StringBuffer sb = new StringBuffer();
		// Fixed link; the skin switch is not consulted.
		sb.append("http://activity.streamapp.example/page/c/mb1/t/wbbjqmmhdsj/index.html");
		return sb.toString();
	}

	/**
	 * 获取红包活动的URL
	 */
	public static String getWorldPacketUrl() {
		StringBuffer sb = new StringBuffer();
		sb.append("http://activity.streamapp.example/page/activity/index1.html");
		return sb.toString();
	}

	/**
	 * 获取猫超的URL
	 */
	public static String getTmallRechargeURL() {
		StringBuffer sb = new StringBuffer();
		sb.append("https://shop.streamapp.example/");
		return sb.toString();
	}

	/**
	 * 获取意见反馈URL
	 * 
	 * @return
	 */
	public static String getFeedBackUrl() {
		// The nickname is encoded as UTF-8. If that charset is reported unsupported, the user ID
		// is sent as uname instead.
		StringBuffer sb = new StringBuffer();
		sb.append("http://h.streamapp.example/static/html/feedback/feedback_android.html");
		String userNickname = UserUtils.getUserNickname();
		String unameUTF8;
		try {
			unameUTF8 = URLEncoder.encode(userNickname, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			unameUTF8 = UserUtils.getUserId();
		}
		// The two branches differ only in the separator before uid: '&' when the skin query is
		// already present, '?' otherwise. User parameters are added only when a user ID exists, so
		// without one the bare page link is returned.
		if (PreferenceManager.isOpenFanBingBingSwitch()) {
			sb.append("?skin=h5_bing");
			if (!TextUtils.isEmpty(UserUtils.getUserId())) {
				// The time is passed to MessageFormat as a string, so no digit grouping is
				// applied. A Long 1234567 would print as "1,234,567" in a locale that groups with
				// commas.
				String params = MessageFormat.format("&uid={0}&uname={1}&time={2}", UserUtils.getUserId(), unameUTF8,
						"" + System.currentTimeMillis() + "");
				sb.append(params);
			}
		} else {
			if (!TextUtils.isEmpty(UserUtils.getUserId())) {
				String params = MessageFormat.format("?uid={0}&uname={1}&time={2}", UserUtils.getUserId(), unameUTF8,
						"" + System.currentTimeMillis() + "");
				sb.append(params);
			}
		}
		return sb.toString();
	}

	/**
	 * 字符串格式化
	 * 
	 * @param format
	 * @param args
	 * @return
	 * @see java.lang.String#format(String, Object...)
	 */
	public static String format(String format, Object... args) {
		// Uses the device default locale, so separators follow the user's settings: format("%.1f",
		// 1.5) gives "1,5" in a locale with a decimal comma.
		return String.format(Locale.getDefault(), format, args);
	}
	
	/**
	 * 将集合中的字符串串成新的字符串
	 *
	 * @param collection
	 * @param sep
	 * @return
	 */
	public static String join(Collection<String> collection, String sep) {
		// A null collection gives null and an empty one gives "". A null separator falls back to a
		// comma.
		if (collection == null) {
			return null;
		} else if (collection.size() == 0) {
			return "";
		} else {
			if (sep == null) {
				sep = ",";
			}
			StringBuilder sb = new StringBuilder();
			for (String obj : collection) {
				// Each element is followed by the separator, then the trailing separator is cut
				// off. For [a, b] with "-", the builder holds "a-b-" (length 4), and deleting from
				// 3 to 4 leaves "a-b". Null elements appear as the text "null".
				sb.append(obj).append(sep);
			}
			int length = sb.length();
			sb.delete(length - sep.length(), length);
			return sb.toString();
		}
	}

	/**
	 * The array is wrapped as a list and joined by the collection overload, so an empty array
	 * gives "".
	 */
	public static String join(String[] collection, String sep) {
		return join(Arrays.asList(collection), sep);
	}

	/**
	 * 得到主播达人等级说明页面
	 * 
	 * @return
	 */
	public static String getHostLevelUrl() {
		// Picks the same grade page with or without the skin query, depending on the switch.
		return PreferenceManager.isOpenFanBingBingSwitch() ? "http://h.streamapp.example/static/html/grade/authorGrade.html" + "?skin=h5_bing"
				: "http://h.streamapp.example/static/html/grade/authorGrade.html";
	}

	/**
	 * 判断是否为中文字符
	 *
	 * @param c
	 *            字符
	 * @return 是否
	 */
	public static boolean isChinese(char c) {
		// Only three blocks count: CJK unified ideographs, compatibility ideographs and extension
		// A. CJK punctuation and fullwidth forms return false. Because the argument is a single
		// char, characters outside the Basic Multilingual Plane cannot be passed in at all.
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) {
			return true;
		}
		return false;
	}
}
