package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.NetChecker;

import org.json.JSONObject;

/**
 * Guest login against the game server; the last logged-in user is kept in the app's preferences.
 */
public class UserBiz extends BaseNet {
    private static final String URL_FAST_LOGIN = "http://account.gamecenter.example:8100/user/fastLogin";
    private static final String SP_NAME = "gpsdk_user";

    public UserBiz(Context context) {
        super(context);
    }

    /**
     * One request with the basic params; on success the user becomes Global.curAccount and the
     * last login record. The head is null when the server could not be reached.
     */
    public Protocol<User> fastLogin() {
        Protocol<User> protocol = new Protocol<User>();
        try {
            JSONObject json = HttpClientUtil.postJSON(URL_FAST_LOGIN, getBasicParams());
            protocol.head = parseProtocolHead(json);
            if (protocol.head != null && protocol.head.status == 1) {
                JSONObject data = json.getJSONObject("data");
                User user = new User();
                user.uid = data.getInt("uid");
                user.nickname = data.optString("nickname");
                user.token.value = data.getString("token");
                Global.regTime = data.optLong("reg_time", 0);
                Global.curAccount = user;
                saveLoginRecord(user);
                protocol.data = user;
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        NetChecker.SendLoginResult(protocol.data != null);
        return protocol;
    }

    private void saveLoginRecord(User user) {
        mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putInt("uid", user.uid)
                .putString("nickname", user.nickname)
                .putString("token", user.token.value)
                .commit();
    }

    /**
     * The user saved by the last successful login, or null.
     */
    public User getLastLoginRecord() {
        if (mContext == null) {
            return null;
        }
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        if (!sp.contains("uid")) {
            return null;
        }
        User user = new User();
        user.uid = sp.getInt("uid", 0);
        user.nickname = sp.getString("nickname", "");
        user.token.value = sp.getString("token", "");
        return user;
    }
}
