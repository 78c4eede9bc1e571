/*
 * Resolves a Uri to a readable filesystem path. getPath returns file-scheme paths directly and
 * maps primary external-storage documents to a path under the external storage directory. For
 * other content URIs it asks the provider for the media DATA column. When none of these gives a
 * readable file, it copies the content into the cache directory with copyToCache and returns the
 * copy's path. Schemes other than file and content yield null.
 */
package com.talviro.ithuba.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class RealFilePath {

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        String path = null;
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.externalstorage.documents".equals(uri.getAuthority())) {
            // A document id such as "primary:Download/report.pdf" splits into the volume "primary"
            // and the relative path "Download/report.pdf". Ids on other volumes leave path null
            // and end in a copy.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                path = Environment.getExternalStorageDirectory() + "/" + split[1];
            }
        } else {
            path = getDataColumn(context, uri);
        }
        // A path that was found but cannot be read still falls back to copying the stream.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    /**
     * Returns the first row's DATA value, or null when the provider has no such column, returns no
     * rows or throws. The cursor is closed in every case.
     */
    private static String getDataColumn(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // not a media store uri
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    /**
     * Names the copy with the name FileUtils finds for the Uri, or "upload_" plus the current time
     * in milliseconds when none is found; an existing cache file with that name is overwritten.
     * Returns the copy's absolute path, or null if the stream cannot be opened or the copy fails.
     */
    private static String copyToCache(Context context, Uri uri) {
        String name = FileUtils.getFileName(uri, context);
        File out = new File(context.getCacheDir(), name == null ? "upload_" + System.currentTimeMillis() : name);
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            OutputStream os = new FileOutputStream(out);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    os.write(buffer, 0, read);
                }
            } finally {
                in.close();
                os.close();
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
