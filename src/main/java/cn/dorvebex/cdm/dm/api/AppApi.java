/*
 * Holds URL constants as interface fields, which Java makes public static final; each is a
 * compile-time constant. Nearly every endpoint appends a path to HOST, so changing HOST moves them
 * all at once. The zenlator and microtechmd2 sections pair older and newer device endpoints, and
 * the last block picks the log-upload and statistics addresses from official and test variants.
 */
package cn.dorvebex.cdm.dm.api;

public interface AppApi {
    /**
     * Because the concatenated endpoints are constant expressions, a change here reaches other
     * classes only when they are recompiled.
     */
    String HOST = "https://api.example";

    String wrokIp = HOST;

    String devIp = "https://api-test.example";
    // 是否是线上接口
    boolean isOnline = true;

    // 登录
    String APP_LOGIN = HOST + "/patient/login";

    /**
     * APP_INDEX through APP_COMPLETE_INFO end with token= so the caller appends the token value;
     * they are page URLs rather than /api calls.
     */
    String APP_INDEX = HOST + "/patient/data/index?token=";//数据;

    String APP_SERVICE = HOST + "/patient/index?token=";//个管;

    String APP_ANALYSE = "file:///android_asset/patient/analyseDaysIndex.html?token=";//分析;

    String APP_MY = HOST + "/patient/personal?token=";//我的

    String APP_COMPLETE_INFO = HOST + "/patient/completeInfo?token=";

    /**
     * Already carries its full query string, including a fixed help id.
     */
    String APP_RIGUP = HOST + "/patient/help/detail?id=12590&type=share";//我要注册

    String APP_UNREGISTER = HOST + "/api/app/unregister";//取消注册

    String APP_GET_TOKEN_STATE = HOST + "/api/app/getTokenState";//查询taken是否过期

    String LOGOUT = HOST + "/api/app/logout";//登出

    String UPDATE_BG_ALARM = HOST + "/api/app/updateBgAlarm";//更新血糖报警

    /**
     * Uses the zenlator path; CGM_HISTORIES_CHANGE2 below is its microtechmd2 counterpart.
     */
    String CGM_HISTORIES_CHANGE = HOST + "/api/glucose/zenlator/historiesChange";// 数据触发合成

    /**
     * Belongs to the zenlator2 family despite sitting in this section.
     */
    String CGM_HISTORIES_CHANGE2 = HOST + "/api/glucose/microtechmd2/historiesChange";// 微泰新版数据触发合成

    String JPUSH_REGISTER = HOST + "/api/app/jpushRegister";//推送注册

    String GET_CHARGE = HOST + "/api/app/getCharge";//获取Charge

    /**
     * Lives on HOST, separate from LOGAN_UPLOAD_URL, which points at the distinct log server
     * defined at the end.
     */
    String LOGAN_UPLOAD = HOST + "/api/app/logUpload";//更新日志上传地址

    String JPUSH_TEST = HOST + "/api/app/jpushTest";//极光推送测试

    String BIZLOG = HOST + "/api/app/bizLog";//bizLog

    //------------------------------------------微泰-------------------------------------------------
    String CGM_APP_KEY = HOST + "/api/glucose/zenlator/loadAppKey";// 获取 key字段

    /**
     * Most endpoints in this block have a zenlator2 counterpart ending in 2; CALIBRATION_CHANGE
     * has none.
     */
    String CGM_UNPAIR = HOST + "/api/glucose/zenlator/unpair";// 解绑

    String CGM_PAIR = HOST + "/api/glucose/zenlator/pair";//配對

    String CGM_STATUS_CHANGE = HOST + "/api/glucose/zenlator/cgmStatusChange";//设备状态变化

    String CALIBRATION_CHANGE = HOST + "/api/glucose/zenlator/calibrationChange";

    String LOAD_LAST_DATA_TIME = HOST + "/api/glucose/zenlator/loadLastDataTime";// 获取数据上次同步时间

    String LOAD_DELETION_DATA = HOST + "/api/glucose/zenlator/loadDeletionData";// 获取删除的数据

    String HISTORIES_CHANGE_BETWEEN = HOST + "/api/glucose/zenlator/historiesChangeBetween";
    //-----------------------------新版微泰--------------------------------------

    String CGM_APP_KEY2 = HOST + "/api/glucose/microtechmd2/loadAppKey";// 获取 key字段

    /**
     * Counterparts ending in 2 mostly use the microtechmd2 path; only CGM_UNPAIR2 and CGM_PAIR2
     * use zenlator2.
     */
    String CGM_UNPAIR2 = HOST + "/api/glucose/zenlator2/unpair";// 解绑

    String CGM_PAIR2 = HOST + "/api/glucose/zenlator2/pair";//配對

    String CGM_STATUS_CHANGE2 = HOST + "/api/glucose/microtechmd2/cgmStatusChange";//设备状态变化

    String LOAD_LAST_DATA_TIME2 = HOST + "/api/glucose/microtechmd2/loadLastDataTime";// 获取数据上次同步时间

    String LOAD_DELETION_DATA2 = HOST + "/api/glucose/microtechmd2/loadDeletionData";// 获取删除的数据

    String HISTORIES_CHANGE_BETWEEN2 = HOST + "/api/glucose/microtechmd2/historiesChangeBetween";

    //----------------------------其他----------------------------------
    String GET_ABNORMAL_EVENT_COUNT = HOST + "/api/app/data/getAbnormalEventCount";// 获取异常事件

    /**
     * GET_ABNORMAL_EVENT_COUNT through GET_BG_OVERVIEW share the /api/app/data prefix, unlike the
     * other /api/app endpoints.
     */
    String GET_CURRENT_BG = HOST + "/api/app/data/getCurrentBg";// 获取当前sg值

    String GET_HISTORY_ONE_DAY = HOST + "/api/app/data/getHistoryOneDay";// 获取历史数据的view

    String GET_NEW_NOTICE = HOST + "/api/app/data/getNewNotice";// 获取最新通知

    String GET_BG_OVERVIEW = HOST + "/api/app/data/getBgOverview";// 获取最新查询总览

    String GET_CALIBRATlIST = HOST + "/api/app/getCalibratList";// 获取校准列表

    String SAVE_CALIBRAT = HOST + "/api/app/saveCalibrat";// 保存校准

    String USER_HISTORY_LIST = HOST + "/api/app/getHistoryList";// 获取用户历史列表

    String USER_DOWN_PDF = HOST + "/api/app/downPDF";// 用户下载pdf

    String USER_UNPAIR_OTHER = HOST + "/api/app/unpairOther";// 用户unpairother

    String PAY_INFO = HOST + "/api/app/getPayInfo";// 用户支付info

    //-----------------------sensor---------------------------------------

    String CGM_SENSORINFO = HOST + "/api/glucose/microtechmd2/sensorInfo";//sensor

//---------------------------日志与统计配置------------------------------------------

    String LOGAN_UPLOAD_OFFICIAL = "https://logs.example/logan/upload.json";
    String LOGAN_UPLOAD_TEST = "https://logs-test.example/logan/upload.json";
    /**
     * Selects the log server by aliasing one of the two constants above; pointing it at
     * LOGAN_UPLOAD_TEST sends logs to the test server.
     */
    String LOGAN_UPLOAD_URL = LOGAN_UPLOAD_OFFICIAL;

    String SC_URL_OFFICIAL = "https://stats.example/sa?project=production";

    String SC_URL_TEST = "https://stats.example/sa?project=default";

    /**
     * Same selection pattern for the statistics server; the two variants differ only in the
     * project query parameter.
     */
    String SA_SERVER_URL = SC_URL_OFFICIAL;







}
