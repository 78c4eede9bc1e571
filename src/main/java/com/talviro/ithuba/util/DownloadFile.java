/*
 * Downloads a URL to a file on a background thread and then opens the file in a viewer app.
 * execute takes the URL first and the file name second. onPreExecute shows the activity's progress
 * indicator, doInBackground returns the saved File or null on any failure, and onPostExecute hides
 * the progress and either launches a view intent or shows a message dialog. The activity is held
 * only weakly, so every step checks that it still exists.
 */
package com.talviro.ithuba.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.talviro.ithuba.ui.activities.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFile extends AsyncTask<String, Void, File> {

    private static final String AUTHORITY = "com.talviro.ithuba.fileprovider";
    /**
     * The weak reference lets the activity be collected while the download runs; if it has been
     * collected, each step returns early.
     */
    private final WeakReference<BaseActivity> activityRef;

    public DownloadFile(BaseActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    protected void onPreExecute() {
        BaseActivity activity = activityRef.get();
        if (activity != null) {
            activity.showProgress();
        }
    }

    @Override
    protected File doInBackground(String... args) {
        BaseActivity activity = activityRef.get();
        // With fewer than two arguments there is no file name, so nothing is downloaded.
        if (activity == null || args.length < 2) {
            return null;
        }
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files directory is used instead.
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        // If a file with this name already exists, the FileOutputStream below truncates and
        // overwrites it.
        File file = new File(dir, args[1]);
        try {
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(args[0]).openConnection();
            // This sets a 35-second connect timeout; reading the body uses the connection's
            // default read timeout.
            connection.setConnectTimeout(35000);
            // Any status other than 200 yields null, which onPostExecute reports as a failed
            // download.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
                out.close();
                connection.disconnect();
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        BaseActivity activity = activityRef.get();
        // When the activity is gone or finishing, no UI is touched, not even hideProgress.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.hideProgress();
        if (file == null) {
            activity.showMessageDialog("Download failed. Please retry.");
            return;
        }
        try {
            // getUriForFile throws IllegalArgumentException for a file outside the provider's
            // configured paths, and startActivity throws ActivityNotFoundException when no app can
            // view the type. Both cases fall back to telling the user where the file was saved.
            Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, FileUtils.getFileType(file.getName()));
            // The read grant lets the receiving app open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            activity.showMessageDialog("File saved to " + file.getAbsolutePath());
        }
    }
}
