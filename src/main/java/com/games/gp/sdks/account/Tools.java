package com.games.gp.sdks.account;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import com.games.gp.sdks.Logger;

public class Tools {

    public static boolean hasSdCard(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isNetWorking(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Views uri in the given app (for example the Play Store); when that app is missing, any app
     * that can view it is used.
     */
    public static void startIntent(Context context, Uri uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isInstall(context, packageName)) {
            intent.setPackage(packageName);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    /**
     * Opens url in a browser; an address without a scheme, such as "www.example.com", gets
     * "http://".
     */
    public static void callWebBrowser(Context context, String url) {
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    public static boolean isInstall(Context context, String packageName) {
        String name = getRealPackageName(packageName);
        if (context == null || name == null || "".equals(name)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(name, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A package string may carry "&..." after the name: "com.a.b&x=1" gives "com.a.b".
     */
    public static String getRealPackageName(String packageName) {
        if (packageName != null && packageName.contains("&")) {
            return packageName.substring(0, packageName.indexOf("&"));
        }
        return packageName;
    }
}
