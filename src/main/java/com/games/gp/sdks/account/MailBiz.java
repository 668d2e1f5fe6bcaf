package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's mails from the game server, and which of them the user has read (kept in the app's
 * preferences by mail id).
 */
public class MailBiz {
    private static MailBiz instance = null;
    private JSONArray mails = null;

    public static synchronized MailBiz getInstance() {
        if (instance == null) {
            instance = new MailBiz();
        }
        return instance;
    }

    /**
     * Fetches the mails; when the server cannot be reached the last list stays.
     */
    public synchronized JSONArray loadMails() {
        JSONObject json = new PlanNet(Global.gameContext).getMailList(GPSDK.getToken());
        if (json != null && json.optInt("status") == 1 && json.optJSONArray("data") != null) {
            mails = json.optJSONArray("data");
        }
        return getMails();
    }

    public synchronized JSONArray getMails() {
        return mails == null ? new JSONArray() : mails;
    }

    private SharedPreferences getSp() {
        return Global.gameContext.getSharedPreferences("gpsdk_mail", Context.MODE_PRIVATE);
    }

    public boolean isRead(int mailId) {
        return getSp().getStringSet("read", new HashSet<String>()).contains(String.valueOf(mailId));
    }

    public void setRead(int mailId) {
        Set<String> read = new HashSet<String>(getSp().getStringSet("read", new HashSet<String>()));
        read.add(String.valueOf(mailId));
        getSp().edit().putStringSet("read", read).commit();
    }

    /**
     * The number of mails not read yet; the mails are fetched first if they have not been.
     */
    public int getNeverReadMailNum() {
        JSONArray list;
        synchronized (this) {
            list = mails == null ? loadMails() : mails;
        }
        int count = 0;
        for (int i = 0; i < list.length(); i++) {
            if (!isRead(list.optJSONObject(i).optInt("id"))) {
                count++;
            }
        }
        return count;
    }
}
