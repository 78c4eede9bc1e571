/*
 * Helpers for picking and checking files the user chooses: a picker intent that offers images and
 * PDFs, a display name and MIME type for a Uri, and a check that an image can be decoded.
 * getMimeType takes the content resolver's type for content Uris and otherwise guesses from the
 * file name through getFileName and getFileType. isImageOrPdf, isImageOnly and validateImage all
 * build on getMimeType, which lower-cases its result and never returns null.
 */
package com.talviro.ithuba.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.InputStream;
import java.util.Locale;

public class FileUtils {

    private static final String[] IMAGE_OR_PDF = {"image/*", "application/pdf"};

    public static Intent getFileChooserIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // setType accepts only one type, so it is left broad and EXTRA_MIME_TYPES narrows the
        // picker to the two types in IMAGE_OR_PDF.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, IMAGE_OR_PDF);
        // CATEGORY_OPENABLE restricts results to items that can be opened as streams, which
        // validateImage relies on when it calls openInputStream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    public static Intent getFileChooserIntentMultiple() {
        Intent intent = getFileChooserIntent();
        // Same filter with multiple selection allowed; several picks come back as ClipData on the
        // result intent.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        return intent;
    }

    public static String getFileType(String fileName) {
        // The extension is the text after the last dot, in lower case: "Scan.PDF" gives "pdf" and
        // "a.tar.gz" gives "gz". A null name, a name without a dot, or a trailing dot gives an
        // empty extension.
        String ext = fileName == null || !fileName.contains(".") ? ""
                : fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        switch (ext) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "bmp":
                return "image/bmp";
            case "webp":
                return "image/webp";
            case "pdf":
                return "application/pdf";
            default:
                // For other extensions the platform's table is consulted, and
                // "application/octet-stream" is used when it has no entry, so the result is never
                // null.
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                return type != null ? type : "application/octet-stream";
        }
    }

    public static String getFileName(Uri uri, Context context) {
        String name = null;
        // Only content Uris can be queried for a display name; other schemes go straight to the
        // path fallback.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closed in finally, so the cursor is released even when the query or the read
                // throws.
                if (cursor != null) cursor.close();
            }
        }
        // getLastPathSegment can be null for a Uri without a path; getFileType accepts null.
        return name != null ? name : uri.getLastPathSegment();
    }

    public static boolean isImageOrPdf(Uri uri, Context context) {
        String type = getMimeType(uri, context);
        // getMimeType has already lower-cased the type, so "Image/PNG" from a provider still
        // matches.
        return type.startsWith("image/") || type.equals("application/pdf");
    }

    public static boolean isImageOnly(Uri uri, Context context) {
        return getMimeType(uri, context).startsWith("image/");
    }

    /**
     * Non-images, PDFs included, pass without a check. For images only the header is decoded, and
     * the file is rejected when the width or height is not positive or when opening or reading
     * throws.
     */
    public static boolean validateImage(Context context, Uri uri) {
        if (!isImageOnly(uri, context)) {
            return true;
        }
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the dimensions without allocating pixels; when decoding fails, outWidth
            // and outHeight stay -1 and the check below returns false.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            return options.outWidth > 0 && options.outHeight > 0;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns the resolver type when it exists; otherwise it guesses from the file name, which
     * always gives a value, so callers can call startsWith without a null check.
     */
    private static String getMimeType(Uri uri, Context context) {
        String type = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            type = context.getContentResolver().getType(uri);
        }
        if (type == null) {
            type = getFileType(getFileName(uri, context));
        }
        return type.toLowerCase(Locale.US);
    }
}
