/*
 * Holds one pick option: a board count, its price as text and whether it is checked. Plain getters
 * and setters do no validation, and the three fields start at 0, null and false.
 */
package com.talviro.ithuba.models;

public class SportStakeProPick {

    private int noOfBoards;
    private String price;
    private boolean checked;

    public int getNoOfBoards() {
        return noOfBoards;
    }

    public void setNoOfBoards(int noOfBoards) {
        this.noOfBoards = noOfBoards;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
