/*
 * Shows the signed-in player's profile and lets the player replace the profile picture. Once the
 * view exists, the profile is fetched from the RAM backend with auth headers, and the response
 * fills the text fields and loads the avatar with Glide. The add-picture button asks for camera
 * and storage permissions, then offers to take a photo into a temp file or to pick one from the
 * gallery. onActivityResult checks the chosen image and decodes it in ImageTask, whose listener
 * starts a multipart upload; on success the temp file is deleted and the returned avatar is shown.
 * The shared state is playerProfile, set by the fetch responses, and photoFile, set by the picker
 * dialog; the UI, the edit screen, the upload and the cleanup all read them.
 */
package com.talviro.ithuba.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.talviro.ithuba.IthubaApp;
import com.talviro.ithuba.R;
import com.talviro.ithuba.models.PlayerProfile;
import com.talviro.ithuba.multipart.VolleyMultipartRequest;
import com.talviro.ithuba.network.GsonRequest;
import com.talviro.ithuba.singletons.RegisterModel;
import com.talviro.ithuba.ui.custom_views.CircleImageView;
import com.talviro.ithuba.ui.custom_views.OverlapDualView;
import com.talviro.ithuba.util.Constants;
import com.talviro.ithuba.util.FileUtils;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.ImageHelper;
import com.talviro.ithuba.util.ImageTask;
import com.talviro.ithuba.util.PermissionListener;
import com.talviro.ithuba.util.RAMServices;
import com.talviro.ithuba.util.RealFilePath;
import com.talviro.ithuba.util.Utils;
import com.talviro.ithuba.util.WeaverServices;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewProfileFragment extends BaseFragment implements View.OnClickListener, IthubaApp.RequestQueueFinish {
    private TextView txtName, txtSurname, txtMobile, txtEmail, txtPlayNow, lblEmail;
    private CircleImageView profilePic;
    /**
     * Stays null until a profile response with errorCode 0 arrives; updateUi, the edit button and
     * the upload's getParams all read it.
     */
    private PlayerProfile playerProfile;
    private LinearLayout lin_view_profile_email;
    /**
     * Assigned in the picker dialog for both "Take Photo" and "Choose From Gallery". It is handed
     * to ImageTask, attached to the upload, and deleted after a successful upload.
     */
    private File photoFile;

    /**
     * Kept as a field, so each upload overwrites the single "file" entry in the same map instead
     * of building a new one.
     */
    HashMap<String, VolleyMultipartRequest.DataPart> fileMap = new HashMap<>();

    public static ViewProfileFragment newInstance() {
        return new ViewProfileFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    boolean isOnProfile = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_profile, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers for request-queue completion callbacks; pendingRequestsComplete below has an
        // empty body.
        application.addFinishListener(this);
        init(view);
        // Must come after init, because a successful response calls updateUi, which writes into
        // the views that init looks up.
        getProfileFromRam();

    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the edit child fragment, so the parent
        // container keeps the profile tab highlighted.
        if (getParentFragment() instanceof ProfileContainerFragment) {
            ((ProfileContainerFragment) getParentFragment()).updateSelectedTab(ProfileContainerFragment.TAB_PROFILE);
        }
    }

    private void init(View view) {
        txtName = view.findViewById(R.id.txt_view_profile_name);
        txtSurname = view.findViewById(R.id.txt_view_profile_surname);
        txtMobile = view.findViewById(R.id.txt_view_profile_mobile);
        txtEmail = view.findViewById(R.id.txt_view_profile_email);
        txtPlayNow = view.findViewById(R.id.btn_view_profile_play_now);
        lblEmail = view.findViewById(R.id.view_profile_email_label);
        // Both halves of this view report to onClick, which dispatches by view id.
        OverlapDualView btnEditPlay = view.findViewById(R.id.btn_view_edit_play);
        btnEditPlay.setPrimaryItemClickListener(this);
        btnEditPlay.setSecondaryItemClickListener(this);
        profilePic = view.findViewById(R.id.img_profile_playerimg);
        txtPlayNow.setOnClickListener(this);
        lin_view_profile_email = view.findViewById(R.id.lin_view_profile_email);
        view.findViewById(R.id.btn_add_profile_pic).setOnClickListener(this);
    }

    @Override
    public void pendingRequestsComplete() {
    }

    @Override
    public void onClick(View v) {
        // Ids not listed in the switch are ignored.
        switch (v.getId()) {
            case R.id.btn_view_profile_edit:
                // Passes the current playerProfile, which is still null if the profile fetch has
                // not succeeded yet.
                replaceChildFragment(EditProfileRamFragment.newInstance(playerProfile), FragmentTag.FRAGMENT_EDIT_PROFILE, true);
                break;
            case R.id.btn_view_profile_play_now:
                activity.replaceFragment(GameMenuFragment.newInstance(), FragmentTag.FRAGMENT_GAME_MENU, true);
                break;
            // All three permissions are requested together. The picker dialog opens only when the
            // listener reports them granted; otherwise an explanatory message is shown.
            case R.id.btn_add_profile_pic:
                //permission
                activity.getPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.REQUEST_EXTERNAL_STORAGE, new PermissionListener() {
                    @Override
                    public void onPermissionsGranted() {
                        createDialog();
                    }

                    @Override
                    public void onPermissionsRejected() {
                        activity.showMessageDialog("DrawGames needs storage access to set Profile Picture.");
                    }
                });
                break;
        }
    }

    private void createDialog() {
        // The click handler matches these labels by string equality, so renaming an option also
        // means changing the equals checks below.
        final CharSequence[] options = {"Take Photo", "Choose From Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(R.string.pick_option)
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Every choice except "Cancel" creates a fresh temp file. If
                        // createImageFile throws, photoFile keeps its previous value (null on a
                        // first attempt), which the camera branch checks before launching.
                        if (!options[which].equals("Cancel")) {
                            try {
                                photoFile = ImageHelper.createImageFile(requireContext());
                            } catch (IOException ex) {
                                // Error occurred while creating the File
                                activity.showMessageDialog(getString(R.string.something_went_wrong));
                            }
                        }

                        if (options[which].equals("Take Photo")) {
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Ensure that there's a camera activity to handle the intent
                            if (takePictureIntent.resolveActivity(requireContext().getPackageManager()) != null
                                    && photoFile != null) {
                                // FileProvider only issues a content URI when this authority
                                // matches a provider declared in the manifest; the camera app
                                // writes the photo through this URI.
                                Uri photoURI = FileProvider.getUriForFile(getContext(), "com.talviro.ithuba.fileprovider", photoFile);
                                // On SDK 21 and lower, the URI is also attached as clip data with
                                // read and write grant flags, so the camera app gets access to the
                                // file.
                                if (Build.VERSION.SDK_INT <= 21) {
                                    takePictureIntent.setClipData(ClipData.newRawUri("", photoURI));
                                    takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                // The photo is written to photoURI rather than returned in the
                                // result intent, so the camera case in onActivityResult reads the
                                // file from disk.
                                startActivityForResult(takePictureIntent, Constants.PICK_IMAGE_CAMERA);
                            }


                        } else if (options[which].equals("Choose From Gallery")) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                            // The ACTION_PICK gallery intent is offered as an extra initial entry
                            // in the GET_CONTENT chooser, so both kinds of source appear in one
                            // list.
                            Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            pickPhoto.setType("image/*");

                            Intent chooserIntent = Intent.createChooser(intent, "Select Image");
                            chooserIntent.putExtra
                                    (
                                            Intent.EXTRA_INITIAL_INTENTS,
                                            new Intent[]{pickPhoto}
                                    );
                            startActivityForResult(chooserIntent, Constants.PICK_IMAGE_GALLERY);
                        }
                    }
                });
        builder.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        switch (requestCode) {
            case Constants.PICK_IMAGE_CAMERA:
                if (resultCode == Activity.RESULT_OK) {

                    // The captured image is read from ImageHelper.mCurrentPhotoPath. Files larger
                    // than Constants.MAXIMUM_FILE_SIZE_BYTES are rejected before any decoding
                    // starts.
                    File file = new File(ImageHelper.mCurrentPhotoPath);
                    if (file.length() > Constants.MAXIMUM_FILE_SIZE_BYTES) {
                        activity.showMessageDialog("Please upload file less than 2MB.");
                    } else {
                        // The progress shown here is hidden by imageTaskListener when the decode
                        // finishes; uploadProfilePicture then shows it again.
                        activity.showProgress();
                        ImageTask decodeBitmap = new ImageTask(imageTaskListener, photoFile);
                        decodeBitmap.execute(ImageHelper.mCurrentPhotoPath);
                    }
                }

                break;
            case Constants.PICK_IMAGE_GALLERY:
                if (resultCode == Activity.RESULT_OK) {
                    // A null data URI falls through without any message.
                    Uri selectedImage = imageReturnedIntent.getData();
                    if (selectedImage != null) {
                        // Three gates run in order: validateImage, then isImageOnly, then
                        // resolving the URI to a file path. A failure at any of them shows its own
                        // message and stops.
                        if (!FileUtils.validateImage(requireContext(), selectedImage)) {
                            activity.showMessageDialog("Please select a valid image.");
                            return;
                        }
                        if (FileUtils.isImageOnly(selectedImage, getContext())) {
                            String filePath = RealFilePath.getPath(requireContext(), selectedImage);
                            if (filePath == null) {
                                activity.showMessageDialog("Failed to load file. Please retry.");
                                return;
                            }
                            File file = new File(filePath);
                            if (file.length() > Constants.MAXIMUM_FILE_SIZE_BYTES) {
                                activity.showMessageDialog("Please upload file less than 2MB.");
                                return;
                            }

                            // The decode task reads the gallery file at filePath, while photoFile
                            // is the temp file created when the dialog option was chosen.
                            ImageTask decodeBitmap = new ImageTask(imageTaskListener, photoFile);
                            activity.showProgress();
                            Utils.printLog("FILE PATH : " + filePath);
                            decodeBitmap.execute(filePath);
                        } else {
                            activity.showMessageDialog("Please select an image.");
                        }
                    }
                }
                break;
        }
    }

    /**
     * The decoded bitmap is ignored, even when it is null; the upload always starts once decoding
     * reports back.
     */
    ImageTask.ImageTaskListener imageTaskListener = new ImageTask.ImageTaskListener() {
        @Override
        public void onBitmapReceived(@Nullable Bitmap bmp) {
            activity.hideProgress();
            uploadProfilePicture();
        }
    };

    /**
     * Fetches the profile from the Weaver endpoint. On errorCode 0 it stores the profile and
     * refreshes the UI; otherwise it shows getRespMsg in a plain dialog.
     */
    public void getProfile() {

        JSONObject profileReqObj = WeaverServices.getPlayerProfile();
        activity.showProgress();
        GsonRequest<PlayerProfile> profileRequest = new GsonRequest<>("https://api.drawgames.example/Weaver/service/rest/playerProfile",
                profileReqObj,
                PlayerProfile.class,
                new Response.Listener<PlayerProfile>() {
                    @Override
                    public void onResponse(PlayerProfile response) {
                        activity.hideProgress();
                        if (response.getErrorCode() == 0) {
                            playerProfile = response;
                            updateUi();
                        } else {
                            activity.showMessageDialog(response.getRespMsg());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        activity.hideProgress();
                        activity.showMessageDialogWithBackAction(getString(R.string.something_went_wrong));
                    }
                });
        // Queued under the same tag as getProfileFromRam.
        application.addToRequestQueue(profileRequest, "profileUpdateRequest", getContext());

    }

    /**
     * Sends the same request body as getProfile, but to the RAM backend with auth headers. A
     * non-zero errorCode shows getErrorMessage in a dialog with a back action; network errors
     * behave the same way.
     */
    public void getProfileFromRam() {

        JSONObject profileReqObj = WeaverServices.getPlayerProfile();
        activity.showProgress();
        GsonRequest<PlayerProfile> profileRequest = new GsonRequest<PlayerProfile>("https://ram-backend.drawgames.example/postLogin/playerProfile",
                profileReqObj,
                PlayerProfile.class,
                new Response.Listener<PlayerProfile>() {
                    @Override
                    public void onResponse(PlayerProfile response) {
                        activity.hideProgress();
                        if (response.getErrorCode() == 0) {
                            playerProfile = response;
                            updateUi();
                        } else {
                            activity.showMessageDialogWithBackAction(response.getErrorMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        activity.hideProgress();
                        activity.showMessageDialogWithBackAction(getString(R.string.something_went_wrong));
                    }
                }) {
            // Volley calls this when sending, so the headers come from RAMServices at that moment,
            // not when the request is built.
            @Override
            public Map<String, String> getHeaders() {
                return RAMServices.getAuthHeaders();
            }
        };
        application.addToRequestQueue(profileRequest, "profileUpdateRequest", getContext());

    }

    /**
     * Needs playerProfile and its player info to be non-null. The mobile field shows getUserName.
     */
    private void updateUi() {
        txtName.setText(playerProfile.getPlayerInfoBean().getFirstName());
        txtSurname.setText(playerProfile.getPlayerInfoBean().getLastName());
        txtEmail.setText(playerProfile.getPlayerInfoBean().getEmailId());
        lin_view_profile_email.setVisibility(View.VISIBLE);
        txtMobile.setText(playerProfile.getPlayerInfoBean().getUserName());
        activity.showProgress();
        // The avatar URL is the two paths joined directly, e.g. "/content/" + "a.png" gives
        // "/content/a.png". With memory and disk caching off, a new image at an unchanged path is
        // still fetched.
        Glide.with(activity).load(playerProfile.getPlayerInfoBean().getCommonContentPath() + playerProfile.getPlayerInfoBean().getAvatarPath())
                .apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                .listener(new RequestListener<Drawable>() {
                    // Both callbacks only hide the progress indicator. Returning false lets Glide
                    // go on with its default handling of the target.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        activity.hideProgress();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        activity.hideProgress();
                        return false;
                    }
                }).into(profilePic);
    }

    /**
     * Posts the form fields from getParams and the file part from getFileData as one multipart
     * request.
     */
    private void uploadProfilePicture() {
        activity.showProgress();
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, "https://api.drawgames.example/Weaver/service/rest/uploadAvatar", new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    //delete temp image
                    deleteTempFiles(photoFile);

                    // Decodes the body bytes with the charset from the response headers.
                    String jsonRes = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    Utils.printLog(jsonRes);
                    try {
                        JSONObject jsonObject = new JSONObject(jsonRes);
                        // On errorCode 0, the returned avatarPath is loaded as is, without the
                        // content-path prefix that updateUi adds; playerProfile is not updated. A
                        // non-zero code only hides the progress indicator.
                        if (jsonObject.getInt("errorCode") == 0) {
                            Glide.with(activity).load(jsonObject.getString("avatarPath"))
                                    .apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                                    .listener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            activity.hideProgress();
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            activity.hideProgress();
                                            return false;
                                        }
                                    }).into(profilePic);
                        } else {
                            activity.hideProgress();
                        }
                    } catch (JSONException e) {
                        activity.hideProgress();
                        e.printStackTrace();
                    }
                } catch (UnsupportedEncodingException errorEncoding) {
                    errorEncoding.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.hideProgress();
                Utils.printLog(error.getMessage());
                activity.showMessageDialog(getString(R.string.something_went_wrong));
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                map.put("playerToken", RegisterModel.getInstance().getPlayerToken());
                map.put("playerId", String.valueOf(RegisterModel.getInstance().getPlayerLoginInfo().getPlayerId()));
                map.put("domainName", "www.drawgames.example");
                map.put("imageFileName", playerProfile.getPlayerInfoBean().getFirstName());
                // The value sent includes the quote characters, three characters in total.
                map.put("isDefaultAvatar", "\"Y\"");
                return map;
            }

            @Override
            protected Map<String, DataPart> getFileData() throws AuthFailureError {

                if (photoFile != null) {
                    fileMap.put("file", new DataPart(photoFile.getName(), photoFile, ImageHelper.getFileType(photoFile.getName())));
                }
                return fileMap;
            }
        };
        //Adding the request to the queue along with a unique string tag
        application.addToMultipartRequestQueue(multipartRequest, "profilePictureUpload", getContext());
    }

    /**
     * For a directory, its contents are deleted depth-first before the directory itself; a plain
     * file is simply deleted. Only the result of the final delete is returned, and the caller
     * ignores it.
     */
    private boolean deleteTempFiles(File file) {
        if (file.isDirectory()) {
            File[] listFile = file.listFiles();
            if (listFile != null) {
                for (File aListFile : listFile) {
                    if (aListFile.isDirectory()) {
                        deleteTempFiles(aListFile);
                    } else {
                        aListFile.delete();
                    }
                }
            }
        }

        return file.delete();
    }
}
