package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The server's rules for one ad position (a coverParam entry).
 */
public class ReverseItem {
    public int position;
    /** Daily plays allowed at this position; 0 or less means no limit. */
    public int maxPlayTime;
    public ShowData.PushType mPushType;
    /** Whether the interstitial cool-down applies. */
    public boolean useCd;
    /** Show rate per mille. */
    public int mPushRate;
    public ChannelType signChannel = ChannelType.Null;

    /**
     * One entry gives an item for each of its positions: "position" holds one position or several
     * joined by "|"; ad_type, max_times, use_cd (0 or 1), rate and channel ("" for any) apply to all.
     */
    public static List<ReverseItem> Parse(JSONObject entry) {
        List<ReverseItem> items = new ArrayList<ReverseItem>();
        String[] positions = entry.optString("position", "").split("\\|");
        String channel = entry.optString("channel", "");
        for (String position : positions) {
            if ("".equals(position.trim())) {
                continue;
            }
            ReverseItem item = new ReverseItem();
            item.position = Integer.parseInt(position.trim());
            item.mPushType = ShowData.PushType.Parse(JsonUtils.GetInt(entry, "ad_type", 0));
            item.maxPlayTime = JsonUtils.GetInt(entry, "max_times", 0);
            item.useCd = JsonUtils.GetInt(entry, "use_cd", 0) == 1;
            item.mPushRate = JsonUtils.GetInt(entry, "rate", 1000);
            item.signChannel = "".equals(channel) ? ChannelType.Null : ChannelType.ParseType(channel);
            items.add(item);
        }
        return items;
    }
}
