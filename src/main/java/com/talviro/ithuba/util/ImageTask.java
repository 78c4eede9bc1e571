/*
 * Background task that decodes an image file scaled down so its longer side is about MAX_SIZE
 * pixels or less, rotates it to match its EXIF orientation, optionally saves it as a JPEG to
 * outFile, and returns it. The caller passes the path as the first argument to execute.
 * onPostExecute hands the bitmap, or null on any failure, to the listener on the main thread.
 */
package com.talviro.ithuba.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ImageTask extends AsyncTask<String, Void, Bitmap> {

    /**
     * Upper limit in pixels for the longer side of the decoded bitmap, reached by halving in
     * powers of two.
     */
    private static final int MAX_SIZE = 1024;

    public interface ImageTaskListener {
        void onBitmapReceived(@Nullable Bitmap bmp);
    }

    private final ImageTaskListener listener;
    private final File outFile;

    public ImageTask(ImageTaskListener listener, File outFile) {
        this.listener = listener;
        this.outFile = outFile;
    }

    @Override
    protected Bitmap doInBackground(String... paths) {
        // Only the first path is used; any further paths are ignored.
        if (paths.length == 0 || paths[0] == null) {
            return null;
        }
        String path = paths[0];
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // Reads only the dimensions into bounds; no pixels are allocated at this step.
            BitmapFactory.decodeFile(path, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Example: 4000x3000 gives 4000 > 1024, then 2000 > 1024, then 1000, so the sample
            // size is 4 and the bitmap decodes to about 1000x750. A failed bounds read leaves -1,
            // the loop is skipped, and the decode below returns null.
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIZE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return null;
            }
            int rotation = getRotation(path);
            if (rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                // Builds a new rotated bitmap; the filter flag smooths pixels during the rotation.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            // Saving is optional; the JPEG is written at quality 80, and the stream is closed in
            // finally even if compress throws.
            if (outFile != null) {
                OutputStream os = new FileOutputStream(outFile);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
                } finally {
                    os.close();
                }
            }
            return bitmap;
        } catch (Exception e) {
            // Any exception during decoding, rotating or writing makes the listener receive null.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (listener != null) {
            listener.onBitmapReceived(bitmap);
        }
    }

    /**
     * Maps the three plain EXIF rotations to degrees; mirrored orientations, a missing tag and
     * read errors all give 0, which leaves the bitmap unrotated.
     */
    private static int getRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
