/*
 * Sends POST requests to fixed HTTP endpoints on a single host and port, covering recharge logs,
 * CD keys, log init data, mail, pack lists and rank data. Each request starts from the parameters
 * BaseNet.getBasicParams supplies, plus call-specific ones. HttpClientUtil.postJSON returns the
 * reply as a JSONObject. The String methods return its text, or "" on any exception, including a
 * null reply whose toString call fails. The JSONObject methods return the reply itself, or null
 * when the request throws.
 */
package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.Logger;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PlanNet extends BaseNet {
	public PlanNet(Context context) {
		super(context);
	}

	/**
	 * The token and score are added after the base parameters, and the reply is returned as JSON
	 * text.
	 */
	public String addRechargeLog(String token, String score) {
		String returnString = "";
		String url = "http://account.gamecenter.example:8100/bigbear/addRechargeLog";
		List<BasicNameValuePair> params = getBasicParams();
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("score", score));
		try {
			JSONObject object = HttpClientUtil.postJSON(url, params);
			returnString = object.toString();
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

		return returnString;
	}

	/**
	 * Sends the token and the entered key, and returns the reply text or "" on failure.
	 */
	public String getCDKey(String token, String cdkey) {
		String returnString = "";
		String url = "http://account.gamecenter.example:8100/bigbear/getCDKey";
		List<BasicNameValuePair> params = getBasicParams();
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("cdkey", cdkey));
		try {
			JSONObject object = HttpClientUtil.postJSON(url, params);
			returnString = object.toString();
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

		return returnString;
	}

	/**
	 * Sends only the base parameters.
	 */
	public String getLogInit() {
		String returnString = "";
		String url = "http://account.gamecenter.example:8100/bigbear/getLogInit";
		List<BasicNameValuePair> params = getBasicParams();

		try {
			JSONObject object = HttpClientUtil.postJSON(url, params);
			returnString = object.toString();
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

		return returnString;
	}

	/**
	 * Returns null when the request throws.
	 */
	public JSONObject getMailList(String token) {
		JSONObject resultData = null;
		try {
			String url = "http://account.gamecenter.example:8100/game/getMailList";
			List<BasicNameValuePair> params = getBasicParams();
			params.add(new BasicNameValuePair("token", token));
			resultData = HttpClientUtil.postJSON(url, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultData;
	}

	public String getPacksList() {
		String returnString = "";
		String url = "http://account.gamecenter.example:8100/bigbear/getPacksList";
		// This is the only method here that passes the URL to getBasicParams.
		List<BasicNameValuePair> params = getBasicParams(url);

		try {
			JSONObject object = HttpClientUtil.postJSON(url, params);
			returnString = object.toString();
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

		return returnString;
	}

	/**
	 * 从服务器获取排行榜数据
	 */
	public JSONObject getRanksData() {
		// Stays null when the request throws, which PlaneBiz turns into "".
		JSONObject result = null;
		String url = "http://account.gamecenter.example:8100/ranks/getRanks";
		List<BasicNameValuePair> params = getBasicParams();

		try {
			result = HttpClientUtil.postJSON(url, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public JSONObject uploadRankScore(int rankScore) {
		JSONObject result = null;
		String url = "http://account.gamecenter.example:8100/ranks/setRanks";
		List<BasicNameValuePair> params = getBasicParams();
		// The score is sent as its decimal text.
		params.add(new BasicNameValuePair("score", rankScore + ""));

		try {
			result = HttpClientUtil.postJSON(url, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 上传用户信息到服务器
	 */
	public JSONObject uploadUserRankData() {
		JSONObject result = null;
		String url = "http://account.gamecenter.example:8100/ranks/uploadUserInfo";
		List<BasicNameValuePair> params = getBasicParams();

		try {
			result = HttpClientUtil.postJSON(url, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
