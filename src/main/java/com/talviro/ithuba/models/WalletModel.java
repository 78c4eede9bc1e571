/*
 * Gson target for a player's wallet: total, winning and withdrawable balances. Each is a primitive
 * double and becomes 0.0 when its key is missing from the JSON.
 */
package com.talviro.ithuba.models;

import com.google.gson.annotations.SerializedName;

public class WalletModel {

    @SerializedName("totalBalance")
    private double totalBalance;

    @SerializedName("totalWinningBalance")
    private double totalWinningBalance;

    @SerializedName("withdrawableBal")
    private double withdrawableBal;

    public double getTotalBalance() {
        return totalBalance;
    }

    public double getTotalWinningBalance() {
        return totalWinningBalance;
    }

    public double getWithdrawableBal() {
        return withdrawableBal;
    }

    /**
     * Lists all three balances in one line, e.g. totalBalance = 50.0, totalWinningBalance = 10.0,
     * withdrawableBal = 10.0 inside the brackets.
     */
    @Override
    public String toString() {
        return "ClassPojo [totalBalance = " + totalBalance + ", totalWinningBalance = " + totalWinningBalance
                + ", withdrawableBal = " + withdrawableBal + "]";
    }
}
