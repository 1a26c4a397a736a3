/*
 * Holds image compression settings and passes them to BitmapUtils.compressAndSaveBitmap to produce
 * a compressed copy of a file. getDefault keeps one shared instance, created with the first
 * caller's context; later contexts are ignored. Its fields are public and mutable, so a change
 * made through the shared instance affects every caller. Output goes by default to a
 * CompressHelper folder under the app cache directory.
 */
package cn.dorvebex.cdm.dm.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

/**
 * 压缩图片文件
 */

public class CompressHelper {

    public Context context;

    public CompressHelper(Context context) {
        this.context = context;
        destinationDirectory = context.getCacheDir().getPath() + File.separator + "CompressHelper";
    }

    /**
     * 单例返回一个压缩对象
     */
    public static CompressHelper getDefault(Context context) {
        // Double-checked locking: the volatile instance lets the unsynchronized first check see a
        // fully built object.
        if (instance == null) {
            synchronized (CompressHelper.class) {
                if (instance == null) {
                    instance = new CompressHelper(context);
                }
            }
        }

        return instance;
    }

    public static volatile CompressHelper instance = null;

    public float maxWidth = 720.0f; //压缩时的最大宽度
    public float maxHeight = 960.0f; //压缩时的最大高度 根据图片的尺寸和宽高做适配  --注意： 此处可以设置压缩后文件宽高
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG; //图片格式
    public Bitmap.Config config = Bitmap.Config.ARGB_8888; //图片编码器
    public int quality = 80; //图片压缩质量  --注意: 此处可以设置画质压缩度
    public String destinationDirectory; //存储目录
    public String fileNamePrefix; //文件名前缀
    public String fileNameSuffix; //文件名后缀

    /**
     * 根据提供的文件返回一个压缩后的图片文件
     */
    public File compressToFile(File imgFile) {
        // The file is passed as a file Uri, together with every current setting.
        return BitmapUtils.compressAndSaveBitmap(context, Uri.fromFile(imgFile), maxWidth, maxHeight, compressFormat, config, quality, destinationDirectory, fileNamePrefix, fileNameSuffix);
    }
}
