/*
 * Builds request headers and JSON bodies for player account and payment calls. getHeaders gives
 * the fixed merchant and domain headers, and getAuthHeaders adds the player's id and token. Body
 * builders start from getAuthRequest (domain plus player id) or an empty object and add fields
 * through WeaverServices.put, with device appending the device type, user agent and request IP.
 * Player data is read from RegisterModel at call time, and org.json drops a key whose value is
 * null, so absent values are left out. Some builders return the JSONObject and others its string
 * form.
 */
package com.talviro.ithuba.util;

import com.talviro.ithuba.models.BankProfileData;
import com.talviro.ithuba.models.PaymentOptionsResponse;
import com.talviro.ithuba.singletons.RegisterModel;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class RAMServices {

    public static Map<String, String> getHeaders() {
        // A new map on each call, so callers can add entries without affecting each other.
        Map<String, String> headers = new HashMap<>();
        headers.put(Constants.MERCHANT_CODE, Constants.Merchatn_Code_Infiniti);
        headers.put(Constants.DOMAIN_NAME, Constants.Domain_Name);
        return headers;
    }

    public static Map<String, String> getAuthHeaders() {
        Map<String, String> headers = getHeaders();
        String playerId = WeaverServices.playerId();
        String token = RegisterModel.getInstance().getPlayerToken();
        // A missing id or token is left out, so before login only the base headers are sent.
        if (playerId != null) headers.put(Constants.PLAYER_ID, playerId);
        if (token != null) headers.put(Constants.PLAYER_TOKEN, token);
        return headers;
    }

    /**
     * Unlike WeaverServices.getAuthJSON, this carries neither the token nor the merchant code;
     * before login the player id is null and the key is dropped.
     */
    public static JSONObject getAuthRequest() {
        return WeaverServices.put(new JSONObject(), Constants.DOMAIN_NAME, Constants.Domain_Name,
                Constants.PLAYER_ID, WeaverServices.playerId());
    }

    /**
     * Appended to the builders whose requests need the client's device details.
     */
    private static JSONObject device(JSONObject object) {
        return WeaverServices.put(object, Constants.DEVICE_TYPE, Constants.deviceType, Constants.USER_AGENT, Utils.userAgent,
                Constants.REQUEST_IP, Constants.requestIp);
    }

    public static JSONObject getPlayerRegistration(String firstName, String lastName, String userName, String mobileNo,
                                                   String addressOne, String addressTwo, String town, String city,
                                                   String stateCode, String zipCode, String referSource, String password,
                                                   String emailId, String rsaId, String isEmailService,
                                                   String isSmsService, String otp, String fcmId) {
        // The password is sent as both password and confirmation, so any confirmation check has to
        // happen before this call.
        return device(WeaverServices.put(new JSONObject(), Constants.DOMAIN_NAME, Constants.Domain_Name,
                Constants.FIRST_NAME, firstName, Constants.LAST_NAME, lastName, Constants.USERNAME, userName,
                Constants.MOBILE_NO, mobileNo, Constants.ADDRESS_ONE, addressOne, Constants.ADDRESS_TWO, addressTwo,
                Constants.TOWN, town, Constants.CITY, city, Constants.PROVINCE, stateCode, Constants.ZIP_CODE, zipCode,
                Constants.COUNTRY_CODE, Constants.countryCode, Constants.REFER_SOURCE, referSource,
                Constants.PASSWORD, password, Constants.CONFIRM_PASSWORD, password, Constants.EMAIL_ID, emailId,
                Constants.RSA_ID, rsaId, Constants.IS_EMAIL_SERVICE, isEmailService,
                Constants.IS_SMS_SERVICE, isSmsService, Constants.OTP, otp,
                Constants.REGISTRATION_TYPE, Constants.registrationType, Constants.CURR_CODE, Constants.CURRENCY_CODE,
                Constants.LOGIN_DEVICE, Constants.loginDevice, Constants.APP_TYPE, Constants.appType,
                Constants.FCM_ID_ANDROID, fcmId));
    }

    public static JSONObject getPlayerResetPin(String oldPin, String newPin, JSONObject securityQuestions) {
        // The new PIN fills both the new and the confirmation fields.
        return WeaverServices.put(getAuthRequest(), Constants.OLD_PASSWORD, oldPin, Constants.NEW_PASSWORD, newPin,
                Constants.CONFIRM_PASSWORD, newPin, Constants.SECURITY_QUESTIONS, securityQuestions);
    }

    public static JSONObject getUpdatePlayerEmail(String emailId, JSONObject securityQuestions) {
        return WeaverServices.put(getAuthRequest(), Constants.EMAIL_ID, emailId, Constants.SECURITY_QUESTIONS, securityQuestions);
    }

    public static JSONObject getUpdatePlayerMobile(String mobileNo, String rsaId, JSONObject securityQuestions) {
        return WeaverServices.put(getAuthRequest(), Constants.MOBILE_NO, mobileNo, Constants.RSA_ID, rsaId,
                Constants.SECURITY_QUESTIONS, securityQuestions);
    }

    public static String getSendEmailLink(String emailId) {
        return WeaverServices.put(getAuthRequest(), Constants.EMAIL_ID, emailId).toString();
    }

    public static String getAddBankAccount(PaymentOptionsResponse.PayTypeObject payType, String accNum, String accType,
                                           String ifscCode, String subTypeId, String firstName, String lastName,
                                           String otp, boolean resend) {
        // The holder name is trimmed, so first "Jane" with last "" gives "Jane". A null or empty
        // OTP becomes null, which drops the key, and the new-account flag is always "Y".
        return device(WeaverServices.put(getAuthRequest(), Constants.PAYMENT_TYPE_ID, payType.payTypeId,
                Constants.PAYMENT_TYPE_CODE, payType.payTypeCode, Constants.CURR_CODE, payType.getCurrencyId(),
                Constants.ACC_NUM, accNum, Constants.ACC_TYPE, accType, Constants.IFSC_CODE, ifscCode,
                Constants.SUB_TYPE_ID, subTypeId, Constants.FIRST_NAME, firstName, Constants.LAST_NAME, lastName,
                Constants.ACC_HOLDER_NAME, (firstName + " " + lastName).trim(), Constants.IS_NEW_REDEEM_ACC, "Y",
                Constants.OTP, otp == null || otp.isEmpty() ? null : otp,
                Constants.RESEND_FLAG, resend ? "Y" : "N")).toString();
    }

    public static String getWithdrawalRequest(PaymentOptionsResponse.PayTypeObject payType,
                                              BankProfileData bankProfileData, Double amount) {
        // Adds the withdrawal fields to getAuthRequest, a base without a token, and returns the
        // string form.
        return withdrawal(getAuthRequest(), payType, bankProfileData, amount).toString();
    }

    /**
     * Shared with WeaverServices.getWithdrawalRequest, which passes a base that includes the
     * token. A null bankProfileData leaves out the account id and sub type.
     */
    static JSONObject withdrawal(JSONObject object, PaymentOptionsResponse.PayTypeObject payType,
                                 BankProfileData bankProfileData, Double amount) {
        return device(WeaverServices.put(object, Constants.PAYMENT_TYPE_ID, payType.payTypeId,
                Constants.PAYMENT_TYPE_CODE, payType.payTypeCode, Constants.CURR_CODE, payType.getCurrencyId(),
                Constants.PAYMENT_ACCOUNT_ID, bankProfileData == null ? null : bankProfileData.paymentAccId,
                Constants.SUB_TYPE_ID, bankProfileData == null ? null : bankProfileData.subTypeId,
                Constants.amount, amount));
    }

    public static String getWithdrawalOtpReq(boolean isResend, String otp, String userTxnId, String regTxnNo) {
        // Carries the OTP along with both transaction ids; the resend flag is "Y" or "N".
        return WeaverServices.put(getAuthRequest(), Constants.OTP, otp, Constants.USER_TXN_ID, userTxnId,
                Constants.REG_TXN_ID, regTxnNo, Constants.RESEND_FLAG, isResend ? "Y" : "N").toString();
    }

    public static String getResendWithdrawalOtpReq(String userTxnId, String regTxnNo) {
        // Sends only the two transaction ids, with no OTP and no resend flag.
        return WeaverServices.put(getAuthRequest(), Constants.USER_TXN_ID, userTxnId, Constants.REG_TXN_ID, regTxnNo).toString();
    }
}
