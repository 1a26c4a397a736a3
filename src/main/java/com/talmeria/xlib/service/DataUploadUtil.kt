/*
 * Reads pending glucose, calibration and smoothing records from the history database and packs
 * each into JSON with an AES-encrypted "data" field. It then posts each batch to a server endpoint
 * without waiting for the reply. Every history upload follows the same path: a getter queries
 * HistoryDAO and turns any exception into null, the method stops on null or an empty list, and it
 * builds a {"list": [...]} body on the IO dispatcher and hands it to HttpUtil.postAsync. The
 * callback marks the same rows in the database only when the reply has top-level code 1 and a
 * nested data.code of 200, doing that write in a coroutine on CGMManager.mainScope. A successful
 * CGM upload then chains into the smoothing update, and sensor info for one entity is posted the
 * same way.
 */
package com.talmeria.xlib.service

import com.talmeria.xlib.CGMManager
import com.talmeria.xlib.Config
import com.talmeria.xlib.ble.device.TransmitterManager
import com.talmeria.xlib.db.HistoryDAO
import com.talmeria.xlib.db.TransmitterDAO
import com.talmeria.xlib.entity.BloodGlucoseEntity
import com.talmeria.xlib.entity.CGMHistoryEntity
import com.talmeria.xlib.entity.CalibrateEntity
import com.talmeria.xlib.entity.SensorEntity
import com.talmeria.xlib.net.http.HttpUtil
import com.talmeria.xlib.net.http.RequestCallback
import com.talmeria.xlib.util.LogUtil
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object DataUploadUtil {
    /**
     * The Z pattern appends an RFC 822 offset such as +0800. SimpleDateFormat is not thread-safe,
     * so each read gives a new instance.
     */
    val dateFormat: SimpleDateFormat
        get() = SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.ENGLISH)

    /**
     * Each getter returns null when the query throws, so a failure can be told apart from an empty
     * list, though every upload method below stops on both.
     */
    suspend fun getNeedUpdateCgmData(): List<CGMHistoryEntity>? =
        try {
            HistoryDAO.queryNeedUpdateCgmHistory()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    suspend fun getNeedUploadBgData(): List<BloodGlucoseEntity>? =
        try {
            HistoryDAO.queryNeedUploadBgHistory()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    suspend fun getNeedUploadCalData(): List<CalibrateEntity>? =
        try {
            HistoryDAO.queryNeedUploadCalHistory()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    suspend fun getNeedUploadCgmData(): List<CGMHistoryEntity>? =
        try {
            HistoryDAO.queryNeedUploadCgmHistory()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    /**
     * Nothing is sent when the query failed or found no rows.
     */
    suspend fun updateCgmHistory() = withContext(Dispatchers.IO) {
        val list = getNeedUpdateCgmData() ?: return@withContext
        if (list.isEmpty()) return@withContext
        // Only timeOffset and the smoothing fields go into the encrypted payload; cgmRecordId and
        // autoIncrementColumn are sent in clear beside it.
        try {
            val jsonArray = JSONArray()
            for (cgm in list) {
                val dataJson = JSONObject()
                val itemJson = JSONObject()
                dataJson.put("timeOffset", cgm.timeOffset)
                dataJson.put("smooth", cgm.smooth)
                dataJson.put("smoothState", cgm.smoothState)

                val dataStr = dataJson.toString()
                // The encrypted string is also written back to cgm.data, so the entities later
                // passed to updateCgmUpdateStates carry it.
                cgm.data = AesUtil.encrypt(dataStr.toByteArray())
                itemJson.put("cgmRecordId", cgm.cgmRecordId)
                itemJson.put("data", cgm.data)
                itemJson.put("autoIncrementColumn", cgm.autoIncrementColumn)
                jsonArray.put(itemJson)
            }
            // Reading the first and last rows is sound because the empty case returned above; the
            // log shows the timeOffset of the first and last row in the batch.
            LogUtil.eAiDEX("Update history --> timeOffset: ${list[0].timeOffset} - ${list[list.size - 1].timeOffset}")

            val json = JSONObject()
            json.putOpt("list", jsonArray)
            val str = json.toString()
            // A failure reply changes nothing, so rows are marked only on the success path.
            val callback = object : RequestCallback {
                override fun onFailure(code: Int, info: String?) {
                }

                override fun onSuccess(jsonStr: String?) {
                    if (jsonStr == null) return
                    // A reply like {"code":1,"data":{"code":200}} passes both checks, while code
                    // 0, a missing data object or data.code 500 all return without touching the
                    // database; optInt yields 0 for a missing key, so an absent code also fails.
                    val reJSON = JSONObject(jsonStr)
                    val code = reJSON.optInt("code")
                    if (code != 1) return
                    val data = reJSON.optJSONObject("data") ?: return
                    if (data.optInt("code") == 200) {
                        // The write runs in a new coroutine because onSuccess is a plain callback
                        // that cannot suspend, and it captures the same list that was sent.
                        CGMManager.mainScope.launch {
                            HistoryDAO.updateCgmUpdateStates(list)
                        }
                    }
                }
            }
            // postAsync returns at once, so this method finishes before the server replies, and
            // the JSONException catch covers only building the body.
            HttpUtil.postAsync(Config.cgmUpDateUrl, str, callback)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    suspend fun uploadBgHistory() = withContext(Dispatchers.IO) {
        val list = getNeedUploadBgData() ?: return@withContext
        if (list.isEmpty()) return@withContext
        LogUtil.localAndInner("Upload bg --> index: ${list[0].idx} - ${list[list.size - 1].idx}")
        try {
            val jsonArray = JSONArray()
            for (bg in list) {
                val itemJson = JSONObject()
                val dataJson = JSONObject()
                // appTime and appTimeZone go through string templates, so a null value becomes the
                // text "null" rather than JSON null.
                dataJson.put("appTime", "${bg.appTime}")
                dataJson.put("appTimeZone", "${bg.appTimeZone}")
                dataJson.put("dstOffset", bg.dstOffset)
                dataJson.put("bloodGlucoseMg", bg.bloodGlucoseMg)
                dataJson.put("testTag", bg.testTag)

                val dataStr = dataJson.toString()
                // Unlike the CGM paths, the encrypted string is not stored on the entity, and
                // sensorId travels in clear next to it.
                itemJson.put("data", AesUtil.encrypt(dataStr.toByteArray()))
                itemJson.put("sensorId", bg.sensorId)
                jsonArray.put(itemJson)
            }
            val json = JSONObject()
            json.putOpt("list", jsonArray)
            val str = json.toString()
            val callback = object : RequestCallback {
                override fun onFailure(code: Int, info: String?) {
                }

                override fun onSuccess(jsonStr: String?) {
                    if (jsonStr == null) return
                    val reJSON = JSONObject(jsonStr)
                    val code = reJSON.optInt("code")
                    if (code != 1) return
                    val data = reJSON.optJSONObject("data") ?: return
                    if (data.optInt("code") == 200) {
                        CGMManager.mainScope.launch {
                            HistoryDAO.updateBgUploadStates(list)
                        }
                    }
                }
            }
            HttpUtil.postAsync(Config.bgUploadUrl, str, callback)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    suspend fun uploadCalHistory() = withContext(Dispatchers.IO) {
        val list = getNeedUploadCalData() ?: return@withContext
        if (list.isEmpty()) return@withContext
        LogUtil.localAndInner("Upload cal --> index: ${list[0].index} - ${list[list.size - 1].index}")
        try {
            val jsonArray = JSONArray()
            for (cal in list) {
                val itemJson = JSONObject()
                itemJson.put("index", cal.index)
                itemJson.put("timeOffset", cal.timeOffset)
                itemJson.put("cf", cal.cf)
                itemJson.put("offset", cal.offset)
                itemJson.put("referenceGlucose", cal.referenceGlucose)
                itemJson.put("isValid", cal.isValid)
                itemJson.put("index", cal.index)
                itemJson.put("appTime", "${cal.appTime}")
                itemJson.put("appTimeZone", "${cal.appTimeZone}")

                // Here the payload is the item itself: it is encrypted after the calibration
                // fields are added, and deviceSn, data and sensorId are put afterwards, so those
                // three sit outside the encrypted text while the calibration fields appear both
                // inside it and in clear.
                val dataStr = itemJson.toString()
                cal.data = AesUtil.encrypt(dataStr.toByteArray())

                itemJson.put("deviceSn", cal.deviceSn)
                itemJson.put("data", cal.data)
                itemJson.put("sensorId", cal.sensorId)

                jsonArray.put(itemJson)
            }
            val json = JSONObject()
            json.putOpt("list", jsonArray)
            val str = json.toString()
            val callback = object : RequestCallback {
                override fun onFailure(code: Int, info: String?) {
                }

                override fun onSuccess(jsonStr: String?) {
                    if (jsonStr == null) return
                    val reJSON = JSONObject(jsonStr)
                    val code = reJSON.optInt("code")
                    if (code != 1) return
                    val data = reJSON.optJSONObject("data") ?: return
                    if (data.optInt("code") == 200) {
                        CGMManager.mainScope.launch {
                            HistoryDAO.updateCalUploadStates(list)
                        }
                    }
                }
            }
            HttpUtil.postAsync(Config.calUploadUrl, str, callback)
        } catch (e: JSONException) {
            LogUtil.eAiDEX("Upload cal error: ${e.stackTrace}")
        }
    }

    suspend fun uploadCgmHistory() = withContext(Dispatchers.IO) {
        val list = getNeedUploadCgmData() ?: return@withContext
        if (list.isEmpty()) return@withContext
        try {
            val jsonArray = JSONArray()
            for (cgm in list) {
                val itemJson = JSONObject()
                val dataJson = JSONObject()
                // The encrypted payload holds the full reading, including the raw channels and
                // device status; glucose and the raw values are turned into strings the same way
                // as appTime.
                dataJson.put("timeOffset", cgm.timeOffset)
                dataJson.put("glucose", "${cgm.glucose}")
                dataJson.put("status", cgm.status)
                dataJson.put("quality", cgm.quality)
                dataJson.put("glucoseIsValid", cgm.glucoseIsValid)
                dataJson.put("rawOne", "${cgm.rawOne}")
                dataJson.put("rawTwo", "${cgm.rawTwo}")
                dataJson.put("rawVc", "${cgm.rawVc}")
                dataJson.put("rawIsValid", cgm.rawIsValid)
                dataJson.put("appTime", "${cgm.appTime}")
                dataJson.put("appTimeZone", "${cgm.appTimeZone}")
                dataJson.put("eventWarning", cgm.eventWarning)
                dataJson.put("frontRecordId", cgm.frontRecordId)
                dataJson.put("deviceStatus", cgm.deviceStatus)
                dataJson.put("appCreateTime", cgm.appCreateTime)
                dataJson.put("dstOffset", cgm.dstOffset)
                dataJson.put("sensorId", cgm.sensorId)

                val dataStr = dataJson.toString()
                // As in updateCgmHistory, the ciphertext is kept on the entity, so the list handed
                // to updateCgmUploadStates carries it.
                cgm.data = AesUtil.encrypt(dataStr.toByteArray())
                itemJson.put("deviceSn", cgm.deviceSn)
                itemJson.put("data", cgm.data)
                itemJson.put("sensorId", cgm.sensorId)
                jsonArray.put(itemJson)
            }
            LogUtil.eAiDEX("Upload history --> timeOffset: ${list[0].timeOffset} - ${list[list.size - 1].timeOffset}")
            val json = JSONObject()
            json.putOpt("list", jsonArray)
            val str = json.toString()
            val callback = object : RequestCallback {
                override fun onFailure(code: Int, info: String?) {
                }

                override fun onSuccess(jsonStr: String?) {
                    if (jsonStr == null) return
                    val reJSON = JSONObject(jsonStr)
                    val code = reJSON.optInt("code")
                    if (code != 1) return
                    val data = reJSON.optJSONObject("data") ?: return
                    if (data.optInt("code") == 200) {
                        // This path also needs the nested data array; if it is missing, no rows
                        // are marked and the smoothing update does not run.
                        val successArray = data.optJSONArray("data") ?: return
                        CGMManager.mainScope.launch {
                            // The reply array is handed to updateCgmUploadStates together with the
                            // whole sent list.
                            HistoryDAO.updateCgmUploadStates(list, successArray)

                            // the upload region is built in as "cn"
                            if ("cn" == "cn") {
                                // This call sits in the same coroutine, so the smoothing update
                                // starts only after updateCgmUploadStates returns.
                                DataUploadUtil.updateCgmHistory()
                            }
                        }
                    }
                }
            }
            HttpUtil.postAsync(Config.cgmUploadUrl, str, callback)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Posts one sensor's start-up record as plain JSON, without the AES step used for the history
     * rows.
     */
    suspend fun uploadSensorInfo(entity: SensorEntity) {
        withContext(Dispatchers.IO) {
            val json = JSONObject()
            json.put("startUpTimeZone", entity.timezone)
            // With the safe call a null start time gives null, and JSONObject.put with a null
            // value removes the key, so sensorStartUp is then left out of the body.
            json.put("sensorStartUp", entity.sensorStartTime?.time)
            json.put("deviceSn", entity.deviceSn)
            // the upload region is built in as "cn"
            if ("cn" == "cn") {
                // The region comparison holds as written, so smoothVersion is always included.
                json.put("smoothVersion", entity.smoothVersion)
            }
            json.put("sensorId", entity.sensorId)
            val str = json.toString()
            LogUtil.eAiDEX("Upload sensor info --> $str")

            val callback = object : RequestCallback {
                override fun onFailure(code: Int, info: String?) {
                }

                override fun onSuccess(jsonStr: String?) {
                    if (jsonStr == null) return
                    val reJSON = JSONObject(jsonStr)
                    val code = reJSON.optInt("code")
                    if (code != 1) return
                    val data = reJSON.optJSONObject("data") ?: return
                    if (data.optInt("code") == 200) {
                        CGMManager.mainScope.launch {
                            // The default transmitter's entity in memory is changed only when the
                            // database update reports success, which keeps the two in step; if
                            // there is no default transmitter, nothing in memory changes.
                            val updateSuccess = TransmitterDAO.updateSensorUploadStates(entity)
                            if (updateSuccess) {
                                val mSensor = TransmitterManager.instance().getDefault()?.entity
                                mSensor?.uploadState = 2
                            }
                        }
                    }
                }
            }
            HttpUtil.postAsync(Config.sensorUploadUrl, str, callback)
        }
    }
}
