package com.talmeria.xlib;

/**
 * Singleton that builds every endpoint as the base URL followed by one path constant.
 */
public final class Config {
    public static final Config INSTANCE = new Config();

    /**
     * Each path starts with "/" because the getters concatenate without adding a separator.
     */
    private static String ACCOUNT_AUTHORIZATION = "/authorization";
    private static String DEVICE_AUTHORIZATION = "/verificationAuthority";
    private static String CGM_HISTORY_UPLOAD = "/saveCgmRecordData";
    private static String CAL_HISTORY_UPLOAD = "/saveCalibrationData";
    private static String BG_HISTORY_UPLOAD = "/saveBgData";
    private static String SENSOR_INFO_UPLOAD = "/saveSensorInfo";
    private static String CGM_HISTORY_UPDATE = "/updateCgmRecordForSmooth";

    private Config() {
    }

    private String getMiddleUrl() {
        return "platform/sdk-client";
    }

    public String getAccountAuthorizationUrl() {
        return getBaseUrl() + ACCOUNT_AUTHORIZATION;
    }

    public String getDeviceAuthorizationUrl() {
        return getBaseUrl() + DEVICE_AUTHORIZATION;
    }


    public String getCgmUploadUrl() {
        return getBaseUrl() + CGM_HISTORY_UPLOAD;
    }

    public String getCgmUpDateUrl() {
        return getBaseUrl() + CGM_HISTORY_UPDATE;
    }


    public String getCalUploadUrl() {
        return getBaseUrl() + CAL_HISTORY_UPLOAD;
    }

    public String getBgUploadUrl() {
        return getBaseUrl() + BG_HISTORY_UPLOAD;
    }

    public String getSensorUploadUrl() {
        return getBaseUrl() + SENSOR_INFO_UPLOAD;
    }


    /**
     * Every endpoint getter calls this, so changing the base or middle segment moves all endpoints
     * together.
     */
    public String getBaseUrl() {
        return "https://cgm-api.example/api/" + getMiddleUrl();
    }
}
