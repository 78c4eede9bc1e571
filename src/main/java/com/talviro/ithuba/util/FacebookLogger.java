/*
 * Wraps one AppEventsLogger in a lazily created singleton and offers one method per standard app
 * event, each building a Bundle of standard parameters and logging it. Every event except
 * registration carries the fixed ZAR currency code, and success flags are sent as 1 or 0.
 */
package com.talviro.ithuba.util;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

public class FacebookLogger {

    private static FacebookLogger INSTANCE = null;
    private AppEventsLogger logger;
    private String currency = "ZAR";

    private FacebookLogger(Context context) {
        logger = AppEventsLogger.newLogger(context);
    }

    public synchronized static FacebookLogger getInstance(Context context) {
        if (INSTANCE == null)
            INSTANCE = new FacebookLogger(context.getApplicationContext());

        return INSTANCE;
    }

    public AppEventsLogger getLogger() {
        return logger;
    }

    public void logAddedToCartEvent(String contentData, double price, boolean success){
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, contentData);
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
        params.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, success ? 1 : 0);
        // The price is logged exactly as passed, with no scaling.
        logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, price, params);
    }

    public void logAddedPaymentInfoEvent(boolean success){
        Bundle params = new Bundle();
        params.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, success ? 1 : 0);
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
        logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_PAYMENT_INFO, params);
    }

    public void logCompletedRegistrationEvent(String registrationMethod, boolean success) {
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, registrationMethod);
        params.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, success ? 1 : 0);
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, params);
    }

    public void logInitiatedCheckoutEvent(int numItems, double totalPrice){
        Bundle params = new Bundle();
        params.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, numItems);
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
        // Unlike the cart event, the total is divided by 100 before logging, so 2500 is logged as
        // 25.0.
        logger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, totalPrice/100, params);
    }

    public void logPurchase(BigDecimal totalPrice, boolean success){
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
        params.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, success ? 1 : 0);
        // Besides the currency parameter, the SDK purchase call takes the currency as a
        // java.util.Currency built from the same code.
        logger.logPurchase(totalPrice, Currency.getInstance("ZAR"), params);
    }
}
