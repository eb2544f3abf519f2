package com.bralefen.usersdk.network;

/**
 * Every member is static, because nested interfaces are implicitly static, so callers write
 * HttpConstant.Login.GetCode and never construct the class. DEBUG is a final literal, so any code
 * that tests it has the value inlined at compile time and must be recompiled if it changes.
 */
public class HttpConstant {
    /*
     * 环境配置
     */
    public static final boolean DEBUG = false;
    /*
     * 协议
     */
    public static final String HTTP  = "http://";
    /**
     * Both scheme prefixes are final literals, so javac inlines them into every URL expression
     * below. The scheme is picked per endpoint, which lets one host be reached over either scheme,
     * as HOST_USERS is in Login.
     */
    public static final String HTTPS = "https://";
    /*
     * 域名
     */
    public static String HOST_IMPUSH  = "chat.app.example";     //IM推送
    /**
     * Hosts carry no scheme and no trailing slash, and every path below starts with "/", so the
     * concatenation yields a well-formed URL. A nested interface's initializer reads these fields,
     * which forces HttpConstant to initialize first. As a result, a URL is never built from a null
     * host.
     */
    public static String HOST_LIVING  = "live.app.example";     //直播
    public static String HOST_FORECAST = "forecast.app.example";//预告
    /**
     * Endpoints in many groups are built on this host, including Login, USER, HOME, SEARCH, TASK,
     * INVITE, Tags and TitleCategory. Reassigning it before those interfaces load moves all of
     * them together.
     */
    public static String HOST_USERS   = "passport.app.example"; //用户

    /**
     * Among the URLs here, only Other.UploadImage reads this host. HOST_IMAGE_DOWNLOAD is a
     * separate field, so its value can differ without affecting the upload address.
     */
    public static String HOST_IMAGE    = "upload.image.app.example";  //图片上传
    /**
     * Read by Other.Upgrade and by SHARE.ShareStatistic and SHARE.ShareQRCode.
     */
    public static String HOST_SYS    = "system.app.example";          //系统配置
    public static String HOST_LOC    = "location.app.example";        //地图位置
    public static String HOST_IP     = "ip.app.example";              //IP位置
    public static String HOST_REPLAY = "reply.app.example";           //Reply
    /**
     * Backs the three chunked-upload steps in VIDEO. The other VIDEO entries use HOST_LIVING or
     * HOST_PAYMENT instead.
     */
    public static String HOST_VIDEO  = "upload.static.app.example";   //视频上传
    /**
     * Used by WALLET, RANK, WorldRedPackage, VEHICLE, Sun, Guard, XiaonengChat,
     * PrivacyLive.BUYTICKET and two VIDEO entries. Those groups are therefore bound to whatever
     * value this field holds when each of them first loads.
     */
    public static String HOST_PAYMENT     = "payment.app.example";       //payment
    public static String HOST_SETTING     = "setting.app.example";       //setting
    public static String HOST_MESSAGE     = "message.app.example";       //message
    public static String HOST_STATIC     = "static.app.example";         //static
    /**
     * Among the URLs here, only FEEDBACK.Feedback reads this host.
     */
    public static String HOST_FEEDBACK     = "care.feedback.example";         //feedback
    public static String HOST_ACTIVITY     = "activity.app.example";         //活动
    public static String HOST_IMAGE_DOWNLOAD     = "image.app.example";         //图片下载
    /**
     * Read by Other.EVENT_CHANNEL in the URLs shown here.
     */
    public static String HOST_AD     = "ad.app.example";         //广告
    /*
     * 接口地址
     */
    /******账户相关API***********/
    public interface Login {
        /**
         * Interface fields are implicitly public static final. These concatenations run on first
         * access to any Login field, and at that moment HOST_USERS, HOST_LIVING and HOST_MESSAGE
         * are all read, because some entries point at the feed and message hosts.
         */
        String FirstLogin   = HTTPS + HOST_USERS + "/user/fastLogin";          // 手机登录接口，未注册用户收到SMS将被注册
        String GetCode      = HTTPS + HOST_USERS + "/user/getCode";            // 请求手机验证码，通常用于绑定账户服务
        String Active       = HTTPS + HOST_USERS + "/user/active";             // 账户登录接口，可同时登录多个客户端设备
        String GetUser      = HTTPS + HOST_USERS + "/user/getUserInfo";        // 获取用户信息，需要登录
        String GetMe        = HTTPS + HOST_USERS + "/user/me";                 // 一些重要信息， 包括私信，提醒，关注等
        String ModifyUser   = HTTPS + HOST_USERS + "/profile/sync";            // 修改用户信息
        /**
         * The follow, block and report entries in this group use HTTP, while the account, password
         * and binding entries use HTTPS. Moving an endpoint to the other scheme means editing its
         * own prefix here.
         */
        String FollowUser   = HTTP  + HOST_USERS + "/follow/add";              // 关注用户
        String FollowMulti  = HTTP  + HOST_USERS + "/follow/multiAdd";         // 批量关注用户
        String FollowCancel = HTTP  + HOST_USERS + "/follow/cancel";           // 取消关注用户
        String Settings     = HTTPS + HOST_USERS + "/profile/sync";            // 获取用户设置
        String GetFollowings = HTTP  + HOST_USERS + "/follow/getFollowings";       // 获取好友列表 (已登陆）
        String GetUserFollowings = HTTP + HOST_USERS + "/follow/getUserFollowings"; //获取用户关注列表
        String GetFollowers  = HTTP  + HOST_USERS + "/follow/getFollowers";        // 获取粉丝列表 (已登陆）
        String GetUserFollowers  = HTTP  + HOST_USERS + "/follow/getUserFollowers";        //获取粉丝列表(用户id）
        String ReportUser   = HTTP  + HOST_USERS + "/report/add";              // 举报用户
        /**
         * ReportFeed, Forward and AddFavorite are built on HOST_LIVING, so they follow that host
         * rather than HOST_USERS even though they sit in Login.
         */
        String ReportFeed   = HTTP  + HOST_LIVING + "/feed/report";            // 举报Feed
        String Forward      = HTTP  + HOST_LIVING + "/repost/add";             // 转发Feed
        String AddFavorite  = HTTP  + HOST_LIVING + "/favorite/add";           // 收藏Feed
        String Register =     HTTPS + HOST_USERS + "/user/register";
        String Login =        HTTPS + HOST_USERS + "/user/login";
        String Captcha =      HTTPS + HOST_USERS + "/user/getCaptcha";
        String ResetPassword =HTTPS + HOST_USERS + "/user/resetPassword";
        String SetPassword =HTTPS + HOST_USERS + "/user/setPassword";
        String ModPassword =HTTPS + HOST_USERS + "/user/modPassword";
        String Bind =         HTTPS + HOST_USERS + "/user/bind";
        String GetBinds =         HTTPS + HOST_USERS + "/user/getBinds";
        String Unbind =       HTTPS + HOST_USERS + "/user/unbind";
        String ChangeMobile = HTTPS + HOST_USERS + "/user/changeMobile";
        String GetVerifiedInfo = HTTPS + HOST_USERS + "/verified/getVerifiedInfo";
        String ModifyVerifiedInfo = HTTPS + HOST_USERS + "/verified/modifyVerifiedInfo";
        String CheckNickname = HTTPS + HOST_USERS + "/user/checkNickname";
        String BlackUser = HTTP + HOST_USERS + "/blocked/add";
        String BlackCancelUser = HTTP + HOST_USERS + "/blocked/cancel";
        String BlackListSegment = HTTP + HOST_USERS + "/blocked/getBlocked";
        String BlackList = HTTP + HOST_USERS + "/blocked/getBids";
        /**
         * SilenceUser, SilenceUserCancel and KickUser use HOST_MESSAGE, so reassigning HOST_USERS
         * does not move them.
         */
        String SilenceUser = HTTP + HOST_MESSAGE + "/manage/silence";
        String SilenceUserCancel = HTTP + HOST_MESSAGE + "/manage/cancelSilence";
        String KickUser = HTTP + HOST_MESSAGE + "/manage/kick";
        String OptionNotice = HTTP + HOST_USERS + "/follow/setOptionNotice";//设置关注用户开启提醒
        String VerifyMobile = HTTPS + HOST_USERS + "/safe/verifyMobile";
        String ActiveBind = HTTPS + HOST_USERS + "/user/activeBind";
    }

    /*****首页相关API***********/
    public interface HOME {
        /**
         * Cards goes to the live host and TodayAnchor goes to the user host, so initializing HOME
         * reads two hosts.
         */
        String Cards = HTTP  + HOST_LIVING + "/card/getCards";         // 获取首页运营卡片
        String TodayAnchor = HTTP  + HOST_USERS + "/user/getTodayAnchors";// 获取今日主播
    }

    /*****User相关API***********/
    public interface USER {
        /**
         * Shares its name with Login.GetUser but is a different path, "/user/getUsers", sent over
         * plain HTTP. The enclosing interface is what tells the two constants apart.
         */
        String GetUser       = HTTP  + HOST_USERS + "/user/getUsers";          // 获取用户信息(未登录）
        String QueryIsFriend = HTTP  + HOST_USERS + "/follow/isfriend";        // 查询是否好友（已登录）
        String GetFriends    = HTTP  + HOST_USERS + "/follow/getFriends";      //获取好友列表 (用户ID）
        String QueryIsFollowed = HTTP + HOST_USERS + "/follow/isFollowed";     //查询是否关注
        String GetAllTags    = HTTPS  + HOST_USERS + "/tags/getAll";            //获取所有标签列表
        String SubmitTags    = HTTPS + HOST_USERS + "/tags/submit";              // 提交用户标签
        String UserDevices = HTTPS + HOST_USERS + "/safe/getUserDevices";        // 获取所有设备
        String DelUserDevice =  HTTPS + HOST_USERS + "/safe/delUserDevice";        //删除某个设备
        String FreezeAccount = HTTPS + HOST_USERS + "/user/freeze";           //冻结账号
        String UnfreeseAccount = HTTPS + HOST_USERS + "/user/unfreeze";   // 解冻账号
        String GetAudiences = HTTP + HOST_MESSAGE + "/room/getAudiences"; //获取大厅房间在线优先级人群
        /**
         * Built on HOST_LIVING with the path "/Forecast", so reassigning HOST_FORECAST does not
         * move this URL.
         */
        String LiveForecast = HTTP + HOST_LIVING + "/Forecast"; //获取直播活动预告
        String ApplyCertification = HTTP + HOST_USERS + "/user/applyCertification"; //申请个人认证

    }

    /*****TOPIC相关API***********/
    public interface TOPIC {
        /**
         * Tag lookups in TOPIC go to HOST_SETTING, while publishing and the video edits go to
         * HOST_LIVING.
         */
        String HotTopics = HTTP  + HOST_SETTING + "/Tag/hot";      // 热门话题列表
        String PublishPictureTopic = HTTP  + HOST_LIVING + "/image/add"; // 发布图片话题
        String PublishVideoTopic = HTTP  + HOST_LIVING + "/video/add";  // 发布视频话题
        String TopicCanUse = HTTP  + HOST_SETTING + "/Tag/cantUse"; // 话题是否可用
        String LiveTopicDefault = HTTP  + HOST_SETTING + "/Tag/default"; // 默认话题
        String videoSetContent = HTTP + HOST_LIVING + "/video/setContent"; // 设置视频内容
        String videoSetCover = HTTP + HOST_LIVING + "/video/setCover"; // 设置视频封面
        String videoTopic = HTTP + HOST_LIVING + "/feed/getVideos"; // 按话题获取视频
    }

    /*****FEED相关API***********/
    public interface FEED {
        /**
         * FEED spans two hosts. Feeds, playback and the small-video lists use HOST_LIVING, while
         * comments, messages, recall and the oss signing calls use HOST_MESSAGE.
         */
        String LiveStart = HTTP  + HOST_LIVING + "/live/start";        // 开播
        String Feeds = HTTP  + HOST_LIVING + "/feed/getNewsFeeds";     // Feeds流列表（已登陆）
        String GetFeeds = HTTP  + HOST_LIVING + "/feed/getFeeds";      // Feeds流列表（未登录）
        String GetChannel = HTTP  + HOST_LIVING + "/feed/channel";     // 频道列表
        String GetCategoryLive = HTTP  + HOST_LIVING + "/feed/getLives";   // 分类feed列表(打包直播）
        String GetFeed = HTTP  + HOST_LIVING + "/feed/getFeedInfo";    // 获取Feed详情
        String DelFeed = HTTP  + HOST_LIVING + "/feed/delete";         // 删除Feed
        String GetUserFeeds = HTTP  + HOST_LIVING + "/feed/getUserFeeds"; // 获取用户的Feeds列表（已登陆）
        String PraiseFeed =  HTTP  + HOST_LIVING + "/praise/add";      // 赞feed
        String CommentFeed = HTTP + HOST_MESSAGE + "/chat/send";        // 评论Feed
        String MessageSend = HTTPS + HOST_MESSAGE + "/message/send";     // 消息发送（定向）
        String MessageBatchSend = HTTPS + HOST_MESSAGE + "/message/batchSend"; //消息发送（群发）
        String KefuMessageFeed = HTTP + HOST_MESSAGE + "/kefu/send";   // 客服消息
        /**
         * The three oss signing endpoints all use HTTPS on the message host, while MessageRecall
         * on the same host uses HTTP.
         */
        String GetUploadSign = HTTPS + HOST_MESSAGE + "/oss/uploadSign";   // 上传CDN签名
        String GetThumbSign = HTTPS + HOST_MESSAGE + "/oss/thumbSign";   // 获取上传缩略图签名
        String GetDownloadSign = HTTPS + HOST_MESSAGE + "/oss/downloadSign"; //获取下载CDN签名
        String MessageRecall = HTTP + HOST_MESSAGE + "/message/recall"; //消息撤回
        String ImagePlay = HTTP + HOST_LIVING + "/image/view";           // 图片Feed浏览
        String VideoPlay = HTTP + HOST_LIVING + "/video/play";           // 视频Feed播放
        String LivePlay = HTTP + HOST_LIVING + "/live/play";             // Live Feed播放
        /**
         * The upper-case names from here on are ordinary interface constants. Their casing has no
         * effect on how they are built or when they are initialized.
         */
        String MOMENT_LIST = HTTP + HOST_LIVING + "/feed/getSmallVideoList";
        String MOMENT_COUNT = HTTP + HOST_LIVING + "/feed/getSmallVideoCount";
        String PRIVACY_PREVIEW = HTTP + HOST_LIVING + "/privacy/preview";
    }

    /*****SEARCH相关API***********/
    public interface SEARCH {
        String Search = HTTP  + HOST_LIVING + "/search/query";          // 搜索接口
        /**
         * SearchUser and HotUser go to HOST_USERS, while the query, suggest and trace entries stay
         * on HOST_LIVING.
         */
        String SearchUser = HTTP  + HOST_USERS + "/user/search";        // 搜索用户
        String HotUser = HTTP  + HOST_USERS + "/rank/getRankInfo";      // 热门用户
        String SEARCH_KEY = HTTP + HOST_LIVING + "/search/suggest";
        String SEARCH_STATISTICS = HTTP + HOST_LIVING + "/search/trace";
    }
    /*****WorldRedPackage相关API***********/
    public interface WorldRedPackage {
        /**
         * Every entry in WorldRedPackage uses HTTPS and HOST_PAYMENT, so initializing this group
         * reads only that one host.
         */
        String getWorldRedpacketReceive = HTTPS + HOST_PAYMENT + "/WorldRedpacket/receive";      // 获取世界水滴
        String getWorldRedpacketDetail = HTTPS + HOST_PAYMENT + "/WorldRedpacket/detail";        //获取某个红包世界水滴的详情
        String getWorldRedpacketById = HTTPS + HOST_PAYMENT + "/WorldRedpacket/getInfoFromUser";      // 获取世界水滴信息
        String getInfoFromAnchor = HTTPS + HOST_PAYMENT + "/WorldRedpacket/getInfoFromAnchor";      // 获取该主播世界水滴信息
        String SendWorldRedPacketDetail = HTTPS + HOST_PAYMENT + "/WorldRedpacket/send";        //发送一个世界水滴
        String GetNewWorldRedPacket = HTTPS + HOST_PAYMENT + "/WorldRedpacket/new";      // 获取最新的世界水滴
        String getWorldRedpacketLimiting =  HTTPS + HOST_PAYMENT + "/WorldRedpacket/limiting";//获取世界水滴最高限额
    }
    /*****REPLAY相关API***********/
    public interface REPLY {
        /**
         * The three Reply_Type values are plain literals, not URLs, so they are compile-time
         * constants. Callers get them inlined, reading one does not initialize REPLY or read
         * HOST_LIVING, and changing one requires recompiling its users.
         */
        String Reply_Type_replay = "replay";
        String Reply_Type_pic = "image";
        String Reply_Type_video = "video";
        /**
         * SendReply and the following entries are ordinary concatenations, computed when REPLY is
         * first initialized.
         */
        String SendReply = HTTP  + HOST_LIVING + "/reply/add";          // 发表评论
        String GetReplies = HTTP  + HOST_LIVING + "/reply/getReplies";  // 获取评论List
        String DeleteReply = HTTP  + HOST_LIVING + "/reply/delete";     // 删除评论
        String ReportReply = HTTP  + HOST_LIVING + "/reply/report";     // 举报评论
    }
    /*****STar相关API***********/
    public interface STAR {
        /**
         * All three STAR entries use plain HTTP on HOST_LIVING.
         */
        String GetRankUser = HTTP + HOST_LIVING + "/rank/user"; // 人气排行榜
        String DiscoverUser = HTTP + HOST_LIVING + "/discover/user"; // 有趣等用户
        String DiscoverHiddenUser = HTTP + HOST_LIVING + "/discover/hide"; // 专属隐藏用户
    }
    /*****VIDEO相关API***********/
    public interface VIDEO {
        String TaskCreate = HTTP + HOST_VIDEO + "/task/create";          // 创建一个视频上传任务
        String PieceUpload = HTTP + HOST_VIDEO + "/task/upload";         // 上传视频片
        String PieceComplete = HTTP + HOST_VIDEO + "/task/complete";     // 通知视频上传完成
        String VIDEO_SUPERSTAR = HTTP + HOST_LIVING + "/video/getSuperStars"; //短视频-获取当前正在连麦的俱乐部
        /**
         * Built on HOST_PAYMENT, while VIDEO_SUPERSTAR remains on HOST_LIVING. Both fields exist
         * side by side, and a caller picks one by name.
         */
        String VIDEO_SUPERSTAR_NEW = HTTP + HOST_PAYMENT + "/ShortVideoStarLinkMic/getList"; //短视频-获取当前正在连麦的俱乐部，代替VIDEO_SUPERSTAR接口
        String VIDEO_SUPERSTAR_BUY = HTTP + HOST_PAYMENT + "/ShortVideoStarLinkMic/buy"; //购买短视频连麦位置
    }

    /*****WALLET相关API***********/
    public interface WALLET {
        /**
         * All WALLET entries use HTTPS. Every one is on HOST_PAYMENT except GiftDelayNotice.
         */
        String GetWallet        = HTTPS + HOST_PAYMENT + "/pocket/getMyPocket";         //获取钱包详情
        String GetChargePack    = HTTPS + HOST_PAYMENT + "/chargepack/list";            //获取充值项列表
        String DoCharge         = HTTPS + HOST_PAYMENT + "/charge/charge";              //从渠道充值
        String DoChargePack     = HTTPS + HOST_PAYMENT + "/charge/chargePack";          //充值特定礼包，优惠用户专用
        String GetGiftList      = HTTPS + HOST_PAYMENT + "/Reward/getGiftList";         //获取礼物列表，定义相关礼物信息
        String SendGift         = HTTPS + HOST_PAYMENT + "/Reward/rewardDo";            //向主播赠送礼物
        String SendSunGift      = HTTPS + HOST_PAYMENT + "/Sun/RewardDo";             // 赠送太阳礼物
        String SendChatGift     = HTTPS + HOST_PAYMENT + "/Reward/privateRewardDo";     //私聊赠送礼物
        String SendRedPacket    = HTTPS + HOST_PAYMENT + "/redpacket/send";             //发送红包
        String SendMessageRedPacket  = HTTPS + HOST_PAYMENT + "/redpacket/privatesend"; //发送消息红包
        String OpenMessageRedPacket  = HTTPS + HOST_PAYMENT + "/redpacket/privatereceive"; // 打开消息红包
        /**
         * The group and share red-packet paths start with "/Redpacket", while the live and private
         * ones use "/redpacket". Each path is its own literal, so it is kept exactly as written.
         */
        String SendGroupRedPacket  = HTTPS + HOST_PAYMENT + "/Redpacket/sendGroupRedPacket"; //发送群组红包
        String OpenGroupRedPacket = HTTPS + HOST_PAYMENT + "/Redpacket/receiveGroupRedPacket"; //打开群组红包
        String GetGroupRedPacketDetail = HTTPS + HOST_PAYMENT + "/Redpacket/detail"; //获取群组红包详情
        String SendShareRedPacketDetail  = HTTPS + HOST_PAYMENT + "/Redpacket/sendSharePacket"; //创建分享红包
        String GrabShareRedPacket = HTTPS + HOST_PAYMENT + "/Redpacket/receiveSharePacket"; //分享红包领红包
        String SendAuchorRedPacket = HTTPS + HOST_PAYMENT + "/redpacket/sendtohost"; //打赏主播红包
        String GrabRedPacket    = HTTPS + HOST_PAYMENT + "/redpacket/receive";          //领取直播间红包
        String GetRedPacket     = HTTPS + HOST_PAYMENT + "/redpacket/detail";           //获取某个主播红包信息
        String FlyComment       = HTTPS + HOST_PAYMENT + "/Flyscreen/getFlyscreenList";  //获取飞屏评论
        String GetUserPocket    = HTTPS + HOST_PAYMENT + "/pocket/getPocket";    // 钱包余额
        String GetSubsidyDetail = HTTPS + HOST_PAYMENT + "/pocket/getSubsidyDetail";        //获取用户补贴信息
        String ReceiveSubsidy   = HTTPS + HOST_PAYMENT + "/pocket/receiveSubsidy";          //领取补贴水滴
        /**
         * The only WALLET entry on HOST_MESSAGE, so reassigning that host moves this URL alone
         * within the group.
         */
        String GiftDelayNotice  = HTTPS + HOST_MESSAGE + "/payment/giftDelayNotice";           //礼物的消息通知
    }
    /*****RANK相关API***********/
    public interface RANK {
        /**
         * RANK mixes HTTPS on HOST_PAYMENT with HTTP on HOST_LIVING and HOST_MESSAGE. Initializing
         * it therefore reads three hosts.
         */
        String DisGiftSend  = HTTPS + HOST_PAYMENT + "/rank/disGiftSend";  //赠送分发送礼物榜排行榜
        String TSendDiscount  = HTTPS + HOST_PAYMENT + "/rank/tSendDiscount";  //赠送红人最受期待榜排行榜
        String TRecvDiscount  = HTTPS + HOST_PAYMENT + "/rank/tRecvDiscount";  //赠送红人最受期待榜排行榜
        String TSend  = HTTPS + HOST_PAYMENT + "/rank/tSend";  //贡献榜
        String GetFansRank  = HTTP + HOST_LIVING + "/rank/follower"; //获取主播和粉丝亲密排行
        String GetAuthorRank = HTTP + HOST_MESSAGE + "/rank/getAuthorRank"; //单独获取主播排行榜
        String GetShareRank = HTTP + HOST_LIVING + "/rank/getShareRank"; //分享榜
    }
    /*****FEEDBACK相关API***********/
    public interface FEEDBACK {
        /**
         * The single FEEDBACK endpoint, on plain HTTP.
         */
        String Feedback  = HTTP + HOST_FEEDBACK + "/care/upload"; //提交反馈意见
    }
    /*****VEHICLE相关API***********/
    public interface VEHICLE {
        /**
         * Both VEHICLE entries use plain HTTP on HOST_PAYMENT, unlike the HTTPS wallet calls on
         * the same host.
         */
        String vehicleList = HTTP + HOST_PAYMENT + "/Vehicle/getVehicleList";//获取商品列表
        String myVehicleList = HTTP + HOST_PAYMENT + "/Vehicle/getMyVehicleList";//我的座驾列表
    }
    /*****TASK相关API***********/
    public interface TASK {
        @Deprecated
        String ExeTask  = HTTP + HOST_USERS + "/task/execute"; //已过期接口
        String Perform  = HTTP + HOST_USERS + "/task/perform"; //完成匿名用户的新手任务
        String Watch  = HTTP + HOST_USERS + "/task/watch"; //计算观看时长
        String ListAuthors = HTTP + HOST_USERS + "/rank/listAuthors"; //获取登陆后的主播列表
        /**
         * Deprecated in the same way as ExeTask. ListSunTasks sits next to it on the same host.
         */
        @Deprecated
        String GetTaskCategories = HTTP + HOST_USERS + "/task/getTaskCategories"; //获取任务种类列表
        String ListSunTasks = HTTP + HOST_USERS + "/task/listSunTasks"; //获取任务列表（新）
        String ReceiveSun = HTTP + HOST_USERS + "/task/receiveSun"; // 领取太阳币
        String OpenAnchorTask = HTTP + HOST_USERS + "/task/openAuthorTasks"; //打开某个任务对应的主播列表
    }

    /*****ACTIVITY相关API***********/
    public interface ACTIVITY {
        /**
         * All ACTIVITY entries use plain HTTP on HOST_ACTIVITY. Dragon is just the host plus
         * "/dragon", with no further path segment.
         */
        String LiveIconLabel = HTTP + HOST_ACTIVITY + "/Icon/list"; // 获取直播icon列表
        String BraleFenStarIsPlayer = HTTP + HOST_ACTIVITY + "/Star/isPlayer"; // 根据uid获取球员信息
        String BraleFenStarVote =    HTTP + HOST_ACTIVITY  + "/Star/vote"; //给球员投票
        String GetCurrentBonus = HTTP + HOST_ACTIVITY + "/bonus/currentBonus"; //获取分红相关信息
        String Dragon = HTTP + HOST_ACTIVITY + "/dragon";
    }

    /*****INVITE相关API***********/
    public interface INVITE {
        /**
         * Shares its name with Login.GetCode but points at "/invite/getCode" over HTTP.
         * InviteShare in this group uses HOST_MESSAGE instead.
         */
        String GetCode = HTTP + HOST_USERS + "/invite/getCode"; //获取邀请码
        String ACTIVE  = HTTP + HOST_USERS + "/invite/active";  //验证二维码
        String GetInviteeList = HTTP + HOST_USERS + "/invite/getInviteeList"; //获取二级列表
        String Exchange = HTTP + HOST_USERS + "/invite/exchange";           //刷新二维码有效期
        String InviteShare = HTTP + HOST_MESSAGE + "/share/invite";     // 奖励分享接口
    }
    /*****SHARE相关API***********/
    public interface SHARE {
        /**
         * SHARE spans three hosts: HOST_SYS for statistics and QR generation, HOST_SETTING for
         * ParseCipher, and HOST_MESSAGE over HTTPS for ShareToRoom.
         */
        String ShareStatistic = HTTP + HOST_SYS + "/statistics/share";   //统计分享
        String ShareQRCode    = HTTP + HOST_SYS + "/qrcode/generate";    //生成二维码
        String ParseCipher    = HTTP + HOST_SETTING + "/Share/cipher";      //解析二维码
        String ShareToRoom    = HTTPS + HOST_MESSAGE + "/share/shortVideoInRoom";    // 房间内分享短视频
    }
    /*****TAG认证相关API***********/
    public interface TagVerify {
        /**
         * The only TagVerify entry, using HTTPS on HOST_ACTIVITY.
         */
        String getMyTagVerifyInfo    = HTTPS + HOST_ACTIVITY + "/verification"; // 获取认证信息
    }

    /*****FirstCharge相关API***********/
    public interface FirstCharge {
        /**
         * The only FirstCharge entry, also using HTTPS on HOST_ACTIVITY.
         */
        String getUserChargeInfo    = HTTPS + HOST_ACTIVITY + "/firstCharge"; // 获取用户首冲信息
    }

    /*****GroupChat相关API***********/
    public interface GroupChat {
        /**
         * Every GroupChat entry uses HTTPS on HOST_MESSAGE, so this group depends on that one host
         * only.
         */
        String GetInfo    = HTTPS + HOST_MESSAGE + "/group/getInfo";      // 获取群聊信息
        String SetMessageNotice    = HTTPS + HOST_MESSAGE + "/group/setMemberMessageNotice";      // 设置群成员消息通知方式
        String CreateGroup    = HTTPS + HOST_MESSAGE + "/group/create";      // 创建群聊
        String SetGroupName    = HTTPS + HOST_MESSAGE + "/group/setName";      // 修改群聊名称
        String SetGroupAnnouncement    = HTTPS + HOST_MESSAGE + "/group/setAnnouncement";      // 修改群聊公告
        String SendMsg    = HTTPS + HOST_MESSAGE + "/group/send";      // 发送群聊消息
        String GetMembersList    = HTTPS + HOST_MESSAGE + "/group/getMembersList";      // 获取群成员列表
        String AddGroupMembers    = HTTPS + HOST_MESSAGE + "/group/addMembers";      // 添加群成员
        String DelGroupMembers    = HTTPS + HOST_MESSAGE + "/group/delMembers";      // 踢出群成员
        String DissolveGroup    = HTTPS + HOST_MESSAGE + "/group/dissolve";      // 群主解散群
        String QuitGroup    = HTTPS + HOST_MESSAGE + "/group/memberQuit";      // 群成员退出群
        String GroupSearch    = HTTPS + HOST_MESSAGE + "/group/search";      // 群搜索
        String GroupUserApplyJoin    = HTTPS + HOST_MESSAGE + "/group/userApplyJoin";      // 申请群
        String GroupUserCreateGroups    = HTTPS + HOST_MESSAGE + "/group/userCreateGroups";      // 我创建的群
        String AcceptJoinInvite    = HTTPS + HOST_MESSAGE + "/group/userAcceptJoinInvite";      // 邀请进群
        String ownerAcceptJoinApply    = HTTPS + HOST_MESSAGE + "/group/ownerAcceptJoinApply";      // 群主批准成员
        String InvitedUsers    = HTTPS + HOST_MESSAGE + "/group/ownerInvitedUsers";      // 群主邀请成员
    }

    /*****TAG相关API***********/
    public interface Tags {
        /**
         * TagInfos and LabelNoUse go to HOST_LIVING, while the setMy, getList and getMy entries go
         * to HOST_USERS.
         */
        String TagInfos    = HTTP + HOST_LIVING + "/Tag/tagInfos";      // 获取标签相关信息
        String LabelNoUse    = HTTP + HOST_LIVING + "/Tag/LabelNoUse";  // 搜索标签
        String SetMy    = HTTP + HOST_USERS + "/tags/setMy";          // 设置用户标签
        String GetList    = HTTP + HOST_USERS + "/tags/getList";          // 获取标签列表
        String GetMy    = HTTP + HOST_USERS + "/tags/getMy";          // 获取用户设置标签
    }

    /*****TAG相关API***********/
    public interface TitleCategory {
        /**
         * All TitleCategory entries use plain HTTP on HOST_USERS.
         */
        String GetAllCategory    = HTTP + HOST_USERS + "/tab/getall";     // 获取所有分类
        String SetMyCategory    = HTTP + HOST_USERS + "/tab/setMy";       // 设置首页固钉分类
        String GetMyCategory    = HTTP + HOST_USERS + "/tab/getMy";       // 获取用户设置首页固钉分类
        String GetSuperTag    = HTTP + HOST_USERS + "/tab/getFrontPageTags"; //首页可以修改的超级话题列表
    }

    /*****XIAONENG相关API***********/
    public interface XiaonengChat {
        /**
         * The only XiaonengChat entry, using HTTPS on HOST_PAYMENT.
         */
        String GetMyCustomer    = HTTPS + HOST_PAYMENT + "/Summary/getMyCustomer";// 小能获取当天提成
    }

    /*****UploadS3相关API***********/
    public interface UploadS3 {
        /**
         * Both UploadS3 entries use plain HTTP on HOST_LIVING.
         */
        String GetToken    = HTTP + HOST_LIVING + "/s3upload/getToken";            //获取上传token
        String GetUrl    = HTTP + HOST_LIVING + "/s3upload/getCdnUrl";       //获取CDN地址
    }

    /*****PrivacyLive相关API***********/
    public interface PrivacyLive {
        /**
         * Check is on HOST_LIVING and BUYTICKET is on HOST_PAYMENT, so PrivacyLive reads two hosts
         * when it initializes.
         */
        String Check = HTTP + HOST_LIVING + "/privacy/check";
        String  BUYTICKET = HTTP + HOST_PAYMENT + "/ticket/buy";
    }

    /*****NewUserAction相关API***********/
    public interface NewUserAction {
        /**
         * The only NewUserAction entry, using plain HTTP on HOST_ACTIVITY.
         */
        String Action = HTTP + HOST_ACTIVITY + "/activity/popup";     // 打开首页弹窗
    }

    /**
     * All room-administration entries use plain HTTP on HOST_MESSAGE. MiniUserInfo is built on
     * that host too, not on HOST_USERS.
     */
    public interface AreaController {
        String UidList = HTTP + HOST_MESSAGE + "/roomAdmin/listAdminUIDs"; //获取房间管理员uid列表
        String UserList = HTTP + HOST_MESSAGE + "/roomAdmin/list"; //获取房间管理员用户列表
        String Add = HTTP + HOST_MESSAGE + "/roomAdmin/add"; //添加房间管理员
        String Delete = HTTP + HOST_MESSAGE + "/roomAdmin/del"; //删除房间管理员
        String MiniUserInfo = HTTP + HOST_MESSAGE + "/user/getInfo"; //获取用户迷你信息
    }

    /***********Music********************/

    public interface MUSIC {
        // kmusic
        String SEARCH_MUSIC = HTTP + HOST_LIVING + "/music/song"; //搜索
        /**
         * All MUSIC entries use plain HTTP on HOST_LIVING, under either the "/music" or the
         * "/song" path prefix.
         */
        String MUSIC_RANKING = HTTP + HOST_LIVING + "/music/getTops"; // 榜单
        String KMUSIC_SEARCH = HTTP + HOST_LIVING + "/song/search"; //搜索
        String KMUSIC_SUNG = HTTP + HOST_LIVING + "/song/getSungSongs";  //已唱
        String KMUSIC_SETTING = HTTP + HOST_LIVING + "/song/setting"; //歌曲配置
        String KMUSIC_COMPERE_DELETE_SONG = HTTP + HOST_LIVING + "/song/deleteSungs"; //主播删除歌曲

        //点歌列表
        String KMUSIC_ADU_SELECTED_SONG = HTTP + HOST_LIVING + "/song/select";  //观众点歌
        String KMUSIC_SELECTED_SONG = HTTP + HOST_LIVING + "/song/getSelectedSongs";  //点歌列表

        //Audience列表
        String KMUSIC_GET_SONG = HTTP + HOST_LIVING + "/song/getSongs";  //热门推荐

        //歌词
        String KMUSIC_LYC_REPORT = HTTP + HOST_LIVING + "/song/report";
        /**
         * These song endpoints follow the same HOST_LIVING pattern as the rest of MUSIC. Each one
         * is built when MUSIC is first initialized.
         */
        String KMUSIC_GET_HOT_SONG = HTTP + HOST_LIVING + "/song/getTopSongs";
        String KMUSIC_START = HTTP + HOST_LIVING + "/song/start";
        String KMUSIC_FINISH = HTTP + HOST_LIVING + "/song/finish";
        //获取歌手列表
        String KMUSIC_GET_SINGERS = HTTP + HOST_LIVING + "/song/getSingers";
        // 歌手下的歌曲列表
        String KMUSIC_GET_SINGER_SONGS = HTTP + HOST_LIVING + "/song/getSingerSongs";
        // 歌曲的信息
        String KMUSIC_GET_SONG_INFO = HTTP + HOST_LIVING + "/song/getSongInfo";
    }

    /*****Sun相关API***********/
    public interface Sun {
        /**
         * Both Sun entries use plain HTTP on HOST_PAYMENT, while WALLET.SendSunGift reaches the
         * same host over HTTPS.
         */
        String ReceiverRank = HTTP + HOST_PAYMENT + "/Sun/ReceiverRank"; //获取主播排行榜
        String MomentRank = HTTP + HOST_PAYMENT + "/Sun/MomentRank"; //太阳榜魅力时刻
    }

    /*****经营守护相关API***********/
    public interface Guard {
        /**
         * The only Guard entry, using HTTPS on HOST_PAYMENT.
         */
        String hostGuardGift = HTTPS + HOST_PAYMENT + "/Reward/getHostGuardGift";
    }

    /*****地图相关API***********/
    public interface MAP {
        /**
         * Written as one literal with its own scheme and host instead of using a HOST_ field. It
         * is therefore a compile-time constant: no HOST_ reassignment ever changes it, callers get
         * it inlined, and reading it does not initialize MAP.
         */
        String nearbyPeople = "http://lbs.app.example/geo/q";
        /**
         * This entry is concatenated on HOST_LIVING and computed when MAP initializes. Its path
         * "/feed/getFeedsInfo" differs from the "/feed/getFeedInfo" path used by FEED.GetFeed.
         */
        String GetFeedInfos = HTTP + HOST_LIVING + "/feed/getFeedsInfo";
    }
    /****************其他公共API******************/
    public interface Other {
        /**
         * The Other group reads six hosts when it initializes: HOST_IP, HOST_SYS, HOST_IMAGE,
         * HOST_LIVING, HOST_SETTING and HOST_AD. PostIP points at a ".js" path on the IP host.
         */
        String PostIP   = HTTP + HOST_IP + "/location.js";               //获取指定IP归属地
        String Upgrade  = HTTP + HOST_SYS + "/system/upgrade";           // 获取升级信息
        String UploadImage = HTTP + HOST_IMAGE + "/image/upload";        // 上传图片
        String UploadCapture = HTTP + HOST_LIVING + "/live/addScreenShot";   // 上传截屏
        /**
         * CloudControl and GetShareInfo both go to HOST_SETTING over plain HTTP.
         */
        String CloudControl = HTTP + HOST_SETTING + "/config/multi";         // 云端集中管理
        String GetShareInfo = HTTP + HOST_SETTING + "/share";                //获取分享LOGO信息
        String EVENT_CHANNEL = HTTP + HOST_AD + "/ad/active";               //上报广告渠道信息
        String UPLOAD_INTEREST = HTTP + HOST_LIVING + "/Individuation/interest"; //上传首页wifi下兴趣
    }

}
