/*
 * Stand-in for the IabResult of Google Play In-app Billing v3 (Google's billing sample): the
 * response code and message a billing call ends with. Used with the IabHelper stand-in by
 * GooglePlayv3SubscriptionManager.
 */
package com.example.android.trivialdrivesample.util;

public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message + " (response: " + response + ")";
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
