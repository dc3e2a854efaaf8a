/*
 * Stand-in for the Vungle SDK's error (see ../Vungle.java): a code and its text.
 */
package com.vungle.warren.error;

public class VungleException extends Exception {

    public static final int VUNGLE_NOT_INITIALIZED = 9;
    public static final int INVALID_APP_ID = 2;
    public static final int AD_NOT_LOADED = 10;

    private final int code;

    public VungleException(int code) {
        super(code == VUNGLE_NOT_INITIALIZED ? "Vungle SDK is not initialized"
                : code == INVALID_APP_ID ? "No app id" : "No ad loaded for the placement");
        this.code = code;
    }

    public int getExceptionCode() {
        return code;
    }

}
