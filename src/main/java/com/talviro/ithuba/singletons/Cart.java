package com.talviro.ithuba.singletons;

import com.google.gson.annotations.SerializedName;
import com.talviro.ithuba.models.CartItemData;

import java.util.ArrayList;

/**
 * The player's cart as the cart API returns it (items and the result of the last purchase).
 * The singleton instance only keeps the number of items, shown on the cart badge.
 */
public class Cart {

    private static Cart cart;

    private transient int cartCount;

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("cartData")
    public Data cartData;

    private Cart() {
    }

    public static Cart getInstance() {
        if (cart == null) {
            cart = new Cart();
        }
        return cart;
    }

    public int getCartCount() {
        return cartCount;
    }

    public void setCartCount(int cartCount) {
        this.cartCount = cartCount;
    }

    public static class Data {

        @SerializedName("data")
        public ArrayList<CartItemData> data = new ArrayList<>();

        /** Present once after a purchase: how many cart items were bought and how many failed. */
        @SerializedName("lastTransactions")
        public LastTransactions lastTransactions;
    }

    public static class LastTransactions {

        @SerializedName("success")
        public String success;

        @SerializedName("failed")
        public String failed;

        /** Purchase order id, acknowledged once the player has seen the status. */
        @SerializedName("PoId")
        public String PoId;
    }
}
