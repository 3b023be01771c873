/*
 * Runs without any layout. onCreate reads the source path through CropUtil, then crops, scales and
 * writes the bitmap in one pass. It sets the result and calls finish before returning, so the
 * screen closes straight away.
 */
package com.opensource.imagecroper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.opensource.imagecroper.util.CropUtil;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the crop screen of com.opensource.imagecroper, which no registry serves. It has no
 * crop-area UI: it crops the image at the intent's data to aspectX:aspectY from the centre, scales
 * it to outputX x outputY, writes it as outputFormat to the "output" uri and answers RESULT_OK with
 * that uri as data (RESULT_CANCELED when the image can't be read or written).
 */
public class CropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap source = BitmapFactory.decodeFile(CropUtil.parseUriToFile(this, intent.getData()).getPath());
        if (source != null && output != null) {
            int aspectX = intent.getIntExtra("aspectX", 1);
            int aspectY = intent.getIntExtra("aspectY", 1);
            int width = Math.min(source.getWidth(), source.getHeight() * aspectX / aspectY);
            int height = width * aspectY / aspectX;
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                    (source.getHeight() - height) / 2, width, height);
            Bitmap scaled = Bitmap.createScaledBitmap(cropped, intent.getIntExtra("outputX", width),
                    intent.getIntExtra("outputY", height), true);
            Bitmap.CompressFormat format = (Bitmap.CompressFormat) intent.getSerializableExtra("outputFormat");
            try (FileOutputStream out = new FileOutputStream(output.getPath())) {
                scaled.compress(format != null ? format : Bitmap.CompressFormat.JPEG, 100, out);
                setResult(RESULT_OK, new Intent().setData(output));
            } catch (IOException e) {
                setResult(RESULT_CANCELED);
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
