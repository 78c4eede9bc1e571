/*
 * Plain holder for two string values, divWinners and divPayout, with a getter and setter for each.
 * The fields are package-private.
 */
package com.talviro.ithuba.models;

public class Pick3ResultsModel {

    String divWinners;
    String divPayout;

    public String getDivWinners() {
        return divWinners;
    }

    public void setDivWinners(String divWinners) {
        this.divWinners = divWinners;
    }

    public String getDivPayout() {
        return divPayout;
    }

    public void setDivPayout(String divPayout) {
        this.divPayout = divPayout;
    }
}
