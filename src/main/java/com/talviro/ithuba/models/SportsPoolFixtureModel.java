/*
 * A reply envelope pairing a status code and message with a list of DrawDetails.
 */
package com.talviro.ithuba.models;

import java.util.List;

public class SportsPoolFixtureModel {

    public int responseCode;
    public String responseMessage;
    public List<DrawDetails> responseData;

}
