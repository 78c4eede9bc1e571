/*
 * Holds one draw result: its number and date as text, the list of drawn balls, and separate bonus
 * ball and power ball values. Plain getters and setters do no checks, so any field stays null
 * until set.
 */
package com.talviro.ithuba.models;

import java.util.List;

public class DrawModel {

    private String drawNumber;
    private String drawDate;
    private List<String> ball;
    private String bonusBall;
    private String powerBall;

    public String getDrawNumber() {
        return drawNumber;
    }

    public void setDrawNumber(String drawNumber) {
        this.drawNumber = drawNumber;
    }

    public String getDrawDate() {
        return drawDate;
    }

    public void setDrawDate(String drawDate) {
        this.drawDate = drawDate;
    }

    public List<String> getBall() {
        return ball;
    }

    public void setBall(List<String> ball) {
        this.ball = ball;
    }

    public String getBonusBall() {
        return bonusBall;
    }

    public void setBonusBall(String bonusBall) {
        this.bonusBall = bonusBall;
    }

    public String getPowerBall() {
        return powerBall;
    }

    public void setPowerBall(String powerBall) {
        this.powerBall = powerBall;
    }
}
