/*
 * Returns null when a uri that is not a file uri has no media store row.
 */
package com.opensource.imagecroper.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Stand-in for com.opensource.imagecroper's CropUtil, which no registry serves: the file behind a
 * file: uri, or behind a content: uri of the media store.
 */
public class CropUtil {

    public static File parseUriToFile(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return new File(cursor.getString(0));
            }
        }
        return null;
    }
}
