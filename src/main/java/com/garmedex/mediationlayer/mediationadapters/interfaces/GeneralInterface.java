package com.garmedex.mediationlayer.mediationadapters.interfaces;

public interface GeneralInterface {

    /**
     * The provider's number in the mediation layer.
     */
    int getName();

    /**
     * Whether the provider's SDK is on the class path.
     */
    boolean hasDependencies();

}
