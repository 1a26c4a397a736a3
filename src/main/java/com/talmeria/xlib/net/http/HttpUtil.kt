/*
 * Runs blocking HttpURLConnection requests inside suspend functions by switching to
 * Dispatchers.IO, so callers can use them from any coroutine. doGet and doPost both pass the URL
 * through Hosts.resolve and add an "sdk-token" header when the "author.token" preference is
 * non-empty. doGet returns null when it fails, doPost returns an empty string, and downloadFile
 * returns null. getAsync and postAsync wrap doGet and doPost and turn those failure values into
 * RequestCallback.onFailure calls with code 0.
 */
package com.talmeria.xlib.net.http

import cn.dorvebex.cdm.dm.net.Hosts
import com.talmeria.xlib.util.LogUtil
import com.talmeria.xlib.util.sp.SharedPreferencesUtils
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.Charset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

object HttpUtil {

    suspend fun doGet(url: String, param: HashMap<String, Any>? = null): String? {
        return withContext(Dispatchers.IO) {
            var requestUrl = url
            var result: String? = null
            var bis: InputStream? = null
            var baos: ByteArrayOutputStream? = null
            var httpConnection: HttpURLConnection? = null
            try {
                if (param != null && param.isNotEmpty()) {
                    // 拼参数
                    val buffer = StringBuilder()
                    for ((key, v) in param) {
                        // Values are URL-encoded, so a secret or name with '&', '+' or spaces
                        // arrives intact.
                        val value = URLEncoder.encode(v.toString(), "UTF-8")
                        // The buffer is empty only for the first pair, so the base URL and '?' are
                        // written once and every later pair gets '&'.
                        if (buffer.isEmpty()) {
                            buffer.append(url)
                            buffer.append("?$key=$value")
                        } else {
                            buffer.append("&$key=$value")
                        }
                    }
                    requestUrl = buffer.toString()
                }

                val getUrl = URL(Hosts.resolve(requestUrl))
                httpConnection = getUrl.openConnection() as HttpURLConnection
                httpConnection.readTimeout = 30 * 1000
                httpConnection.connectTimeout = 30 * 1000
                httpConnection.requestMethod = "GET"
                httpConnection.setRequestProperty("accept", "*/*")
                val token: String = SharedPreferencesUtils.instance().getStringParam("author.token", "")
                if (token.isNotEmpty()) {
                    httpConnection.setRequestProperty("sdk-token", token)
                }
                httpConnection.setRequestProperty("sdk", "*/*")
                httpConnection.setRequestProperty("connection", "close")

                // Reading responseCode is what sends the request, so every header must be set
                // before this line.
                val responseCode = httpConnection.responseCode
                // Only 200 counts as success; any other status, including other 2xx codes, is
                // logged and yields null.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    bis = httpConnection.inputStream
                    baos = ByteArrayOutputStream()
                    val buf = ByteArray(128)
                    var bufLen = 0
                    while (bis.read(buf).also { bufLen = it } != -1) {
                        baos.write(buf, 0, bufLen)
                    }
                    baos.flush()
                    // ByteArrayOutputStream.toString() decodes the bytes with the platform default
                    // charset.
                    result = baos.toString()
                } else {
                    LogUtil.d("$url, response code:" + httpConnection.responseCode + " " + httpConnection.responseMessage)
                    result = null
                }
            } catch (e: Exception) {
                LogUtil.d("$url, error message:" + e.message)
                result = null
            } finally {
                try {
                    bis?.close()
                    baos?.close()
                    // Disconnecting here releases the connection on both the success path and the
                    // failure path.
                    httpConnection?.disconnect()
                } catch (e: IOException) {
                    LogUtil.d("$url, error message:" + e.message)
                }

            }

            result
        }
    }

    suspend fun doPost(url: String, param: String): String {
           return withContext(Dispatchers.IO) {
            // The result stays "" unless the body is read, which is the value postAsync treats as
            // failure.
            var result = ""
            var reader: BufferedReader? = null
            try {
                val realUrl = URL(Hosts.resolve(url))
                val connection = realUrl.openConnection() as HttpURLConnection
                connection.setRequestProperty("accept", "*/*")
                connection.setRequestProperty("connection", "close")
                connection.requestMethod = "POST"
                if (SharedPreferencesUtils.instance().getStringParam("author.token", "").isNotEmpty()) {
                    connection.setRequestProperty("sdk-token", SharedPreferencesUtils.instance().getStringParam("author.token"))
                }
                connection.setRequestProperty("Content-Type", "application/json")
                connection.setRequestProperty("charset", "utf-8")
                connection.useCaches = false
                connection.doOutput = true
                connection.doInput = true
                connection.readTimeout = 30 * 1000
                connection.connectTimeout = 30 * 1000


                // Asking for the output stream opens the connection, and the JSON body must be
                // fully written before the response is read.
                val os = connection.outputStream
                os.write(param.toByteArray(Charset.forName("utf-8")))
                // For a status of 400 or higher, getInputStream throws, so the catch below leaves
                // the result empty.
                reader = BufferedReader(InputStreamReader(connection.inputStream))
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    result += line
                }

            } catch (ex: Exception) {
                LogUtil.d("Request Exception | " + ex.printStackTrace())
                ex.printStackTrace()
            } finally {
                try {
                    reader?.close()
                } catch (e: IOException) {
                    LogUtil.d("Request Exception | " + e.printStackTrace())
                    e.printStackTrace()
                }
            }

            result
        }
    }

    suspend fun downloadFile(url: String, basePath: String, fileName: String): File? {
        return withContext(Dispatchers.IO) {
            val path: String = basePath
            var fileOutputStream: FileOutputStream? = null
            var inputStream: BufferedInputStream? = null
            var os: BufferedOutputStream? = null
            var file: File? = null
            try {
                // The connection is used as a plain URLConnection with no status check; an error
                // is seen only if getInputStream throws.
                val connection = URL(Hosts.resolve(url)).openConnection() //新建连接实例
                inputStream = BufferedInputStream(connection.getInputStream())
                val bytes = ByteArray(1024)
                var length: Int

                val targetFile = File(path, fileName)
                // Deleting any existing file first means the append-mode stream below starts from
                // an empty file.
                if (targetFile.exists()) {
                    targetFile.delete()
                }
                fileOutputStream = FileOutputStream(targetFile, true)
                os = BufferedOutputStream(fileOutputStream)
                while (inputStream.read(bytes).also { length = it } != -1) { //读取数据
                    os.write(bytes, 0, length)
                }
                delay(500)
                // The file is assigned only after the whole copy succeeds; any exception leaves it
                // null.
                file = targetFile
            } catch (e: Exception) {
                LogUtil.d("下载" + fileName + " 文件异常：" + e.message)
                e.printStackTrace()
            } finally {
                try {
                    inputStream?.close()
                    // Closing the buffered stream flushes its last bytes, and because finally runs
                    // before withContext returns, the caller gets a complete file.
                    os?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            file
        }
    }

    suspend fun getAsync(url: String, callback: RequestCallback, map: HashMap<String, Any>? = null) {
        try {
            LogUtil.d("| Request $url, param : $map")
            // doGet catches its own errors, so this catch mainly covers exceptions from the
            // callback; if onSuccess throws, onFailure is called after it.
            val str: String? = doGet(url, map)
            if (str != null) {
                callback.onSuccess(str)
                LogUtil.d("| Response $url, $str")
            } else {
                LogUtil.d("| Response is null")
                callback.onFailure(0, "response is null")
            }
        } catch (e: Exception) {
            LogUtil.d("| Request fail " + e.message)
            callback.onFailure(0, e.message)
        }
    }


    suspend fun postAsync(url: String, param: String, callback: RequestCallback) {
        val str: String? = doPost(url, param)
        LogUtil.d("Request | $url --> $param")
        // Because doPost returns "" on failure, both a failed request and an empty successful body
        // reach onFailure with code 0.
        if (!str.isNullOrEmpty()) {
            LogUtil.d("Response | $str")
            callback.onSuccess(str)
        } else {
            callback.onFailure(0,"response is null")
        }
    }
}
