/*
 * Serves a web page's request to open a PDF: the file name is taken from the URL, and the file is
 * kept in the public Downloads folder and shown in PDFActivity. An existing copy is opened
 * straight away. Otherwise a loading dialog is shown, the body from OkHttp3Utils.download is
 * streamed to disk, and the result is reported with a toast before the activity opens. A failed
 * HTTP status and a copy that breaks off both go through the same onFailure path.
 */
package cn.dorvebex.cdm.dm.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.dorvebex.cdm.dm.android.activity.PDFActivity;
import cn.dorvebex.cdm.dm.net.OkHttp3Utils;
import cn.dorvebex.cdm.dm.util.LoadPopUtil;
import cn.dorvebex.cdm.dm.util.ToastUtil;

import com.android.tu.loadingdialog.LoadingDailog;
import com.quick.jsbridge.bridge.Callback;
import com.quick.jsbridge.bridge.IBridgeImpl;
import com.quick.jsbridge.view.IQuickFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class DownloadApi implements IBridgeImpl {
    public static String RegisterName = "download";

    //下载文件
    public static void downloadFile(IQuickFragment fragi, WebView web, JSONObject data, Callback callback) {
        final Activity activity = fragi.getPageControl().getActivity();
        String fileUrl = data.optString("fileUrl");
        // A missing or empty fileUrl returns with no dialog, no toast and no reply to the page.
        if (TextUtils.isEmpty(fileUrl)) {
            return;
        }
        // The name is the text between the first and second "pdf/" in the URL; for a URL ending in
        // pdf/report.pdf this gives report.pdf.
        String fileName = fileUrl.split("pdf/")[1];
        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(downloadDir, fileName);
        // Rejects names that resolve outside Downloads, such as one holding "../", and returns
        // silently before anything is written.
        if (!isInsideDir(downloadDir, file)) {
            return;
        }
        // An existing file of the same name is opened as is, with no request to the server.
        if (file.exists()) {
            Intent intent = new Intent(activity, PDFActivity.class);
            intent.putExtra("fileName", fileName);
            activity.startActivity(intent);
        } else {
            LoadingDailog dailog = LoadPopUtil.mLoadPop(activity, "下载中...");
            dailog.show();
            OkHttp3Utils.download(fileUrl, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    dailog.dismiss();
                    // OkHttp runs its callbacks off the main thread, so the toast is posted to the
                    // UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showTextShort("下载失败");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A non-2xx response is closed and sent through onFailure, so the dialog is
                    // dismissed and the failure toast shown as for a network error.
                    if (!response.isSuccessful()) {
                        response.close();
                        onFailure(call, new IOException("HTTP " + response.code()));
                        return;
                    }
                    dailog.dismiss();
                    // try-with-resources closes both the body and the output stream, whether the
                    // copy finishes or throws.
                    try (ResponseBody body = response.body();
                         FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                        InputStream inputStream = body.byteStream();
                        byte[] buffer = new byte[2048];
                        int length;
                        // Copies in 2048-byte chunks until read returns -1 at the end of the body.
                        while ((length = inputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, length);
                        }
                        fileOutputStream.flush();
                    } catch (IOException e) {
                        // A copy cut short keeps no file, so the next try downloads it again.
                        file.delete();
                        onFailure(call, e);
                        return;
                    }
                    // The success toast and the activity start are reached only after the whole
                    // body has been written and flushed.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showTextShort("下载成功");
                        }
                    });
                    Intent intent = new Intent(activity,PDFActivity.class);
                    intent.putExtra("fileName",fileName);
                    activity.startActivity(intent);
                }
            });
        }
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            // The trailing separator stops a sibling folder from passing the prefix test: with dir
            // /x/Download, the path /x/Download2/a does not start with /x/Download/.
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside, so the download is skipped.
            return false;
        }
    }

}
