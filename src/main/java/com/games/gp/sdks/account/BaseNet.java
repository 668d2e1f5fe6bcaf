/*
 * Base for network request classes. It holds the caller's Context, builds a shared list of device,
 * app, locale, channel and install-source name/value pairs for requests, and reads the status/msg
 * header of JSON replies. Static helpers report the active network type and the serial number of
 * the app's first signing certificate, which getBasicParams sends as the singing field. channelId
 * is static and so shared by every instance; it is loaded lazily from Utils.getChannelId when a
 * getBasicParams call finds it null or empty. Global.appId is likewise filled on first use while
 * it is negative.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.games.gp.sdks.Logger;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public abstract class BaseNet {
    private static final String PARAM_STATUS = "status";
    private static final String PARAM_MSG = "msg";

    protected Context mContext;

    public static String mmid = null;
    public static String channelId = null; //渠道id

    public BaseNet(Context context) {
        mContext = context;
    }
    /** 判断手机网络类型(1.wifi,2.移动网络,-1.无网络) */
    public static int getNetType(Context activity){
        // Starts at 1, but every branch below overwrites it.
        int netType = 1;
        ConnectivityManager connMgr = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // No active network, or one reported unavailable, gives -1; WIFI gives 1; any other
        // network type gives 2.
        if (networkInfo == null || !networkInfo.isAvailable()) {
            netType = -1;
        } else {
            int nType = networkInfo.getType();
            //1代表WIFI,其他视为移动网络
            if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = 1;
            } else {
                netType = 2;
            }
        }
        return netType;
    }
    /**
     * Only the first signature is parsed. Any failure, such as an empty signature array, prints
     * the trace and returns an empty string.
     */
    public static String getSingInfo(Context context) {
            try
            {
                    PackageInfo localPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 64);
                    Signature[] arrayOfSignature = localPackageInfo.signatures;
                    return parseSignature(arrayOfSignature[0].toByteArray());
            }
            catch (Exception localException)
            {
                    localException.printStackTrace();
            }
            return "";
    }

    private String getSinging(){
        return getSingInfo(mContext);
    }
    /**
    * 解析签名信息
    * @param context_sign
    * @return 签名信息描述
    */
   public static String parseSignature(byte[] context_sign) {
	   // Returns the certificate serial number as a decimal string, or an empty string if the
	   // bytes can't be parsed as an X.509 certificate.
	   String singNumber = "";
           CertificateFactory certFactory;
           try {
                   certFactory = CertificateFactory.getInstance("X.509");
                   X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream((context_sign)));
                   singNumber = cert.getSerialNumber().toString();
                   System.out.println("signNumber:" + singNumber);
           } catch (CertificateException e) {
                   e.printStackTrace();
           }
           return singNumber;
   }

   protected ArrayList<BasicNameValuePair> getBasicParams(){
       return getBasicParams(null);
   }

    protected ArrayList<BasicNameValuePair> getBasicParams(String url){
	   ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // Screen size is optional: if reading the metrics throws, the two screen fields are left
        // out and the rest of the list is still built.
        try {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            params.add(new BasicNameValuePair("screen_width",String.valueOf(displayMetrics.widthPixels)));
            params.add(new BasicNameValuePair("screen_height",String.valueOf(displayMetrics.heightPixels)));
        }catch (Exception e){
            Logger.printStackTrace(e);
        }

        // Sent as 1 or 0 rather than as a boolean string.
        if (Utils.isInstallGooglePlay(mContext)) {
            params.add(new BasicNameValuePair("has_google_market", String.valueOf(1)));
        } else {
            params.add(new BasicNameValuePair("has_google_market", String.valueOf(0)));
        }
        params.add(new BasicNameValuePair("operator",Utils.getSimOperator()));

        params.add(new BasicNameValuePair("language", Locale.getDefault().getLanguage()));
        params.add(new BasicNameValuePair("country", Locale.getDefault().getCountry()));
        params.add(new BasicNameValuePair("sdkVer", "1"));
        params.add(new BasicNameValuePair("regTime", ""+Global.regTime));
        params.add(new BasicNameValuePair("package_name", mContext.getPackageName()));
        
        params.add(new BasicNameValuePair("net_type", String.valueOf(getNetType(mContext))));
        // A negative appId means it hasn't been loaded yet. It is parsed from Utils.getAppId once
        // and cached in the static Global field. A non-numeric value makes Integer.valueOf throw
        // NumberFormatException out of this method.
        if(Global.appId < 0){
            Global.appId = Integer.valueOf(Utils.getAppId(mContext));
        }
        params.add(new BasicNameValuePair("app_id", String.valueOf(Global.appId)));
        params.add(new BasicNameValuePair("version", Utils.getVersion(mContext)));
        params.add(new BasicNameValuePair("mobile", Build.MODEL));
        params.add(new BasicNameValuePair("versionCode", String.valueOf(Utils.getVersionCode(mContext))));
        params.add(new BasicNameValuePair("singing",getSinging()));
        // Reloaded only while unset. If Utils.getChannelId returns null, channelId stays unset and
        // channel_id is added with a null value.
        if ((channelId == null) || ("".equals(channelId))) {
            getChannelId();
        }

        params.add(new BasicNameValuePair("gameid", String.valueOf(Global.gameId)));
        params.add(new BasicNameValuePair("opName", Utils.getOpName()));
        params.add(new BasicNameValuePair("channel_id", channelId));
        params.add(new BasicNameValuePair("guid", GPSDK.getUid()));
        params.add(new BasicNameValuePair("uuid", Utils.getUuid()));

        // Install-source values are looked up by key in Global, one pair per utm field.
        params.add(new BasicNameValuePair("utm_source", Global.getChannelSource("utm_source")));
        params.add(new BasicNameValuePair("utm_medium", Global.getChannelSource("utm_medium")));
        params.add(new BasicNameValuePair("utm_term", Global.getChannelSource("utm_term")));
        params.add(new BasicNameValuePair("utm_content", Global.getChannelSource("utm_content")));
        params.add(new BasicNameValuePair("utm_campaign", Global.getChannelSource("utm_campaign")));

        return params;
    }

    /**
     * The shared static is overwritten only by a non-null value, so a null lookup keeps whatever
     * was stored before.
     */
    public void getChannelId() {
        String channelSource = Utils.getChannelId(mContext);
        if (channelSource != null) {
            channelId = channelSource;
        }
        return;
    }

    /**
     * Missing status or msg keys leave the ProtocolHead defaults in place. A key that is present
     * with the wrong type, such as a non-numeric status, makes the whole result null rather than a
     * partial head, and so does a null json through the caught exception.
     */
    protected ProtocolHead parseProtocolHead(JSONObject json) {
        ProtocolHead head = null;
        try {
            head = new ProtocolHead();
            if (json.has(PARAM_STATUS)) {
                head.status = json.getInt(PARAM_STATUS);
            }

            if (json.has(PARAM_MSG)) {
                head.msg = json.getString(PARAM_MSG);
            }
        } catch (Exception e) {
            head = null;
            Logger.printStackTrace(e);
        }
        return head;
    }
}
