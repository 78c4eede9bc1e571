/*
 * Checks that Parcelable models survive a Parcel round trip. Each JSON sample is parsed by Gson
 * into the model, written to a Parcel, read back through the model's CREATOR, and both objects are
 * turned back into JSON and compared. Comparing Gson output covers every field Gson serializes
 * without needing equals on the models.
 */
package com.talviro.ithuba.models;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelledModelsTest {

    /**
     * Gson is used both to build each model from its sample and to compare the two copies.
     */
    private final Gson gson = new Gson();

    /** Models that screens hand on in intents and saved state come back from a Parcel with every field. */
    @Test
    public void aParcelledCopyKeepsEveryField() {
        // The samples fill nested lists, lists of objects and maps, so each nested type is written
        // to and read from the Parcel too.
        same("{\"betType\":\"Perm\",\"stake\":5,\"team\":[[\"Chiefs\",\"Pirates\"]],\"selections\":[\"H\"],"
                + "\"selectedNumbers\":[{\"number\":\"07\",\"type\":1}],\"quickpick\":true,\"boardNo\":\"A\","
                + "\"primarySelections\":[\"1\"],\"secondarySelections\":[\"2\"],\"systemBetType\":\"IQP4\"}", BoardData.class, BoardData.CREATOR);
        same("{\"id\":\"7\",\"gameName\":\"Safari\",\"background\":\"#123456\",\"orderId\":3}", Games.class, Games.CREATOR);
        same("{\"payTypeId\":2,\"payTypeCode\":\"BANK\",\"currencyCode\":\"ZAR\",\"subTypeMap\":{\"1\":\"EFT\"},"
                + "\"currencyMap\":{\"12\":\"ZAR\"},\"bankProfileData\":[{\"paymentAccId\":4,\"bankName\":\"FNB\"}],"
                + "\"minValue\":50.0,\"maxValue\":5000.0}", PaymentOptionsResponse.PayTypeObject.class, PaymentOptionsResponse.PayTypeObject.CREATOR);
        same("{\"limitId\":1,\"limitValue\":\"100\",\"attributes\":[{\"serviceName\":\"DRAW_GAMES\",\"gameName\":\"LOTTO\"}]}",
                RGModel.LimitValue.class, RGModel.LimitValue.CREATOR);
        same("{\"marketName\":\"Match Result\",\"marketCode\":\"ML\",\"marketId\":3,\"events\":[{\"homeTeamName\":\"Chiefs\","
                + "\"awayTeamName\":\"Pirates\",\"options\":[{\"code\":\"H\",\"name\":\"Home\"}]}]}", SpBoardData.class, SpBoardData.CREATOR);
        same("{\"drawNo\":\"41\",\"gameCode\":\"CRICKET_10\",\"marketWiseEventData\":{\"ONE_X_TWO\":{\"7\":{\"homeTeam\":\"Proteas\",\"score\":\"1-0\"}}},"
                + "\"marketWiseEventList\":{\"ONE_X_TWO\":[{\"eventId\":\"7\",\"result\":\"H\"}]},"
                + "\"drawWinningData\":{\"totalPrizePool\":900.0,\"nextEstimatedJackpotAmt\":\"R 1 Million\",\"winnerData\":[{\"rank_id\":1,\"no_of_winners\":2}]},"
                + "\"drawWinningDataAddOn\":{\"totalPrizePool\":50.0,\"winnerData\":[]}}", DrawDetails.class, DrawDetails.CREATOR);
    }

    private <T extends Parcelable> void same(String json, Class<T> type, Parcelable.Creator<T> creator) {
        T model = gson.fromJson(json, type);
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so it is rewound before
        // createFromParcel reads from the start.
        parcel.setDataPosition(0);
        // Fields missing from a sample stay at their defaults on both sides, so only the fields
        // present in the sample are really checked.
        assertEquals(gson.toJson(model), gson.toJson(creator.createFromParcel(parcel)));
        parcel.recycle();
    }
}
