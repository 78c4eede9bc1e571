/*
 * Holds the logged-in player's registration or login reply as a replaceable global object.
 * getInstance gives the current one and creates an empty model if none is set. setInstance swaps
 * in a parsed reply, and reset clears it so the next getInstance starts empty. The reply carries
 * error fields, a player token, RAM player info and a PlayerLoginInfo with profile fields and a
 * WalletModel. Profile setters change the shared object in place, so every holder of the instance
 * sees the edits.
 */
package com.talviro.ithuba.singletons;

import com.google.gson.annotations.SerializedName;
import com.talviro.ithuba.models.RamPlayerInfo;
import com.talviro.ithuba.models.WalletModel;

public class RegisterModel {

    private static RegisterModel instance;

    @SerializedName("errorCode")
    private int errorCode;
    @SerializedName("respMsg")
    private String respMsg;
    @SerializedName("errorMessage")
    private String errorMessage;
    @SerializedName("playerToken")
    private String playerToken;
    @SerializedName("playerLoginInfo")
    private PlayerLoginInfo playerLoginInfo;
    @SerializedName("ramPlayerInfo")
    private RamPlayerInfo ramPlayerInfo;

    /**
     * Never returns null. With no stored reply it creates a model whose fields are all null or 0.
     */
    public static RegisterModel getInstance() {
        if (instance == null) {
            instance = new RegisterModel();
        }
        return instance;
    }

    /**
     * Replaces the shared object, e.g. with a model Gson parsed from a login reply. References
     * taken earlier keep pointing at the old object.
     */
    public static void setInstance(RegisterModel registerModel) {
        instance = registerModel;
    }

    /**
     * After this, the next getInstance creates a fresh empty model.
     */
    public static void reset() {
        instance = null;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getRespMsg() {
        return respMsg;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getPlayerToken() {
        return playerToken;
    }

    public PlayerLoginInfo getPlayerLoginInfo() {
        return playerLoginInfo;
    }

    public RamPlayerInfo getRamPlayerInfo() {
        return ramPlayerInfo;
    }

    public void setRamPlayerInfo(RamPlayerInfo ramPlayerInfo) {
        this.ramPlayerInfo = ramPlayerInfo;
    }

    public static class PlayerLoginInfo {
        private String playerId;
        private String userName;
        private String firstName;
        private String lastName;
        private String emailId;
        private String requestedEmailId;
        private String mobileNo;
        private String playerStatus;
        private String isEmailService;
        private String isSmsService;
        private String lastLoginDate;
        private WalletModel walletBean;

        public String getPlayerId() {
            return playerId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        /**
         * Treats a null part as empty and trims the result. Example: firstName "Ana" with lastName
         * null gives "Ana ", then "Ana"; both null gives "".
         */
        public String getFullName() {
            return ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
        }

        public String getEmailId() {
            return emailId;
        }

        public void setEmailId(String emailId) {
            this.emailId = emailId;
        }

        public String getRequestedEmailId() {
            return requestedEmailId;
        }

        public String getMobileNo() {
            return mobileNo;
        }

        public void setMobileNo(String mobileNo) {
            this.mobileNo = mobileNo;
        }

        public String getPlayerStatus() {
            return playerStatus;
        }

        public void setPlayerStatus(String playerStatus) {
            this.playerStatus = playerStatus;
        }

        public String getIsEmailService() {
            return isEmailService;
        }

        public void setIsEmailService(String isEmailService) {
            this.isEmailService = isEmailService;
        }

        public String getIsSmsService() {
            return isSmsService;
        }

        public void setIsSmsService(String isSmsService) {
            this.isSmsService = isSmsService;
        }

        /**
         * Returns "" instead of null, so callers can show the value directly.
         */
        public String getLastLoginDate() {
            return lastLoginDate == null ? "" : lastLoginDate;
        }

        public WalletModel getWalletBean() {
            return walletBean;
        }

        public void setWalletBean(WalletModel walletBean) {
            this.walletBean = walletBean;
        }
    }

    public static class Mapping {
    }
}
