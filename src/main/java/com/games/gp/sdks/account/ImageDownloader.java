/*
 * Downloads a picture once per URL into files/adpic and decodes it from that file on every call,
 * so later calls for the same URL make no request. The file name is the URL's hash code in hex: a
 * hash of 255 gives "ff.png".
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.graphics.Bitmap;

import com.games.gp.sdks.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches ad pictures once and keeps them in the app's files (files/adpic).
 */
public class ImageDownloader {
    private final Context mContext;

    public ImageDownloader(Context context) {
        mContext = context;
    }

    /** Where the picture at url is kept. */
    public File getCacheFile(String url) {
        // A negative hash code gives eight hex digits, because toHexString treats the int as
        // unsigned.
        return new File(new File(mContext.getFilesDir(), "adpic"), Integer.toHexString(url.hashCode()) + ".png");
    }

    /**
     * The picture at url, from the cache or else fetched into it; null when it cannot be had.
     */
    public Bitmap getAdPic(String url) {
        if (url == null || "".equals(url)) {
            return null;
        }
        File file = getCacheFile(url);
        if (!file.exists()) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                // A non-200 answer returns null and writes nothing, so the next call tries the
                // download again.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    conn.disconnect();
                    return null;
                }
                byte[] data = HttpClientUtil.readAll(conn.getInputStream());
                conn.disconnect();
                FileUtil.sureDirExists(file.getParent());
                // Writing to a .part file and then renaming it means the cache name appears only
                // once every byte is written, so exists() never sees a half-written picture.
                File part = new File(file.getPath() + ".part");
                FileOutputStream out = new FileOutputStream(part);
                out.write(data);
                out.close();
                part.renameTo(file);
            } catch (Exception e) {
                Logger.printStackTrace(e);
                return null;
            }
        }
        Bitmap bitmap = FileUtil.getBitmapFromFile(file.getAbsolutePath());
        // A file that will not decode is deleted, so the next call fetches it again instead of
        // failing from the cache every time.
        if (bitmap == null) {
            file.delete();
        }
        return bitmap;
    }
}
