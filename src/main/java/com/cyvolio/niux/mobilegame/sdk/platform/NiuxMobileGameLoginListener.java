/*
 * The interface through which LoginManager reports login results to the game and to the SDK's
 * screens.
 */
package com.cyvolio.niux.mobilegame.sdk.platform;

import com.cyvolio.niux.mobilegame.sdk.vo.LoginUser;

public interface NiuxMobileGameLoginListener {

    /**
     * @param user the signed-in user on success, else null
     */
    void onUserLoginResult(boolean success, int resultCode, String msg, LoginUser user);

    void onUserLogout();
}
