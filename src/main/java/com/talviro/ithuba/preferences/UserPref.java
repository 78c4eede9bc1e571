/*
 * Keeps user data and app settings in two SharedPreferences files behind one lazily created
 * instance. The USER_INFO file holds the serialized register model and the popup and resend flags,
 * and logout wipes it, while the FCM_TOKEN file keeps the push token, timeout and tutorial flags
 * across logouts. Writes go through apply, so they show up in memory at once and reach disk later;
 * only logout uses commit and waits for the write.
 */
package com.talviro.ithuba.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.talviro.ithuba.singletons.RegisterModel;

/**
 * Stores user data and app settings in shared preferences.
 */
@SuppressWarnings("unused")
public class UserPref {

    public final static String PREF_NAME = "USER_INFO";
    public final static String FCM_NAME = "FCM_TOKEN";

    private final static String REGISTER_MODEL = "REGISTER_MODEL";
    private static final String FIREBASE_TOKEN = "FIREBASE_TOKEN";
    public final static String SESSION_TIME = "SESSION_TIME";
    /**
     * User data file, cleared by logout.
     */
    private SharedPreferences preferences;
    /**
     * Settings file that logout leaves untouched.
     */
    private SharedPreferences fcmPref;

    private static UserPref instance;

    private UserPref(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        fcmPref = context.getSharedPreferences(FCM_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Builds the instance on the first call from whatever context is passed; later calls ignore
     * their context.
     */
    public static UserPref getInstance(Context context) {
        if (instance == null) {
            instance = new UserPref(context);
        }
        return instance;
    }


    /**
     * The Perm setters write to the file that survives logout.
     */
    private void setIntegerPerm(String key, int value) {
        SharedPreferences.Editor editor = fcmPref.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    private void setString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    private void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    private void setBooleanPerm(String key, boolean value) {
        SharedPreferences.Editor editor = fcmPref.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    @SuppressWarnings("unused")
    private void setFloat(String key, float value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public void setLong(String key, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Returns 30 when no timeout was ever saved.
     */
    private int getIntPerm(String key) {
        return fcmPref.getInt(key, 30);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    /**
     * Updates the Register Model.
     */
    public void updateRegisterModel(){
        // Persists the current in-memory register model so it can be read back after the process
        // restarts.
        setString(REGISTER_MODEL, new Gson().toJson(RegisterModel.getInstance()));
    }

    public RegisterModel getRegisterModel() {
        // Gson yields null for the empty default, so callers get null until a model has been
        // saved.
        return new Gson().fromJson(preferences.getString(REGISTER_MODEL, ""), RegisterModel.class);
    }

    public void setRegisterModel(RegisterModel registerModel) {
        // Updates the in-memory singleton first, then the stored JSON copy, keeping both in step.
        RegisterModel.setInstance(registerModel);
        setString(REGISTER_MODEL, new Gson().toJson(registerModel));
    }

    public void setGameLimitShown(String gameLimitCriteria, boolean value) {
        setBoolean(gameLimitCriteria, value);
    }

    public boolean isGameLimitShown(String gameLimitCriteria) {
        // Each criteria string is its own key, so every criteria is tracked separately; these
        // flags are lost on logout.
        return preferences.getBoolean(gameLimitCriteria, false);
    }

    public void setTimeoutValue(int limitTime) {
        setIntegerPerm("TIMEOUT", limitTime);
    }

    public void setResendBankShow(boolean show) {
        setBoolean("show_resend_bank", show);
    }

    public void setResendWithdrawalShow(boolean show) {
        setBoolean("show_resend_withdrawal", show);
    }

    public boolean showResendBank() {
        // Defaults to true, so the option shows until it is explicitly turned off.
        return preferences.getBoolean("show_resend_bank", true);
    }

    public boolean showResendWithdrawal() {
        return preferences.getBoolean("show_resend_withdrawal", true);
    }

    public void setTutShown(String game, boolean value) {
        // Stored in the file that survives logout, so a tutorial seen once stays seen after
        // logging out.
        setBooleanPerm(game, value);
    }

    public boolean getTutShown(String game) {
        return fcmPref.getBoolean(game, false);
    }


    public int getTimeout() {
        return getIntPerm("TIMEOUT");
    }

    public String getFirebaseToken() {
        return fcmPref.getString(FIREBASE_TOKEN, "");
    }

    public void setFirebaseToken(String fcmToken) {
        fcmPref.edit().putString(FIREBASE_TOKEN, fcmToken).apply();
    }

    public boolean logout() {
        // Clears the in-memory model as well; commit writes synchronously and returns whether the
        // cleared file was saved.
        RegisterModel.reset();
        SharedPreferences.Editor editor = preferences.edit();
        return editor.clear().commit();
    }

}
