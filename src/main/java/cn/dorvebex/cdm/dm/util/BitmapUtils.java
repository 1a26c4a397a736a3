package cn.dorvebex.cdm.dm.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class BitmapUtils {

    /**
     * Computes a BitmapFactory subsample factor. It first takes the smaller of the rounded height
     * and width ratios, then grows it until the pixel count is at most twice the requested area.
     * For example, 4000x3000 with a 1000x1000 request gives ratios 3 and 4, so 3. Then
     * 12,000,000/9 is about 1,333,333, which is under the 2,000,000 cap, so the result stays 3.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image already inside the requested size keeps 1 here, but the pixel-cap loop below
        // can still raise it.
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the minimum ratio as inSampleSize value, this will guarantee a final image
            // with both dimensions larger than or equal to the requested height and width.
            inSampleSize = Math.min(heightRatio, widthRatio);
        }

        // This offers some additional logic in case the image has a strange
        // aspect ratio. For example, a panorama may have a much larger
        // width than height. In these cases the total pixels might still
        // end up being too large to fit into memory. So we need to
        // extend the sample size (beyond the specified target size) to
        // further reduce the size of the bitmap.
        final float totalPixels = width * height;
        // Anything more than 2x
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;
        // The result is not limited to powers of two. For example, 8000x1000 with a 1000x1000
        // request gives 1 from the ratios. Then 8,000,000 is over the 2,000,000 cap, so the loop
        // goes to 2, where 8,000,000/4 equals the cap and stops.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        return inSampleSize;
    }

    /**
     * Decodes, scales and rotates the image from the Uri, then writes it to a file under
     * parentFolderPath in the given format and quality.
     */
    public static File compressAndSaveBitmap(
            Context context,
            Uri imagePathUri,
            float maxWidth,
            float maxHeight,
            Bitmap.CompressFormat compressFormat,
            Bitmap.Config bitmapConfig,
            int quality,
            String parentFolderPath,
            String childFolderName,
            String filename) {
        // The extension is the lowercased enum name, e.g. JPEG becomes "jpeg" and PNG becomes
        // "png".
        String filePath = buildOutputFilePath(
                context,
                parentFolderPath,
                imagePathUri,
                compressFormat.name().toLowerCase(),
                childFolderName,
                filename);
        FileOutputStream out = null;
        try {
            // The file is created or truncated before decoding starts. If decoding yields null, an
            // empty file is left at this path.
            out = new FileOutputStream(filePath);
            Bitmap bitmap = decodeScaledBitmap(context, imagePathUri, maxWidth, maxHeight, bitmapConfig);
            if (bitmap != null)
                bitmap.compress(compressFormat, quality, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException ignored) {
            }
        }
        // This File is returned in every case, so it is not proof that anything was written. It
        // may be empty, or missing if the stream could not be opened.
        return new File(filePath);
    }

    /**
     * Creates parentFolderPath if needed and returns parent/name.extension.
     */
    public static String buildOutputFilePath(
        Context context,
        String parentFolderPath,
        Uri imagePathUri,
        String extension,
        String childFolderName,
        String filename) {
    File parentFolder = new File(parentFolderPath);
    if (!parentFolder.exists()) {
        parentFolder.mkdirs();
    }
    String folder;
    if (TextUtils.isEmpty(childFolderName)) {
        folder = "";
    } else {
        folder = childFolderName;
    }
    // With no filename, childFolderName is joined directly to the source name, with no separator.
    // When filename is given, childFolderName is not used at all.
    if (TextUtils.isEmpty(filename)) {
        folder += FileUtils.splitNameAndExtension(FileUtils.getFileName(context, imagePathUri))[0];
        filename = folder;
    }

    return parentFolder.getAbsolutePath() + File.separator + filename + "." + extension;
}
    /**
     * Decode any Uri of file scheme to a [Bitmap] scaled to fit the given bounds
     * and rotated according to its EXIF orientation
     *
     * @param imagePathUri The image Uri to decode. Cannot be null
     * @param maxWidth     The maximum width this Bitmap will be after decoding
     * @param maxHeight    The maximum height this Bitmap will be after decoding
     * @return The bitmap object or null of decoding failed
     */
    public static Bitmap decodeScaledBitmap(
            Context context,
            Uri imagePathUri,
            float maxWidth,
            float maxHeight,
            Bitmap.Config bitmapConfig) {
        String imagePath = FileUtils.getDataPath(context, imagePathUri);

        // First decode the bounds and calculate the sampling rate
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        // Sample with the bounds
        Bitmap bmp = BitmapFactory.decodeFile(imagePath, options);
        // 在某些场景下，decodeFile返回为null，因此调用decodeStream
        if (bmp == null) {
            // With inJustDecodeBounds set, decodeFile returns null even when it reads the bounds,
            // so this stream pass always runs too.
            try {
                InputStream fin = new FileInputStream(imagePath);
                BitmapFactory.decodeStream(fin, null, options);
                fin.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // BitmapFactory leaves these at -1 when it could not read the bounds.
        int bmpHeight = options.outHeight;
        int bmpWidth = options.outWidth;

        // 读取不到尺寸时，从EXIF信息中获取
        if(bmpHeight==-1 || bmpWidth==-1) {
            try {
                ExifInterface exifInterface = new ExifInterface(imagePath);
                // A missing EXIF tag yields 1, which passes the <= 0 check below.
                bmpHeight = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 1);
                bmpWidth = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 仍然读取不到尺寸时，完整解码图片获取宽高
        if(bmpWidth<=0 || bmpHeight<=0) {
            // Last resort: a full decode at original size, only to learn the dimensions. Returns
            // null if even that fails.
            Bitmap fullBmp = BitmapFactory.decodeFile(imagePath);
            if( fullBmp == null )
                return null;
            bmpWidth = fullBmp.getWidth();
            bmpHeight = fullBmp.getHeight();
        }

        // Fits the image into maxWidth x maxHeight and keeps its aspect ratio. For example,
        // 4000x3000 into 1000x1000 has aspect 1.33 > 1, giving 1000x750. Portrait 3000x4000 gives
        // 750x1000.
        float srcAspect = bmpWidth / (float) bmpHeight;
        float dstAspect = maxWidth / maxHeight;
        final int width, height;
        // Images already within both bounds keep their own size and are never scaled up.
        if (bmpHeight > maxHeight || bmpWidth > maxWidth) {
            if (srcAspect < dstAspect) {
                width = (int) (maxHeight / bmpHeight * bmpWidth);
                height = (int) maxHeight;
            } else {
                if (srcAspect > dstAspect) {
                    height = (int) (maxWidth / bmpWidth * bmpHeight);
                } else {
                    height = (int) maxHeight;
                }
                width = (int) maxWidth;
            }
        } else {
            width = bmpWidth;
            height = bmpHeight;
        }

        // Calculate the max changing in width and height to fit bounds
        options.inSampleSize = calculateInSampleSize(options, width, height);

        // Change the sampling rate then decode the bitmap
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // A 16 KB scratch buffer the decoder uses while reading.
        options.inTempStorage = new byte[16 * 1024];

        try {
            bmp = BitmapFactory.decodeFile(imagePath, options);
            // 在某些场景下，decodeFile返回为null，因此调用decodeStream
            if (bmp == null) {
                try {
                    InputStream fin = new FileInputStream(imagePath);
                    bmp = BitmapFactory.decodeStream(fin, null, options);
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
            return null;
        }


        // Create a bitmap backed Canvas to draw the decoded bitmap
        // scaled by the scale plus the decoded matrix
        // 将bmp缩放到(width X height)
        Bitmap scaledBitmap = null;
        // Returns null when the target size is zero or negative.
        if (height > 0 && width > 0) {
            try {
                scaledBitmap = Bitmap.createBitmap(width, height, bitmapConfig);
            } catch (OutOfMemoryError exception) {
                exception.printStackTrace();
                return null;
            }
            // After the full decode, outWidth and outHeight hold the subsampled size, not the
            // original. The ratios therefore stretch the decoded bitmap to exactly width x height.
            float ratioX = width / (float) options.outWidth;
            float ratioY = height / (float) options.outHeight;

            Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(ratioX, ratioY, 0, 0);
            Canvas canvas = new Canvas(scaledBitmap);
            canvas.setMatrix(scaleMatrix);
            canvas.drawBitmap(bmp, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

            // 将scaledBitmap旋转正确的角度
            try {
                int orientation = new ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                Matrix matrix = new Matrix();
                // EXIF orientation 6, 3 and 8 mean the image must be turned 90, 180 and 270
                // degrees clockwise. Any other value, including the mirrored ones, leaves the
                // identity matrix.
                if (orientation == 6) {
                    matrix.postRotate(90);
                } else if (orientation == 3) {
                    matrix.postRotate(180);
                } else if (orientation == 8) {
                    matrix.postRotate(270);
                }
                // For 90 and 270 the result has width and height swapped. If EXIF cannot be read,
                // the unrotated scaled bitmap is returned.
                scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true); // rotating bitmap
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        return scaledBitmap;
    }
}
