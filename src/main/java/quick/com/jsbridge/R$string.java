/*
 * Holds the integer ids of string resources, which Context.getString or Resources.getString turn
 * into text for the current locale. The fields are static and not final, so they are read at run
 * time rather than copied into callers, and every value is distinct and rises in the same order as
 * the names.
 */
package quick.com.jsbridge;

public abstract class R$string {
    public static int album = 2131820694;
    public static int app_name = 2131820698;
    public static int app_name_en = 2131820700;
    public static int baiduMap_ak = 2131820706;
    public static int cancel = 2131820731;
    public static int close = 2131820736;
    public static int confirm = 2131820737;
    public static int copy = 2131820739;
    public static int date_format = 2131820740;
    public static int delete = 2131820743;
    public static int file_cannot_open = 2131820831;
    public static int file_local = 2131820832;
    public static int file_name = 2131820833;
    public static int file_no_app_open = 2131820834;
    public static int file_no_sdcard = 2131820835;
    public static int file_not_found = 2131820836;
    public static int file_sdcard = 2131820837;
    public static int file_too_large = 2131820838;
    public static int file_unknow_type = 2131820839;
    public static int loading = 2131820872;
    /**
     * The four permission_title_* ids are consecutive, one each for camera, file, image and video.
     */
    public static int permission_title_camera = 2131820987;
    public static int permission_title_file = 2131820988;
    public static int permission_title_image = 2131820989;
    public static int permission_title_video = 2131820990;
    public static int pick_date = 2131820992;
    public static int pick_time = 2131820993;
    public static int save = 2131821012;
    public static int scan_title = 2131821013;
    public static int search = 2131821014;
    public static int send = 2131821020;
    /**
     * The twelve status_* ids run consecutively from status_data_error to status_show_error, with
     * no other string of this class between them.
     */
    public static int status_data_error = 2131821322;
    public static int status_hide_error = 2131821323;
    public static int status_network_error = 2131821324;
    public static int status_network_error_new = 2131821325;
    public static int status_page_error = 2131821326;
    public static int status_page_refresh = 2131821327;
    public static int status_page_refresh_new = 2131821328;
    public static int status_page_reload = 2131821329;
    public static int status_request_error = 2131821330;
    public static int status_server_error = 2131821331;
    public static int status_server_timeout = 2131821332;
    public static int status_show_error = 2131821333;
    public static int take_photo = 2131821335;
    public static int toast_gps_not_open = 2131821336;
    public static int toast_location_fail = 2131821337;
    public static int toast_no_permission = 2131821338;
    /**
     * The warn_permission_* ids cover the same four kinds as the permission_title_* ids above and
     * are also consecutive.
     */
    public static int warn_permission_camera = 2131821342;
    public static int warn_permission_file = 2131821343;
    public static int warn_permission_image = 2131821344;
    public static int warn_permission_video = 2131821345;
}
