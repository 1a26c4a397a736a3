/*
 * Holds app-wide constants. The public static non-final booleans are process-wide flags that any
 * class can read and set without locking; they live only in memory, so a new process starts from
 * the defaults shown here. The pairing, new-sensor and history-upload lock flags start true and
 * the other flags start false. The strings are permission-prompt keys and request-source values,
 * and Base holds the database name, the database version and the storage directory names.
 */
package cn.dorvebex.cdm.dm.common.constant;

public class AppConst {

    //app离开前台标记
    public static boolean BACKSTAGE_TO_FOREGROUND = false;

    //弹窗判断标记
    public static boolean isShow = false;

    //是否从登录跳转过来的标记
    public static boolean FROM_IS_LOGIN = false;
    //是否有信号
    public static boolean IS_SIGNAL = false;
    //是否到达蓝牙连接范围
    public static boolean BLUETOOTH_LINK_RANGE = false;

    //正在配对指令锁
    public static boolean PAIR_LOCK = true;
    //正在新传感配对指令锁
    public static boolean NEW_SENSOR_LOCK = true;
    //新传感配对失败
    public static boolean NEW_SENSOR_FAILURE = false;
    //设备历史数据同步标记
    public static boolean DEVICE_HISTORY_DATA_SYNC = false;

    //历史数据上传锁
    public static boolean HISTORY_DATA_UPLOADING_LOCK = true;

    //相机权限弹框判断
    public static String IS_FRIST_CAMERA_PERMISSION = "is_frist_camera_permission";
    //文件权限
    public static String IS_FRIST_FILE_PERMISSION = "is_frist_file_permission";
    //定位权限
    public static String IS_FRIST_LOCATION_PERMISSION = "is_frist_location_permission";

    /**
     * 接口请求来源标识
     */
    public static String APP_NAME = "dm_android";
    //app平台
    public static String APP_PLATFORM = "android";

    /**
     * Message codes run from 1 to 5 with no gaps or repeats, so a switch over them has exactly one
     * case per code.
     */
    public static final int MSG_USERID_FOUND = 1;
    public static final int MSG_LOGIN = 2;
    public static final int MSG_AUTH_CANCEL = 3;
    public static final int MSG_AUTH_ERROR = 4;
    public static final int MSG_AUTH_COMPLETE = 5;
    /**
     * 基本常量
     */
    public static class Base {
        //本地数据库名称
        public static final String USER_DB_NAME = "app_user.db";
        //本地数据库版本
        public static final int USER_DB_VERSION = 1;
        //存储文件目录名：数据库文件存放目录
        public static final String DIR_NAME_DATABASE = "database";
        //存储文件目录名：图片缓存文件存放目录
        public static final String DIR_NAME_IMAGE = "image";
        //存储文件目录名：应用下载文件保存的目录
        public static final String DIR_NAME_DOWNLOAD = "download";
        //存储文件目录名：日志文件存放的目录
        public static final String DIR_NAME_LOG = "log";
    }
}
