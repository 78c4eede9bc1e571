package com.talviro.ithuba.util;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talviro.ithuba.models.CartItemData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RequestAndAmountRulesTest {

    @Test
    public void loginBodyCarriesTheCredentialsAndTheDevice() throws Exception {
        JSONObject body = WeaverServices.getPlayerLogin("0821234567", "12345", "42", "token");
        assertEquals("0821234567", body.getString(Constants.USERNAME));
        assertEquals("12345", body.getString(Constants.PASSWORD));
        assertEquals("42", body.getString(Constants.LOGIN_TOKEN));
        assertEquals("token", body.getString(Constants.FCM_ID_ANDROID));
    }

    @Test
    public void amountsShownInRandFromCentsOrRand() {
        assertEquals("R1,234.50", Utils.getCommaSeparatedRandValue(123450, false));
        assertEquals("R1,234.50", Utils.getCommaSeparatedRandValue(1234.5, true));
        assertEquals("R12", Utils.getCommaSeparatedRandValueWithoutDecimal(1250, false));
    }

    @Test
    public void cartTotalAddsDrawCentsAndSportsPoolRandPerGame() {
        String json = "[{\"gameName\":\"LOTTO\",\"cartdata\":[{\"price\":1500},{\"price\":500}]},"
                + "{\"gameName\":\"SOCCER_4\",\"provider\":\"" + Constants.PROVIDER + "\",\"cartdata\":[{\"totalSaleAmount\":7.5}]}]";
        ArrayList<CartItemData> items = new Gson().fromJson(json, new TypeToken<ArrayList<CartItemData>>() {
        }.getType());
        assertEquals(27.5, GameUtils.totalCartPrice(null, items), 0.001);
        assertEquals(20.0, GameUtils.totalCartPrice("LOTTO", items), 0.001);
    }
}
