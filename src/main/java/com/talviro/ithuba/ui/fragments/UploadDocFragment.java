/*
 * Lets the player attach up to three image or PDF files for each of three proof categories and
 * submit the ID and address files in one multipart POST. A click on a field or a corner icon
 * stores the category in selectedDocType, asks for storage permission and opens a multi-select
 * chooser. onActivityResult then checks each returned file, appends it to the list for the stored
 * category and redraws that row. Submit checks that every pending row has files, then builds a
 * request whose form fields and file parts share one running index. An errorCode of 0 in the reply
 * is passed to the listener.
 */
package com.talviro.ithuba.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.talviro.ithuba.R;
import com.talviro.ithuba.models.RamPlayerInfo;
import com.talviro.ithuba.multipart.VolleyMultipartRequest;
import com.talviro.ithuba.singletons.RegisterModel;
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

public class UploadDocFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Receives the raw JSON reply after a successful upload. It is set by newInstance, or by
     * onCreate from the parent fragment.
     */
    private VerifySubmitClickListener listener;
    private TextView edit_id;
    private TextView edit_address;
    private TextView edit_bank;
    private TextView tv_id_upload;
    private TextView tv_add_upload;
    private FrameLayout ic_id_remove;
    private FrameLayout ic_add_remove;
    private FrameLayout ic_bank_remove;
    private ImageView ic_id_upload;
    private ImageView ic_bank_upload;
    private ImageView ic_add_upload;
    private ImageView ic_id_corner;
    private ImageView ic_bank_corner;
    private ImageView ic_add_corner;
    private LinearLayout lin_bank;
    private LinearLayout lin_address;
    private LinearLayout lin_id;
    /**
     * Files picked per category, shown in the rows by the update*TextUI methods. The click
     * handlers refuse a new pick once a list holds three files.
     */
    private ArrayList<File> id;
    private ArrayList<File> address;
    private ArrayList<File> bank;
    /**
     * Category chosen just before the chooser opens. The chooser result does not carry it, so
     * onActivityResult reads it from here to decide which list receives the files.
     */
    private int selectedDocType;
    /**
     * Set from the player's verification statuses in initUI. They decide which rows are shown and
     * which are required on submit.
     */
    private boolean isBankPending;
    private boolean isIdPending;
    private boolean isAddPending;
    /**
     * Rebuilt from the lists each time the request asks for its file parts.
     */
    private HashMap<String, VolleyMultipartRequest.DataPart> fileMap;

    /**
     * The listener is kept in a plain field, not in the arguments bundle. A fragment that the
     * system recreates starts with a null listener, and onCreate covers that case.
     */
    public static UploadDocFragment newInstance(VerifySubmitClickListener listener) {
        UploadDocFragment fragment = new UploadDocFragment();
        fragment.listener = listener;
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the parent fragment, which must implement VerifySubmitClickListener or
        // this cast throws ClassCastException.
        if (listener == null) {
            listener = (VerifySubmitClickListener) getParentFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Pan mode moves the window for the soft keyboard instead of resizing the layout.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return inflater.inflate(R.layout.fragment_upload_doc, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The lists are created with the view, so each new view starts with no files selected.
        id = new ArrayList<>();
        address = new ArrayList<>();
        bank = new ArrayList<>();
        initUI(view);
    }

    private void initUI(View view) {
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

        view.findViewById(R.id.btn_submit_updateLater);

        edit_id.setOnClickListener(this);
        edit_address.setOnClickListener(this);
        edit_bank.setOnClickListener(this);
        ic_id_corner.setOnClickListener(this);
        ic_bank_corner.setOnClickListener(this);
        ic_add_corner.setOnClickListener(this);
        view.findViewById(R.id.btn_submit).setOnClickListener(this);
        view.findViewById(R.id.btn_update_later).setOnClickListener(this);
        LinearLayout llShowPdf = view.findViewById(R.id.ll_show_pdf);
        ImageButton ibShowPdf = view.findViewById(R.id.ib_show_pdf);
        llShowPdf.setOnClickListener(this);
        ibShowPdf.setOnClickListener(this);

        // Each status getter must return non-null, because equalsIgnoreCase is called on its
        // result. Any casing of "PENDING" counts.
        RamPlayerInfo ramPlayerInfo = RegisterModel.getInstance().getRamPlayerInfo();
        isBankPending = ramPlayerInfo.getBankVerified().equalsIgnoreCase("PENDING");
        isIdPending = ramPlayerInfo.getIdVerified().equalsIgnoreCase("PENDING");
        isAddPending = ramPlayerInfo.getAddressVerified().equalsIgnoreCase("PENDING");
        // The bank row is always hidden. The ID and address rows stay visible only while their
        // status is pending.
        lin_bank.setVisibility(View.GONE);
        if (!isIdPending) {
            lin_id.setVisibility(View.GONE);
        }
        if (!isAddPending) {
            lin_address.setVisibility(View.GONE);
        }
    }

    /**
     * The chooser opens only after both storage permissions are granted. Its FILE_SELECT_CODE
     * request code is what onActivityResult checks to recognise the result.
     */
    public void browseClick() {
        activity.getPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.REQUEST_EXTERNAL_STORAGE, new PermissionListener() {
            @Override
            public void onPermissionsGranted() {
                Intent intent = FileUtils.getFileChooserIntentMultiple();
                intent = Intent.createChooser(intent, "Select a file(image or pdf only)");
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
            case R.id.btn_submit:
                validateFields();
                break;
            // Ends the host activity with RESULT_OK without uploading, which is also how
            // VerificationProfileFragment ends after its last step.
            case R.id.btn_update_later:
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
            case R.id.edit_address:
                // A category that already holds three files refuses another pick. Otherwise the
                // row is redrawn from its current list and the chooser opens with this category
                // remembered.
                if (address.size() == 3)
                    activity.showMessageDialog("Maximum 3 files are allowed");
                else {
                    updateAddressTextUI();
                    selectedDocType = Constants.FILE_SELECT_address;
                    browseClick();
                }
                break;
            case R.id.edit_bank:
                if (bank.size() == 3)
                    activity.showMessageDialog("Maximum 3 files are allowed");
                else {
                    updateBankTextUI();
                    selectedDocType = Constants.FILE_SELECT_BANK;
                    browseClick();
                }
                break;
            case R.id.edit_id:
                if (id.size() == 3)
                    activity.showMessageDialog("Maximum 3 files are allowed");
                else {
                    updateIdTextUI();
                    selectedDocType = Constants.FILE_SELECT_ID;
                    browseClick();
                }
                break;
            case R.id.ib_show_pdf:
            case R.id.ll_show_pdf:
                activity.replaceFragment(PdfFragment.newInstance("https://content.portal.example/images/docs/supported-doc-list.pdf", false), FragmentTag.FRAGMENT_PDF, true);
                break;
            // The corner icons toggle. If the category has files, all of them are cleared and the
            // row is reset; if it is empty, the chooser opens for that category.
            case R.id.ic_add_corner:
                if (address.size() > 0) {
                    address.clear();
                    updateAddressTextUI();
                } else {
                    selectedDocType = Constants.FILE_SELECT_address;
                    browseClick();
                }
                break;
            case R.id.ic_bank_corner:
                if (bank.size() > 0) {
                    bank.clear();
                    updateBankTextUI();
                } else {
                    selectedDocType = Constants.FILE_SELECT_BANK;
                    browseClick();
                }
                break;
            case R.id.ic_id_corner:
                if (id.size() > 0) {
                    id.clear();
                    updateIdTextUI();
                } else {
                    selectedDocType = Constants.FILE_SELECT_ID;
                    browseClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Without a listener nothing happens, since a successful reply could not be passed on. The
     * check reads the displayed text, which update*TextUI builds from the lists, so an empty field
     * means an empty list.
     */
    private void validateFields() {
        if (listener == null)
            return;

        // Upload is blocked only when a pending row is empty. Example: ID pending with no files
        // blocks, while ID not pending and address pending with one file goes ahead. Once blocked,
        // every empty field gets an error mark.
        if ((TextUtils.isEmpty(edit_id.getText().toString()) && isIdPending) || (TextUtils.isEmpty(edit_address.getText().toString()) && isAddPending)) {
            boolean idErrMsg = TextUtils.isEmpty(edit_id.getText().toString());
            boolean addErrMsg = TextUtils.isEmpty(edit_address.getText().toString());

            if (idErrMsg)
                Utils.setEditTextError(edit_id, "Select a document");
            if (addErrMsg)
                Utils.setEditTextError(edit_address, "Select a document");
        } else {
            uploadDocuments();
        }
    }

    private void uploadDocuments() {
        // Both the success and the error callbacks hide this progress indicator.
        activity.showProgress();
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST,
                "https://backend.portal.example/postLogin/setPlayerDocuments",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        activity.hideProgress();
                        try {
                            // Decodes the body with the charset named in the response headers.
                            String jsonRes = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                            Utils.printLog(jsonRes);
                            JSONObject object = new JSONObject(jsonRes);
                            // optInt returns 0 when the key is missing, so a reply without
                            // errorCode is treated as success.
                            if (object.optInt("errorCode") == 0) {
                                listener.onSubmitClick(object.toString());
                            } else {
                                activity.showMessageDialog(object.getString("errorMessage"));
                            }
                        } catch (Exception e) {
                            // Any decoding or JSON failure, including a missing errorMessage, ends
                            // in the generic error dialog.
                            e.printStackTrace();
                            activity.showMessageDialog(getString(R.string.something_went_wrong));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        activity.hideProgress();
                        activity.showMessageDialog(getString(R.string.something_went_wrong));
                        error.printStackTrace();
                    }
                }) {

            // Form fields for each document use an index that runs on from the ID files into the
            // address files. Example: two ID files and one address file give documents[0] and [1]
            // as ID_PROOF and documents[2] as ADDRESS_PROOF, each sent with an empty docPath.
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> map = new HashMap<>();
                map.put("domainName", "www.portal.example");
                map.put("playerId", RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId());
                int i = 0;
                for (int j = 0; j < id.size(); j++, i++) {
                    map.put("documents[" + i + "].docType", "ID_PROOF");
                    map.put("documents[" + i + "].docPath", "");
                }

                for (int j = 0; j < address.size(); j++, i++) {
                    map.put("documents[" + i + "].docType", "ADDRESS_PROOF");
                    map.put("documents[" + i + "].docPath", "");
                }

                return map;
            }

            // Walks the lists in the same order as getParams, so documents[i].image pairs with
            // documents[i].docType. Each part carries the file's name, the file itself, and a type
            // that FileUtils.getFileType derives from the name.
            @Override
            protected Map<String, VolleyMultipartRequest.DataPart> getFileData() {
                fileMap = new HashMap<>();
                if ((id != null && id.size() > 0) || (address != null && address.size() > 0)) {
                    int i = 0;
                    for (int j = 0; j < id.size(); j++, i++) {
                        fileMap.put("documents[" + i + "].image", new VolleyMultipartRequest.DataPart(id.get(j).getName(), id.get(j), FileUtils.getFileType(id.get(j).getName())));
                    }
                    for (int j = 0; j < address.size(); j++, i++) {
                        fileMap.put("documents[" + i + "].image", new VolleyMultipartRequest.DataPart(address.get(j).getName(), address.get(j), FileUtils.getFileType(address.get(j).getName())));

                    }
                }
                return fileMap;
            }

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The map returned by RAMServices.getHeaders must be mutable, because the player
                // id, token and merchant code are added to it here.
                Map<String, String> headers = RAMServices.getHeaders();

                headers.put("playerId", RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId());
                headers.put("playerToken", RegisterModel.getInstance().getPlayerToken());
                headers.put("merchantCode", "INFINITI");

                return headers;
            }
        };
        // This is a static Volley flag, so it turns on debug logging for every request in the
        // process, not just this one.
        VolleyLog.DEBUG = true;
        application.addToMultipartRequestQueue(multipartRequest, "AddBankProfile", requireContext());
    }

    private void updateIdTextUI() {
        String idText = "";
        // Each file name is cut to its first four characters and followed by "...", with entries
        // separated by commas. Example: "passport.pdf" and "bill.jpg" give "pass..., bill...".
        for (int i = 0; i < id.size(); i++) {
            if (TextUtils.isEmpty(idText))
                idText = idText + String.format("%.4s", id.get(i).getName()) + "...";
            else
                idText = idText + ", " + String.format("%.4s", id.get(i).getName()) + "...";
        }
        edit_id.setText(idText);

        // With files present, the upload prompt is hidden, a cross icon is shown and the corner
        // switches to the red edit icon. With none, the prompt and blue corner come back.
        if (id.size() > 0) {
            ic_id_upload.setVisibility(View.VISIBLE);
            tv_id_upload.setVisibility(View.GONE);
            ic_id_corner.setImageResource(R.drawable.ic_edit_red_corner);
            ic_id_upload.setImageResource(R.drawable.ic_cross);
        } else {
            ic_id_upload.setVisibility(View.GONE);
            tv_id_upload.setVisibility(View.VISIBLE);
            ic_id_corner.setImageResource(R.drawable.ic_edit_blue_right_corner);
        }
    }

    private void updateBankTextUI() {
        String bankText = "";
        for (int i = 0; i < bank.size(); i++) {
            if (TextUtils.isEmpty(bankText))
                bankText = bankText + String.format("%.4s", bank.get(i).getName()) + "...";
            else
                bankText = bankText + ", " + String.format("%.4s", bank.get(i).getName()) + "...";
        }
        edit_bank.setText(bankText);

        // Unlike the ID and address rows, only the images change here, never the visibility.
        if (bank.size() > 0) {
            ic_bank_corner.setImageResource(R.drawable.ic_edit_red_corner);
            ic_bank_upload.setImageResource(R.drawable.ic_cross);
        } else {
            ic_bank_corner.setImageResource(R.drawable.ic_edit_blue_right_corner);
            ic_bank_upload.setImageResource(R.drawable.ic_upload);
        }
    }

    private void updateAddressTextUI() {
        String addressText = "";
        for (int i = 0; i < address.size(); i++) {
            if (TextUtils.isEmpty(addressText))
                addressText = addressText + String.format("%.4s", address.get(i).getName()) + "...";
            else
                addressText = addressText + ", " + String.format("%.4s", address.get(i).getName()) + "...";
        }
        edit_address.setText(addressText);

        // Same layout rules as the ID row: files present show the cross icon and red corner, an
        // empty list restores the prompt text and blue corner.
        if (address.size() > 0) {
            tv_add_upload.setVisibility(View.GONE);
            ic_add_upload.setVisibility(View.VISIBLE);
            ic_add_corner.setImageResource(R.drawable.ic_edit_red_corner);
            ic_add_upload.setImageResource(R.drawable.ic_cross);
        } else {
            tv_add_upload.setVisibility(View.VISIBLE);
            ic_add_upload.setVisibility(View.GONE);
            ic_add_corner.setImageResource(R.drawable.ic_edit_blue_right_corner);
        }
    }

    /**
     * Acts only on a successful result for the chooser's request code that carries a single URI or
     * a ClipData.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == Constants.FILE_SELECT_CODE && data != null && (data.getData() != null || data.getClipData() != null)) {
            try {
                // A multiple selection arrives as ClipData. More than three items are rejected as
                // a whole, before any of them is added.
                if (data.getClipData() != null) {
                    if (data.getClipData().getItemCount() > 3) {
                        activity.showMessageDialog("Maximum 3 files are allowed.");
                        return;
                    }

                    for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                        Uri selectedFileUri = data.getClipData().getItemAt(i).getUri();

                        // An invalid item is skipped and the loop goes on. A missing path or an
                        // oversized file instead returns, which drops the remaining items while
                        // keeping those already added.
                        if (!FileUtils.validateImage(requireContext(), selectedFileUri)) {
                            activity.showMessageDialog("Please select valid image.");
                            continue;
                        }
                        // Items that are not an image or PDF are skipped here without a message.
                        if (FileUtils.isImageOrPdf(selectedFileUri, activity)) {
                            final String filePath = RealFilePath.getPath(requireContext(), selectedFileUri);
                            if (filePath == null) {
                                activity.showMessageDialog("Failed to load file. Please retry.");
                                return;
                            }
                            File file = new File(filePath);

                            // Integer division truncates the logged size, for example 1,572,864
                            // bytes gives 1536 KB and then 1 MB. The limit itself is compared in
                            // bytes.
                            long fileSizeInBytes = file.length();
                            long fileSizeInKB = fileSizeInBytes / 1024;
                            long fileSizeInMB = fileSizeInKB / 1024;
                            Utils.printLog("FILE SIZE : " + fileSizeInMB + "MB");

                            if (fileSizeInBytes > Constants.MAXIMUM_FILE_SIZE_BYTES) {
                                activity.showMessageDialog("Please upload file less than 2MB.");
                                return;
                            }
                            // The file goes to the list for the remembered category. If
                            // selectedDocType matches none of the three, the file is dropped.
                            if (selectedDocType == Constants.FILE_SELECT_ID) {
                                id.add(file);
                                updateIdTextUI();
                            } else if (selectedDocType == Constants.FILE_SELECT_BANK) {
                                bank.add(file);
                                updateBankTextUI();
                            } else if (selectedDocType == Constants.FILE_SELECT_address) {
                                address.add(file);
                                updateAddressTextUI();
                            }
                        }
                    }
                } else {
                    // A single selection checks the type before validity, the reverse of the
                    // ClipData path, and reports a non-image, non-PDF file instead of skipping it.
                    if (FileUtils.isImageOrPdf(data.getData(), getContext())) {

                        if (!FileUtils.validateImage(requireContext(), data.getData())) {
                            activity.showMessageDialog("Please select valid image.");
                            return;
                        }

                        final String filePath = RealFilePath.getPath(requireContext(), data.getData());
                        if (filePath == null) {
                            activity.showMessageDialog("Failed to load file. Please retry.");
                            return;
                        }
                        File file = new File(filePath);

                        long fileSizeInBytes = file.length();
                        long fileSizeInKB = fileSizeInBytes / 1024;
                        long fileSizeInMB = fileSizeInKB / 1024;
                        Utils.printLog("FILE SIZE : " + fileSizeInMB + "MB");

                        if (fileSizeInBytes > Constants.MAXIMUM_FILE_SIZE_BYTES) {
                            activity.showMessageDialog("Please upload file less than 2MB.");
                            return;
                        }
                        if (selectedDocType == Constants.FILE_SELECT_ID) {
                            id.add(file);
                            updateIdTextUI();
                        } else if (selectedDocType == Constants.FILE_SELECT_BANK) {
                            bank.add(file);
                            updateBankTextUI();
                        } else if (selectedDocType == Constants.FILE_SELECT_address) {
                            address.add(file);
                            updateAddressTextUI();
                        }
                    } else {
                        activity.showMessageDialog("Please select an image or a pdf only");
                    }
                }

            } catch (Exception e) {
                // Any exception while resolving or reading a selected file ends in the retry
                // message. Files added before the failure stay in their lists.
                e.printStackTrace();
                activity.showMessageDialog("Failed to load file. Please retry.");
            }
        }
    }
}
