/*
 * Carries a player's profile response, filled by Gson from JSON, and lets it travel between
 * Android components as a Parcelable. writeToParcel flattens the scalar fields in a fixed order
 * and each of the four nested objects as a JSON string, and the Parcel constructor, reached
 * through CREATOR, reads them back in exactly that order. PlayerInfoBean and RamAddressInfo are
 * mostly getter-only holders whose fields Gson fills by field name.
 */
package com.talviro.ithuba.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.talviro.ithuba.singletons.RegisterModel;

public class PlayerProfile implements Parcelable {


    /**
     * errorCode, profileUpdate and fistDeposited use boxed types, so a key missing from the JSON
     * stays null instead of becoming 0 or false; the parcel code keeps that null through its own
     * marker bytes.
     */
    @Expose
    @SerializedName("errorCode")
    private Integer errorCode;
    @Expose
    @SerializedName("respMsg")
    private String respMsg;
    @Expose
    @SerializedName("playerInfoBean")
    private PlayerInfoBean playerInfoBean;
    @SerializedName("ramPlayerInfo")
    private RamPlayerInfo ramPlayerInfo;
    @Expose
    @SerializedName("profileUpdate")
    private Boolean profileUpdate;
    @Expose
    @SerializedName("docUploadStatus")
    private String docUploadStatus;
    @Expose
    @SerializedName("fistDeposited")
    private Boolean fistDeposited;
    @Expose
    @SerializedName("domainName")
    private String domainName;
    @Expose
    @SerializedName("rsaId")
    private String rsaId;
    @Expose
    @SerializedName("mapping")
    private RegisterModel.Mapping mapping;
    /**
     * errorMessage and ramAddressInfo carry no annotations and are matched by field name under
     * default Gson. ramAddressInfo is written to the parcel, but errorMessage is not, so it reads
     * back as null after a parcel round trip.
     */
    private String errorMessage;
    private RamAddressInfo ramAddressInfo;

    public String getErrorMessage() {
        return errorMessage;
    }

    public RamAddressInfo getRamAddressInfo() {
        return ramAddressInfo;
    }

    /**
     * A Parcel has no field names, so this must read in exactly the order writeToParcel writes.
     * Adding, removing or reordering a field on one side only shifts every later read onto the
     * wrong value. For example, profileUpdate=true followed by docUploadStatus "X" is written as
     * byte 1 then string "X" and must be read in that order.
     */
    protected PlayerProfile(Parcel in) {
        // A 0 marker means errorCode was null and no int follows; any other marker means the next
        // int is the code.
        if (in.readByte() == 0) {
            errorCode = null;
        } else {
            errorCode = in.readInt();
        }
        // Decodes the tri-state byte: 0 gives null, 1 gives true, and 2 (or any other non-zero
        // byte) gives false.
        byte tmpProfileUpdate = in.readByte();
        profileUpdate = tmpProfileUpdate == 0 ? null : tmpProfileUpdate == 1;
        docUploadStatus = in.readString();
        byte tmpFistDeposited = in.readByte();
        fistDeposited = tmpFistDeposited == 0 ? null : tmpFistDeposited == 1;
        domainName = in.readString();
        rsaId = in.readString();
        respMsg = in.readString();
        // Each nested object arrives as a JSON string. Gson turns the string "null", which toJson
        // writes for a null object, back into null, so absent nested objects survive the trip.
        Gson gson = new Gson();
        playerInfoBean = gson.fromJson(in.readString(), PlayerInfoBean.class);
        ramPlayerInfo = gson.fromJson(in.readString(), RamPlayerInfo.class);
        mapping = gson.fromJson(in.readString(), RegisterModel.Mapping.class);
        ramAddressInfo = gson.fromJson(in.readString(), RamAddressInfo.class);
    }

    /**
     * The order of writes here is the contract the Parcel constructor depends on; flags is not
     * used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (errorCode == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(errorCode);
        }
        // Nullable booleans: 0 = null, 1 = true, 2 = false
        dest.writeByte((byte) (profileUpdate == null ? 0 : profileUpdate ? 1 : 2));
        dest.writeString(docUploadStatus);
        dest.writeByte((byte) (fistDeposited == null ? 0 : fistDeposited ? 1 : 2));
        dest.writeString(domainName);
        dest.writeString(rsaId);
        dest.writeString(respMsg);
        // Storing nested objects as JSON text lets classes that do not implement Parcelable, such
        // as PlayerInfoBean and RamAddressInfo, ride inside the parcel. toJson(null) yields the
        // string "null".
        Gson gson = new Gson();
        dest.writeString(gson.toJson(playerInfoBean));
        dest.writeString(gson.toJson(ramPlayerInfo));
        dest.writeString(gson.toJson(mapping));
        dest.writeString(gson.toJson(ramAddressInfo));
    }


    /**
     * Android finds this public static CREATOR by reflection to rebuild PlayerProfile instances
     * and arrays from a Parcel; unparceling fails without it.
     */
    public static final Creator<PlayerProfile> CREATOR = new Creator<PlayerProfile>() {
        @Override
        public PlayerProfile createFromParcel(Parcel parcel) {
            return new PlayerProfile(parcel);
        }

        @Override
        public PlayerProfile[] newArray(int i) {
            return new PlayerProfile[i];
        }
    };

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public String getRespMsg() {
        return respMsg;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public PlayerInfoBean getPlayerInfoBean() {
        return playerInfoBean;
    }

    public RamPlayerInfo getRamPlayerInfo() {
        return ramPlayerInfo;
    }

    public void setPlayerInfoBean(PlayerInfoBean playerInfoBean) {
        this.playerInfoBean = playerInfoBean;
    }

    /**
     * Player details block filled by Gson from the playerInfoBean object. Every field except
     * walletBean is a String, so flags such as emailVerified or isOtpVerified keep whatever text
     * the JSON carried, and callers must compare strings.
     */
    public static class PlayerInfoBean {

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        private String lastName;
        private String isOtpVerified;
        private String currencyId;
        private String playerStatus;
        private String phoneVerified;
        private String countryCode;
        private String state;
        private String stateCode;
        private String avatarPath;
        private String addressLine2;
        private String isEmailService;
        private String emailVerified;
        private String addressLine1;
        private String city;
        private String country;
        private String pinCode;
        private String playerId;
        private String userName;
        private String firstName;
        private String town;
        private String emailId;
        private String isSmsService;
        /**
         * phoneNo, mobileNumber and mobileNo are three separate JSON keys, each with its own
         * getter; none is copied from another.
         */
        private String phoneNo;
        /**
         * Nested wallet data that Gson fills as a WalletModel; the outer parcel code carries it
         * inside the JSON string written for playerInfoBean.
         */
        private WalletModel walletBean;
        private String ussd;
        private String mobileNumber;
        private String mobileNo;
        private String commonContentPath;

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

        public String getPhoneNo() {
            return phoneNo;
        }

        public String getEmailId() {
            return emailId;
        }

        public String getTown() {
            return town;
        }

        public String getLastName() {
            return lastName;
        }

        public String getIsOtpVerified() {
            return isOtpVerified;
        }

        public String getCurrencyId() {
            return currencyId;
        }

        public String getPlayerStatus() {
            return playerStatus;
        }

        public String getPhoneVerified() {
            return phoneVerified;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getState() {
            return state;
        }

        public String getStateCode() {
            return stateCode;
        }

        public String getAvatarPath() {
            return avatarPath;
        }

        public String getAddressLine2() {
            return addressLine2;
        }

        public String getEmailVerified() {
            return emailVerified;
        }

        public String getAddressLine1() {
            return addressLine1;
        }

        public String getCity() {
            return city;
        }

        public String getCountry() {
            return country;
        }

        public String getPinCode() {
            return pinCode;
        }

        public String getPlayerId() {
            return playerId;
        }

        public String getUserName() {
            return userName;
        }

        public String getFirstName() {
            return firstName;
        }

        public WalletModel getWalletBean() {
            return walletBean;
        }

        public String getUssd() {
            return ussd;
        }

        public String getMobileNo() {
            return mobileNo;
        }

        public String getMobileNumber() {
            return mobileNumber;
        }

        public String getCommonContentPath() {
            return commonContentPath;
        }

        /**
         * Prints most fields under the label ClassPojo; isEmailService, town, emailId,
         * isSmsService, phoneNo and mobileNumber are left out.
         */
        @Override
        public String toString() {
            return "ClassPojo [lastName = " + lastName + ", isOtpVerified = " + isOtpVerified
                    + ", currencyId = " + currencyId + ", playerStatus = " + playerStatus
                    + ", phoneVerified = " + phoneVerified + ", countryCode = " + countryCode
                    + ", state = " + state + ", stateCode = " + stateCode + ", avatarPath = "
                    + avatarPath + ", addressLine2 = " + addressLine2 + ", emailVerified = "
                    + emailVerified + ", addressLine1 = " + addressLine1 + ", city = " + city
                    + ", country = " + country + ", pinCode = " + pinCode + ", playerId = " +
                    playerId
                    + ", userName = " + userName + ", firstName = " + firstName
                    + ", walletBean = " + walletBean + ", ussd = " + ussd + ", mobileNo = "
                    + mobileNo + ", commonContentPath = " + commonContentPath + "]";
        }
    }

    public Boolean getProfileUpdate() {
        return profileUpdate;
    }

    public void setProfileUpdate(Boolean profileUpdate) {
        this.profileUpdate = profileUpdate;
    }

    public String getDocUploadStatus() {
        return docUploadStatus;
    }

    public void setDocUploadStatus(String docUploadStatus) {
        this.docUploadStatus = docUploadStatus;
    }

    public Boolean getFistDeposited() {
        return fistDeposited;
    }

    public void setFistDeposited(Boolean fistDeposited) {
        this.fistDeposited = fistDeposited;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getRsaId() {
        return rsaId;
    }

    public void setRsaId(String rsaId) {
        this.rsaId = rsaId;
    }

    public RegisterModel.Mapping getMapping() {
        return mapping;
    }

    public void setMapping(RegisterModel.Mapping mapping) {
        this.mapping = mapping;
    }

    /**
     * Address block with getters only, so its fields are set by Gson alone, either from the
     * response JSON or from the JSON string the parcel carries.
     */
    public static class RamAddressInfo {
        private String zip;
        private String country;
        private String town;
        private String city;
        private String addressTwo;
        private String countryCode;
        private String stateCode;
        private String state;
        private String addressOne;

        public String getZip() {
            return zip;
        }

        public String getCountry() {
            return country;
        }

        public String getTown() {
            return town;
        }

        public String getCity() {
            return city;
        }

        public String getAddressTwo() {
            return addressTwo;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getStateCode() {
            return stateCode;
        }

        public String getState() {
            return state;
        }

        public String getAddressOne() {
            return addressOne;
        }
    }
}
