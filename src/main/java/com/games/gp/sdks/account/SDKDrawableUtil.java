/*
 * Decodes a picture bundled on the class path into a Drawable bound to the application's
 * resources, optionally scaled. A single instance is kept for the whole process.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.games.gp.sdks.Logger;

import java.io.InputStream;

/**
 * Loads the SDK's pictures from the class path (paths such as "assets/adImg/chacha.png"); null
 * when a picture is missing.
 */
public class SDKDrawableUtil {
    private static SDKDrawableUtil instance = null;
    private final Context mContext;

    private SDKDrawableUtil(Context context) {
        mContext = context;
    }

    public static synchronized SDKDrawableUtil getInstance(Context context) {
        if (instance == null) {
            // The application context is kept instead of the caller's, so the shared instance
            // never holds an activity.
            instance = new SDKDrawableUtil(context.getApplicationContext());
        }
        return instance;
    }

    public Drawable getDrawable(String path) {
        return getDrawable(path, 1f);
    }

    /**
     * The picture scaled by scale, at least one pixel each way.
     */
    public Drawable getDrawable(String path, float scale) {
        try {
            // The class loader resolves the path from the root of the class path, with no leading
            // slash.
            InputStream in = SDKDrawableUtil.class.getClassLoader().getResourceAsStream(path);
            if (in == null) {
                Logger.e("no picture " + path);
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // decodeStream returns null for data it cannot decode.
            if (bitmap == null) {
                return null;
            }
            if (scale != 1f) {
                // Sizes are truncated, and max keeps each at least one pixel: a 3×2 picture at
                // scale 0.25 gives 0.75 and 0.5, which truncate to 0 and are raised to 1×1.
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                        Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            }
            return new BitmapDrawable(mContext.getResources(), bitmap);
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return null;
        }
    }
}
