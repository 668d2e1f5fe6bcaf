package com.games.gp.sdks.shell;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One tile of the shell list: a package name (maybe with "&..." after it), a web address, or ""
 * for an empty tile, with the asset path of its picture.
 */
public class ShellItem {

    /** How long a clicked item rests before ShellManager lists it again: 24 hours. */
    public static final long IGNORE_TIME = 24L * 60 * 60 * 1000;

    private final Context context;
    private final String pgName;
    private final String imagePath;
    private final boolean bigImg;

    public ShellItem(Context context, String pgName, String imagePath, boolean bigImg) {
        this.context = context.getApplicationContext();
        this.pgName = pgName;
        this.imagePath = imagePath;
        this.bigImg = bigImg;
    }

    public String getPgName() {
        return pgName;
    }

    /** The picture's path inside the assets, such as "shell/big_gameone.png". */
    public String getImagePath() {
        return imagePath;
    }

    public boolean isBigImg() {
        return bigImg;
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences("gpsdk_shell", Context.MODE_PRIVATE);
    }

    /** Remembers the click now, so the item rests for IGNORE_TIME. */
    public void addIgnoreTime() {
        getPreferences().edit().putLong("ignore_" + pgName, System.currentTimeMillis()).commit();
    }

    /** True while the item rests after a click. */
    public boolean isIgnored() {
        return System.currentTimeMillis() - getPreferences().getLong("ignore_" + pgName, 0) < IGNORE_TIME;
    }
}
