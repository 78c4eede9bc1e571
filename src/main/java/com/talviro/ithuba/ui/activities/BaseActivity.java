/*
 * Base activity that the app's screens build on. It keeps static visibility flags, reuses one
 * progress dialog, shows alert and custom dialogs, swaps fragments in R.id.container, holds back
 * login-gated navigation until login returns, fetches the player profile into the RegisterModel
 * singleton, and hands runtime permission results to one pending listener. messageDialog always
 * points at the dialog shown most recently, whether it came from showDialog, the custom dialogs or
 * the popup broadcast, so isDialogVisible reports only that one. The popup receiver is registered
 * in onResume and unregistered in onPause. The cart, toolbar and banner methods have empty bodies
 * here.
 */
package com.talviro.ithuba.ui.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talviro.ithuba.IthubaApp;
import com.talviro.ithuba.R;
import com.talviro.ithuba.models.PlayerProfile;
import com.talviro.ithuba.network.GsonRequest;
import com.talviro.ithuba.singletons.RegisterModel;
import com.talviro.ithuba.ui.custom_views.ProgressDialog;
import com.talviro.ithuba.util.APIClient;
import com.talviro.ithuba.util.Constants;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.PermissionListener;
import com.talviro.ithuba.util.RAMServices;
import com.talviro.ithuba.util.Utils;
import com.talviro.ithuba.util.WeaverServices;

import java.util.Map;

public class BaseActivity extends AppCompatActivity {

    /**
     * This flag is static, so every BaseActivity subclass shares it: onResume sets it and onPause
     * clears it. Android pauses the old activity before resuming the new one, so when one activity
     * opens another the flag ends true.
     */
    public static boolean isVisible = false;
    public static boolean isPreLoginVisible = false;

    protected IthubaApp ithubaApp;
    /**
     * replaceFragment stores this when a login-gated screen is asked for while nobody is signed
     * in. runPostActionThread runs it once and clears it.
     */
    protected Runnable postLoginAction;
    private ProgressDialog progressDialog;
    private Dialog messageDialog;
    /**
     * The listener of the permission request that is still waiting for an answer.
     * onRequestPermissionsResult clears it before calling back. A second getPermission call made
     * before the answer replaces it.
     */
    private PermissionListener permissionListener;

    /**
     * Shows each local broadcast with the Constants.popupMessage action as an OK dialog, using the
     * app name when the intent has no title extra. The new dialog replaces messageDialog, so
     * isDialogVisible stops tracking whatever dialog was there before.
     */
    private final BroadcastReceiver popupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("errorMessage");
            messageDialog = new AlertDialog.Builder(BaseActivity.this)
                    .setTitle(title == null ? getString(R.string.app_name) : title)
                    .setMessage(message)
                    .setPositiveButton("OK", null)
                    .show();
        }
    };

    /**
     * Callbacks for the custom alert and edit dialogs. Only showCustomEditDialog wires up
     * onResendClick.
     */
    public interface CustomAlertListener {
        void onSubmitBtnClick(Dialog dialog);

        void onCloseClick(Dialog dialog);

        void onResendClick(Dialog dialog);
    }

    /**
     * fetchHeaderInfo calls this only after the profile data has been stored in RegisterModel.
     */
    public interface FetchHeader {
        void onFetchHeaderSuccess();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This cast works only if the manifest's application class is IthubaApp. fetchHeaderInfo
        // relies on it to reach the request queue.
        ithubaApp = (IthubaApp) getApplication();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
        // Registered here and removed in onPause, so this activity does not show a popup broadcast
        // while it is in the background.
        LocalBroadcastManager.getInstance(this).registerReceiver(popupReceiver, new IntentFilter(Constants.popupMessage));
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(popupReceiver);
    }

    public void showProgress() {
        // There is one ProgressDialog, created on first use and then reused. The isShowing check
        // stops repeated calls from stacking dialogs. As a result, a single hideProgress hides the
        // spinner even if several callers asked for it.
        if (isFinishing()) return;
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Does nothing when no progress dialog was ever created or when it is already hidden.
     */
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public boolean isProgressVisible() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public boolean isDialogVisible() {
        return messageDialog != null && messageDialog.isShowing();
    }

    public void showMessageDialog(CharSequence message) {
        showMessageDialog(message, null);
    }

    public void showMessageDialog(@StringRes int message) {
        showMessageDialog(getString(message), null);
    }

    /**
     * Shows a dialog with no title that cannot be cancelled and has an OK button. With a null
     * listener, OK only dismisses the dialog.
     */
    public void showMessageDialog(CharSequence message, @Nullable DialogInterface.OnClickListener listener) {
        showDialog(null, message, "OK", listener, null, null);
    }

    public void showMessageDialogWithBackAction(@StringRes int message) {
        showMessageDialogWithBackAction(getString(message));
    }

    /**
     * OK first dismisses the dialog and then runs onBackPressed, so the current screen is left as
     * if Back had been pressed.
     */
    public void showMessageDialogWithBackAction(CharSequence message) {
        showMessageDialog(message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onBackPressed();
            }
        });
    }

    /**
     * Hides any progress spinner first, so it does not stay up behind the message. The dialog
     * cannot be cancelled, so only its buttons close it. The negative button is added only when
     * negativeText is non-null, and a null title shows no title.
     */
    public void showDialog(@Nullable String title, CharSequence message, String positiveText,
                           @Nullable DialogInterface.OnClickListener positiveListener,
                           @Nullable String negativeText, @Nullable DialogInterface.OnClickListener negativeListener) {
        if (isFinishing()) return;
        hideProgress();
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveText, positiveListener);
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        // builder.show() creates the dialog and shows it in one step. Keeping the result lets
        // isDialogVisible report on it.
        messageDialog = builder.show();
    }

    public void showCustomAlertDialog(String title, String message, String submitText, @Nullable CustomAlertListener listener) {
        showCustomAlertDialog(title, message, submitText, false, false, listener);
    }

    /**
     * isSuccess chooses the info icon, otherwise the alert icon is used; when both flags are false
     * the icon is hidden. Both buttons dismiss the dialog before calling the listener, so the
     * listener always receives a dialog that is already closed.
     */
    public void showCustomAlertDialog(String title, String message, String submitText, boolean isSuccess,
                                      boolean isError, @Nullable final CustomAlertListener listener) {
        final Dialog dialog = createCustomDialog(R.layout.dialog_custom_alert, title, message, submitText);
        // createCustomDialog returns null while the activity is finishing, and then nothing is
        // shown.
        if (dialog == null) return;
        ImageView icon = dialog.findViewById(R.id.iv_alert_icon);
        icon.setVisibility(isSuccess || isError ? View.VISIBLE : View.GONE);
        icon.setImageResource(isSuccess ? android.R.drawable.ic_dialog_info : android.R.drawable.ic_dialog_alert);
        dialog.findViewById(R.id.btn_alert_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) listener.onSubmitBtnClick(dialog);
            }
        });
        dialog.findViewById(R.id.iv_alert_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) listener.onCloseClick(dialog);
            }
        });
        dialog.show();
    }

    /**
     * Unlike the alert dialog, none of these buttons dismisses the dialog itself. It stays open
     * until the listener closes it. listener must not be null, because every click calls it
     * without a check.
     */
    public void showCustomEditDialog(String title, String message, String submitText, boolean showResend,
                                     final CustomAlertListener listener) {
        final Dialog dialog = createCustomDialog(R.layout.dialog_custom_edit, title, message, submitText);
        if (dialog == null) return;
        View resend = dialog.findViewById(R.id.tv_alert_resend);
        resend.setVisibility(showResend ? View.VISIBLE : View.GONE);
        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResendClick(dialog);
            }
        });
        dialog.findViewById(R.id.btn_alert_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSubmitBtnClick(dialog);
            }
        });
        dialog.findViewById(R.id.iv_alert_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCloseClick(dialog);
            }
        });
        dialog.show();
    }

    /**
     * Builds a dialog with no title that cannot be cancelled, from a layout that must contain
     * tv_alert_title, tv_alert_message and btn_alert_submit. If one is missing, findViewById
     * returns null and setText throws. The message view is hidden when the message is null or
     * empty. The transparent window background leaves only the layout's own drawing visible. The
     * dialog becomes messageDialog before the caller shows it.
     */
    @Nullable
    private Dialog createCustomDialog(int layout, String title, String message, String submitText) {
        if (isFinishing()) return null;
        hideProgress();
        Dialog dialog = new Dialog(this);
        // Android requires requestWindowFeature to be called before setContentView and throws if
        // the order is reversed.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(layout);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ((TextView) dialog.findViewById(R.id.tv_alert_title)).setText(title);
        TextView tvMessage = dialog.findViewById(R.id.tv_alert_message);
        tvMessage.setText(message);
        tvMessage.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
        ((TextView) dialog.findViewById(R.id.btn_alert_submit)).setText(submitText);
        messageDialog = dialog;
        return dialog;
    }

    /**
     * If the tag requires login and nobody is signed in, the method stores a Runnable that repeats
     * this exact call. It then opens PreLoginActivity on the login fragment for a result with
     * Constants.LOGIN_REQUEST, and replaces nothing yet. Otherwise it replaces the container's
     * fragment, using the tag's name both for the fragment and, when asked, for its back-stack
     * entry.
     */
    public void replaceFragment(final Fragment fragment, final FragmentTag fragmentTag, final boolean addToBackStack) {
        if (fragmentTag.isRequireLogin() && !Utils.isUserLoggedIn()) {
            postLoginAction = new Runnable() {
                @Override
                public void run() {
                    replaceFragment(fragment, fragmentTag, addToBackStack);
                }
            };
            startActivityForResult(new Intent(this, PreLoginActivity.class)
                    .putExtra("fragmentName", FragmentTag.FRAGMENT_LOGIN.getName()), Constants.LOGIN_REQUEST);
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (addToBackStack) {
            transaction.addToBackStack(fragmentTag.getName());
        }
        // commitAllowingStateLoss lets this run after onSaveInstanceState, for example when a
        // network answer arrives while the activity is stopping. The cost is that the change can
        // be lost when state is restored.
        transaction.replace(R.id.container, fragment, fragmentTag.getName()).commitAllowingStateLoss();
    }

    @Nullable
    public Fragment getRecentFragmentAdded() {
        return getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * A null name with POP_BACK_STACK_INCLUSIVE pops every entry. The pop is queued and runs later
     * on the main thread, not before this method returns.
     */
    public void clearFragmentBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * The loop only checks whether any entry carries the tag's name. popBackStack with flag 0 then
     * pops every entry above the topmost entry with that name and keeps that entry. Example: with
     * HOME, GAME, CART from bottom to top and the tag GAME, only CART is popped. When no entry has
     * the name, the whole stack is cleared.
     */
    public void clearFragmentBackStackUpto(FragmentTag fragmentTag) {
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            if (fragmentTag.getName().equals(fm.getBackStackEntryAt(i).getName())) {
                fm.popBackStack(fragmentTag.getName(), 0);
                return;
            }
        }
        clearFragmentBackStack();
    }

    /**
     * Pops the topmost entry carrying the tag's name together with every entry above it.
     */
    public void removeFragmentFromBackStack(FragmentTag fragmentTag) {
        getSupportFragmentManager().popBackStack(fragmentTag.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public boolean isPostActionNotNull() {
        return postLoginAction != null;
    }

    /**
     * The field is cleared before the action runs, so the action never runs twice. If the action
     * calls replaceFragment again and stores a new postLoginAction, that new action is not wiped.
     */
    public void runPostActionThread() {
        Runnable action = postLoginAction;
        postLoginAction = null;
        if (action != null) action.run();
    }

    public void updateCartCount() {
    }

    public void updateToolbar(boolean isDownloadVisible) {
    }

    public void setBottomBannerVisibility(int visibility) {
    }

    /**
     * Does nothing when nobody is signed in. Otherwise it posts the
     * WeaverServices.getPlayerProfile body with the RAMServices auth headers to the playerProfile
     * endpoint and parses the reply as PlayerProfile. The request goes into the app's queue tagged
     * fetchHeaderInfo. listener may be null.
     */
    public void fetchHeaderInfo(final FetchHeader listener) {
        if (!Utils.isUserLoggedIn()) return;
        showProgress();
        GsonRequest<PlayerProfile> request = new GsonRequest<PlayerProfile>(APIClient.RAM_BASE_URL + "postLogin/playerProfile",
                WeaverServices.getPlayerProfile(), PlayerProfile.class, new Response.Listener<PlayerProfile>() {
            @Override
            public void onResponse(PlayerProfile response) {
                hideProgress();
                // Success requires errorCode 0 and non-null ramPlayerInfo. errorCode is checked
                // for null first because comparing it with 0 unboxes it, which would throw on
                // null.
                if (response.getErrorCode() != null && response.getErrorCode() == 0 && response.getRamPlayerInfo() != null) {
                    RegisterModel.getInstance().setRamPlayerInfo(response.getRamPlayerInfo());
                    if (listener != null) listener.onFetchHeaderSuccess();
                } else {
                    // Shows errorMessage first, then respMsg, and finally the generic text when
                    // both are null.
                    showMessageDialog(response.getErrorMessage() != null ? response.getErrorMessage()
                            : response.getRespMsg() != null ? response.getRespMsg() : getString(R.string.something_went_wrong));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                // A network failure or a parse failure shows only the generic text.
                showMessageDialog(getString(R.string.something_went_wrong));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return RAMServices.getAuthHeaders();
            }
        };
        ithubaApp.addToRequestQueue(request, "fetchHeaderInfo", this);
    }

    /**
     * If any permission is not yet granted, the whole array is requested in one go and the
     * listener waits for onRequestPermissionsResult. If all are granted, the listener is called at
     * once, before this method returns. An empty array counts as all granted.
     */
    public void getPermission(String[] permissions, int requestCode, PermissionListener listener) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionListener = listener;
                ActivityCompat.requestPermissions(this, permissions, requestCode);
                return;
            }
        }
        listener.onPermissionsGranted();
    }

    /**
     * Results are ignored when no getPermission call is waiting. The pending field picks the
     * listener, not requestCode. Any denied entry means rejection. An empty grantResults, which
     * Android delivers when the request is interrupted, also counts as rejected.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionListener == null) return;
        PermissionListener listener = permissionListener;
        permissionListener = null;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                listener.onPermissionsRejected();
                return;
            }
        }
        if (grantResults.length > 0) listener.onPermissionsGranted();
        else listener.onPermissionsRejected();
    }
}
