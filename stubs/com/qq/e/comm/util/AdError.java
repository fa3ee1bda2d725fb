/*
 * Stand-in for the GDT ad SDK (com.qq.e): the error its ads report.
 */
package com.qq.e.comm.util;

public class AdError {
    /** Reported by the stand-in ads when a load gets no ad (an empty position id). */
    public static final int NO_FILL = 5004;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
