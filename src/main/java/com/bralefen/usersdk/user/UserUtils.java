/*
 * Keeps the signed-in user's profile, session credentials and per-user settings in the
 * PreferenceManager key-value store, with one string key per field. saveUser copies a server-side
 * AuchorBean into those keys, and clearUser removes most of them again while keeping a guest uid
 * in place. Nearly every other static method is a getter or setter over a single key, each with
 * its own default. A few combine keys: isLogin looks at the token, the verified name and
 * description fall back to the nickname and signature, and getAuchorBean rebuilds a partial bean
 * from the store. The instance methods on the singleton forward account requests to one
 * UserHttpManager, passing a null callback.
 */
package com.bralefen.usersdk.user;

import android.text.TextUtils;
import android.util.Log;

import com.bralefen.usersdk.bean.AuchorBean;
import com.bralefen.usersdk.bean.VerifiedBean;
import com.bralefen.usersdk.bean.VerifiedResultBean;
import com.bralefen.usersdk.manager.PreferenceManager;
import com.bralefen.usersdk.manager.UserHttpManager;

/**
 * The only instance state is the HTTP manager, so instances are needed just for the
 * request-forwarding methods. All user data lives in the shared preference store and is reached
 * through static methods.
 */
public class UserUtils {

    /**
     * Private so the only way to get an instance is through getInstance.
     */
    private UserUtils() {
    }

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static UserUtils mUserUtils = null;
    /**
     * Built together with the instance, so every caller of getInstance shares this one manager for
     * login, register and code requests.
     */
    private UserHttpManager mUserHttpManager = new UserHttpManager();

    /**
     * Synchronized so that two threads arriving first at the same time cannot create two
     * instances, each with its own manager.
     */
    public synchronized static UserUtils getInstance() {
        if (mUserUtils == null) {
            mUserUtils = new UserUtils();
        }
        return mUserUtils;
    }

    /**
     * getUserSite fills the single %s with a uid through String.format. For example, uid 123 ends
     * the address with uid=123, and a null uid is written as the text null.
     */
    public static final String USER_SITE_TEMPLATE = "http://h.sample.example/l/profile?uid=%s";

    /**
     * Each constant below names one preference entry. Changing a value leaves data saved under the
     * old name unreadable on existing installs.
     */
    public static final String USER_ID = "uid";
    public static final String USER_SOURCE = "source";
    public static final String USER_HASPWD = "haspass";
    public static final String USER_VERIFIED = "verified";
    public static final String USER_VERIFIED_HIDEREALNAME = "hide_realname";
    public static final String USER_VERIFIED_HIDECREDENTIALS = "hide_credentials";
    public static final String USER_TOKEN = "token";
    public static final String USER_TOKEN_SIGNATURE = "token_signature";
    public static final String USER_NICKNAME = "nickname";
    public static final String USER_SIGNTURE = "signature";
    public static final String USER_AVATAR = "avatar";
    public static final String USER_AVATAR_1 = "avatar_1";
    public static final String USER_LIVES = "lives";
    public static final String USER_PRAISE = "praises";
    public static final String USER_FOCUS = "followings";
    public static final String USER_FANS = "followers";
    public static final String USER_WATCHERS = "watches";
    public static final String USER_TYPE = "type";
    public static final String USER_VERIFIEDTYPE = "verifiedtype";
    public static final String USER_REALNAME = "realname";
    public static final String USER_CREDENTIALS = "credentials";
    public static final String USER_NEW = "isnew";
    public static final String USER_TUHAO_MEDAL = "tuhao_medal";
    public static final String USER_GENDER = "gender";
    public static final String USER_LOCATION = "location";
    public static final String USER_ASTRO = "astro";
    public static final String USER_OFFICIAL = "official";
    public static final String USER_VERIFIED_RESULT_STATUS = "verifiedresultstatus";
    public static final String USER_VERIFIED_RESULT_URL = "verifiedresulturl";
    /**
     * Private, so this flag is read and written only through getRealNameVerifiedStatus and
     * setRealNameVerifiedStatus.
     */
    private static final String USER_REALNAME_STATUS = "realname_status";
    public static final String USER_TIMEZONE = "timezone";
    public static final String USER_USIGN = "usign";
    public static final String USER_YOUKE_UID = "youkeuid";

    /**
     * saveUser fills these three together. The boolean holds the result of vs_status == 2, the
     * status key holds the raw number, and the school is kept only in the verified case.
     */
    public static final String USER_STUDENT_VERIFIED = "vs_verified";
    public static final String USER_STUDENT_SCHOOL = "vs_school";
    public static final String USER_STUDENT_STATUS = "vs_status";

    public static final String USER_LEVEL = "level";
    public static final String USER_EXP = "exp";
    private static final String USER_REALNAME_ADULT = "realname_adult";
    public static final String USER_QRCODE = "qrcode";
    public static final String USER_PHONE_NUMBER = "phone_number";

    /**
     * 用户在主播平台的等级
     */
    public static final String AUTHOR_LEVEL = "authorlevel";
    /**
     * 用户在主播平台的经验值
     */
    public static final String AUTHOR_EXP = "authorexp";
    /**
     * 开启主播任务体系入口开关<br>
     * 1:开<br>
     * 0:关<br>
     */
    public static final String OPEN_AUTHOR_TASK = "is_author_task";

    /**
     * These tag keys are private, so outside code goes through the tag accessors. saveUser clears
     * the three live, makings and occupation keys before refilling them.
     */
    private static String USER_DEFAULT_TAGS = "user_default_tags";
    private static String USER_TAG_LIVE = "user_tag_live";
    private static String USER_TAG_MAKINGS = "user_tag_makings";
    private static String USER_TAG_OCCUPATION = "user_tag_occupation";

    private static String USER_TEMP_TAG_LIVE = "user_temp_tag_live";
    private static String USER_TAG_TOPIC_1 = "user_tag_topic_1";
    private static String USER_TAG_TOPIC_2 = "user_tag_topic_2";

    /**
     * Holds an int, and showWelfare treats only the value 1 as on.
     */
    private static String USER_WALFARE = "user_walfare";
    /**
     * 身份配置相关key
     */
    public static final String SETTING_STUDENT = "option_student";
    /**
     * 隐藏附近
     */
    public static final String HIDDEN_NEARBY = "option_hidden_nearby";
    /**
     * isBindMobile reads this flag only when the stored source is not "mobile".
     */
    public static final String HASMB = "hasmb";

    private static String USER_BIND_MOBILE = "user_bind_mobile";

    /**
     * These keys hold limit and finish counters for two task kinds. saveUser writes each pair only
     * when the matching object in the bean is non-null.
     */
    private static String OPEN_AUTHOR_TASK_LIMIT = "open_author_task_limit";
    private static String OPEN_AUTHOR_TASK_FINISH = "open_author_task_finish";
    private static String SUN_TASK_LIMIT = "sun_task_limit";
    private static String SUN_TASK_FINISH = "sun_task_finish";

    /**
     * 用户点击设置标签的地方：系统声音开关。 声音声音 : <code><strong>true</strong></code>,
     * 声音关闭 : <code><strong>false</strong></code>.
     */
    public static final String SETTING_SOUND = "setting_sound";

    /**
     * 用户点击设置标签的地方：是否接受关注通知 关注通知 : <code><strong>true</strong></code>, 关注通知关闭 :
     * <code><strong>false</strong></code>.
     */
    public static final String SETTING_NOTIFY_FOLLOW = "option_follow";

    /**
     * 用户点击设置标签的地方：是否开启勿扰模式 显示通知 : <code><strong>true</strong></code>, 勿扰模式 :
     * <code><strong>false</strong></code>.
     */
    public static final String SETTING_NOTIFY_NOTROUBLE = "option_dnd";

    /**
     * 用户点击设置标签的地方：是否接受公告消息 公告消息 : <code><strong>true</strong></code>, 公告消息关闭 :
     * <code><strong>false</strong></code>.
     */
    public static final String SETTING_NOTIFY_NOTICE = "option_notice";

    /**
     * 用户点击设置标签的地方：是否接受私信消息 私信消息 : <code><strong>true</strong></code>, 私信消息关闭 :
     * <code><strong>false</strong></code>.
     */
    public static final String SETTING_NOTIFY_SIXIN = "option_sixin";
    /**
     * Unlike most notification options, this one reads as false until it is set.
     */
    public static final String SETTING_FOLLOWED_SIXIN = "option_followed_sixin";

    /**
     * 用户点击设置标签的地方：是否接受系统检查设备 系统检查设备 : <code><strong>true</strong></code>, 弹出确认框 :
     * <code><strong>false</strong></code>.
     */
    public static final String OPTION_CHECK_DEVICE = "option_check_device";

    /**
     * 用户点击设置标签的地方：是否接受回复消息 回复消息 : <code><strong>true</strong></code>, 回复消息关闭 :
     * <code><strong>false</strong></code>.
     */
    public static final String SETTING_NOTIFY_REPLY = "option_reply";

    /**
     * 用户点击设置标签的地方：是否接受官方消息 官方消息 : <code><strong>true</strong></code>, 官方消息关闭 :
     * <code><strong>false</strong></code>.
     */
    public static final String SETTING_NOTIFY_OFFICIAL = "option_message";

    /**
     * 用户点击设置标签的地方：是否显示群消息免打扰提示
     */
    public static final String SETTING_GROUP_MESSAGE_NOTICE = "option_group_message_notice";

    /**
     * Copies a server profile into the store. Strings are written only when non-empty, and ints
     * and longs only when non-zero, so a partial response keeps earlier values for those fields.
     * Booleans, the verification keys, student keys and tags are overwritten on every call. A null
     * jauthor throws at the first field access.
     */
    public static void saveUser(AuchorBean jauthor) {
        // When the response carries no uid, the uid saved by an earlier login stays in place.
        if (!TextUtils.isEmpty(jauthor.uid))
            PreferenceManager.setString(USER_ID, jauthor.uid);
        if (!TextUtils.isEmpty(jauthor.token))
            PreferenceManager.setString(USER_TOKEN, jauthor.token);
        // Goes through the setter, which repeats the empty check, so an empty signature never
        // replaces a stored one.
        if (!TextUtils.isEmpty(jauthor.sign))
            setUserTokenSignature(jauthor.sign);
        if (!TextUtils.isEmpty(jauthor.nickname))
            PreferenceManager.setString(USER_NICKNAME, jauthor.nickname);
        if (!TextUtils.isEmpty(jauthor.avatar))
            PreferenceManager.setString(USER_AVATAR, jauthor.avatar);
        if (!TextUtils.isEmpty(jauthor.avatar_l))
            PreferenceManager.setString(USER_AVATAR_1, jauthor.avatar_l);
        if (!TextUtils.isEmpty(jauthor.signature))
            PreferenceManager.setString(USER_SIGNTURE, jauthor.signature);
        // Zero counts as absent. If 5 followings are stored and the bean carries 0, the stored
        // value stays 5.
        if (jauthor.lives != 0)
            PreferenceManager.setInt(USER_LIVES, jauthor.lives);
        if (jauthor.praises != 0)
            PreferenceManager.setInt(USER_PRAISE, jauthor.praises);
        if (jauthor.followings != 0)
            PreferenceManager.setInt(USER_FOCUS, jauthor.followings);
        if (jauthor.followers != 0)
            PreferenceManager.setInt(USER_FANS, jauthor.followers);
        if (jauthor.watches != 0)
            PreferenceManager.setInt(USER_WATCHERS, jauthor.watches);
        if (!TextUtils.isEmpty(jauthor.type))
            PreferenceManager.setString(USER_TYPE, jauthor.type);
        if (!TextUtils.isEmpty(jauthor.source))
            PreferenceManager.setString(USER_SOURCE, jauthor.source);
        if (!TextUtils.isEmpty(jauthor.qrcode))
            PreferenceManager.setString(USER_QRCODE, jauthor.qrcode);
        // Only true is written. A stored true stays until clearUser clears USER_NEW, even if later
        // responses carry false.
        if (jauthor.isnew)
            setIsNewUser(jauthor.isnew);
        // Written whatever the bean holds, so a false from the server replaces a stored true.
        setRealNameVerifiedStatus(jauthor.iscert);
        setRealNameVerifiedAdult(jauthor.isadult);
        PreferenceManager.setBoolean(USER_VERIFIED, jauthor.verified);

        PreferenceManager.setBoolean(USER_HASPWD, jauthor.haspass);
        PreferenceManager.setBoolean(USER_VERIFIED, jauthor.verified);
        // When profiles is null, none of these settings change, and the getters keep returning the
        // stored values or their defaults.
        if (jauthor.profiles != null) {
            PreferenceManager
                    .setBoolean(SETTING_NOTIFY_FOLLOW, jauthor.profiles.getOptionFollow());
            PreferenceManager
                    .setBoolean(SETTING_NOTIFY_NOTROUBLE, jauthor.profiles.getOptionDnd());
            PreferenceManager.setBoolean(SETTING_NOTIFY_NOTICE,
                    jauthor.profiles.getOptionNotice());
            PreferenceManager
                    .setBoolean(SETTING_NOTIFY_REPLY, jauthor.profiles.getOptionReply());
            PreferenceManager.setBoolean(SETTING_NOTIFY_OFFICIAL,
                    jauthor.profiles.getOptionOfficial());
            PreferenceManager.setBoolean(SETTING_NOTIFY_SIXIN,
                    jauthor.profiles.getOptionSiXin());
            PreferenceManager.setBoolean(OPTION_CHECK_DEVICE,
                    jauthor.profiles.getCheckDevice());
            PreferenceManager.setString(UserUtils.USER_TIMEZONE,
                    jauthor.profiles.timezone);
            PreferenceManager.setBoolean(SETTING_FOLLOWED_SIXIN,
                    jauthor.profiles.getOptionFollowedSiXin());
            // The value comes from the bean itself rather than from profiles, but it sits inside
            // this check, so it is written only when profiles is present.
            PreferenceManager.setBoolean(SETTING_STUDENT, jauthor.isShowSchool());
            PreferenceManager.setBoolean(HIDDEN_NEARBY,
                    jauthor.profiles.getOptionHiddenNearby());
        }

        // Both branches write the type and name from the bean's getters. Without verifiedinfo, the
        // credentials are set to an empty string and the official flag to false, so an earlier
        // account's values do not remain.
        if (jauthor.verifiedinfo != null) {
            PreferenceManager.setInt(USER_VERIFIEDTYPE, jauthor.getVerifiedType());
            PreferenceManager.setString(USER_REALNAME, jauthor.getVerifiedName());
            PreferenceManager.setString(USER_CREDENTIALS, jauthor.getVerifiedDes());
            PreferenceManager.setBoolean(USER_OFFICIAL, jauthor.isOfficial());
        } else {
            PreferenceManager.setInt(USER_VERIFIEDTYPE, jauthor.getVerifiedType());
            PreferenceManager.setString(USER_REALNAME, jauthor.getVerifiedName());
            PreferenceManager.setString(USER_CREDENTIALS, "");
            PreferenceManager.setBoolean(USER_OFFICIAL, false);
        }
        if (!TextUtils.isEmpty(jauthor.gender)) {
            PreferenceManager.setString(USER_GENDER, jauthor.gender);
        }
        if (!TextUtils.isEmpty(jauthor.astro)) {
            PreferenceManager.setString(USER_ASTRO, jauthor.astro);
        }
        if (!TextUtils.isEmpty(jauthor.location)) {
            PreferenceManager.setString(USER_LOCATION, jauthor.location);
        }

        // Level and exp use the same zero-skip rule as the counts above.
        if (jauthor.level != 0) {
            setUserLevel(jauthor.level);
        }

        // The null check comes before getTuHaoMedal, which reads from the medal object.
        if (jauthor.medal != null) {
            setUserTuHaoMedal(jauthor.getTuHaoMedal());
        }
        if (jauthor.exp != 0L) {
            setUserExp(jauthor.exp);
        }

        // Does the same as setUserVerifiedResult. A null result leaves the stored status and URL
        // as they were.
        if (jauthor.verifiedresult != null) {
            PreferenceManager.setInt(USER_VERIFIED_RESULT_STATUS, jauthor.verifiedresult.status);
            PreferenceManager.setString(USER_VERIFIED_RESULT_URL, jauthor.verifiedresult.url);
        }

        if (!TextUtils.isEmpty(jauthor.usign)) {
            setUserUsign(jauthor.usign);
        }

        // status 2: student verification succeeded
        if (jauthor.vs_status == 2) {
            PreferenceManager.setBoolean(USER_STUDENT_VERIFIED, true);
        } else {
            PreferenceManager.setBoolean(USER_STUDENT_VERIFIED, false);
        }

        // The raw status is stored next to the boolean so that callers can tell apart states other
        // than success, which all map to false.
        PreferenceManager.setInt(USER_STUDENT_STATUS, jauthor.vs_status);

        // The school is kept only for a verified student. For example, vs_status 1 with any school
        // stores an empty string, so an older school does not show.
        if (jauthor.vs_status == 2
                && !TextUtils.isEmpty(jauthor.vs_school)) {
            PreferenceManager.setString(USER_STUDENT_SCHOOL, jauthor.vs_school);
        } else {
            PreferenceManager.setString(USER_STUDENT_SCHOOL, "");
        }

        // Clearing first means a tag removed on the server does not linger. Only the first element
        // of each list is stored.
        PreferenceManager.clearItem(USER_TAG_LIVE);
        PreferenceManager.clearItem(USER_TAG_MAKINGS);
        PreferenceManager.clearItem(USER_TAG_OCCUPATION);
        if (jauthor.tags != null) {
            if (jauthor.tags.live != null && jauthor.tags.live.size() > 0) {
                PreferenceManager.setString(USER_TAG_LIVE, jauthor.tags.live.get(0));
            }

            if (jauthor.tags.makings != null && jauthor.tags.makings.size() > 0) {
                PreferenceManager.setString(USER_TAG_MAKINGS, jauthor.tags.makings.get(0));
            }

            if (jauthor.tags.occupation != null && jauthor.tags.occupation.size() > 0) {
                PreferenceManager.setString(USER_TAG_OCCUPATION,
                        jauthor.tags.occupation.get(0));
            }

        }

        // Host level and exp follow the same rule: zero leaves the stored value in place.
        if (jauthor.authorlevel != 0) {
            setHostLevel(jauthor.authorlevel);
        }

        if (jauthor.authorexp != 0L) {
            setHostExp(jauthor.authorexp);
        }

        // Written on every save, so the switch always reflects the latest response. Per its
        // Javadoc, 1 means open and 0 means closed.
        setOpenAuthorTask(jauthor.is_author_task);
        // ====== 是否参加福利 >>>>> ======
        PreferenceManager.setInt(USER_WALFARE, jauthor.is_welfare);

        //开启任务
        if (jauthor.open_author_task != null) {
            // Limit and finish are stored as a pair from the same object, so the two keys never
            // mix values from different responses.
            PreferenceManager.setInt(OPEN_AUTHOR_TASK_LIMIT, jauthor.open_author_task.limit);
            PreferenceManager.setInt(OPEN_AUTHOR_TASK_FINISH, jauthor.open_author_task.finish);
        }

        //阳光
        if (jauthor.sun_task != null) {
            PreferenceManager.setInt(SUN_TASK_LIMIT, jauthor.sun_task.limit);
            PreferenceManager.setInt(SUN_TASK_FINISH, jauthor.sun_task.finish);
        }

    }

    /**
     * Removes the signed-in user's data. A tag of 0 also clears the password flag, the source and
     * the phone number, and any other value keeps those three. Settings such as SETTING_SOUND are
     * not touched, and the guest uid is left in place.
     */
    public static void clearUser(int tag) {
        // Clearing the token is what makes isLogin return false from now on.
        PreferenceManager.clearItem(USER_ID);
        PreferenceManager.clearItem(USER_TOKEN);
        PreferenceManager.clearItem(USER_TOKEN_SIGNATURE);
        PreferenceManager.clearItem(USER_NICKNAME);
        PreferenceManager.clearItem(USER_AVATAR);
        PreferenceManager.clearItem(USER_AVATAR_1);
        PreferenceManager.clearItem(USER_SIGNTURE);
        PreferenceManager.clearItem(USER_LIVES);
        PreferenceManager.clearItem(USER_PRAISE);
        PreferenceManager.clearItem(USER_FOCUS);
        PreferenceManager.clearItem(USER_FANS);
        PreferenceManager.clearItem(USER_WATCHERS);
        PreferenceManager.clearItem(USER_TYPE);
        PreferenceManager.clearItem(HASMB);
        PreferenceManager.clearItem(USER_NEW);

        PreferenceManager.clearItem(USER_VERIFIEDTYPE);
        PreferenceManager.clearItem(USER_REALNAME);
        PreferenceManager.clearItem(USER_CREDENTIALS);
        PreferenceManager.clearItem(USER_GENDER);
        PreferenceManager.clearItem(USER_LOCATION);
        PreferenceManager.clearItem(USER_ASTRO);

        // Only the exact value 0 counts as a full clear.
        if (tag == 0) {
            PreferenceManager.clearItem(USER_HASPWD);
            PreferenceManager.clearItem(USER_SOURCE);
            PreferenceManager.clearItem(USER_PHONE_NUMBER);
        }

        PreferenceManager.clearItem(USER_VERIFIED);
        PreferenceManager.clearItem(USER_VERIFIEDTYPE);
        PreferenceManager.clearItem(USER_REALNAME);
        PreferenceManager.clearItem(USER_CREDENTIALS);
        PreferenceManager.clearItem(SETTING_NOTIFY_OFFICIAL);
        PreferenceManager.clearItem(SETTING_NOTIFY_NOTICE);
        PreferenceManager.clearItem(SETTING_NOTIFY_REPLY);
        PreferenceManager.clearItem(SETTING_NOTIFY_NOTROUBLE);
        PreferenceManager.clearItem(SETTING_NOTIFY_FOLLOW);
        PreferenceManager.clearItem(SETTING_NOTIFY_SIXIN);
        PreferenceManager.clearItem(SETTING_FOLLOWED_SIXIN);
        PreferenceManager.clearItem(OPTION_CHECK_DEVICE);
        PreferenceManager.clearItem(SETTING_STUDENT);

        PreferenceManager.clearItem(USER_VERIFIED);
        PreferenceManager.clearItem(USER_VERIFIED_RESULT_STATUS);
        PreferenceManager.clearItem(USER_VERIFIED_RESULT_URL);
        PreferenceManager.clearItem(USER_STUDENT_STATUS);
        PreferenceManager.clearItem(USER_STUDENT_SCHOOL);
        PreferenceManager.clearItem(USER_STUDENT_VERIFIED);
        PreferenceManager.clearItem(USER_LEVEL);
        PreferenceManager.clearItem(USER_EXP);
        PreferenceManager.clearItem(USER_QRCODE);

        // Reads the guest uid, creating one if none is stored, and writes it back. A guest
        // identity therefore exists right after sign-out.
        setYoukeUid(getYoukeUid());

        /* 群消息免打扰默认值重置*/
        PreferenceManager.clearItem(SETTING_GROUP_MESSAGE_NOTICE);

        PreferenceManager.clearItem(USER_REALNAME_STATUS);
        PreferenceManager.clearItem(USER_REALNAME_ADULT);

        PreferenceManager.clearItem(USER_DEFAULT_TAGS);

        PreferenceManager.clearItem(USER_TAG_LIVE);
        PreferenceManager.clearItem(USER_TAG_MAKINGS);
        PreferenceManager.clearItem(USER_TAG_OCCUPATION);

        PreferenceManager.clearItem(AUTHOR_LEVEL);
        PreferenceManager.clearItem(AUTHOR_EXP);
        PreferenceManager.clearItem(OPEN_AUTHOR_TASK);
        PreferenceManager.clearItem(HIDDEN_NEARBY);
        PreferenceManager.clearItem(USER_BIND_MOBILE);

        PreferenceManager.clearItem(OPEN_AUTHOR_TASK_LIMIT);
        PreferenceManager.clearItem(OPEN_AUTHOR_TASK_FINISH);
        PreferenceManager.clearItem(SUN_TASK_LIMIT);
        PreferenceManager.clearItem(SUN_TASK_FINISH);
    }

    /**
     * The tag accessors read and write single keys that saveUser rebuilds from each server
     * response, so a local change lasts only until the next save.
     */
    public static String getUserTagLive() {
        return PreferenceManager.getString(USER_TAG_LIVE);
    }

    public static void setUserTagLive(String live) {
        PreferenceManager.setString(USER_TAG_LIVE, live);
    }

    public static String getUserTagMakings() {
        return PreferenceManager.getString(USER_TAG_MAKINGS);
    }

    public static void setUserTagMakings(String mk) {
        PreferenceManager.setString(USER_TAG_MAKINGS, mk);
    }

    public static String getUserTagOccupation() {
        return PreferenceManager.getString(USER_TAG_OCCUPATION);
    }

    public static void setUserTagOccupation(String ocup) {
        PreferenceManager.setString(USER_TAG_OCCUPATION, ocup);
    }

    public static String getUserPhoneNumber() {
        return PreferenceManager.getString(USER_PHONE_NUMBER);
    }

    public static void setUserPhoneNumber(String phoneNumber) {
        PreferenceManager.setString(USER_PHONE_NUMBER, phoneNumber);
    }

    /**
     * Returns 0 when no level was ever stored or after clearUser.
     */
    public static int getUserLevel() {
        return PreferenceManager.getInt(USER_LEVEL, 0);
    }

    public static void setUserLevel(int level) {
        PreferenceManager.setInt(USER_LEVEL, level);
    }

    /**
     * setUserTuHaoMedal is called by saveUser with the value from getTuHaoMedal whenever the
     * bean's medal is non-null.
     */
    public static void setUserTuHaoMedal(int step) {
        PreferenceManager.setInt(USER_TUHAO_MEDAL, step);
    }

    public static int getUserTuHaoMedal() {
        return PreferenceManager.getInt(USER_TUHAO_MEDAL, 0);
    }

    /**
     * Stored as a long, matching setUserExp. Reading it with an int getter would not match the
     * stored type.
     */
    public static long getUserExp() {
        return PreferenceManager.getLong(USER_EXP, 0L);
    }

    public static String getUserUsign() {
        return PreferenceManager.getString(USER_USIGN);
    }

    public static void setUserUsign(String usign) {
        PreferenceManager.setString(USER_USIGN, usign);
    }

    public static void setUserExp(long exp) {
        PreferenceManager.setLong(USER_EXP, exp);
    }

    /**
     * Defaults to false, and saveUser only ever sets it to true.
     */
    public static boolean getIsNewUser() {
        return PreferenceManager.getBoolean(USER_NEW, false);
    }

    public static void setIsNewUser(boolean newuser) {
        PreferenceManager.setBoolean(USER_NEW, newuser);
    }

    public static String getUserSource() {
        return PreferenceManager.getString(USER_SOURCE);
    }

    public static void setUserSource(String source) {
        PreferenceManager.setString(USER_SOURCE, source);
    }

    /**
     * Defaults to false when nothing is stored. clearUser removes the flag only when its tag is 0.
     */
    public static boolean hasPassword() {
        return PreferenceManager.getBoolean(USER_HASPWD, false);
    }

    public static void setHasPassword(boolean has) {
        PreferenceManager.setBoolean(USER_HASPWD, has);
    }

    public static boolean getVerifiedHideRealName() {
        return PreferenceManager.getBoolean(USER_VERIFIED_HIDEREALNAME, false);
    }

    public static void setVerifiedHideRealName(boolean hide) {
        PreferenceManager.setBoolean(USER_VERIFIED_HIDEREALNAME, hide);
    }

    public static boolean getVerifiedHideCerdentials() {
        return PreferenceManager.getBoolean(USER_VERIFIED_HIDECREDENTIALS, false);
    }

    public static void setVerifiedHideCerdentials(boolean hide) {
        PreferenceManager.setBoolean(USER_VERIFIED_HIDECREDENTIALS, hide);
    }

    /**
     * saveUser overwrites this on every call. getAuchorBean uses it to decide whether to attach
     * verification info.
     */
    public static boolean getVerified() {
        return PreferenceManager.getBoolean(USER_VERIFIED, false);
    }

    /**
     * Holds true only when the last saved vs_status was 2.
     */
    public static boolean getSudentVerified() {
        return PreferenceManager.getBoolean(USER_STUDENT_VERIFIED, false);
    }

    public static int getStudentVerifiedStatus() {
        return PreferenceManager.getInt(USER_STUDENT_STATUS, 0);
    }

    public static String getStudentVerifiedSchool() {
        return PreferenceManager.getString(USER_STUDENT_SCHOOL);
    }

    public static boolean getRealNameVerifiedStatus() {
        return PreferenceManager.getBoolean(USER_REALNAME_STATUS, false);
    }

    /**
     * The default here is true, unlike the other flags, so a user whose flag was never saved or
     * was cleared reads as adult.
     */
    public static boolean isRealNameVerifiedAdult() {
        return PreferenceManager.getBoolean(USER_REALNAME_ADULT, true);
    }

    public static void setRealNameVerifiedStatus(boolean cert) {
        PreferenceManager.setBoolean(USER_REALNAME_STATUS, cert);
    }

    public static void setRealNameVerifiedAdult(boolean adult) {
        PreferenceManager.setBoolean(USER_REALNAME_ADULT, adult);
    }

    /**
     * Defaults to 0 when no type was saved.
     */
    public static int getVerifiedType() {
        return PreferenceManager.getInt(UserUtils.USER_VERIFIEDTYPE, 0);
    }

    public static String getUserNickname() {
        return PreferenceManager.getString(USER_NICKNAME);
    }

    public static void setUserNickname(String nickname) {
        PreferenceManager.setString(USER_NICKNAME, nickname);
    }

    public static void setUserDefaultTag(String tags) {
        PreferenceManager.setString(USER_DEFAULT_TAGS, tags);
    }

    public static String getUserDefaultTag() {
        return PreferenceManager.getString(USER_DEFAULT_TAGS);
    }

    public static String getUserSignture() {
        return PreferenceManager.getString(USER_SIGNTURE);
    }

    public static void setUserSignture(String signture) {
        PreferenceManager.setString(USER_SIGNTURE, signture);
    }

    public static String getUserAvatar() {
        return PreferenceManager.getString(USER_AVATAR);
    }

    public static void setUserAvatar(String avatar) {
        PreferenceManager.setString(USER_AVATAR, avatar);
    }

    public static String getUserAvatarL() {
        return PreferenceManager.getString(USER_AVATAR_1);
    }

    public static void setUserAvatarL(String avatar) {
        PreferenceManager.setString(USER_AVATAR_1, avatar);
    }

    /**
     * Falls back to the nickname when no real name is stored. For example, an empty realname with
     * nickname Bo returns Bo.
     */
    public static String getUserVerifiedName() {
        String name = PreferenceManager.getString(USER_REALNAME);
        if (TextUtils.isEmpty(name)) {
            name = PreferenceManager.getString(USER_NICKNAME);
        }
        return name;
    }

    /**
     * Falls back to the profile signature when no credentials are stored. saveUser writes an empty
     * string there for users without verifiedinfo, so those users get their signature.
     */
    public static String getUserVerifiedDes() {
        String des = PreferenceManager.getString(USER_CREDENTIALS);
        if (TextUtils.isEmpty(des)) {
            des = PreferenceManager.getString(USER_SIGNTURE);
        }
        return des;
    }

    public static boolean isOfficial() {
        return PreferenceManager.getBoolean(USER_OFFICIAL, false);
    }

    public static String getUserGender() {
        return PreferenceManager.getString(USER_GENDER);
    }

    public static void setUserGender(String gender) {
        PreferenceManager.setString(USER_GENDER, gender);
    }

    public static String getUserLocation() {
        return PreferenceManager.getString(USER_LOCATION);
    }

    public static void setUserLocation(String location) {
        PreferenceManager.setString(USER_LOCATION, location);
    }

    public static String getUserAstro() {
        return PreferenceManager.getString(USER_ASTRO);
    }

    public static void setUserAstro(String astro) {
        PreferenceManager.setString(USER_ASTRO, astro);
    }

    public static String getUserTokenSignature() {
        return PreferenceManager.getString(USER_TOKEN_SIGNATURE);
    }

    /**
     * Empty values are ignored, so this setter cannot clear the signature. Only clearUser removes
     * it.
     */
    public static void setUserTokenSignature(String tokenSignature) {
        if (!TextUtils.isEmpty(tokenSignature)) {
            PreferenceManager.setString(USER_TOKEN_SIGNATURE, tokenSignature);
        }
    }

    /**
     * A null result is ignored and the stored status and URL stay as they were.
     */
    public static void setUserVerifiedResult(VerifiedResultBean result) {
        if (result != null) {
            PreferenceManager.setInt(UserUtils.USER_VERIFIED_RESULT_STATUS, result.status);
            PreferenceManager.setString(UserUtils.USER_VERIFIED_RESULT_URL, result.url);
        }
    }

    /**
     * Returns the stored guest uid when there is one. Otherwise the value comes from
     * createYoukeUid, which stores it.
     */
    public static String getYoukeUid() {
        String youkeUid = PreferenceManager.getString(USER_YOUKE_UID);
        if (TextUtils.isEmpty(youkeUid)) {
            youkeUid = createYoukeUid();// 游客无uid则分配uid
        }
        return youkeUid;
    }

    /**
     * Ignores empty ids, so a stored guest uid is never replaced by an empty one.
     */
    public static void setYoukeUid(String youkeId) {
        if (!TextUtils.isEmpty(youkeId)) {
            PreferenceManager.setString(USER_YOUKE_UID, youkeId);
        }
    }

    /**
     * Returns null when isLogin is false. Otherwise only uid, nickname, avatar and signature are
     * filled, plus verifiedinfo when getVerified is true. The verification fields use the fallback
     * getters, so realname may hold the nickname. Other fields keep the bean's defaults.
     */
    public static AuchorBean getAuchorBean() {
        AuchorBean bean = null;
        if (isLogin()) {
            bean = new AuchorBean();
            bean.uid = getUserId();
            bean.nickname = getUserNickname();
            bean.avatar = getUserAvatar();
            bean.signature = getUserSignture();
            if (getVerified()) {
                bean.verifiedinfo = new VerifiedBean();
                bean.verifiedinfo.type = getVerifiedType();
                bean.verifiedinfo.credentials = getUserVerifiedDes();
                bean.verifiedinfo.realname = getUserVerifiedName();
            }
        }
        return bean;
    }

    /**
     * Logs an info line on each call before reading the stored uid.
     */
    public static String getUserId() {
        Log.i("LDY", "===getUserId:开始");
        return PreferenceManager.getString(USER_ID);
    }

    /**
     * An empty uid is ignored, so clearing the uid happens only in clearUser.
     */
    public static void setUserId(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            PreferenceManager.setString(USER_ID, uid);
        }
    }

    public static String getUserToken() {
        return PreferenceManager.getString(USER_TOKEN);
    }

    /**
     * As with the uid, an empty token is ignored. Writing a non-empty token is enough for isLogin
     * to report a logged-in user.
     */
    public static void setUserToken(String token) {
        if (!TextUtils.isEmpty(token)) {
            PreferenceManager.setString(USER_TOKEN, token);
        }
    }

    /**
     * Defaults to 0 when no verification result was saved.
     */
    public static int getUserVerifiedResultStatus() {
        return PreferenceManager.getInt(USER_VERIFIED_RESULT_STATUS, 0);
    }

    public static void setUserVerifiedResultStatus(int type) {
        PreferenceManager.setInt(USER_VERIFIED_RESULT_STATUS, type);
    }

    public static String getUserVerifiedResultUrl() {
        return PreferenceManager.getString(USER_VERIFIED_RESULT_URL);
    }

    /**
     * Sound is on until the user turns it off.
     */
    public static boolean getSettingSound() {
        return PreferenceManager.getBoolean(SETTING_SOUND, true);
    }

    public static void setSettingSound(boolean change) {
        PreferenceManager.setBoolean(SETTING_SOUND, change);
    }

    /**
     * Defaults to true, like dnd, sixin, reply and official. Notice, followed sixin and check
     * device default to false.
     */
    public static boolean getNotifyFollow() {
        return PreferenceManager.getBoolean(SETTING_NOTIFY_FOLLOW, true);
    }

    public static void setNotifyFollow(boolean change) {
        PreferenceManager.setBoolean(SETTING_NOTIFY_FOLLOW, change);
    }

    public static boolean getNotifyNoTrouble() {
        return PreferenceManager.getBoolean(SETTING_NOTIFY_NOTROUBLE, true);
    }

    public static void setNotifyNoTrouble(boolean change) {
        PreferenceManager.setBoolean(SETTING_NOTIFY_NOTROUBLE, change);
    }

    /**
     * This one of the notification flags defaults to false.
     */
    public static boolean getNotifyNotice() {
        return PreferenceManager.getBoolean(SETTING_NOTIFY_NOTICE, false);
    }

    public static void setNotifyNotice(boolean change) {
        PreferenceManager.setBoolean(SETTING_NOTIFY_NOTICE, change);
    }

    public static boolean getNotifySiXin() {
        return PreferenceManager.getBoolean(SETTING_NOTIFY_SIXIN, true);
    }

    public static void setNotifySiXin(boolean change) {
        PreferenceManager.setBoolean(SETTING_NOTIFY_SIXIN, change);
    }

    public static void setFollowedSiXin(boolean change) {
        PreferenceManager.setBoolean(SETTING_FOLLOWED_SIXIN, change);
    }

    public static boolean getFollowedSiXin() {
        return PreferenceManager.getBoolean(SETTING_FOLLOWED_SIXIN, false);
    }

    public static void setCheckDevice(boolean change) {
        PreferenceManager.setBoolean(OPTION_CHECK_DEVICE, change);
    }

    public static boolean getCheckDevice() {
        return PreferenceManager.getBoolean(OPTION_CHECK_DEVICE, false);
    }

    public static boolean getNotifyReply() {
        return PreferenceManager.getBoolean(SETTING_NOTIFY_REPLY, true);
    }

    public static void setNotifyReply(boolean change) {
        PreferenceManager.setBoolean(SETTING_NOTIFY_REPLY, change);
    }

    public static boolean getNotifyOfficial() {
        return PreferenceManager.getBoolean(SETTING_NOTIFY_OFFICIAL, true);
    }

    public static void setNotifyOfficial(boolean change) {
        PreferenceManager.setBoolean(SETTING_NOTIFY_OFFICIAL, change);
    }

    /**
     * Defaults to true until saveUser writes isShowSchool from a response that has profiles.
     */
    public static boolean getStudentOption() {
        return PreferenceManager.getBoolean(SETTING_STUDENT, true);
    }

    public static void setStudentOption(boolean change) {
        PreferenceManager.setBoolean(SETTING_STUDENT, change);
    }

    /**
     * The group id is appended straight to the base key, so group 42 uses
     * option_group_message_notice42, and each group has its own entry.
     */
    public static void setGroupMessageNoticeOption(String groupid, int change) {
        PreferenceManager.setInt(SETTING_GROUP_MESSAGE_NOTICE + groupid, change);
    }

    /**
     * Returns 1 for a group whose option was never set.
     */
    public static int getGroupMessageNoticeOption(String groupid) {
        return PreferenceManager.getInt(SETTING_GROUP_MESSAGE_NOTICE + groupid, 1);
    }

    /**
     * Depends only on the token. A stored uid with no token still counts as logged out.
     */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(getUserToken());
    }

    public static String getUserSite(String userId) {
        return String.format(USER_SITE_TEMPLATE, userId);
    }

    /**
     * Uses the stored uid, which may be a null or empty value after clearUser.
     */
    public static String getUserSite() {
        return getUserSite(getUserId());
    }

    public static int getFocusCount() {
        return PreferenceManager.getInt(USER_FOCUS, 0);
    }

    /**
     * The app's guest uid maker, which also keeps the new uid in the shared preferences.
     */
    public static String createYoukeUid() {
        // The fully qualified name is needed: the bare name would resolve to this class and the
        // method would call itself forever.
        return com.bralefen.user.UserUtils.createYoukeUid();
    }

    public static String getQRCode() {
        return PreferenceManager.getString(USER_QRCODE);
    }

    /**
     * The request methods forward to the shared manager with a null callback, so they report no
     * result to the caller here. The null check skips the call if the field were unset.
     */
    public void login(String phone, String password, String captcha) {
        if (mUserHttpManager != null)
            mUserHttpManager.login(phone, password, captcha, null);
    }

    public void active(String uid, String source, String code) {
        if (mUserHttpManager != null) {
            mUserHttpManager.active(uid, source, code, null);
        }
    }

    public void getMobileCode(String phone, String type) {
        if (mUserHttpManager != null)
            mUserHttpManager.getMobileCode(phone, type, null);
    }

    public void getMobileCodeNew(String phone, String type, String captcha) {
        if (mUserHttpManager != null)
            mUserHttpManager.getMobileCodeNew(phone, type, captcha, null);
    }

    /**
     * Passes all six values unchanged and in the same order to the manager's register.
     */
    public void register(String mobile, String password, String code, String nickname, String avatar, String weak) {
        if (mUserHttpManager != null) {
            mUserHttpManager.register(mobile, password, code, nickname, avatar, weak, null);
        }
    }

    public void getCaptcha(String mobile) {
        if (mUserHttpManager != null) {
            mUserHttpManager.getCaptcha(mobile, null);
        }
    }

    public static int getHostLevel() {
        return PreferenceManager.getInt(AUTHOR_LEVEL, 0);
    }

    public static void setHostLevel(int level) {
        PreferenceManager.setInt(AUTHOR_LEVEL, level);
    }

    /**
     * Stored as a long, like the user exp, and 0 when absent.
     */
    public static long getHostExp() {
        return PreferenceManager.getLong(AUTHOR_EXP, 0L);
    }

    public static void setHostExp(long exp) {
        PreferenceManager.setLong(AUTHOR_EXP, exp);
    }

    /**
     * 游客默认返回0
     */
    public static int isOpenAuthorTask() {
        // A user who was never saved, or who was cleared, also reads 0 here.
        return PreferenceManager.getInt(OPEN_AUTHOR_TASK, 0);
    }

    public static void setOpenAuthorTask(int mSwitch) {
        PreferenceManager.setInt(OPEN_AUTHOR_TASK, mSwitch);
    }

    public static boolean getHideNearbyOption() {
        return PreferenceManager.getBoolean(HIDDEN_NEARBY, false);
    }

    public static void setHideNearbyOption(boolean change) {
        PreferenceManager.setBoolean(HIDDEN_NEARBY, change);
    }

    public static boolean isBindMobile() {
        // A source equal to "mobile" counts as bound whatever HASMB holds. For other sources the
        // flag decides, defaulting to false, and TextUtils.equals treats a null source as not
        // equal.
        boolean hasMb = TextUtils.equals(UserUtils.getUserSource(), "mobile") ? true : PreferenceManager.getBoolean(HASMB, false);
        return hasMb;
    }

    public static void setBindMobile(boolean bind) {
        PreferenceManager.setBoolean(HASMB, bind);
    }

    // ====== 是否参加福利 >>>>> ======
    public static boolean showWelfare() {
        // Any value other than 1, including the default 0, hides welfare.
        int isWalfare = PreferenceManager.getInt(USER_WALFARE, 0);
        return isWalfare == 1;
    }

    /**
     * Each counter reads 0 until a response carrying the matching task object has been saved, and
     * again after clearUser.
     */
    public static int getOpenAuthorTaskLimit() {
        return PreferenceManager.getInt(OPEN_AUTHOR_TASK_LIMIT, 0);
    }

    public static int getOpenAuthorTaskFinish() {
        return PreferenceManager.getInt(OPEN_AUTHOR_TASK_FINISH, 0);
    }

    public static void setOpenAuthorTaskLimit(int value) {
        PreferenceManager.setInt(OPEN_AUTHOR_TASK_LIMIT, value);
    }

    public static void setOpenAuthorTaskFinish(int value) {
        PreferenceManager.setInt(OPEN_AUTHOR_TASK_FINISH, value);
    }

    public static int getSunTaskLimit() {
        return PreferenceManager.getInt(SUN_TASK_LIMIT, 0);
    }

    public static int getSunTaskFinish() {
        return PreferenceManager.getInt(SUN_TASK_FINISH, 0);
    }

    /**
     * The sun task setters write single keys, and the next saveUser with a non-null sun_task
     * overwrites them.
     */
    public static void setSunTaskLimit(int value) {
        PreferenceManager.setInt(SUN_TASK_LIMIT, value);
    }

    public static void setSunTaskFinish(int value) {
        PreferenceManager.setInt(SUN_TASK_FINISH, value);
    }

}
