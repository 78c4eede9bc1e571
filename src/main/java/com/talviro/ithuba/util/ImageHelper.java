/*
 * Creates a uniquely named JPEG file for a camera capture and keeps its absolute path in the
 * static mCurrentPhotoPath so a later step can read it. getFileType only delegates to FileUtils.
 */
package com.talviro.ithuba.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageHelper {

    /**
     * Overwritten by every createImageFile call, so it holds only the most recent file's path.
     */
    public static String mCurrentPhotoPath;

    public static File createImageFile(Context context) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // Uses the app's own pictures directory on external storage; getExternalFilesDir returns
        // null when that storage is unavailable, and the internal cache directory is used instead.
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (storageDir == null) {
            storageDir = context.getCacheDir();
        }
        if (!storageDir.exists() && !storageDir.mkdirs()) {
            throw new IOException("Cannot create " + storageDir);
        }
        // createTempFile puts random digits between the prefix and ".jpg", so two calls within the
        // same second still get different names.
        File image = File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    public static String getFileType(String fileName) {
        return FileUtils.getFileType(fileName);
    }
}
