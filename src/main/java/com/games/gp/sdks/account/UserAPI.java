/*
 * Gives the game the user held in memory since login, or the last user saved in the app's
 * preferences.
 */
package com.games.gp.sdks.account;

import android.content.Context;

public class UserAPI {
    /** The logged-in user, or null. */
    public static User getCurrent() {
        return Global.curAccount;
    }

    public static User getLastLoginRecord(Context context) {
        return new UserBiz(context).getLastLoginRecord();
    }
}
