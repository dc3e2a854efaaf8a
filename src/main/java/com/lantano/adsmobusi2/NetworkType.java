package com.lantano.adsmobusi2;

/**
 * Networks that an "idnetwork" value can name. CROSS and CUSTOM are served by the campaign
 * endpoint, GENERAL by the DSP.
 */
public enum NetworkType {

    GENERAL(1),
    CROSS(2),
    CUSTOM(3);

    private final int type;

    NetworkType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

}
