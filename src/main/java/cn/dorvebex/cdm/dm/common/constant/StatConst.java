package cn.dorvebex.cdm.dm.common.constant;

/**
 * 统计事件
 */
public class StatConst {
    /**
     * 加载 app
     */
    public static final String YTT_LOAD_APP = "YTT_load_app";
    /**
     * 注册登陆
     */
    public static final String YTT_LOGIN_APP = "YTT_login_app";
    /**
     * 绑定成功
     */
    public static final String YTT_BINDING_SUCCESS = "YTT_binding_success";
    /**
     * 手动输入设备号下一步按钮点击
     */
    public static final String YTT_BINDING_INPUT_DEVICE_SN_NEXT_CLICK = "YTT_binding_input_device_sn_next_click";
    /**
     * 手动输入设备号点击
     */
    public static final String YTT_BINDING_INPUT_DEVICE_SN_CLICK = "YTT_binding_input_device_sn_click";
    /**
     * 用户点击报告按钮（我的，检测设备下）
     */
    public static final String YTT_MY_TOOL_DEVICE_DOWNLOAD_REPORT = "YTT_my_tool_device_download_report";
    /**
     * 用户点击历史数据按钮（我的，检测设备下）
     */
    public static final String YTT_MY_TOOL_DEVICE_VIEW_HISTORY = "YTT_my_tool_device_view_history";
    /**
     * 点击绑定检测设备
     */
    public static final String YTT_MY_TOOL_DEVICE_BIND = "YTT_my_tool_device_bind";
    /**
     * 我的-检测设备
     */
    public static final String YTT_MY_TOOL_DEVICE = "YTT_my_tool_device";

    /**
     * 首页日期
     */
    public static final String YTT_HOME_DATE_CLICK = "YTT_home_date_click";
    /**
     * tab栏记录
     */
    public static final String YTT_HOME_RECORD_CLICK = "YTT_home_record_click";

    /**
     * tab栏分析
     */
    public static final String YTT_HOME_ANALYSE_CLICK = "YTT_home_analyse_click";

    /**
     * tab栏任务
     */
    public static final String YTT_HOME_TASK_CLICK = "YTT_home_task_click";
    /**
     * tab栏我的
     */
    public static final String YTT_HOME_MY_CLICK = "YTT_home_my_click";
    /**
     * 点击记录详情
     */
    public static final String YTT_RECORD_DETAIL_CLICK = "YTT_record_detail_click";
    /**
     * 我的-设置
     */
    public static final String YTT_MY_INSTALL = "YTT_my_install";
    /**
     * 点击校正血糖
     */
    public static final String YTT_MY_INSTALL_BLOOD_GLUCOSE_CORRECTION_CORRECT_CLICK = "YTT_my_install_blood_glucose_correction_correct_click";
    /**
     * 血糖校正
     */
    public static final String YTT_MY_INSTALL_BLOOD_GLUCOSE_CORRECTION = "YTT_my_install_blood_glucose_correction";
    /**
     * 授权码
     */
    public static final String YTT_MY_INSTALL_AUTHORIZATION = "YTT_my_install_authorization";
    /**
     * 退出登录
     */
    public static final String YTT_MY_INSTALL_LOGOUT = "YTT_my_install_logout";
    /**
     * 推送设置
     */
    public static final String YTT_MY_INSTALL_PUSH = "YTT_my_install_push";
    /**
     * 权限管理
     */
    public static final String YTT_MY_INSTALL_PERMISSION = "YTT_my_install_permission";
    /**
     * 点击权限管理中的忽略电池优化
     */
    public static final String YTT_MY_INSTALL_PERMISSION_LGNORE_BATTERY_CLICK = "YTT_my_install_permission_lgnore_battery_click";
    /**
     * 警报开关设置
     */
    public static final String YTT_MY_INSTALL_ALARM_SWITCH = "YTT_my_install_alarm_switch";

    /**
     * 强制删除设备
     */
    public static final String YTT_FORCED_DELETION_DEVICE = "YTT_forced_deletion_device";

    /**
     * 删除已绑定的设备
     */
    public static final String YTT_REMOVE_BINDING_DEVICE = "YTT_remove_binding_device";
}
