package com.games.gp.sdks.shell;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.account.Tools;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the shell list from the asset shell/shell.json, a JSON array of
 * {"package": "...", "image": "shell/xxx.png", "big": true|false}, and leaves the game's shell.
 */
public class ShellManager {

    private static final String SHELL_FILE = "shell/shell.json";

    /** The big items, without installed packages and items resting after a click (see leaveOut). */
    public static List<ShellItem> GetAllBigShells(Activity act) {
        return leaveOut(act, readShells(act, true));
    }

    /** The small items, without installed packages and items resting after a click (see leaveOut). */
    public static List<ShellItem> GetAllSmallShells(Activity act) {
        return leaveOut(act, readShells(act, false));
    }

    /** The item's picture decoded from the assets; null when it is missing. */
    public static Bitmap GetDrawable(Activity act, ShellItem item) {
        try {
            InputStream in = act.getAssets().open(item.getImagePath());
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            Logger.e("no shell picture " + item.getImagePath());
            return null;
        }
    }

    /** Starts the game and closes the shell. */
    public static void entryGame(Activity act) {
        act.startActivity(new Intent(act, SDKMainActivity.class));
        act.finish();
    }

    /**
     * The items neither installed nor resting. When that leaves none, the items come back as
     * they are, so the pages and tiles never run out.
     */
    private static List<ShellItem> leaveOut(Activity act, List<ShellItem> all) {
        List<ShellItem> items = new ArrayList<ShellItem>();
        for (int i = 0; i < all.size(); i++) {
            ShellItem item = all.get(i);
            if (Tools.isInstall(act, item.getPgName()) || item.isIgnored()) {
                continue;
            }
            items.add(item);
        }
        return items.size() == 0 ? all : items;
    }

    /** The items of shell.json whose "big" is big, in the file's order; empty on any error. */
    private static List<ShellItem> readShells(Activity act, boolean big) {
        List<ShellItem> items = new ArrayList<ShellItem>();
        try {
            InputStream in = act.getAssets().open(SHELL_FILE);
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            in.close();
            JSONArray array = new JSONArray(new String(buffer, "UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                if (obj.optBoolean("big") == big) {
                    items.add(new ShellItem(act, obj.optString("package"), obj.optString("image"), big));
                }
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return items;
    }
}
