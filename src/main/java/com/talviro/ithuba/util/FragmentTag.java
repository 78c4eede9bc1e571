/*
 * Lists the app's screens as constants, each carrying a name string and three flags read through
 * getters: requireLogin, showCart and changeScreen. One-argument constants keep the field
 * defaults, two-argument constants override only requireLogin, and four-argument constants set all
 * three. In every constant the name string equals the constant's own identifier, so getName
 * returns the same text as name().
 */
package com.talviro.ithuba.util;

public enum FragmentTag {
    /**
     * Four-argument rows read name, requireLogin, showCart, changeScreen; here login is not
     * required and the cart is shown.
     */
    FRAGMENT_DASHBOARD("FRAGMENT_DASHBOARD", false, true, false),
    /**
     * Two-argument rows set requireLogin only, and each of them passes false, leaving showCart and
     * changeScreen false.
     */
    FRAGMENT_LOGIN("FRAGMENT_LOGIN", false),
    /**
     * These payment-flow screens require login but turn the cart off.
     */
    FRAGMENT_CART("FRAGMENT_CART", true, false, false),
    FRAGMENT_PAY_FROM_WALLET("FRAGMENT_PAY_FROM_WALLET", true, false, false),
    FRAGMENT_INSUFFICIENT_FUNDS("FRAGMENT_INSUFFICIENT_FUNDS", true, false, false),
    FRAGMENT_WAGER_SUCCESS("FRAGMENT_WAGER_SUCCESS", true, true, false),
    FRAGMENT_GAME_MENU("FRAGMENT_GAME_MENU", false, true, false),
    /**
     * Game-play screens such as this one set all three flags.
     */
    FRAGMENT_BOARD("FRAGMENT_BOARD", true, true, true),
    FRAGMENT_RAFFLE("FRAGMENT_RAFFLE", true, true, true),
    FRAGMENT_EAZIWIN("FRAGMENT_EAZIWIN", true, true, true),
    FRAGMENT_SPORT_STAKE("FRAGMENT_SPORT_STAKE", true, true, true),
    FRAGMENT_SPORT_STAKE_8("FRAGMENT_SPORT_STAKE_8", true, true, true),
    FRAGMENT_SPORT_STAKE_MANUAL("FRAGMENT_SPORT_STAKE_MANUAL", true, true, true),
    FRAGMENT_SPORT_STAKE_PRO_PICK("FRAGMENT_SPORT_STAKE_PRO_PICK", true, true, true),
    FRAGMENT_SPORT_STAKE_PLAYED("FRAGMENT_SPORT_STAKE_PLAYED", true, true, true),
    FRAGMENT_SPORT_STAKE_PLAYED_MANUAL("FRAGMENT_SPORT_STAKE_PLAYED_MANUAL", true, true, true),
    FRAGMENT_SPORT_STAKE_PLAYED_PRO_PICK("FRAGMENT_SPORT_STAKE_PLAYED_PRO_PICK", true, true, true),
    FRAGMENT_REGISTER("FRAGMENT_REGISTER", false),
    FRAGMENT_PROFILE_CONTAINER("FRAGMENT_PROFILE_CONTAINER", true, true, false),
    FRAGMENT_CONTACT_US("FRAGMENT_CONTACT_US", false, true, false),
    FRAGMENT_CONTACT("FRAGMENT_CONTACT", false, true, false),
    FRAGMENT_FIND_US("FRAGMENT_FIND_US", false, true, false),
    FRAGMENT_FIND_RETAILER("FRAGMENT_FIND_RETAILER", false, true, false),
    FRAGMENT_EDIT_PROFILE("FRAGMENT_EDIT_PROFILE", false, true, false),
    /**
     * One-argument rows keep the defaults: login required, no cart, no screen change.
     */
    FRAGMENT_AMEND_MOBILE_NUMBER("FRAGMENT_AMEND_MOBILE_NUMBER"),
    FRAGMENT_RESET_PIN("FRAGMENT_RESET_PIN"),
    FRAGMENT_EDIT_DOCS("FRAGMENT_EDIT_DOCS"),
    FRAGMENT_RESET_PIN_AFTER_FORGOT_PIN("FRAGMENT_RESET_PIN_AFTER_FORGOT_PIN", false),
    FRAGMENT_FORGOT_PIN("FRAGMENT_FORGOT_PIN", false),
    FRAGMENT_VIEW_PROFILE("FRAGMENT_VIEW_PROFILE", true, true, false),
    FRAGMENT_NUMBER("FRAGMENT_NUMBER", true, true, false),
    FRAGMENT_WALLET("FRAGMENT_WALLET", true, true, false),
    FRAGMENT_TRANSACTION_HISTORY("FRAGMENT_TRANSACTION_HISTORY", true, true, false),
    FRAGMENT_TRANSACTION_DETAILS("FRAGMENT_TRANSACTION_DETAILS", true, true, false),
    FRAGMENT_TICKETS("FRAGMENT_TICKETS", true, true, false),
    FRAGMENT_FAQ_MENU("FRAGMENT_FAQ_MENU", false, true, false),
    FRAGMENT_FAQ("FRAGMENT_FAQ", false, true, false),
    FRAGMENT_TOP_UP("FRAGMENT_TOP_UP", true, true, false),
    FRAGMENT_PAY_U("FRAGMENT_PAY_U", true, true, false),
    FRAGMENT_WITHDRAWAL("FRAGMENT_WITHDRAWAL", true, true, false),
    FRAGMENT_WITHDRAWAL_SUBMIT("FRAGMENT_WITHDRAWAL_SUBMIT", true, true, false),
    FRAGMENT_WITHDRAWAL_SUCCESS("FRAGMENT_WITHDRAWAL_SUCCESS", true, true, false),
    FRAGMENT_SAVED_NUMBERS_MENU("FRAGMENT_SAVED_NUMBERS_MENU", true, true, false),
    FRAGMENT_SAVED_NUMBERS("FRAGMENT_SAVED_NUMBERS", true, true, false),
    FRAGMENT_HOW_TO_PLAY("FRAGMENT_HOW_TO_PLAY", false, true, false),
    FRAGMENT_HOW_TO_WEBVIEW("FRAGMENT_HOW_TO_WEBVIEW", false, true, false),
    FRAGMENT_RESULTS_MENU("FRAGMENT_RESULTS_MENU", false, true, false),
    FRAGMENT_BOARD_RESULTS("FRAGMENT_BOARD_RESULTS", false, true, true),
    FRAGMENT_PICK3_RESULTS("FRAGMENT_PICK3_RESULTS", false, true, true),
    FRAGMENT_BOARD_HISTORICAL_RESULTS("FRAGMENT_BOARD_HISTORICAL_RESULTS", false, true, true),
    FRAGMENT_SPORT_STAKE_FIXTURES("FRAGMENT_SPORT_STAKE_FIXTURES", false, true, true),
    FRAGMENT_ADD_BANK_PROFILE("FRAGMENT_ADD_BANK_PROFILE", false, true, false),
    FRAGMENT_BOARD_RAPIDO("FRAGMENT_BOARD_RAPIDO", true, true, true),
    FRAGMENT_PENDING_DRAWS("FRAGMENT_PENDING_DRAWS", true, true, false),
    FRAGMENT_WEBVIEW_CONTAINER("FRAGMENT_WEBVIEW_CONTAINER", false, true, true),
    /**
     * Only changeScreen is set here; login is not required and the cart is off.
     */
    FRAGMENT_WEBVIEW_RULES("FRAGMENT_WEBVIEW_RULES", false, false, true),
    FRAGMENT_LIVE_CHAT("FRAGMENT_LIVE_CHAT", false, true, false),
    FRAGMENT_DRAWS("FRAGMENT_DRAWS", false, true, false),
    FRAGMENT_TOP_UP_SUCCESS("FRAGMENT_TOP_UP_SUCCESS", true, true, false),
    FRAGMENT_TOP_UP_UNSUCCESSFUL("FRAGMENT_TOP_UP_UNSUCCESSFUL", true, true, false),
    FRAGMENT_PDF("FRAGMENT_PDF", false, true, false),
    FRAGMENT_MESSAGE("FRAGMENT_MESSAGE", true, true, false),
    FRAGMENT_EAZIWIN_GAME("FRAGMENT_EAZIWIN_GAME", true, false, true),
    FRAGMENT_VERIFICATION_PROFILE("FRAGMENT_VERIFICATION_PROFILE", true, true, false),
    /**
     * All three flags false, the same result as a two-argument row passing false.
     */
    FRAGMENT_EMAIL_VERIFY("FRAGMENT_EMAIL_VERIFY", false, false, false),
    FRAGMENT_SEC_QUE("FRAGMENT_SEC_QUE", false, false, false),
    FRAGMENT_UPLOAD_DOC("FRAGMENT_UPLOAD_DOC", false, false, false),
    FRAGMENT_AMEND_EMAIL_ADDRESS("FRAGMENT_AMEND_EMAIL_ADDRESS", true, false, false),
    FRAGMENT_VIEW_SECURITY_QUESTION("FRAGMENT_VIEW_SECURITY_QUESTION", true, false, false),
    FRAGMENT_RESET_SECURITY_QUESTION("FRAGMENT_RESET_SECURITY_QUESTION", true, false, false),
    FRAGMENT_AMEND_NAME("FRAGMENT_AMEND_NAME"),
    FRAGMENT_AMEND_ADDRESS("FRAGMENT_AMEND_ADDRESS"),
    FRAGMENT_SPORT_POOL("FRAGMENT_SPORT_POOL", true, true, true);

    private String name;
    /**
     * Defaults for flags a constructor leaves unset: login required, cart and screen change off.
     */
    private boolean requireLogin = true;
    private boolean showCart = false;
    private boolean changeScreen = false;

    FragmentTag(String name) {
        this.name = name;
    }

    FragmentTag(String name, boolean requireLogin) {
        this.name = name;
        this.requireLogin = requireLogin;
    }

    FragmentTag(String name, boolean requireLogin, boolean showCart, boolean changeScreen) {
        this.name = name;
        this.requireLogin = requireLogin;
        this.showCart = showCart;
        this.changeScreen = changeScreen;
    }

    public String getName() {
        return name;
    }

    public boolean isRequireLogin() {
        return requireLogin;
    }

    public boolean showCart() {
        return showCart;
    }

    public boolean isChangeScreen() {
        return changeScreen;
    }
}
