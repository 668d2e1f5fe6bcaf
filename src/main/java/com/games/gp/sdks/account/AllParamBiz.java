/*
 * Posts the basic params plus the login token to the game server. On a status-1 reply it caches
 * two values from the reply's data object in static state: the log-init object as a JSON string in
 * Constants, and the full-page flag in Global. One instance serves the whole process.
 */
package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.Logger;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The user's parameters from the game server, fetched once the user has logged in.
 */
public class AllParamBiz extends BaseNet {
    private static final String URL_ALL_PARAM = "http://account.gamecenter.example:8100/user/getAllParam";
    private static AllParamBiz instance = null;

    private AllParamBiz(Context context) {
        super(context);
    }

    /**
     * Synchronized so two threads cannot each build an instance; the context of the first call is
     * the one kept, and later contexts are ignored.
     */
    public static synchronized AllParamBiz getInstance(Context context) {
        if (instance == null) {
            instance = new AllParamBiz(context);
        }
        return instance;
    }

    /**
     * Caches the log-init parameters that GPSDK.getLogInit returns and whether the full-screen
     * page is to be shown.
     */
    public void getAllParam(String token) {
        List<BasicNameValuePair> params = getBasicParams();
        params.add(new BasicNameValuePair("token", token));
        try {
            JSONObject json = HttpClientUtil.postJSON(URL_ALL_PARAM, params);
            ProtocolHead head = parseProtocolHead(json);
            // A null head or any status other than 1 leaves both cached values as they were.
            if (head == null || head.status != 1) {
                return;
            }
            JSONObject data = json.getJSONObject("data");
            // A reply without log_init keeps the previous string, while a missing full_page, or
            // any value but 1, turns the flag off.
            JSONObject logInit = data.optJSONObject("log_init");
            if (logInit != null) {
                Constants.logInitJson = logInit.toString();
            }
            Global.isShowFullPage = data.optInt("full_page", 0) == 1;
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }
}
