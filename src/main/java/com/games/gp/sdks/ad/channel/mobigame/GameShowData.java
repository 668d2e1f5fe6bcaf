package com.games.gp.sdks.ad.channel.mobigame;

import org.json.JSONObject;

/**
 * One cross-promoted game. downloadUrl is an http address or a Play Store package; icon is the
 * local path of its logo once IsLogoReady.
 */
public class GameShowData {
    public int id;
    public String downloadUrl = "";
    public String packageName = "";
    public String icon = "";
    public boolean IsLogoReady = false;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("packageName", packageName);
            json.put("downloadUrl", downloadUrl);
            json.put("icon", icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
