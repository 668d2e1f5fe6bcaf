package com.games.gp.sdks.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.widget.RelativeLayout;

import com.games.gp.sdks.Logger;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Locale;

public class NewBrowserDialog extends BaseDialog {

    public static final String HOME_PAGE_TITLE = "home_page_title";
    public static final String HOME_PAGE_URL = "home_page_url";

    /**
     * 参数的key
     */
    public static final String PARAM_KEYS = "param_key";
    /**
     * 参数值
     */
    public static final String PARAM_VALUES = "param_values";
    /**
     * 得分页
     */
    public static final int SCORE_PAGE = 1;
    /**
     * 领奖页
     */
    public static final int PRIZE_PAGE = 2;
    /**
     * 战绩排行榜页
     */
    public static final int HISTORY_SCORE_PAGE = 3;

    /*** 是否显示默认页面，如果显示默认页面，默认页面路径由PARAM_DEFAULT_PAGE_URL 传入 */
    public static final String PARAM_IS_SHOW_DEFAULT_PAGE = "is_show_default";
    public static final String PARAM_DEFAULT_PAGE_URL = "default_page_url";


    public static final int RESULT_CODE = 1001;//返回码
    public static final String SCREEN = "screen";

    /**
     * init sets this to false when a default page URL is supplied; being static, that value is
     * shared by every instance.
     */
    public static boolean isShowErrorPage = true;//是否显示错误页面

    private Context mContext;
    private Intent intent;
    private LTWebView mWebView = null;
    private SDKDrawableUtil util = null;
    private String strPageUrl = null;

    private CookieManager manager = null;
    /**
     * Holds the most recently constructed dialog and is set back to null in dismiss.
     */
    public static Dialog instance = null;
    // 是否加载默认页面
    private boolean isLoadDefaultPage = false;
    // 默认加载页面的路径
    private String defaultPage = null;

    /**
     * Only the three-argument constructor sets this, and it does so before setupWidgets reads it.
     */
    private boolean isNeedExitButton = false;

    /**
     * The order matters: loadResource must run before init, which reads strPageUrl, and
     * setupWidgets must run before init, which loads into mWebView. The static instance is
     * published before the first load starts.
     */
    public NewBrowserDialog(Context context, Intent intent) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.mContext = context;
        this.intent = intent;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadResource();
        setupWidgets();
        instance = this;
        init();
    }


    /**
     * Uses the Theme_Panel style instead of the translucent full-screen theme, and stores
     * isNeedExitButton before the widgets are built.
     */
    public NewBrowserDialog(Context context, Intent intent, boolean isNeedExitButton) {
        super(context, android.R.style.Theme_Panel);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.mContext = context;
        this.intent = intent;
        this.isNeedExitButton = isNeedExitButton;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadResource();
        setupWidgets();
        instance = this;
        init();
    }

    /**
     * Adds "&" unless the URL already ends in "&" or "?", and encodes only the value. For example,
     * "p?" with ("k", "x y") gives "p?k=x%20y", and adding ("n", "1") then gives "p?k=x%20y&n=1".
     */
    private String addParam(String urlStr, String paramName, String paramValue) {
        if (!urlStr.endsWith("&") && !urlStr.endsWith("?")) {
            urlStr += "&";
        }
        urlStr += paramName + "=" + Uri.encode(paramValue);
        return urlStr;
    }

    private int findStepShouldBack() {
        int stepShouldBack = 0;
        WebBackForwardList list = mWebView.getWebView().copyBackForwardList();
        int currentIndex = list.getCurrentIndex();
        for (int index = currentIndex; index >= 0; index -= 2) {
            WebHistoryItem item = list.getItemAtIndex(index);
            String url = item.getUrl();
            if (url.contains("file:///")) {
                stepShouldBack -= 2;
            } else {
                break;
            }
        }

        return stepShouldBack;
    }

    private void setFunction() {

    }

    /**
     * Setting Constants.isNeedFrame back to true means the next dialog's setupWidgets and
     * formatUrl use the framed margins again.
     */
    @Override
    public void dismiss() {
        if (mWebView.getWebView() != null) {
            mWebView.getWebView().stopLoading();
        }
        instance = null;
        Constants.isNeedFrame = true;// 恢复边框
        super.dismiss();
    }

    /**
     * 获取签名
     */
    public String getSingInfo(Context context) {
        // Reads the first signing certificate of the running app's own package and returns its
        // serial number through parseSignature. Any exception, such as a failed package lookup,
        // leaves the result as "".
        String singInfo = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature sig = packageInfo.signatures[0];

            byte[] cert = sig.toByteArray();
            singInfo = parseSignature(cert);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return singInfo;
    }

    /**
     * Reads the default-page extras only when both keys are present. A null default URL falls back
     * to loading the remote page, and a non-null one turns off isShowErrorPage.
     */
    protected void init() {
        util = SDKDrawableUtil.getInstance(mContext);
        CookieSyncManager.createInstance(mContext);// 创建CookieSyncManager的实例来同步cookie
        manager = CookieManager.getInstance();// 获得cookie管理类
        manager.setAcceptCookie(true);// 允许管理cookie

        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.containsKey(PARAM_IS_SHOW_DEFAULT_PAGE)
                && bundle.containsKey(PARAM_DEFAULT_PAGE_URL)) {

            isLoadDefaultPage = bundle.getBoolean(PARAM_IS_SHOW_DEFAULT_PAGE);

            defaultPage = bundle.getString(PARAM_DEFAULT_PAGE_URL);
            if (defaultPage == null) {
                isLoadDefaultPage = false;
            } else {
                isShowErrorPage = false;
            }
        }
        if (isLoadDefaultPage) {
            // In default-page mode, flag=1 is added to the remote address and the whole formatted
            // address, unencoded, becomes the local page's query. For example, "page" becomes
            // "page?flag=1", and the load target is the local URL followed by
            // "?page?flag=1&appid=…".
            String defaultPageUrl = Utils.getLocalUrl(mContext,
                    "award.zip", defaultPage, true);
            if (!strPageUrl.contains("?")) {
                strPageUrl += "?flag=1";
            } else {
                strPageUrl += "&flag=1";
            }
            defaultPageUrl += "?" + formatUrl(strPageUrl, bundle);
            mWebView.getWebView().loadUrl(defaultPageUrl);
        } else {
            mWebView.getWebView().loadUrl(formatUrl(strPageUrl, bundle));
        }
        setFunction();

    }

    /**
     * Leaves strPageUrl null when the Intent has no HOME_PAGE_URL extra.
     */
    public void loadResource() {
        util = SDKDrawableUtil.getInstance(mContext);
        strPageUrl = intent.getStringExtra(HOME_PAGE_URL);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back-key presses are handled here; any other key goes straight to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            WebBackForwardList list = mWebView.getWebView().copyBackForwardList();
            int currentIndex = list.getCurrentIndex();
            if (list == null || list.getSize() == 0 || list.getCurrentItem() == null
                    || list.getCurrentItem().getUrl() == null) {
                return super.onKeyDown(keyCode, event);
            }
            try {
                int step;
                // 回退时跳过本地页面
                if (list.getCurrentItem().getUrl().contains("file:///")) {
                    if (list.getSize() <= 2) {
                        return super.onKeyDown(keyCode, event);
                    }
                    step = findStepShouldBack();
                } else if (currentIndex >= 1) {
                    if (list.getItemAtIndex(currentIndex - 1).getUrl().contains("file:///")) {
                        step = -2;
                    } else {
                        step = -1;
                    }
                } else {
                    step = -1;
                }
                // A step is used only when the WebView reports it can go back by that many
                // entries; otherwise the key goes to the superclass.
                if (step < 0) {
                    if (mWebView.getWebView().canGoBack()
                            && mWebView.getWebView().canGoBackOrForward(step)) {
                        mWebView.getWebView().goBackOrForward(step);
                        return true;
                    }
                    return super.onKeyDown(keyCode, event);
                }
                if (mWebView.getWebView().canGoBack()) {
                    mWebView.getWebView().goBack();
                    return true;
                }
            } catch (Exception e) {
                // Any exception while reading history entries, such as a null URL, is logged and
                // the key is handed to the superclass.
                Logger.printStackTrace(e);
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 给url添加参数，bundle中的参数以及设备、应用、用户信息都会追加到url后面
     *
     * @param url    要处理的原始url
     * @param bundle 要传入url的参数
     * @return url
     */
    private String formatUrl(String url, Bundle bundle) {
        // Making sure a "?" is present means the first addParam call does not insert "&" right
        // after the path.
        if (!url.contains("?")) {
            url += "?";
        }
        String strParamKey;//参数名
        String strParamValue;//参数值


        if (bundle != null && bundle.containsKey(PARAM_KEYS)
                && bundle.containsKey(PARAM_VALUES)) {
            ArrayList<String> keyList = bundle.getStringArrayList(PARAM_KEYS);
            ArrayList<String> valueList = bundle.getStringArrayList(PARAM_VALUES);
            // Pairs are taken up to the shorter list's length, so entries in the longer list are
            // dropped. For example, 3 keys and 2 values give 2 parameters.
            int size = keyList.size() > valueList.size() ? valueList.size() : keyList.size();
            for (int i = 0; i < size; i++) {
                strParamKey = keyList.get(i);
                strParamValue = valueList.get(i);
                url = addParam(url, strParamKey, strParamValue);
            }
        }

        // The same Global.appId value is sent under both appid and app_id.
        url = addParam(url, "appid", String.valueOf(Global.appId));
        url = addParam(url, "app_id", String.valueOf(Global.appId));
        url = addParam(url, "api", String.valueOf(Constants.api));
        url = addParam(url, "language", Locale.getDefault().getLanguage());
        url = addParam(url, "country", Locale.getDefault().getCountry());
        url = addParam(url, "channel_id", Utils.getChannelId(mContext));
        url = addParam(url, "version", Utils.getVersion(mContext));
        url = addParam(url, "versionCode", String.valueOf(Utils.getVersionCode(mContext)));
        WindowManager wm = (WindowManager)
                mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // 有边框时
        if (Constants.isNeedFrame) {
            // The reported size is the screen minus twice the per-side margin that setupWidgets
            // passes to getWidth: 2×40 with the frame and 2×60 without it.
            url = addParam(url, "width", String.valueOf(dm.widthPixels - getWidth(80)));
            url = addParam(url, "height", String.valueOf(dm.heightPixels - getWidth(80)));
        } else {
            // 无边框时
            url = addParam(url, "width", String.valueOf(dm.widthPixels - getWidth(120)));
            url = addParam(url, "height", String.valueOf(dm.heightPixels - getWidth(120)));
        }

        url = addParam(url, "densityDpi", String.valueOf(dm.densityDpi));
        url = addParam(url, "density", String.valueOf(dm.density));
        url = addParam(url, "opName", Utils.getOpName());
        url = addParam(url, "regTime", Global.regTime + "");
        // The signing certificate's serial number is looked up from PackageManager again for each
        // URL built.
        url = addParam(url, "singing", getSinging());
        String token = "";
        // The token is the current user's token, else the last login record's token, else "". When
        // there is no current user, GPSDK.fastLogin starts on a new thread that is not awaited, so
        // this URL still carries the older or empty token.
        User user = UserAPI.getCurrent();
        if (user != null) {
            token = user.token.value;
        } else {
            if (UserAPI.getLastLoginRecord(mContext) != null) {
                token = UserAPI.getLastLoginRecord(mContext).token.value;
            }
            new Thread() {
                public void run() {
                    // 没有当前用户时快速登录
                    GPSDK.fastLogin();
                }
            }.start();
        }

        url = addParam(url, "token", token);

        return url;
    }

    private String getSinging() {
        return getSingInfo(mContext);
    }

    /**
     * Parses the bytes as an X.509 certificate and returns its serial number as a decimal string;
     * a CertificateException gives "".
     */
    public String parseSignature(byte[] signature) {
        String signNumber = "";
        CertificateFactory certFactory;
        try {
            certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signature));
            signNumber = cert.getSerialNumber().toString();
            System.out.println("signNumber:" + signNumber); //签名序列号（暂用）
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return signNumber;
    }

    /**
     * 自定义控件
     */
    public void setupWidgets() {

        // The dialog is built in three layers: a parent that fills the dialog, a content layer
        // inset by margins that holds the web view, and a frame layer added last so it draws on
        // top. The frame layer gets its background image only when Constants.isNeedFrame is set.
        RelativeLayout contentParentLayout = new RelativeLayout(mContext);
        contentParentLayout.setPadding(0, 0, 0, 0);
        contentParentLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        RelativeLayout contentLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (Constants.isNeedFrame) { // 使用边框
            contentParam.setMargins(getWidth(40), getWidth(40), getWidth(40), getWidth(40));
        } else {
            contentParam.setMargins(getWidth(60), getWidth(60), getWidth(60), getWidth(60));
        }
        contentLayout.setLayoutParams(contentParam);

        // 边框层
        RelativeLayout circularFramLayout = new RelativeLayout(mContext);
        circularFramLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        if (Constants.isNeedFrame) {
            circularFramLayout.setBackgroundDrawable(util
                    .getDrawable("assets/adImg/draw_browser_bg.png", scale));
        }

        // Any earlier web view is stopped and dropped before a new one is made; on the first call
        // mWebView is still null.
        if (mWebView != null) {
            mWebView.getWebView().stopLoading();
            mWebView = null;
        }

        // When the LTWebView reports a page close, the whole dialog is dismissed.
        mWebView = new LTWebView(mContext,new LTWebView.onPageClose(){
            @Override
            public void onClose() {
                dismiss();
            }
        });
        RelativeLayout.LayoutParams webViewParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mWebView.setLayoutParams(webViewParam);
        contentLayout.addView(mWebView);

        if (isNeedExitButton) {

        }

        contentParentLayout.addView(contentLayout);
        contentParentLayout.addView(circularFramLayout);


        setContentView(contentParentLayout);
        Window dialogWindow = this.getWindow();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // lp is the window's attribute object, and its width and height are set to the display's
        // pixel size.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels;
    }
}
