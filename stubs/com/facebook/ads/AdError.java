// Stand-in for the Facebook Audience Network's AdError: the message of a failed load.
package com.facebook.ads;

public class AdError {
    /** The only error the stand-ins report: no ad fills. */
    public static final AdError NO_FILL = new AdError("No fill");

    private final String message;

    private AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
