/*
 * Stand-in for the Vungle SDK's start callback (see Vungle.java).
 */
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface InitCallback {

    void onSuccess();

    void onError(VungleException exception);

}
