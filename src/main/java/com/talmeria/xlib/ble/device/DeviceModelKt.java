package com.talmeria.xlib.ble.device;

@SuppressWarnings("ConstantConditions")
public final class DeviceModelKt {
  public static final int NOTIFY_DATA_CHANGE = 11111;
  public static final int NOTIFY_ENGINEERING_DATA_CHANGE = 22222;
  public static final int NOTIFY_CALIBRATION_DATA_CHANGE = 33333;
  public static final long DELAY_A_WHILE = 2000L;
  /**
   * 288 readings per day means one every five minutes (1440 / 288 = 5).
   */
  public static final int GLUCOSE_NUM_ONE_DAY = 288;
  public static final String X_NAME = "AiDEX X";
  public static final String LINX_NAME = "LinX";
}
