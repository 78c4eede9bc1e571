/*
 * Keeps one shared Cart object, created lazily by getInstance, alongside Gson-mapped cart reply
 * fields: code, message and cartData. cartData holds the list of cart items and the last
 * transactions block.
 */
package com.talviro.ithuba.singletons;

import com.google.gson.annotations.SerializedName;
import com.talviro.ithuba.models.CartItemData;

import java.util.ArrayList;

public class Cart {

    private static Cart cart;

    /**
     * transient, so Gson neither writes nor reads it. The item count is set only through
     * setCartCount and never comes from the cart JSON.
     */
    private transient int cartCount;

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("cartData")
    public Data cartData;

    private Cart() {
    }

    /**
     * Creates the shared Cart on first call and returns that same object on later calls.
     */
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

        /**
         * Starts as an empty list, so a reply without "data" still gives a list to iterate over.
         */
        @SerializedName("data")
        public ArrayList<CartItemData> data = new ArrayList<>();

        @SerializedName("lastTransactions")
        public LastTransactions lastTransactions;
    }

    public static class LastTransactions {

        @SerializedName("success")
        public String success;

        @SerializedName("failed")
        public String failed;

        @SerializedName("PoId")
        public String PoId;
    }
}
