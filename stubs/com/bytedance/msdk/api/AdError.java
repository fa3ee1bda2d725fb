/*
 * Stand-in for the GroMore ad SDK (com.bytedance.msdk): the error its ads report.
 */
package com.bytedance.msdk.api;

public class AdError {
    /** Reported by the stand-in ads when a load gets no ad (an empty unit id). */
    public static final int ERROR_CODE_NO_AD = 20005;
    /** Reported when an ad that is not ready is shown. */
    public static final int ERROR_CODE_NOT_READY = 20006;

    public int code;
    public String message;
    public int thirdSdkErrorCode;
    public String thirdSdkErrorMessage;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
