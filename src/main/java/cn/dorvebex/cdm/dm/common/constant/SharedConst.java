/*
 * Collects key strings for saved settings and state, made up of top-level keys plus the App and
 * User groups. As compile-time constants their values are inlined where used, and the value, not
 * the constant name, identifies the entry. Keys ending in an underscore are prefixes that callers
 * extend with a suffix to form one key per item. Constants with equal values, such as the two
 * home_search_history keys, refer to the same entry.
 */
package cn.dorvebex.cdm.dm.common.constant;

public class SharedConst {

    //设置-指南-下载应用
    public static final String SETTING_GUIDELINE_DOWNLOAD_APP = "setting_guideline_download_app";

    /** 用户是否已登录的标识 */
    public static final String USER_IS_LOGIN = "user_is_login";

    //是否接收推送
    public static final String USER_SETTING_RECEIVE_PUSH = "user_setting_receive_push";

    // 是否引导用户完善资料
    public static final String USER_SETTING_USER_PERFECT = "user_setting_user_perfect";

    //阅读设置
    public static final String USER_SETTING_CONTENT_TEXT_SIZE = "user_content_text_size";

    /**
     * The value keeps the user_setting_ prefix, unlike the reading-setting key above, whose value
     * is user_content_text_size; code must use the constants and not build names from them.
     */
    public static final String USER_SETTING_NO_IMAGE_NO_WIFI = "user_setting_no_image_no_wifi";

    public static final String USER_SETTING_MEDDIC_ONLINE = "user_setting_meddic_online";

    //用户搜索记录
    public static final String HOME_SEARCH_HISTORY = "home_search_history";

    /** 黑名单用户 前缀 */
    public static final String USER_BLACK_USERS_PREFIX = "user_black_users_";

    /** 不接收推送计数 */
    public static final String USER_SETTING_NOT_RECEIVE_PUSH_COUNT = "user_setting_not_receive_push_count";
    /** 不接收推送提示弹窗时间 */
    public static final String USER_SETTING_NOT_RECEIVE_PUSH_TIME_DIALOG = "user_setting_not_receive_push_time_dialog";



    /**
     * Several values in this group (deviceState, deviceId, deviceStartTime) are camelCase, and
     * because keys are case-sensitive they never match a snake_case spelling such as device_id.
     */
    public static class App {
        //是否是第一次打开app
        public static final String IS_FIRST_OPEN_APP = "is_first_open_app";
        //是否是第一次打开搜索
        public static final String IS_FIRST_OPEN_APP_SEARCH = "is_first_open_app_search";
        //首页弹窗
        public static final String SYSTEM_DIALOG = "system_dialog";
        /** 引导弹框 前缀 */
        public static final String IS_SHOWED_GUIDE_PREFIX = "is_showed_guide_";
        /** Home页 已显示过的引导提示 key */
        public static final String IS_SHOWED_HOME_GUIDE_PAGE = "is_showed_home_guide_page_";
        /** 分享活动 分享后添加米粒 前缀 */
        public static final String IS_SHARE_ACTIVITY_ADD_MAILI = "is_share_activity_add_maili_";
        // 快速登录是否已经取号
        public static final String QUICK_LOGIN_HAS_PREFETCH = "quick_login_has_prefetch";
        //认证弹窗显示标记
        public static final String USER_SHOW_CERTIFY_NO = "user_show_certify_no";
        //是否完成一键验证
        public static final String USER_COMPLETE_FLG = "user_complete_flg";
        //是否跳过一键验证
        public static final String USER_SKIP_COMPLETE_FLG = "user_skip_complete_flg";
        //记录跳过登录次数
        public static final String USER_SKIP_LOGIN_FLG = "user_skip_login_flg";
        //是否完善资料弹窗
        public static final String USER_COMPLETE_POPUPS_FLG = "user_complete_popups_flg";

        /**
         * The privacy URL and the privacy version are kept under two separate keys, apart from
         * IS_AGREED_PRIVACY below.
         */
        public static final String PRIVACY_URL = "privacy_url";
        public static final String PRIVACY_VERSION = "privacy_version";

        //首页弹窗广告展示及请求次数
        public static final String USER_AD_SHOW_COUNT_INDEX_POPUP = "user_ad_show_count_index_popup_";
        /**
         * Like the show-count key above, this value ends in an underscore and is a prefix, so
         * there is one counter per appended suffix; the show and request prefixes differ, which
         * keeps the two counts apart.
         */
        public static final String USER_AD_REQUEST_COUNT_INDEX_POPUP = "user_ad_request_count_index_popup_";

        //记录app打开次数
        public static final String USER_APP_START_NUM = "user_app_start_";

        //系统分配的账号id
        public static final String PROMOTION_AD_USERID = "promotion_ad_userid";

        //回调埋点
        public static final String OUT_ID = "out_id";
        /**
         * These sit beside OUT_ID as separate keys; the value of APP_URL lacks the out_ prefix
         * that the others share.
         */
        public static final String OUT_TYPE = "out_type";
        public static final String OUT_PAGE_TYPE = "out_page_type";
        public static final String OUT_URL = "out_url";
        public static final String APP_URL = "app_url";

        //联合登录
        public static final String UNION_LOGIN_DEVICEID = "union_login_deviceId";
        /**
         * The union-login values use their own union_login_ keys, distinct from the User group's
         * user_avatar, user_nick and user_id, so the two sets are saved separately.
         */
        public static final String UNION_LOGIN_USER_AVATAR = "union_login_user_avatar";
        public static final String UNION_LOGIN_USER_NICK = "union_login_user_nick";
        public static final String UNION_LOGIN_USER_USERID = "union_login_user_userid";

        //协议版本更新
        public static final String IS_AGREED_PRIVACY = "is_agreed_privacy";

        //厂商推送id
        public static final String HW_TOKEN = "hw_token";
        /**
         * Each vendor push id has its own key, so ids from different vendors never overwrite one
         * another.
         */
        public static final String OPPO_REG_ID = "oppo_regid";
        public static final String VIVO_REG_ID = "vivo_regid";
        public static final String MI_REG_ID = "mi_regid";
        public static final String MZ_PUSH_ID = "mz_pushid";

        //是否清除token
        public static final String IS_CLEAR_TOKEN = "is_clear_token";
        //设备状态
        public static final String DEVICE_STATE = "deviceState";
        //设备id
        public static final String DEVICE_ID = "deviceId";
        //用户启用第一个设备的时间
        public static final String DEVICE_START_TIME = "deviceStartTime";
        //是否开启推荐白名单
        public static final String OPEN_WHITE_LIST = "open_white_list";
        //是否开启推荐
        public static final String IS_OPEN_RECOMMEND = "is_open_recommend";

    }

    /**
     * 用户
     */
    public static class User {
        //校准次数检查
        public static final String USER_CHECK_CALIBRATION_NUM = "check_calibration_number";
        //用户id
        public static final String USER_ID = "user_id";
        /**
         * Key for the user code, a separate entry from user_id above.
         */
        public static final String USER_CODE = "user_code";
        //用户token
        public static final String USER_TOKEN = "user_token";
        //用户头像
        public static final String USER_AVATAR = "user_avatar";
        //用户名称
        public static final String USER_NICK = "user_nick";
        //用户手机号
        public static final String USER_MOBILE = "user_mobile";
        //手机是否绑定
        public static final String USER_MOBILE_BIND = "mobile_bind";
        //用户邮箱
        public static final String USER_EMAIL = "user_email";
        //用户微信unionid
        public static final String USER_WX_UNIONID = "user_wx_unionid";
        //用户是否认证
        public static final String IS_USER_CERTIFY = "is_user_certify";
        //是否完整资料
        public static final String IS_USER_PROFILE_COMPLETE = "is_user_profile_complete";

        //夜间模式设置
        public static final String USER_SETTING_CONTENT_NIGHT = "user_content_night";
        //下载提示
        public static final String USER_SETTING_DOWNLOAD_TIP = "user_download_tip";

        //新传感器
        // 新传感设备type
        public static final String DEVICE_TYPE = "deviceType";
        /**
         * This constant holds only a key name; the app key itself is whatever is saved under that
         * name.
         */
        public static final String CGM_APP_KEY = "cgm_app_key";
        // 首次设置传感器时间
        public static final String FIRST_SET_SENSOR_TIME = "first_set_sensor_time";
        // 新设备参数
        public static final String CGM2_STATE = "cgm2_state";
        /**
         * These cgm2_ values keep mixed case, such as cgm2_warmUpRemainTime, so a lookup must
         * match that exact spelling.
         */
        public static final String CGM2_WARMUPREMAINTIME = "cgm2_warmUpRemainTime";
        public static final String CGM2_REMAINHOUR = "cgm2_remainHour";
        public static final String CGM2_GLUCOSE = "cgm2_glucose";
        public static final String CGM2_GLUCOSETIME = "cgm2_glucoseTime";
        public static final String CGM2_GLUCOSETREND = "cgm2_glucoseTrend";
        public static final String CGM2_TIMEOFFSET = "cgm2_timeOffset";
        /**
         * The value isPaired has no cgm2_ prefix despite the constant's name, so its spelling
         * differs from every other key in this group.
         */
        public static final String CGM2_ISPAIRED = "isPaired";
        /**
         * These end-time keys are also unprefixed camelCase values.
         */
        public static final String BLUETOOTH_END_TIME = "bluetoothEndTime";
        public static final String DEVICE_END_TIME = "deviceEndTime";
        //蓝牙是否连接
        public static final String LINK_STATE = "link_state";
        //信号丢失点
        public static final String SIGNAL_LOSS_TIME = "Signal_loss_time";
        //上次分析时间
        public static final String ANALYSIS_LAST_TIME = "analysis_last_time";
        // 新传感器广播血糖
        public static final String CGM_BROADCAST_GLUCOSE = "cgmBroadcastGlucose";
        /**
         * The cgmBroadcast keys are kept apart from the cgm2_ entries above, so
         * cgmBroadcastGlucose and cgm2_glucose are two separate entries.
         */
        public static final String CGM_BROADCAST_GLUCOSE_TIME = "cgmBroadcastGlucoseTime";
        public static final String CGM_BROADCAST_GLUCOSE_TREAD_TYPE = "cgmBroadcastGlucoseTreadType";
        public static final String CGM_BROADCAST_GLUCOSE_TREAD = "cgmBroadcastGlucoseTread";
        public static final String CGM_BROADCAST_STATE = "cgmBroadcastState";
        public static final String CGM_BROADCAST_WARM_UP_REMAIN_TIME = "cgmBroadcastWarmUpRemainTime";
        public static final String CGM_BROADCAST_REMAIN_HOUR = "cgmBroadcastRemainHour";
        /**
         * cgmState is a third state key, distinct from cgm2_state and cgmBroadcastState, so the
         * three are never interchangeable.
         */
        public static final String CGM_STATE = "cgmState";
        /**
         * Unlike its camelCase neighbours, this value is snake_case.
         */
        public static final String CALLBACK_LAST_TIME = "callback_last_time";
        //设备sn
        public static final String DEVICE_SN = "deviceSn";
        //历史数据设备上传日期开始时间和结束时间
        public static final String USER_HISTORY_STARTTIME = "user_history_startTime";
        /**
         * The history end time and latest time use keys separate from the start time above.
         */
        public static final String USER_HISTORY_ENDTIME = "user_history_endTime";
        public static final String USER_HISTORY_LATEST_TIME = "user_history_latest_time";

        /**
         * The value glucose_calibration drops the user_ prefix of the constant's name, so callers
         * must use the constant rather than derive the key from its name.
         */
        public static final String USER_GLUCOSE_CALIBRATION = "glucose_calibration";
        //计时器时间戳
        public static final String LONG_TIME = "long_time";
        //是否完成
        public static final String IS_COMPLETE = "is_complete";
        //是否为新用户
        public static final String IS_NEW_USER = "is_new_user";

        //是否为24小时提醒
        public static final String TIME_24_HOUR = "time_24_hour";
        /**
         * This is a separate key from time_24_hour, so the 24-hour reminder flag and this
         * notification entry are stored independently.
         */
        public static final String TIME_24_HOUR_NOTIFICATION = "time_24_hour_notification";
        //上传信息
        public static final String UPLOAD_INFO2 = "upload_info2";
        //历史数据最新时间点
        public static final String HISTORY_NEW_TIME = "history_new_time";

        //首页搜索记录
        public static final String HOME_SEARCH_HISTORY = "home_search_history";
    }
}
