/*
 * Builds JSON request bodies and one query path for player, game and retailer calls. Every builder
 * goes through put, which copies alternating key/value arguments into a JSONObject. Most start
 * from one of three bases: domain (domain name plus merchant code), getAuthJSON (domain plus
 * player id and token) or getSessionJSON (player id, with the token under the session-id key).
 * device appends the device type, user agent and request IP. Player data is read from
 * RegisterModel at each call, so bodies built before login carry no player fields.
 */
package com.talviro.ithuba.util;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.talviro.ithuba.BuildConfig;
import com.talviro.ithuba.models.BankProfileData;
import com.talviro.ithuba.models.PayUDetails;
import com.talviro.ithuba.models.PaymentOptionsResponse;
import com.talviro.ithuba.singletons.RegisterModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class WeaverServices {

    /**
     * Takes pairs in order and ignores a trailing unpaired key: put(o, "a", 1, "b") adds only "a".
     * A null value removes its key. A JSONException is logged and stops the remaining pairs. Keys
     * must be Strings, because the catch does not cover the cast.
     */
    static JSONObject put(JSONObject object, Object... keyValues) {
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                object.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            Utils.printError("JSON : " + e.getMessage());
        }
        return object;
    }

    /**
     * Null when nobody is logged in; put then leaves out the player id key.
     */
    static String playerId() {
        RegisterModel.PlayerLoginInfo info = RegisterModel.getInstance().getPlayerLoginInfo();
        return info == null ? null : info.getPlayerId();
    }

    /**
     * Base for calls that need no player identity.
     */
    private static JSONObject domain() {
        return put(new JSONObject(), Constants.DOMAIN_NAME, Constants.Domain_Name,
                Constants.MERCHANT_CODE, Constants.Merchatn_Code_Infiniti);
    }

    public static JSONObject getAuthJSON() {
        return put(domain(), Constants.PLAYER_ID, playerId(),
                Constants.PLAYER_TOKEN, RegisterModel.getInstance().getPlayerToken());
    }

    /**
     * Sends the player token under the session-id key; used by the saved-numbers and ticket
     * requests.
     */
    private static JSONObject getSessionJSON() {
        return put(new JSONObject(), Constants.PLAYER_ID, playerId(),
                Constants.SESSION_ID, RegisterModel.getInstance().getPlayerToken());
    }

    private static JSONObject device(JSONObject object) {
        return put(object, Constants.DEVICE_TYPE, Constants.deviceType, Constants.USER_AGENT, Utils.userAgent,
                Constants.REQUEST_IP, Constants.requestIp);
    }

    public static JSONObject getPlayerLogin(String userName, String password, String loginToken, String fcmId) {
        return device(put(domain(), Constants.USERNAME, userName, Constants.PASSWORD, password,
                Constants.LOGIN_TOKEN, loginToken, Constants.LOGIN_TYPE, Constants.loginType,
                Constants.LOGIN_DEVICE, Constants.loginDevice, Constants.APP_TYPE, Constants.appType,
                Constants.CURRENT_APP_VERSION, BuildConfig.VERSION_NAME, Constants.FCM_ID_ANDROID, fcmId));
    }

    public static JSONObject getPlayerLogout() {
        // The token is sent twice, under the token key and the session-id key.
        return put(getAuthJSON(), Constants.SESSION_ID, RegisterModel.getInstance().getPlayerToken());
    }

    public static JSONObject getPlayerProfile() {
        return getAuthJSON();
    }

    public static JSONObject getEmailUpdate(String emailId, RegisterModel model) {
        // Reads the given model instead of the RegisterModel singleton, so a caller can supply
        // player data it holds separately.
        RegisterModel.PlayerLoginInfo info = model.getPlayerLoginInfo();
        return put(domain(), Constants.PLAYER_ID, info == null ? null : info.getPlayerId(),
                Constants.PLAYER_TOKEN, model.getPlayerToken(), Constants.EMAIL_ID, emailId);
    }

    public static JSONObject getUpdateProfile(Context context, String firstName, String lastName, String emailId,
                                              String rsaId, String addressLine1, String addressLine2, String town,
                                              String city, String pinCode, String stateCode, String isEmailService,
                                              String isSmsService) {
        return put(getAuthJSON(), Constants.FIRST_NAME, firstName, Constants.LAST_NAME, lastName,
                Constants.EMAIL_ID, emailId, Constants.RSA_ID, rsaId, Constants.ADDRESS_LINE_1, addressLine1,
                Constants.ADDRESS_LINE_2, addressLine2, Constants.TOWN, town, Constants.CITY, city,
                Constants.PIN_CODE, pinCode, Constants.STATE, stateCode, Constants.COUNTRY_CODE, Constants.countryCode,
                Constants.IS_EMAIL_SERVICE, isEmailService, Constants.IS_SMS_SERVICE, isSmsService,
                Constants.USSD, Utils.isUSSDMiniUser(context));
    }

    public static JSONObject getPlayerForgotPasword(String mobileNo, String rsaId) {
        return put(domain(), Constants.MOBILE_NO, mobileNo, Constants.RSA_ID, rsaId);
    }

    public static JSONObject getPlayerResetPin(Activity activity, String oldPin, String newPin) {
        // The new PIN fills both the new and the confirmation fields.
        return put(getAuthJSON(), Constants.OLD_PASSWORD, oldPin, Constants.NEW_PASSWORD, newPin,
                Constants.CONFIRM_PASSWORD, newPin);
    }

    public static JSONObject getChangeResetPassword(String newPin, String confirmPin, String playerId) {
        // Built on domain without a token, with the player id supplied by the caller.
        return put(domain(), Constants.PLAYER_ID, playerId, Constants.NEW_PASSWORD, newPin,
                Constants.CONFIRM_PASSWORD, confirmPin);
    }

    public static JSONObject getCheckAvailability(String mobileNo, String rsaId, String emailId) {
        return put(domain(), Constants.MOBILE_NO, mobileNo, Constants.RSA_ID, rsaId, Constants.EMAIL_ID, emailId);
    }

    public static JSONObject getPlayerRegistrationOtp(String mobileNo, String emailId) {
        return put(domain(), Constants.MOBILE_NO, mobileNo, Constants.EMAIL_ID, emailId);
    }

    public static JSONObject getPlayerRegistration(String firstName, String lastName, String userName, String mobileNo,
                                                   String password, String emailId, String rsaId, String isEmailService,
                                                   String isSmsService, String otp, String fcmId) {
        // The password doubles as the confirmation, and the OTP goes in as the verification code.
        return device(put(domain(), Constants.FIRST_NAME, firstName, Constants.LAST_NAME, lastName,
                Constants.USERNAME, userName, Constants.MOBILE_NO, mobileNo, Constants.PASSWORD, password,
                Constants.CONFIRM_PASSWORD, password, Constants.EMAIL_ID, emailId, Constants.RSA_ID, rsaId,
                Constants.IS_EMAIL_SERVICE, isEmailService, Constants.IS_SMS_SERVICE, isSmsService,
                Constants.VERIFICATION_CODE, otp, Constants.VERIFICATION_TYPE, Constants.verificationType,
                Constants.REGISTRATION_TYPE, Constants.registrationType, Constants.REFER_SOURCE, Constants.referSource,
                Constants.CURR_CODE, Constants.CURRENCY_CODE, Constants.COUNTRY_CODE, Constants.countryCode,
                Constants.LOGIN_DEVICE, Constants.loginDevice, Constants.APP_TYPE, Constants.appType,
                Constants.FCM_ID_ANDROID, fcmId));
    }

    public static JSONObject getAmendMobileCode(String newMobileNo, String rsaId) {
        return put(getAuthJSON(), Constants.NEW_MOBILE_NO, newMobileNo, Constants.RSA_ID, rsaId);
    }

    public static JSONObject getAmendMobileOtpVerify(String newMobileNo, String mobileNo, String verificationType,
                                                     String otp, String loginType) {
        return put(getAuthJSON(), Constants.NEW_MOBILE_NO, newMobileNo, Constants.MOBILE_NO, mobileNo,
                Constants.VERIFICATION_TYPE, verificationType, Constants.VERIFICATION_CODE, otp,
                Constants.LOGIN_TYPE, loginType);
    }

    public static String getPaymentOption(String txnType) {
        // Returns the string form of the body.
        return device(put(getAuthJSON(), Constants.txnType, txnType,
                Constants.CURR_CODE, Constants.CURRENCY_CODE)).toString();
    }

    public static String getVoucherObject(PayUDetails details, String voucherPin) {
        return device(put(getAuthJSON(), Constants.PAYMENT_TYPE_ID, details.payTypeId,
                Constants.PAYMENT_TYPE_CODE, details.payTypeCode, Constants.SUB_TYPE_ID, details.getSubTypeID(),
                Constants.currencyId, details.getCurrencyID(), Constants.voucherPin, voucherPin)).toString();
    }

    public static JSONObject getWithdrawalRequest(PaymentOptionsResponse.PayTypeObject payType,
                                                  BankProfileData bankProfileData, Double amount) {
        // Uses the same field layout as RAMServices.withdrawal, but on a base that adds the token
        // and the merchant code.
        return RAMServices.withdrawal(getAuthJSON(), payType, bankProfileData, amount);
    }

    public static JSONObject getSaveNumbersReq(List<String> primarySelections, List<String> secondarySelections,
                                               String betType, String gameName) {
        // Null selection lists become empty arrays, so both selection keys are always present.
        return put(getSessionJSON(), Constants.gameName, gameName,
                Constants.primarySelections, array(primarySelections),
                Constants.secondarySelections, array(secondarySelections),
                Constants.betType, betType);
    }

    public static String getSavedNumbers(String gameName) {
        // Relative path with the game name URL-encoded; "Daily Lotto" becomes "Daily+Lotto" and
        // null becomes empty.
        return "player/number/get?" + Constants.gameName + "=" + encode(gameName);
    }

    public static JSONObject getTicketDetails(long ticketNumber) {
        // Sends the ticket number as a long with the session fields.
        return put(getSessionJSON(), "ticketNumber", ticketNumber);
    }

    public static JSONObject getHistoricalData(String gameName, String fromDate, String toDate, int offset, int limit) {
        return put(domain(), Constants.gameName, gameName, Constants.fromDate, fromDate, Constants.toDate, toDate,
                Constants.offset, offset, Constants.limit, limit);
    }

    public static JSONObject getUpcomingFixtures(String gameName) {
        return put(domain(), Constants.GAME_CODE, gameName);
    }

    public static JSONObject getRetailers(LatLng latLng, int offset) {
        // Sends the coordinates as doubles; offset is used to page through the results.
        return put(domain(), "latitude", latLng.latitude, "longitude", latLng.longitude, Constants.offset, offset);
    }

    private static JSONArray array(List<String> values) {
        // Values are copied in list order, and a null list gives an empty array.
        JSONArray array = new JSONArray();
        if (values != null) {
            for (String value : values) {
                array.put(value);
            }
        }
        return array;
    }

    private static String encode(String value) {
        try {
            // Uses form encoding, so spaces become "+" and reserved characters are
            // percent-encoded.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
