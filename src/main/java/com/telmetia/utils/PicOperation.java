/*
 * Loads, shrinks, recompresses and saves bitmaps. getMicroImage decodes a file at reduced size,
 * compressImage re-encodes it as JPEG under a size limit, and saveBitmap writes a JPEG file.
 */
package com.telmetia.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

// 图片处理类
public class PicOperation {
    private static final String TAG = "PicOperation";

    // 压缩后的目标大小(KB)
    private static final int MAX_SIZE_KB = 100;

    /**
     * 读取图片，长边不超过maxSize
     */
    public static Bitmap getMicroImage(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions; a file that cannot be decoded leaves them
        // non-positive, and the method returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        if (longSide <= 0) {
            return null;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size while the halved long side still reaches maxSize. A 3000 px long
        // side with maxSize 1000 stops at 2 and decodes at about 1500 px.
        while (longSide / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }

        // Scales down only, never up. The 1500 px example gets a scale of about 0.667 and ends at
        // 1000 px; an image already within maxSize is returned as decoded.
        float scale = (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        return bitmap;
    }

    /**
     * JPEG压缩到MAX_SIZE_KB以内
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 90;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // The size is in whole KB, so anything below 103424 bytes passes. Quality steps from 90
        // down to 10, allowing at most eight re-encodings, and the last one may still exceed the
        // limit.
        while (baos.size() / 1024 > MAX_SIZE_KB && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // Returns a new bitmap decoded from the compressed bytes, so it carries the JPEG loss.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
    }

    public static void saveBitmap(Bitmap bitmap, String path) {
        // Failures are only logged; the caller gets no return value or exception to check.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            LogUtils.e(TAG, "saveBitmap: " + e);
        }
    }
}
