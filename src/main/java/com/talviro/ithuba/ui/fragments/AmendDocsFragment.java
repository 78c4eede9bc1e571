/*
 * Lets a user attach up to three image or PDF files for each of identity, address and bank proof,
 * then uploads them all in one multipart POST. Tapping a field or corner icon sets `code` to pick
 * the target list, checks storage permissions and opens a multi-select file chooser.
 * onActivityResult checks each returned URI, turns it into a File, adds it to the list that `code`
 * names and redraws that row. Submit runs validateFields, which either marks empty fields or calls
 * makeCall. On a reply with a zero error code, a success dialog refreshes header info through the
 * activity and then finishes the host activity.
 */
package com.talviro.ithuba.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.talviro.ithuba.R;
import com.talviro.ithuba.multipart.VolleyMultipartRequest;
import com.talviro.ithuba.singletons.RegisterModel;
import com.talviro.ithuba.ui.activities.BaseActivity;
import com.talviro.ithuba.ui.activities.PreLoginActivity;
import com.talviro.ithuba.util.Constants;
import com.talviro.ithuba.util.FileUtils;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.PermissionListener;
import com.talviro.ithuba.util.RAMServices;
import com.talviro.ithuba.util.RealFilePath;
import com.talviro.ithuba.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AmendDocsFragment extends BaseFragment implements View.OnClickListener {

    private static final String SUPPORTED_DOC_PDF = "https://content.draws.example/images/docs/supported-doc-list.pdf";
    private static final String UPLOAD_DOCUMENT = "https://backend.draws.example/postLogin/setPlayerDocuments";

    private TextView edit_id, edit_address, edit_bank, tv_id_upload, tv_add_upload;
    private FrameLayout ic_id_remove, ic_add_remove, ic_bank_remove;
    private ImageView ic_id_upload, ic_bank_upload, ic_id_corner, ic_bank_corner, ic_add_corner, ic_add_upload;
    /**
     * Files picked per document kind. They are created in onViewCreated, so a recreated view
     * starts empty. Their id, address, bank order sets the index each file gets in the upload.
     */
    private ArrayList<File> id, address, bank;
    private LinearLayout lin_id, lin_address, lin_bank;
    /**
     * Rebuilt on every getFileData call, with keys of the form "documents[n].image".
     */
    private HashMap<String, VolleyMultipartRequest.DataPart> fileMap;
    // Which document list (1010 id, 1011 bank, 1012 address) the picked files go to
    private int code;
    /**
     * Read from the "show_bank_docs" argument. When true, the id and address rows are hidden and
     * get no click listener, so only the bank row reacts to taps.
     */
    private boolean showOnlyBank;

    public static AmendDocsFragment newInstance(boolean isBank) {
        AmendDocsFragment fragment = new AmendDocsFragment();
        Bundle args = new Bundle();
        args.putBoolean("show_bank_docs", isBank);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets no flag, so getBoolean in onCreate returns false and all three rows are shown.
     */
    public static AmendDocsFragment newInstance() {
        AmendDocsFragment fragment = new AmendDocsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment is built directly rather than through a factory;
        // showOnlyBank then stays false.
        if (getArguments() != null) {
            showOnlyBank = getArguments().getBoolean("show_bank_docs");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_docs, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        id = new ArrayList<>();
        address = new ArrayList<>();
        bank = new ArrayList<>();

        edit_id = view.findViewById(R.id.edit_id);
        edit_address = view.findViewById(R.id.edit_address);
        edit_bank = view.findViewById(R.id.edit_bank);
        ic_id_remove = view.findViewById(R.id.ic_id_remove);
        ic_add_remove = view.findViewById(R.id.ic_add_remove);
        ic_bank_remove = view.findViewById(R.id.ic_bank_remove);
        ic_id_upload = view.findViewById(R.id.ic_id_upload);
        ic_bank_upload = view.findViewById(R.id.ic_bank_upload);
        ic_add_upload = view.findViewById(R.id.ic_add_upload);
        ic_id_corner = view.findViewById(R.id.ic_id_corner);
        ic_bank_corner = view.findViewById(R.id.ic_bank_corner);
        ic_add_corner = view.findViewById(R.id.ic_add_corner);
        tv_id_upload = view.findViewById(R.id.tv_id_upload);
        tv_add_upload = view.findViewById(R.id.tv_add_upload);
        lin_id = view.findViewById(R.id.lin_id);
        lin_address = view.findViewById(R.id.lin_address);
        lin_bank = view.findViewById(R.id.lin_bank);

        // The text fields, corner icons, row containers, buttons and PDF link all share this
        // fragment as listener, and onClick branches on the view id.
        edit_id.setOnClickListener(this);
        edit_address.setOnClickListener(this);
        edit_bank.setOnClickListener(this);
        ic_id_corner.setOnClickListener(this);
        ic_bank_corner.setOnClickListener(this);
        ic_add_corner.setOnClickListener(this);

        if (!showOnlyBank) {
            view.findViewById(R.id.rel_id).setOnClickListener(this);
            view.findViewById(R.id.rel_address).setOnClickListener(this);
        } else {
            view.findViewById(R.id.rel_id).setVisibility(View.GONE);
            view.findViewById(R.id.rel_address).setVisibility(View.GONE);
        }

        view.findViewById(R.id.rel_bank).setOnClickListener(this);
        view.findViewById(R.id.btn_amend_doc_submit).setOnClickListener(this);
        view.findViewById(R.id.btn_amend_doc_cancel).setOnClickListener(this);

        LinearLayout llShowPdf = view.findViewById(R.id.ll_show_pdf);
        ImageButton ibShowPdf = view.findViewById(R.id.ib_show_pdf);
        llShowPdf.setOnClickListener(this);
        ibShowPdf.setOnClickListener(this);
    }

    /**
     * Asks the activity for read and write storage permission and, once granted, opens a chooser
     * that allows several files under FILE_SELECT_CODE. The result arrives in onActivityResult,
     * which reads `code`, so every caller sets `code` before calling this.
     */
    public void browseClick() {
        activity.getPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.REQUEST_EXTERNAL_STORAGE, new PermissionListener() {
            @Override
            public void onPermissionsGranted() {
                Intent getContentIntent = FileUtils.getFileChooserIntentMultiple();
                Intent intent = Intent.createChooser(getContentIntent, "Select a file(image or pdf only)");
                startActivityForResult(intent, Constants.FILE_SELECT_CODE);
            }

            @Override
            public void onPermissionsRejected() {
                activity.showMessageDialog("Please give permission to access Photos of your mobile");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_amend_doc_submit:
                validateFields();
                break;
            case R.id.btn_amend_doc_cancel:
                if (getActivity() != null)
                    getActivity().finish();
                break;
            case R.id.edit_id:
                // A row that already holds three files shows a message and returns before the
                // chooser opens, leaving `code` unchanged.
                if (id.size() == 3) {
                    activity.showMessageDialog("Maximum 3 files are allowed");
                    return;
                }
                updateIdTextUI();
                code = Constants.FILE_SELECT_ID;
                browseClick();
                break;
            case R.id.edit_address:
                if (address.size() == 3) {
                    activity.showMessageDialog("Maximum 3 files are allowed");
                    return;
                }
                updateAddressTextUI();
                code = Constants.FILE_SELECT_address;
                browseClick();
                break;
            case R.id.edit_bank:
                if (bank.size() == 3) {
                    activity.showMessageDialog("Maximum 3 files are allowed");
                    return;
                }
                updateBankTextUI();
                code = Constants.FILE_SELECT_BANK;
                browseClick();
                break;
            case R.id.ib_show_pdf:
            case R.id.ll_show_pdf:
                // The supported-documents PDF opens only when the host is PreLoginActivity; in any
                // other host the tap does nothing.
                if (getActivity() instanceof PreLoginActivity) {
                    activity.replaceFragment(PdfFragment.newInstance(SUPPORTED_DOC_PDF, false), FragmentTag.FRAGMENT_PDF, true);
                }
                break;
            // The corner icon toggles. If the row has files, it clears the whole list and redraws;
            // if it is empty, it opens the chooser just as tapping the field does.
            case R.id.ic_id_corner:
                if (id.size() > 0) {
                    id.clear();
                    updateIdTextUI();
                } else {
                    code = Constants.FILE_SELECT_ID;
                    browseClick();
                }
                break;
            case R.id.ic_add_corner:
                if (address.size() > 0) {
                    address.clear();
                    updateAddressTextUI();
                } else {
                    code = Constants.FILE_SELECT_address;
                    browseClick();
                }
                break;
            case R.id.ic_bank_corner:
                if (bank.size() > 0) {
                    bank.clear();
                    updateBankTextUI();
                } else {
                    code = Constants.FILE_SELECT_BANK;
                    browseClick();
                }
                break;
        }
    }

    /**
     * The upload goes ahead when any one of the three fields has text, and the field text is built
     * only from the list's file names. Only when all three are empty are errors set, and then only
     * on the id and address fields, because bankErr is fixed at false. Example: id empty, address
     * showing "bill...", bank empty calls makeCall.
     */
    private void validateFields() {
        if (TextUtils.isEmpty(edit_id.getText().toString()) && TextUtils.isEmpty(edit_address.getText().toString()) && TextUtils.isEmpty(edit_bank.getText().toString())) {
            boolean idErr = TextUtils.isEmpty(edit_id.getText().toString());
            boolean addErr = TextUtils.isEmpty(edit_address.getText().toString());
            boolean bankErr = false;

            if (idErr) {
                Utils.setEditTextError(edit_id, "Select a document");
            }

            if (addErr) {
                Utils.setEditTextError(edit_address, "Select a document");
            }

            if (bankErr) {
                Utils.setEditTextError(edit_bank, "Select a document");
            }
        } else {
            makeCall();
        }
    }

    /**
     * Shows progress, then queues a POST whose form fields and file parts are produced lazily by
     * the overridden getParams and getFileData when Volley sends the request.
     */
    private void makeCall() {
        activity.showProgress();

        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest
                (Request.Method.POST, UPLOAD_DOCUMENT, new Response.Listener<NetworkResponse>() {

                    @Override
                    public void onResponse(NetworkResponse response) {
                        activity.hideProgress();
                        try {
                            // Decodes the body with the charset named in the response headers
                            // before parsing it as JSON.
                            String result = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                            Utils.printLog(result);
                            JSONObject jObj = new JSONObject(result);
                            // optInt yields 0 when "errorCode" is absent, so such a reply takes
                            // the success path; getString("data") then throws if "data" is
                            // missing, and the catch shows the generic error.
                            if (jObj.optInt("errorCode") == 0){
                                activity.showDialog("Success!", jObj.getString("data"), "OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The activity is finished only after fetchHeaderInfo
                                        // reports success. If that callback never fires, the
                                        // screen stays open behind the dismissed dialog.
                                        activity.fetchHeaderInfo(new BaseActivity.FetchHeader() {
                                            @Override
                                            public void onFetchHeaderSuccess() {
                                                if (getActivity() != null)
                                                    getActivity().finish();
                                            }
                                        });
                                    }
                                }, null, null);
                            } else
                                activity.showMessageDialog(jObj.getString("errorMessage"));

                        } catch (Exception e) {
                            // Any parse or JSON failure lands here and shows the generic message,
                            // after progress was already hidden above.
                            e.printStackTrace();
                            activity.showMessageDialog(getString(R.string.something_went_wrong));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Progress is hidden on both the success and error paths, so the spinner
                        // never outlives the request.
                        activity.hideProgress();
                        activity.showMessageDialog(getString(R.string.something_went_wrong));
                        error.printStackTrace();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Sends the domain name, the logged-in player's id and one docType/docPath pair
                // per picked file. docPath is always an empty string.
                Map<String, String> params = new HashMap<>();
                params.put("domainName", "www.draws.example");
                params.put("playerId", RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId());
                // j is one running index across all three lists. Example: two id files, no address
                // file and one bank file give indices 0 and 1 as ID_PROOF and 2 as BANK_PROOF.
                // getFileData walks the lists in the same order, so documents[2].image is that
                // bank file.
                int j = 0;
                for (int i = 0; i < id.size(); i++) {
                    params.put("documents[" + j + "].docType", "ID_PROOF");
                    params.put("documents[" + j + "].docPath", "");
                    j++;
                }
                for (int i = 0; i < address.size(); i++) {
                    params.put("documents[" + j + "].docType", "ADDRESS_PROOF");
                    params.put("documents[" + j + "].docPath", "");
                    j++;
                }
                for (int i = 0; i < bank.size(); i++) {
                    params.put("documents[" + j + "].docType", "BANK_PROOF");
                    params.put("documents[" + j + "].docPath", "");
                    j++;
                }
                return params;
            }

            @Override
            protected Map<String, DataPart> getFileData() {
                // Builds one part per file, named after the file, with a content type that
                // FileUtils derives from the file name.
                fileMap = new HashMap<>();

                int j = 0;

                // When all three lists are empty, the loops are skipped and an empty map is
                // returned, so the request carries form fields only.
                if (id != null && id.size() > 0 || (address != null && address.size() > 0) || (bank != null && bank.size() > 0)) {
                    for (int i = 0; i < id.size(); i++) {
                        fileMap.put("documents[" + j + "].image", new DataPart(id.get(i).getName(), id.get(i), FileUtils.getFileType(id.get(i).getName())));
                        j++;
                    }
                    for (int i = 0; i < address.size(); i++) {
                        fileMap.put("documents[" + j + "].image", new DataPart(address.get(i).getName(), address.get(i), FileUtils.getFileType(address.get(i).getName())));
                        j++;
                    }
                    for (int i = 0; i < bank.size(); i++) {
                        fileMap.put("documents[" + j + "].image", new DataPart(bank.get(i).getName(), bank.get(i), FileUtils.getFileType(bank.get(i).getName())));
                        j++;
                    }
                }
                return fileMap;
            }

            @Override
            public Map<String, String> getHeaders() {
                // Auth headers come from RAMServices for every attempt of this request.
                return RAMServices.getAuthHeaders();
            }
        };

        // VolleyLog.DEBUG is a static switch, so this turns on Volley's verbose logging for the
        // whole process, not just this request.
        VolleyLog.DEBUG = true;
        // Queued under the "uploadDocument" tag through the application's multipart queue.
        application.addToMultipartRequestQueue(volleyMultipartRequest, "uploadDocument", requireContext());
    }

    /**
     * Builds the label from at most four characters of each file name plus "...", separated by
     * commas. For example, "passport.jpg" and "id_back.pdf" give "pass..., id_b...". A name
     * shorter than four characters is shown whole.
     */
    private void updateIdTextUI() {
        String idText = "";
        for (int i = 0; i < id.size(); i++) {
            if (TextUtils.isEmpty(idText))
                idText += String.format("%.4s", id.get(i).getName()) + "...";
            else
                idText += ", " + String.format("%.4s", id.get(i).getName()) + "...";
        }

        edit_id.setText(idText);

        // With files present, the upload hint is hidden and a cross icon is shown with the red
        // corner; an empty list restores the hint and the blue corner.
        if (id.size() > 0){
            ic_id_upload.setVisibility(View.VISIBLE);
            tv_id_upload.setVisibility(View.GONE);
            ic_id_corner.setImageResource(R.drawable.ic_edit_red_corner);
            ic_id_upload.setImageResource(R.drawable.ic_cross);
        }else{
            ic_id_upload.setVisibility(View.GONE);
            tv_id_upload.setVisibility(View.VISIBLE);
            ic_id_corner.setImageResource(R.drawable.ic_edit_blue_right_corner);
        }
    }

    /**
     * Same label building as the id row. The bank row only swaps images and never toggles
     * visibility the way the id and address rows do.
     */
    private void updateBankTextUI() {
        String bankText = "";
        for (int i = 0; i < bank.size(); i++) {
            if (TextUtils.isEmpty(bankText))
                bankText += String.format("%.4s", bank.get(i).getName()) + "...";
            else
                bankText += ", " + String.format("%.4s", bank.get(i).getName()) + "...";
        }

        edit_bank.setText(bankText);

        if (bank.size() > 0) {
            ic_bank_corner.setImageResource(R.drawable.ic_edit_red_corner);
            ic_bank_upload.setImageResource(R.drawable.ic_cross);
        }
        else {
            ic_bank_corner.setImageResource(R.drawable.ic_edit_blue_right_corner);
            ic_bank_upload.setImageResource(R.drawable.ic_upload);
        }
    }

    /**
     * Same label and icon rules as the id row, applied to the address views.
     */
    private void updateAddressTextUI() {
        String addressText = "";
        for (int i = 0; i < address.size(); i++) {
            if (TextUtils.isEmpty(addressText))
                addressText += String.format("%.4s", address.get(i).getName()) + "...";
            else
                addressText += ", " + String.format("%.4s", address.get(i).getName()) + "...";
        }

        edit_address.setText(addressText);

        if (address.size() > 0){
            tv_add_upload.setVisibility(View.GONE);
            ic_add_upload.setVisibility(View.VISIBLE);
            ic_add_corner.setImageResource(R.drawable.ic_edit_red_corner);
            ic_add_upload.setImageResource(R.drawable.ic_cross);
        }else{
            ic_add_upload.setVisibility(View.GONE);
            tv_add_upload.setVisibility(View.VISIBLE);
            ic_add_corner.setImageResource(R.drawable.ic_edit_blue_right_corner);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the chooser started by browseClick. A cancelled pick or any other request
        // code is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == Constants.FILE_SELECT_CODE) {
            if (data != null && (data.getData() != null
                    || data.getClipData() != null)) {
                try {
                    // A multi-select pick returns ClipData, which is checked first; a single pick
                    // may come back only through getData.
                    if (data.getClipData() != null) {
                        // More than three items in one result rejects the whole batch before any
                        // file is added. Files already in the list are not counted in this check.
                        if (data.getClipData().getItemCount() > 3) {
                            activity.showMessageDialog("Maximum 3 files are allowed.");
                            return;
                        }
                        for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                            Uri uri = data.getClipData().getItemAt(i).getUri();

                            // In a batch, an item that fails the image check or is not an image or
                            // PDF is skipped with continue. The other items are still processed.
                            if (!FileUtils.validateImage(requireContext(), uri)) {
                                activity.showMessageDialog("Please select valid image.");
                                continue;
                            }

                            if (!FileUtils.isImageOrPdf(uri, activity))
                                continue;

                            // A path that can't be resolved returns at once. It drops the rest of
                            // the batch, while items added earlier in the loop stay in their list.
                            String filePath = RealFilePath.getPath(requireContext(), uri);

                            if (filePath == null) {
                                activity.showMessageDialog("Failed to load file. Please retry.");
                                return;
                            }

                            File file = new File(filePath);

                            long length = file.length();
                            Utils.printLog("FILE SIZE : " + length / (1024 * 1024) + "MB");
                            // The log divides by 1024*1024 in integer math, so a 1,572,864-byte
                            // file prints "1MB". An oversized file returns, ending the batch as
                            // above.
                            if (length > Constants.MAXIMUM_FILE_SIZE_BYTES) {
                                activity.showMessageDialog("Please upload file less than 2MB.");
                                return;
                            }

                            // `code` picks the target list. If it matches none of the three
                            // constants, the file is silently dropped.
                            if (code == Constants.FILE_SELECT_ID) {
                                id.add(file);
                                updateIdTextUI();
                            } else if (code == Constants.FILE_SELECT_BANK) {
                                bank.add(file);
                                updateBankTextUI();
                            } else if (code == Constants.FILE_SELECT_address) {
                                address.add(file);
                                updateAddressTextUI();
                            }
                        }
                    } else {
                        // A single file is checked for type first, then for image validity. Unlike
                        // the batch path, each failure here returns with a message.
                        if (!FileUtils.isImageOrPdf(data.getData(), getContext())) {
                            activity.showMessageDialog("Please select an image or a pdf only");
                            return;
                        }

                        if (!FileUtils.validateImage(requireContext(), data.getData())) {
                            activity.showMessageDialog("Please select valid image.");
                            return;
                        }

                        String filePath = RealFilePath.getPath(requireContext(), data.getData());

                        if (filePath == null) {
                            activity.showMessageDialog("Failed to load file. Please retry.");
                            return;
                        }

                        File file = new File(filePath);

                        // The same size rule as the batch path: a file over
                        // MAXIMUM_FILE_SIZE_BYTES is refused and not added.
                        long length = file.length();
                        Utils.printLog("FILE SIZE : " + length / (1024 * 1024) + "MB");
                        if (length > Constants.MAXIMUM_FILE_SIZE_BYTES) {
                            activity.showMessageDialog("Please upload file less than 2MB.");
                            return;
                        }

                        if (code == Constants.FILE_SELECT_ID) {
                            id.add(file);
                            updateIdTextUI();
                        } else if (code == Constants.FILE_SELECT_BANK) {
                            bank.add(file);
                            updateBankTextUI();
                        } else if (code == Constants.FILE_SELECT_address) {
                            address.add(file);
                            updateAddressTextUI();
                        }
                    }
                } catch (Exception e) {
                    // Any exception from resolving or reading the files, including requireContext
                    // on a detached fragment, ends in the same retry message.
                    e.printStackTrace();
                    activity.showMessageDialog("Failed to load file. Please retry.");
                }
            }
        }
    }

    @Override
    public boolean showBottomBanner() {
        // Reports true to the BaseFragment hook for every instance.
        return true;
    }
}
