/*
 * A process-wide singleton that holds the game id and the signed-in user. Both fields are
 * volatile, so values set on one thread are seen on others.
 */
package core;

import com.cyvolio.niux.mobilegame.sdk.vo.LoginUser;

/**
 * The game's id, which the game sets before it first uses LoginActivity, and the signed-in user.
 */
public final class UserManager {

    private static final UserManager instance = new UserManager();

    private volatile String gameId = "";

    /**
     * Set by LoginManager when a login succeeds. Null means no one is signed in.
     */
    private volatile LoginUser userInfo;

    private UserManager() {
    }

    public static UserManager getInstance() {
        return instance;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public LoginUser getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(LoginUser userInfo) {
        this.userInfo = userInfo;
    }

    public String getUserId() {
        // The field is read once into a local, so the null check and the id come from the same
        // user even if another thread replaces it in between.
        LoginUser user = userInfo;
        return user == null ? "" : user.userId;
    }
}
