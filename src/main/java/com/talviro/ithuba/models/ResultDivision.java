/*
 * A plain holder for one prize division of a result, with three String fields for its winners,
 * payout and label; it does no parsing or formatting of them.
 */
package com.talviro.ithuba.models;

public class ResultDivision {
    /**
     * The fields are package-private, so classes in this package can read or write them directly
     * and skip the setters.
     */
    String divWinners, divPayout, label;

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

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
