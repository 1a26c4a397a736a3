/*
 * Forwards analytics events to the Sensors Data SDK. Callers pass properties as a JSONObject, as a
 * string map that is converted to JSON, or not at all.
 */
package cn.dorvebex.cdm.dm.util;

import android.content.Context;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计辅助类
 */
public class StatUtil {

    /**
     * 神策 的record
     * @param eventName 事件
     * @param sensors_properties 神策略属性
     */
    public static void StatAndSensorsJSONObject(Context context, String eventName, String labelName, JSONObject sensors_properties){
        //神策统计分析
        SensorsData(context, eventName, sensors_properties);
    }

    public static void StatAndSensorsMap(Context context, String eventName, String labelName, Map<String, String> map) {
        SensorsDataMap(eventName, map);
    }

    //只有事件名字没有属性
    public static void StatAndSensorsNull(Context context, String eventName, String labelName){
        // Tracks the event with null properties, so the event name is recorded without attributes.
        SensorsDataAPI.sharedInstance(context).track(eventName, null);
    }


    //神策data统计分析
    public static void SensorsData(Context context, String eventName, JSONObject jsonObject) {
        // A null jsonObject means no event is sent at all, unlike StatAndSensorsNull, which tracks
        // with null properties.
        if (jsonObject != null) {
            SensorsDataAPI.sharedInstance(context).track(eventName, jsonObject);
        }
    }


    /**
     * Copies each map entry into a JSONObject. An entry that put rejects, such as one with a null
     * key, is printed and skipped, and the rest are still sent. A null map tracks nothing.
     */
    public static void SensorsDataMap(String eventName, Map<String, String> map) {
        if (map != null) {
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                try {
                    jsonObject.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            SensorsDataAPI.sharedInstance().track(eventName, jsonObject);
        }
    }

}
