// Stand-in for Facebook Audience Network's AdError (com.facebook.android:audience-network-sdk, not
// served by any package registry). Written from the project's callers; not the SDK's code.
package com.facebook.ads;

/**
 * Why an ad request failed: a code and a message.
 */
public final class AdError {
    /** No ad was available for the request. */
    public static final AdError NO_FILL = new AdError(1001, "No fill: the stand-in loads no ads");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "AdError{" + errorCode + ": " + errorMessage + "}";
    }
}
