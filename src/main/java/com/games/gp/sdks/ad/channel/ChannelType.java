/*
 * Lists the supported ad networks with their lowercase names, parses configuration strings into
 * them and maps each one to its channel singleton. Unknown input resolves to Null, whose manager
 * is the do-nothing DefaultChannel.
 */
package com.games.gp.sdks.ad.channel;

import com.games.gp.sdks.ad.channel.adcolony.AdcolonyManager;
import com.games.gp.sdks.ad.channel.admob.AdMobManager;
import com.games.gp.sdks.ad.channel.applovin.ApplovinManager;
import com.games.gp.sdks.ad.channel.fb.FacebookManager;
import com.games.gp.sdks.ad.channel.ironsource.IronsourceManager;
import com.games.gp.sdks.ad.channel.mobigame.MobiGameManager;
import com.games.gp.sdks.ad.channel.mobvista.MobvistaManager;
import com.games.gp.sdks.ad.channel.oneway.OnewayManager;
import com.games.gp.sdks.ad.channel.unity.UnityManager;
import com.games.gp.sdks.ad.channel.vungle.VungleManager;

import java.util.Locale;

public enum ChannelType {
    Null(""),
    vungle("vungle"),
    unity("unity"),
    oneway("oneway"),
    facebook("facebook"),
    admob("admob"),
    mobvista("mobvista"),
    applovin("applovin"),
    adcolony("adcolony"),
    ironsource("ironsource"),
    gmg("gmg");

    /**
     * Used in log text through GetName. Null has an empty name.
     */
    private String _name = "";

    ChannelType(String name) {
        _name = name;
    }

    public static ChannelType ParseType(String type) {
        // This default is returned when parsing fails.
        ChannelType channelType = Null;
        try {
            // The input is lowercased before the case-sensitive valueOf. "Vungle" parses to
            // vungle, while "Null" becomes "null", matches no constant and falls back to Null
            // anyway. A null or unknown string throws, which is caught and yields Null.
            channelType = ChannelType.valueOf(type.toLowerCase(Locale.getDefault()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return channelType;
    }

    public String GetName() {
        return _name;
    }

    /**
     * Each call returns the network's getInstance result. Null and any unmatched value fall back
     * to DefaultChannel.
     */
    public BaseChannel Manager() {
        BaseChannel manager = null;
        switch (this) {
            case vungle:
                manager = VungleManager.getInstance();
                break;
            case unity:
                manager = UnityManager.getInstance();
                break;
            case oneway:
                manager = OnewayManager.getInstance();
                break;
            case facebook:
                manager = FacebookManager.getInstance();
                break;
            case admob:
                manager = AdMobManager.getInstance();
                break;
            case mobvista:
                manager = MobvistaManager.getInstance();
                break;
            case applovin:
                manager = ApplovinManager.getInstance();
                break;
            case adcolony:
                manager = AdcolonyManager.getInstance();
                break;
            case ironsource:
                manager = IronsourceManager.getInstance();
                break;
            case gmg:
                manager = MobiGameManager.getInstance();
                break;
            case Null:
            default:
                manager = DefaultChannel.GetInstance();
                break;
        }
        return manager;
    }
}
