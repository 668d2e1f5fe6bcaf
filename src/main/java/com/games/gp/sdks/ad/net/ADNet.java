/*
 * Sends requests to the ad server. Each method starts from getBasicParams(), adds the interface
 * version and its own fields, posts them with HttpClientUtil.postString and returns the response
 * text. A thrown exception is printed and the method returns an empty string, so callers see a
 * failed request the same as an empty reply.
 */
package com.games.gp.sdks.ad.net;

import android.content.Context;

import com.games.gp.sdks.account.BaseNet;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.HttpClientUtil;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.models.ShowData;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class ADNet extends BaseNet {
	
	// 广告接口版本号
	private String adVersion = "6";

	public ADNet(Context context) {
		super(context);
	}

	public String GetExitData() {
		String result = "";
		ArrayList<BasicNameValuePair> mPara = getBasicParams();
		mPara.add(new BasicNameValuePair("adversion", adVersion));
		// Here the screen value comes from GPSDK.staIshorizontal: true sends "1" and false sends
		// "2".
		mPara.add(new BasicNameValuePair("screen", GPSDK.staIshorizontal ? "1" : "2"));
		try {
			result = HttpClientUtil.postString(
					"http://account.example:8100/apporder/gmgADIssue3", mPara);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}
	
	/**
     * 获取gmg广告详细
     * @param isVertical 为true时screen传1，否则传2
     * @return
     */
    public String GetGMGInfo(boolean isVertical) {
    	String result ="";
		ArrayList<BasicNameValuePair> mPara = getBasicParams();
		mPara.add(new BasicNameValuePair("adversion", adVersion));
		// The two GMG requests send the same parameters and differ only in the endpoint they post
		// to.
		mPara.add(new BasicNameValuePair("screen", isVertical ? "1" : "2"));
		try {
			result = HttpClientUtil.postString("http://account.example:8100/apporder/getGmginfo", mPara);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
    }

    /**
     * 获取gmg广告
     * @param isVertical 为true时screen传1，否则传2
     * @return
     */
    public String LoadGMGAd(boolean isVertical) {
    	String result ="";
		ArrayList<BasicNameValuePair> mPara = getBasicParams();
		mPara.add(new BasicNameValuePair("adversion", adVersion));
		mPara.add(new BasicNameValuePair("screen", isVertical ? "1" : "2"));
		try {
			result = HttpClientUtil.postString("http://account.example:8100/apporder/gmgadissue", mPara);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
    }

    /**
     * 获取服务器广告配置
     * @return
     */
    public String LoadServerAdConfig() {
    	String result ="";
		ArrayList<BasicNameValuePair> mPara = getBasicParams();
		mPara.add(new BasicNameValuePair("adversion", adVersion));
		try {
			// Unlike the other requests, this one sends no screen parameter.
			result = HttpClientUtil.postString("http://account.example:8100/apporder/IosAdnew", mPara);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
    }

	/**
	 *  发送广告操作结果
	 * @param method 类型
	 * @param adType 广告类型
	 * @param position 位置
	 * @param message 结果
	 * @return
	 */
	public String SendAdResult(String method, ShowData.PushType adType, int position,
			String message) {
		String result = "";
		// In debug mode, or when log sending is off, no request is made and an empty string is
		// returned; debug mode is checked first.
		if (AdSDKApi.isDebugMode) {
			return result;
		}
		if (!AdSDKApi.isSendLog) {
			return result;
		}
		ArrayList<BasicNameValuePair> mPara = getBasicParams();
		mPara.add(new BasicNameValuePair("adversion", adVersion));
		mPara.add(new BasicNameValuePair("type", method));
		mPara.add(new BasicNameValuePair("result", message));
		mPara.add(new BasicNameValuePair("site", "" + position));
		// Position and type are sent as decimal strings, so Banner sends ad_type "2". A null
		// adType throws a NullPointerException here, outside the try.
		mPara.add(new BasicNameValuePair("ad_type", "" + adType.value));
		mPara.add(new BasicNameValuePair("token", GPSDK.getToken()));
		try {
			result = HttpClientUtil.postString(
					"http://account.example:8100/apporder/addIosLog", mPara);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	

}
