/*
 * Collects the app's shared constants: request and result codes, JSON and bundle key names, fixed
 * values sent in requests, game codes and banner image addresses. Because this is an interface,
 * every field is implicitly public, static and final, and the values are compile-time constants.
 * Callers read them as Constants.X; the withdrawal fragments, for example, use payType,
 * bankProfileData and errorCode. Several names exist in upper- and lower-case pairs that hold the
 * same value.
 */
package com.talviro.ithuba.util;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface Constants {

    String Merchatn_Code_Infiniti = "INFINITI";
    String Domain_Name = "www.gameportal.example";

    /**
     * Request codes overlap: 1010 is both RESET_EMAIL and FILE_SELECT_ID, and 1011 and 1012 recur
     * further down. A switch cannot list two of these as case labels, since duplicate case
     * constants do not compile.
     */
    int PICK_IMAGE_CAMERA = 0, PICK_IMAGE_GALLERY = 1, FILE_SELECT_CODE = 1009, RESET_EMAIL = 1010, FILE_SELECT_ID = 1010, FILE_SELECT_BANK = 1011, FILE_SELECT_address = 1012, BACK_PAIR = 4;
    int REQUEST_TAG = 1008;
    int UPLOAD = 1007;
    int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1006;
    /**
     * MAXIMUM_FILE_SIZE_BYTES is 2 × 1024 × 1024 = 2097152, matching MAXIMUM_FILE_SIZE_MB.
     * Changing one limit means changing the other.
     */
    int LOGIN_REQUEST = 1001, MAXIMUM_FILE_SIZE_MB = 2, MAXIMUM_FILE_SIZE_BYTES = 2097152, LOGOUT_REQUEST = 1002;
    int PAYMENT_REQUEST = 1003;
    int RESET_PIN = 1004;
    int RESET_MOBILE = 1005;
    int RESET_SECURITY_QUE = 1011;
    /**
     * Permission request codes use small numbers, separate from the 1001–1014 activity request
     * codes.
     */
    int REQUEST_EXTERNAL_STORAGE = 2;
    int REQUEST_LOCATION = 3;
    int AMEND_NAME = 1012;
    int AMEND_ADDRESS = 1013;
    int EAZIWIN_REQUEST = 1014;
    int VIEW_SECURITY_QUE = 1011;

    String EAZIWIN = "EAZIWIN";
    String CLICK_ACTION = "click_action";

    /**
     * 101 lies outside the platform's RESULT_OK (-1) and RESULT_CANCELED (0), so it can be told
     * apart as a custom result code.
     */
    int RESULT_FAILED = 101;

    /**
     * FRONT_PAIR 3 joins BACK_PAIR 4, declared above, and the values below to form the indices
     * 0–5: STRAIGHT, THREE_WAY_MIX, SIX_WAY_MIX, FRONT_PAIR, BACK_PAIR, SPLIT_PAIR. R3 through R25
     * form their own indices 0–4.
     */
    int FRONT_PAIR = 3;
    int R3 = 0;
    int R5 = 1;
    int R10 = 2;
    int R20 = 3;
    int R25 = 4;
    int SIX_WAY_MIX = 2;
    int STRAIGHT = 0;
    int SPLIT_PAIR = 5;
    int THREE_WAY_MIX = 1;
    int JACKPOT_ACTIVE = 0, siteInMaintenance = 100, siteUp = 200;


    String BET_PLACED = "BET_PLACED";
    String GAME_PLAY = "GAME_PLAY";
    /**
     * ISO 4217 code for the South African rand, consistent with the ISO 3166 country code "ZA" in
     * countryCode.
     */
    String CURRENCY_CODE = "ZAR";
    String BANK_DOC_ID = "BANK_DOC_ID";
    String BANK_DOC_IDENTITY = "BANK_DOC_IDENTITY";
    String TIMEOUT = "TIMEOUT";

    String WITHDRAWAL = "WITHDRAWAL";
    String DEPOSIT = "DEPOSIT";
    String IS_QUICK_PICK = "isQP";

    //Game Types
    String SPORT_STAKE_PLAIN = "SPORTSTAKE";
    /**
     * Names and values do not follow one pattern: SPORTSTAKE8 holds "SS08", while SS08 holds
     * "SPORTSTAKE 8". Choose a constant by its value, not its name.
     */
    String SPORT_STAKE = "1X2";
    String SPORT_STAKE13 = "SPORTSTAKE13";
    String SPORTSTAKE8 = "SS08";
    String SS08 = "SPORTSTAKE 8";
    String SPORTSTAKE4 = "SOCCER_4";
    String SS_4_PICK = "PICK_4";
    String SS_RUGBY = "RUGBY_10";
    String SS_CRICKET = "CRICKET_10";
    String RAPIDO = "RAPIDO";
    String TOSS_SELECTION = "TOSS_SELECTION";

    /**
     * From here most constants are JSON field names. DEVICE_ID, SERVICE and similar entries are
     * values rather than keys.
     */
    String DEVICE_TYPE = "deviceType";
    String DEVICE_ID = "POS_Mobile";
    String IS_SMS_SERVICE = "isSmsService";
    String EVENT_TYPES = "eventTypes";
    String IS_EMAIL_SERVICE = "isEmailService";
    String EMAIL_ID = "emailId";
    String FIRST_NAME = "firstName";
    String LAST_NAME = "lastName";
    String NEW_MOBILE_NO = "newMobileNo";
    String OTP_TYPE = "otpType";
    String USSD = "ussd";
    String CURRENT_APP_VERSION = "currAppVer";
    String REFER_SOURCE = "referSource";
    String LOGIN_DEVICE = "loginDevice";
    String APP_TYPE = "appType";
    String FCM_ID_ANDROID = "fcmIdAndroid";
    String IMAGE_FILE_NAME = "imageFileName";
    String IS_DEFAULT_AVATAR = "isDefaultAvatar";
    String CURR_CODE = "currencyCode";
    String STATE = "state";
    String COUNTRY = "country";
    String TOWN = "town";
    String ADDRESS_LINE_1 = "addressLine1";
    String ADDRESS_LINE_2 = "addressLine2";
    String ZIP_CODE = "zipCode";
    String PIN_CODE = "pinCode";
    String COUNTRY_CODE = "countryCode";
    String PROFILE = "profile";
    String LOGIN_TYPE = "loginType";
    String LOGIN_TOKEN = "loginToken";
    String VERIFICATION_CODE = "verificationCode";
    String VERIFICATION_TYPE = "verificationType";
    String REGISTRATION_TYPE = "registrationType";
    String RSA_ID = "rsaId";
    String REG_TXN_ID = "regTxnNo";
    String PLAYER_TOKEN = "playerToken";
    String PLAYER_ID = "playerId";
    String PAYMENT_ACCOUNT_ID = "paymentAccId";
    String USER_TXN_ID = "userTxnId";
    String PAYMENT_TYPE_CODE = "paymentTypeCode";
    String PAYMENT_TYPE_ID = "paymentTypeId";
    String amount = "amount";
    String MERCHANT_CODE = "merchantCode";
    String MERCHANT_ALIAS = "merchantAliasName";
    String SECURE_KEY = "12345678";
    String MERCHANT_KEY = "4";
    String RESEND_FLAG = "resendFlag";
    String USER_AGENT = "userAgent";
    /**
     * SMSMARKT and EMAILMARKT hold the same keys as IS_SMS_SERVICE and IS_EMAIL_SERVICE.
     */
    String SMSMARKT = "isSmsService";
    String EMAILMARKT = "isEmailService";
    String REQUEST_IP = "requestIp";
    String SERVICE = "B2C";
    String CONFIRM_PASSWORD = "confirmPassword";
    String NEW_PASSWORD = "newPassword";
    String OLD_PASSWORD = "oldPassword";
    String PASSWORD = "password";
    String USERNAME = "userName";
    String MOBILE_NO = "mobileNo";
    String WEAVER_REF_ID = "weaverRefId";
    String ACC_NUM = "accNum";
    String ACC_HOLDER_NAME = "accHolderName";
    String ACC_TYPE = "accType";
    String IFSC_CODE = "ifscCode";
    String SUB_TYPE_ID = "subTypeId";
    String IS_MANUAL = "isManual";
    String BOARD_NUM = "board_number";
    String REJECTED = "REJECTED";
    String GAME_CODE = "gameCode";
    String SECURITY_QUESTIONS = "securityQuestions";
    String REFILL = "refill";


    //GameTypes
    String LOTTO = "LOTTO";
    String LOTTOPLUS1 = "LOTTOPLUS1";
    String LOTTOPLUS2 = "LOTTOPLUS2";
    String LOTTOPLUS  = "LOTTOPLUS";
    String RAFFLE = "RAFFLE";
    String POWER_BALL = "POWERBALL";
    String POWER_BALL_PLUS = "POWERBALLPLUS";
    String JACKPOT = "JACKPOT";
    String DAILY_LOTTO = "DAILYLOTTO";
    String DAILY_LOTTO_PLUS = "DAILYLOTTOPLUS";
    String PICK3 = "PICK3";

    /**
     * SOURCE retention means lint checks annotated String parameters against this list at build
     * time, and nothing remains at run time. Only the listed values are accepted; RAPIDO,
     * SPORT_STAKE and EAZIWIN, for example, are not in the set.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({DEPOSIT, WITHDRAWAL, LOTTO, LOTTOPLUS1, LOTTOPLUS2, LOTTOPLUS, JACKPOT,
            SPORT_STAKE_PLAIN, SPORT_STAKE13, DAILY_LOTTO, DAILY_LOTTO_PLUS, SPORTSTAKE8,
            SS_4_PICK, SS_CRICKET, SS_RUGBY, SPORTSTAKE4, USSD, POWER_BALL, POWER_BALL_PLUS,
            RAFFLE, TIMEOUT, BANK_DOC_ID, PICK3, BANK_DOC_IDENTITY, BET_PLACED})
    @interface GameNames {
    }

    String OTP = "otp";
    String drawNumber = "drawNumber";
    String contentType = "contentType";
    String VERIFY_OTP = "verifyOtp";
    String bannerTitle = "bannerTitle";
    String GAME_ID = "gameId";
    String voucherPin = "voucherPin";
    String DOMAIN_TYPE = "domainType";
    String DOMAIN_NAME = "domainName";
    String receivedNumbers = "receivedNumbers";
    String IS_AUTO_PIN = "isAutoPin";

    String SHOW_RESEND_WITHDRAWAL = "show_resend_withdrawal";
    String SHOW_RESEND_BANK = "show_resend_bank";
    String SHOW_BANK = "show_bank_docs";



    String DRAWS = "draws";
    String PROVINCE = "stateCode";
    String LOCALE = "en";
    String CITY = "city";
    String ticketData = "ticketData";
    String PROFILE_PICTURE = "file";
    String ALIAS_NAME = "aliasName";
    String START_DATE = "startDate";
    String END_DATE = "endDate";

    String SESSION_ID = "sessionId";
    String PROVIDER = "SPORTSPOOL";
    String SCREEN_NAME = "screen_name";
    String SCREEN_VISIT = "screen_visit";
    String SELECTED_NUMBERS = "selected_numbers_list";
    String RESULT = "RESULT";
    String SPLASH_SCREEN = "SPLASH_SCREEN";

    String ADDRESS_ONE = "addressOne";
    String ADDRESS_TWO = "addressTwo";
    String wagerTicketMap = "wagerTicketMap";
    String ticketModel = "ticketModel";
    String betType = "betType";
    String txnType = "txnType";
    String STAKE = "stake";
    String IS_NEW_REDEEM_ACC = "isNewRedeemAcc";
    String IS_NEW_PAYMENT_ACC = "isNewPaymentAcc";


    // FCM Notification

    String NOTIFICATION_GROUP_KEY = "ITHUBA_GROUP";
    String NOTIFICATION_TITLE = "title";
    String NOTIFICATION_BODY = "body";
    String notificationClick = "com.talviro.ithuba.CLICK";

    /**
     * Unlike the upper-case key names above, these lower-case constants mostly hold the values
     * sent, such as the fixed login type and device type.
     */
    String referSource = "Other";
    String appType = "ANDROID_APP_CASH";
    /**
     * The escaped quotes are part of the string, so it is three characters: quote, Y, quote.
     */
    String isDefaultAvatar = "\"Y\"";
    String profile = "ITHUBA";
    String userAgent = "userAgent";
    String loginType = "POST";
    String loginToken = "12345";
    String deviceType = "MOBILE";
    /**
     * Two boolean flags share one declaration: ussd is false and ussdRam is true.
     */
    boolean ussd = false,
            ussdRam = true;
    String loginDevice = "ANDROID_APP_CASH";
    String countryCode = "ZA";
    String paymentTypeId = "paymentTypeId";
    String paymentTypeCode = "paymentTypeCode";
    String amtType = "amtType";
    /**
     * A fixed loopback value is sent, not the device's own address.
     */
    String requestIp = "127.0.0.1";
    String playerToken = "playerToken";
    String messageTitle = "title";
    /**
     * message and errorMessage hold the same key, and messageTitle, title and NOTIFICATION_TITLE
     * all hold "title".
     */
    String message = "errorMessage";
    /**
     * This action string, like notificationClick, is prefixed with the app package name.
     */
    String popupMessage = "com.talviro.ithuba.POPUP";
    String body = "body";
    String title = "title";
    String verificationType = "OTP";
    String registrationType = "FULL";
    String secondarySelections = "secondarySelections";
    String primarySelections = "primarySelections";
    String selections = "selections";


    String image = "image";


    String read = "READ";
    String inboxId = "inboxId";
    String timeStamp = "time";
    String activity = "activity";
    String matchList = "matchList";
    String bannerInfo = "bannerInfo";
    String PHONE_NO = "phoneNo";
    String description = "description";
    String PAYU_ITHUBA = "PAYU_ITHUBA";

    String VOUCHER = "VOUCHER_DEPOSIT";
    String FNB = "FNB";

    String SALE_CLOSED = "Sale has been closed for this draw";
    String sportStakeImageUrl = "https://content.gameportal.example//images/siteImg/banners/sportsStake13Banner_mobile.png";
    String LOW_BAL = "LOW_BAL";

    /**
     * LIMIT/limit and OFFSET/offset are interchangeable pairs with identical values.
     */
    String LIMIT = "limit";
    String OFFSET = "offset";
    String limit = "limit";
    String offset = "offset";
    String fragmentToOpen = "fragmentToOpen";
    String deleteTicket = "deleteTicket";
    String popUpData = "popUpData";

    String raffleImageUrl = "https://content.gameportal.example/images/siteImg/raffleGame/raffleDrawDetail.jpg";
    String raffleDrawUrl = "https://content.gameportal.example/images/siteImg/raffleGame/raffleBannerMobile.jpg";
    String raffle_results_url ="https://content.gameportal.example//images/siteImg/banners/raffle_app_banner_bg.jpg";
    String errorMessage = "errorMessage";
    /**
     * WithdrawalSubmitFragment reads this key from the response and treats 0 as success.
     */
    String errorCode = "errorCode";
    String noOfBoards = "noOfBoards";
    String gameName = "gameName";
    String price = "price";
    String subTypeId = "subTypeId";

    String boardName = "boardName";
    String fragmentName = "fragmentName";
    String bottomBannerGameCode = "bottomBannerGameCode";
    String bottomBannerUrlList = "bottomBannerUrlList";
    String bottomBannerUrl = "bottomBannerUrl";
    String popupUrl = "popupUrl";
    String getGameDetails = "getGameDetails";
    /**
     * bankProfileData and payType, further down, are the bundle keys WithdrawalSubmitFragment
     * writes in newInstance and reads in onViewCreated. Both sides use the constant, so a changed
     * value stays consistent.
     */
    String bankProfileData = "bankProfileData";
    String gamesInfo = "gamesInfo";
    String isLoginSuccessful = "isLoginSuccessful";

    String currencyId = "currencyId";
    String domainName = "domainName";
    String payType = "payType";
    /**
     * Status strings sent for inbox messages, alongside read declared above.
     */
    String delete = "DELETE";
    String unread = "UNREAD";
    String inboxIdList = "inboxIdList";
    String fromDate = "fromDate";
    String toDate = "toDate";
    String isLastDraw = "isLastDraw";

    String sportStake8ImgUrlResults = "https://content.gameportal.example//images/siteImg/banners/sportsStake8Banner_mobile.png";
    String sportStake8ImgUrlDraws = "https://content.gameportal.example//images/siteImg/banners/sportsStake8drawBanner_mobile.png";
}
