/*
 * Shows a PDF from a URL passed in the arguments. After checking connectivity and the arguments,
 * it opens an HTTP stream on a background AsyncTask and hands it to PDFView, with progress shown
 * before the task and hidden when loading completes or fails. On a pre-login screen the fragment
 * installs its own toolbar with a back button. For rules documents, the drawer toolbar's download
 * button requests storage permissions and then downloads the file through DownloadFile.
 */
package com.talviro.ithuba.ui.fragments;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.talviro.ithuba.R;
import com.talviro.ithuba.ui.activities.BaseActivity;
import com.talviro.ithuba.ui.activities.DrawerActivity;
import com.talviro.ithuba.ui.activities.PreLoginActivity;
import com.talviro.ithuba.util.Constants;
import com.talviro.ithuba.util.DownloadFile;
import com.talviro.ithuba.util.PermissionListener;
import com.talviro.ithuba.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class PdfFragment extends BaseFragment {

    private PDFView pdfView;
    private long downloadID;
    private boolean isRules;

    /**
     * isRules true attaches a listener to the host's toolbar download button. onViewCreated casts
     * the activity to DrawerActivity for this, so it suits only that host.
     */
    public static PdfFragment newInstance(String urlLink,boolean isRules) {
        PdfFragment pdfFragment = new PdfFragment();
        Bundle bundle = new Bundle();
        bundle.putString("urlLink", urlLink);
        bundle.putBoolean("isRules", isRules);

        pdfFragment.setArguments(bundle);
        return pdfFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pdf, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both early exits show a dialog with a back action and skip the task, so progress is
        // never shown.
        if (!Utils.isConnected(getContext())) {
            activity.showMessageDialogWithBackAction(getString(R.string.connection_unavailable_msg));
            return;
        }
        if (getArguments() == null) {
            activity.showMessageDialogWithBackAction(getString(R.string.something_went_wrong));
            return;
        }
        // Only under PreLoginActivity does the fragment's own toolbar become the action bar, with
        // a back button that pops the back stack.
        if (activity instanceof PreLoginActivity) {
            Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
            activity.setSupportActionBar(toolbar);
            toolbar.setVisibility(View.VISIBLE);
            ImageButton ibBack = (ImageButton) toolbar.findViewById(R.id.ib_back);
            ibBack.setVisibility(View.VISIBLE);
            ibBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Guards a click that arrives after the fragment has been detached.
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
            });
        }

        pdfView = (PDFView) view.findViewById(R.id.pdf_view);
        // Declared final so the download listener can capture it.
        final String url = getArguments().getString("urlLink");
        boolean isRules = getArguments().getBoolean("isRules");
        if (isRules) {
            ((DrawerActivity) activity).toolbar.findViewById(R.id.ib_download).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both read and write storage permissions are requested; the download starts
                    // only when they are granted.
                    activity.getPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.REQUEST_EXTERNAL_STORAGE, new PermissionListener() {
                        @Override
                        public void onPermissionsGranted() {
                            downloadAndOpenPdf(url);
                        }

                        @Override
                        public void onPermissionsRejected() {
                            activity.showMessageDialog("Storage permissions are required for update.");
                        }
                    });

                }
            });
        }
        // Task keeps only weak references, so a slow request does not keep the activity or view
        // alive after they go away.
        Task task = new Task(activity, url, pdfView);
        activity.showProgress();
        task.execute();
    }

    private static class Task extends AsyncTask<String, Void, InputStream> {

        WeakReference<BaseActivity> activityWeakReference;
        String urlLink;
        WeakReference<PDFView> pdfViewWeakReference;

        Task(BaseActivity activity, String urlLink, PDFView pdfView) {
            activityWeakReference = new WeakReference<>(activity);
            this.urlLink = urlLink;
            pdfViewWeakReference = new WeakReference<>(pdfView);
        }

        /**
         * Connects with a 35-second connect timeout and returns the stream only for HTTP 200; any
         * other status returns null. On IOException, progress is hidden and null is returned, and
         * onPostExecute then reports the error.
         */
        @Override
        protected InputStream doInBackground(String... strings) {
            InputStream inputStream = null;
            try {
                URL url = new URL(urlLink);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(35000);
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
                    inputStream = connection.getInputStream();
            } catch (IOException e) {
                BaseActivity activity = activityWeakReference.get();
                if (activity != null)
                    activity.hideProgress();
                e.printStackTrace();
            }
            return inputStream;
        }

        @Override
        protected void onPostExecute(final InputStream inputStream) {
            // Loads only if the stream exists and the view is still alive; once loading completes,
            // progress is hidden and the stream is closed.
            if (inputStream != null && pdfViewWeakReference.get() != null)
                pdfViewWeakReference.get().fromStream(inputStream).onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                        activityWeakReference.get().hideProgress();
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            activityWeakReference.get().hideProgress();
                            e.printStackTrace();
                        }
                    }
                }).load();
            else {
                // A null stream or a vanished view gives a retry dialog with a back action,
                // skipped if the activity is finishing.
                BaseActivity activity = activityWeakReference.get();
                if (activity != null && !activity.isFinishing()) {
                    activity.hideProgress();
                    activity.showMessageDialogWithBackAction("Unable to load data. Please retry.");
                }
            }
        }
    }

    /**
     * The file name is the text after the last slash: ".../docs/rules.pdf" gives "rules.pdf". A
     * URL with no slash gives index -1 + 1 = 0, so the whole URL is used.
     */
    public void downloadAndOpenPdf(String url) {
        DownloadFile downloadFile = new DownloadFile(activity);
        downloadFile.execute(url, url.substring(url.lastIndexOf("/") + 1));
    }

    /**
     * Hides progress, then compares the finished download's id (default -1 when absent) with
     * downloadID. A match shows "Download Completed"; any other id shows "Download Failed".
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            activity.hideProgress();
            long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadID == reference) {
                Toast.makeText(activity, "Download Completed", Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(activity, "Download Failed", Toast.LENGTH_SHORT).show();
        }
    };

}
