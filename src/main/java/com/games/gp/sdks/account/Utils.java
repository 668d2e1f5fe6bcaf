package com.games.gp.sdks.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ShortCutUtil;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;
import java.util.UUID;

/**
 * App and device facts. The app id and channel id come from the shipped config assets/cha.chg
 * (keys appId and channelId), read as a properties file the way DataCenter reads it.
 */
public class Utils {
    private static String uuid = null;

    private static String getConfig(Context context, String key) {
        Properties config = new Properties();
        try {
            InputStream in = context.getAssets().open("cha.chg");
            config.load(in);
            in.close();
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return config.getProperty(key, "").trim();
    }

    public static String getAppId(Context context) {
        return getConfig(context, "appId");
    }

    /**
     * Null when the config names no channel.
     */
    public static String getChannelId(Context context) {
        String channelId = getConfig(context, "channelId");
        return "".equals(channelId) ? null : channelId;
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isInstallGooglePlay(Context context) {
        return Tools.isInstall(context, "com.android.vending");
    }

    private static TelephonyManager getTelephony() {
        return Global.gameContext == null ? null
                : (TelephonyManager) Global.gameContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** The SIM's MCC+MNC, "" when unknown. */
    public static String getSimOperator() {
        TelephonyManager tm = getTelephony();
        String operator = tm == null ? null : tm.getSimOperator();
        return operator == null ? "" : operator;
    }

    /** The network operator's name, "" when unknown. */
    public static String getOpName() {
        TelephonyManager tm = getTelephony();
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /**
     * An id made once and kept in the app's preferences, so it stays the same for the install;
     * "" until the game's context is known.
     */
    public static synchronized String getUuid() {
        if (uuid == null && Global.gameContext != null) {
            SharedPreferences sp = Global.gameContext.getSharedPreferences("gpsdk_device", Context.MODE_PRIVATE);
            uuid = sp.getString("uuid", null);
            if (uuid == null) {
                uuid = UUID.randomUUID().toString();
                sp.edit().putString("uuid", uuid).commit();
            }
        }
        return uuid == null ? "" : uuid;
    }

    public static int getId(Context context, String name, String type) {
        return ShortCutUtil.getId(context, name, type);
    }

    /**
     * Unzips the asset zip into the app's files (again when force is set, or when the page is
     * missing) and returns the page's file:// address.
     */
    public static String getLocalUrl(Context context, String zipAsset, String page, boolean force) {
        String dir = context.getFilesDir().getAbsolutePath() + "/local_pages";
        if (force || !new File(dir, page).exists()) {
            FileUtil.unZip(context, zipAsset, dir);
        }
        return "file://" + dir + "/" + page;
    }

    public static void Alert(Context context, String text) {
        new AlertDialog.Builder(context).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
    }
}
