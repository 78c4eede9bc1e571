/*
 * Holds the server base addresses that request code joins with endpoint names. For example,
 * WithdrawalSubmitFragment appends "withdrawalRequest" to CASHIER_PAYMENT, which is why that value
 * ends with a slash.
 */
package com.talviro.ithuba.util;

public class APIClient {
    /**
     * This value ends with a question mark, so query parameters are appended directly.
     */
    public static final String PORTAL_API_URL = "https://www.gameportal.example/index.php?";
    public static final String CONTENT_PORTAL_WEB_VIEW_URL = "https://content.gameportal.example/";
    public static final String PORTAL_WEB_VIEW_URL = "https://www.gameportal.example/";
    public static final String WEAVER_BASE_URL = "https://api.gameportal.example/Weaver/service/rest/";
    public static final String WRAPPER_BASE_URL = "https://api.gameportal.example/Weaver/wrapper/api/";
    public static final String RAM_BASE_URL = "https://ram-backend.gameportal.example/";
    public static final String CASHIER_PAYMENT = "https://cashier-backend.gameportal.example/player/payment/";
    public static final String SLE_BASE_URL = "https://spe.gameportal.example/sle/api/v1/";

    /**
     * These three bases start empty and are not final. A URL built from them before they are
     * assigned contains only its path part.
     */
    public static String IGE_BASE_URL = "";
    public static String SGE_BASE_URL = "";
    public static String DGE_BASE_URL = "";

    /**
     * Package-private, so only classes in com.talviro.ithuba.util can read these. The success and
     * failure values hold the same string.
     */
    static final String PayUDepositRequest = "https://api.gameportal.example/Weaver/portal/cashier/depositRequest";
    static final String PayUDepositResponseSuccess = "https://www.gameportal.example/deposit-response";
    static final String PayUDepositResponseFailure = "https://www.gameportal.example/deposit-response";
}
