/*
 * Holds a player's verification profile as read from JSON, with each private field bound to its
 * JSON key by @SerializedName. Because of that binding, renaming a Java field leaves the wire key
 * unchanged, but editing an annotation string changes which key fills the field. The ids are boxed
 * Integer, so a key that is absent stays null instead of 0. Verification flags and their times are
 * kept as raw strings; no getter parses, checks or converts them. Each instance stands alone and
 * shares no state with any other.
 */
package com.talviro.ithuba.models;

import com.google.gson.annotations.SerializedName;

public class RamPlayerInfo {

    /**
     * Boxed Integer ids stay null when the key is missing, and auto-unboxing such a value into an
     * int throws NullPointerException, so callers must null-check before doing arithmetic or
     * comparing with ==.
     */
    @SerializedName("id")
    private Integer id;
    @SerializedName("merchantId")
    private Integer merchantId;
    @SerializedName("domainId")
    private Integer domainId;
    @SerializedName("playerId")
    private Integer playerId;
    /**
     * The status is kept as the exact text received, so any test against it has to be a string
     * comparison, such as equals, not a numeric or boolean one.
     */
    @SerializedName("profileStatus")
    private String profileStatus;
    /**
     * The verification flags are Strings, not booleans, so a check like "is the email verified"
     * must compare against whatever text the source sends, and a missing key reads as null.
     */
    @SerializedName("addressVerified")
    private String addressVerified;
    @SerializedName("emailVerified")
    private String emailVerified;
    @SerializedName("nameVerified")
    private String nameVerified;
    @SerializedName("mobileVerified")
    private String mobileVerified;
    @SerializedName("ageVerified")
    private String ageVerified;
    @SerializedName("taxationIdVerified")
    private String taxationIdVerified;
    @SerializedName("securityQuestionVerified")
    private String securityQuestionVerified;
    @SerializedName("idVerified")
    private String idVerified;
    @SerializedName("bankVerified")
    private String bankVerified;
    /**
     * Each ...VerifiedAt field is an unparsed timestamp string that pairs by name with the flag
     * above it; nothing here links the two, so setting one does not touch the other.
     */
    @SerializedName("addressVerifiedAt")
    private String addressVerifiedAt;
    @SerializedName("emailVerifiedAt")
    private String emailVerifiedAt;
    @SerializedName("mobileVerifiedAt")
    private String mobileVerifiedAt;
    @SerializedName("ageVerifiedAt")
    private String ageVerifiedAt;
    @SerializedName("taxationIdVerifiedAt")
    private String taxationIdVerifiedAt;
    @SerializedName("securityQuestionVerifiedAt")
    private String securityQuestionVerifiedAt;
    @SerializedName("idVerifiedAt")
    private String idVerifiedAt;
    @SerializedName("bankVerifiedAt")
    private String bankVerifiedAt;
    /**
     * The record's own creation and update times, also kept as unparsed strings.
     */
    @SerializedName("createdAt")
    private String createdAt;
    @SerializedName("updatedAt")
    private String updatedAt;

    @SerializedName("id")
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Integer merchantId) {
        this.merchantId = merchantId;
    }

    public Integer getDomainId() {
        return domainId;
    }

    public void setDomainId(Integer domainId) {
        this.domainId = domainId;
    }

    public Integer getPlayerId() {
        return playerId;
    }

    public void setPlayerId(Integer playerId) {
        this.playerId = playerId;
    }

    public String getAddressVerified() {
        return addressVerified;
    }

    public void setAddressVerified(String addressVerified) {
        this.addressVerified = addressVerified;
    }

    public String getEmailVerified() {
        return emailVerified;
    }

    /**
     * The class has no setter for nameVerified, so only reflective deserialization through its
     * annotated field can fill it; code that builds an instance by hand leaves it null.
     */
    public String getNameVerified() {
        return nameVerified;
    }
    public void setEmailVerified(String emailVerified) {
        this.emailVerified = emailVerified;
    }

    public String getMobileVerified() {
        return mobileVerified;
    }

    public void setMobileVerified(String mobileVerified) {
        this.mobileVerified = mobileVerified;
    }

    public String getAgeVerified() {
        return ageVerified;
    }

    public void setAgeVerified(String ageVerified) {
        this.ageVerified = ageVerified;
    }

    public String getTaxationIdVerified() {
        return taxationIdVerified;
    }

    public void setTaxationIdVerified(String taxationIdVerified) {
        this.taxationIdVerified = taxationIdVerified;
    }

    public String getSecurityQuestionVerified() {
        return securityQuestionVerified;
    }

    public void setSecurityQuestionVerified(String securityQuestionVerified) {
        this.securityQuestionVerified = securityQuestionVerified;
    }

    public String getIdVerified() {
        return idVerified;
    }

    public void setIdVerified(String idVerified) {
        this.idVerified = idVerified;
    }

    public String getBankVerified() {
        return bankVerified;
    }

    public void setBankVerified(String bankVerified) {
        this.bankVerified = bankVerified;
    }

    public String getAddressVerifiedAt() {
        return addressVerifiedAt;
    }

    public void setAddressVerifiedAt(String addressVerifiedAt) {
        this.addressVerifiedAt = addressVerifiedAt;
    }

    public String getEmailVerifiedAt() {
        return emailVerifiedAt;
    }

    public void setEmailVerifiedAt(String emailVerifiedAt) {
        this.emailVerifiedAt = emailVerifiedAt;
    }

    public String getMobileVerifiedAt() {
        return mobileVerifiedAt;
    }

    public void setMobileVerifiedAt(String mobileVerifiedAt) {
        this.mobileVerifiedAt = mobileVerifiedAt;
    }

    public String getAgeVerifiedAt() {
        return ageVerifiedAt;
    }

    public void setAgeVerifiedAt(String ageVerifiedAt) {
        this.ageVerifiedAt = ageVerifiedAt;
    }

    public String getTaxationIdVerifiedAt() {
        return taxationIdVerifiedAt;
    }

    public void setTaxationIdVerifiedAt(String taxationIdVerifiedAt) {
        this.taxationIdVerifiedAt = taxationIdVerifiedAt;
    }

    public String getSecurityQuestionVerifiedAt() {
        return securityQuestionVerifiedAt;
    }

    public void setSecurityQuestionVerifiedAt(String securityQuestionVerifiedAt) {
        this.securityQuestionVerifiedAt = securityQuestionVerifiedAt;
    }

    public String getIdVerifiedAt() {
        return idVerifiedAt;
    }

    public void setIdVerifiedAt(String idVerifiedAt) {
        this.idVerifiedAt = idVerifiedAt;
    }

    public String getBankVerifiedAt() {
        return bankVerifiedAt;
    }

    public void setBankVerifiedAt(String bankVerifiedAt) {
        this.bankVerifiedAt = bankVerifiedAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * The getter and setter for profileStatus sit at the end, away from the field's declaration
     * near the top, but they read and write that same field.
     */
    public String getProfileStatus() {
        return profileStatus;
    }

    public void setProfileStatus(String profileStatus) {
        this.profileStatus = profileStatus;
    }
}
