/*
 * Full-screen translucent dialog that shows one downloaded ad image, scaled to fit the screen,
 * with a close button near its top-left corner. The constructor stores the ad data and listener,
 * registers itself in the static Instance and downloads the bitmap. The layout and click handlers
 * are built only inside show(). Tapping the image opens a web page or a Play Store page, reports a
 * click and dismisses the dialog; once the handlers are set, any dismissal reports a close.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.ImageDownloader;
import com.games.gp.sdks.account.SDKDrawableUtil;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.AdSDKApi;

public class MobiAdGamePage extends Dialog {
	/**
	 * Holds the most recently constructed page; each constructor call overwrites it.
	 */
	public static MobiAdGamePage Instance;

	private Context context = null;
	private ImageView ivClose = null;
	protected SDKDrawableUtil util = null;
	private RelativeLayout root = null;
	private ImageView ivBackground = null;
	private Bitmap bmBackground = null;
	private int RL_WP = RelativeLayout.LayoutParams.WRAP_CONTENT;
	private DisplayMetrics dm = null;
	private int width;
	private int height;
	private MobiGameAdItem mData;
	private MobiGame.MobiAdListener mListener;

	public MobiAdGamePage(Context context, MobiGameAdItem data, MobiGame.MobiAdListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mData = data;
		Instance = this;
		mListener = listener;
		init(context);
	}

	/**
	 * Multiplies by screen density and adds 0.5 so the int cast rounds to nearest. For example,
	 * 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5px.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	private void init(Context context) {
		this.context = context;
		util = SDKDrawableUtil.getInstance(context);
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);

		ImageDownloader imageDownloader = new ImageDownloader(context);
		// initUI divides by this bitmap's size, so a missing image makes show() throw, which its
		// catch handles.
		bmBackground = imageDownloader.getAdPic(mData.imageUrl);
	}

	private void initUI() {
		float scaleW = dm.widthPixels * 1F / bmBackground.getWidth();
		float scaleH = dm.heightPixels * 1F / bmBackground.getHeight();
		// Takes the smaller ratio so the image fits both dimensions and keeps its aspect. For
		// example, a 1080x1920 screen and a 540x1200 image give scaleW 2.0 and scaleH 1.6, so 1.6
		// is used and the image becomes 864x1920.
		float scale = scaleW > scaleH ? scaleH : scaleW;
		width = (int) (scale * bmBackground.getWidth());
		height = (int) (scale * bmBackground.getHeight());
		Logger.d("bmBackground.getWidth()==" + bmBackground.getWidth());
		Logger.d("bmBackground.getHeight()==" + bmBackground.getHeight());
		Logger.d("width==" + width);
		Logger.d("height==" + height);
		Logger.d("scale==" + scale);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, height);
		root = new RelativeLayout(context);
		root.setBackgroundColor(Color.BLACK);
		root.setLayoutParams(params);

		ivBackground = new ImageView(context);

		RelativeLayout.LayoutParams params_back = new RelativeLayout.LayoutParams(
				width, height);
		params_back.addRule(RelativeLayout.CENTER_IN_PARENT);
		ivBackground.setLayoutParams(params_back);
		ivBackground.setImageBitmap(bmBackground);

		ivClose = new ImageView(context);
		RelativeLayout.LayoutParams params_close = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		params_close.addRule(RelativeLayout.CENTER_IN_PARENT);

		Drawable background_close = util.getDrawable("assets/adImg/chacha.png");
		// Half the screen space left around the centered image, plus 20px. With the numbers above:
		// (1080 - 864) / 2 + 20 = 128.
		int left = (dm.widthPixels - width) / 2 + 20;
		int top = (dm.heightPixels - height) / 2 + 20;
		Logger.d("left:" + left);
		Logger.d("top:" + top);
		params_close.setMargins(left, top, 0, 0);
		ivClose.setLayoutParams(params_close);
		ivClose.setBackgroundDrawable(background_close);
		RelativeLayout relativeCloseRoot = new RelativeLayout(context);
		int closeSize;
		// The close tap area is square: a sixth of the height in landscape, an eighth of the width
		// in portrait.
		if (dm.widthPixels > dm.heightPixels) {
			closeSize = dm.heightPixels / 6;
		} else {
			closeSize = dm.widthPixels / 8;
		}
		RelativeLayout.LayoutParams paramsCloseRoot = new RelativeLayout.LayoutParams(closeSize, closeSize);
		paramsCloseRoot.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		paramsCloseRoot.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		relativeCloseRoot.setLayoutParams(paramsCloseRoot);
		relativeCloseRoot.addView(ivClose);
		// The listener sits on the whole container, so a tap anywhere in the square closes the
		// dialog, not just a tap on the icon.
		relativeCloseRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		root.addView(ivBackground);
		root.addView(relativeCloseRoot);


		setContentView(root);
	}

	/**
	 * Inverse of dip2px: divides by density and rounds to nearest the same way.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	private void setFunction() {

		// This fires on every dismissal, including the one after an image tap, so a click is
		// followed by OnAdClose.
		this.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				if (mListener != null) {
					mListener.OnAdClose();
				}
			}
		});

		// 调用系统浏览器
		ivBackground.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// A value starting with "http" opens in a browser using the game context. A
					// value starting with "www" uses the AdSDKApi context. Anything else is
					// treated as a package id and opened in the Play Store app. Exceptions are
					// swallowed so the click is still reported and the dialog still dismissed.
					if (mData.value.startsWith("http")) {
						Tools.callWebBrowser(Global.gameContext,
								mData.value);
					} else if (mData.value.startsWith("www")) {
						Tools.callWebBrowser(AdSDKApi.GetContext(),
								mData.value);
					} else {
						Uri uri = Uri.parse("market://details?id="
								+ mData.value);
						Tools.startIntent(Global.gameContext, uri,
								"com.android.vending");
					}
				} catch (Exception e) {

				}

				if (mListener != null) {
					mListener.OnAdClick();
				}
				MobiAdGamePage.this.dismiss();
			}
		});
	}

	@Override
	public void show() {
		// The dialog is shown before its content is built. If building throws before setFunction
		// runs, the resulting dismiss has no dismiss listener yet, so OnAdClose is not sent.
		super.show();
		try {
			getWindow().setBackgroundDrawable(
					util.getDrawable("assets/adImg/translate.png"));// 设置黑色透明图案
			initUI();
			setFunction();
		} catch (Exception e) {
			e.printStackTrace();
			dismiss();
		}

	}

}
