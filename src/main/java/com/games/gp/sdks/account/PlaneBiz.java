/*
 * Forwards each network call to the same-named PlanNet method and turns the rank-related
 * JSONObject replies into text, so each such method returns a String, with "" on failure.
 * getLoginType compares the app id, version code and channel id saved in the login_type_file
 * preferences with the current ones to classify this launch. It stores the current values whenever
 * the result is not a normal login.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public class PlaneBiz {
	
	public Context mContext = null;
	
	public PlanNet net = null;
	
	 /**
	 * 如果是从新安装
	 */
	private static final int FIRST_LOGIN_TYPE = 3;
	/**
	 * 正常登录类型
	 */
	private static final int NORMAL_LOGIN_TYPE = 0;
	/**
	 * 本次登录渠道号和上次登录渠道号不相同（覆盖安装） 正常更新登录 
	 */
	private static final int DIFFERENT_CHANNELID_UPDATE_TYPE = 2;
	/**
	 * 相同渠道号更新升级（覆盖安装）
	 */
	private static final int SAME_CHANNELID_UPDATE_TYPE = 1;
	
	
	

	
	public PlaneBiz(Context context) {
		mContext = context;
		net = new PlanNet(context);		
	}
	
	
	
	public String getLogInit() {
		return net.getLogInit();
	}
	
	public String getPacksList() {
		return net.getPacksList();
	}
	public String getCDKey(String token, String cdkey) {
		return net.getCDKey(token, cdkey);
	}
	
	public String addRechargeLog(String token, String score){
		return net.addRechargeLog(token, score);
	}
	
	public String getRanksData() {
		return toText(net.getRanksData());
	}
	
	
	public String uploadRankScore(int rankScore){
		return toText(net.uploadRankScore(rankScore));
	}
	
	/**
	 * 上传用户游戏信息
	 */
	public String uploadUserRankData(){
		return toText(net.uploadUserRankData());
	}

	/**
	 * The reply as text; "" when the server could not be reached (PlanNet gives null), as the
	 * other calls answer.
	 */
	private static String toText(JSONObject reply) {
		return reply == null ? "" : reply.toString();
	}
	
	/**
	 * commit writes the three values synchronously before getLoginType returns.
	 */
	private void writeSharedPreferences(SharedPreferences sp,int appId,int versionCode,String channelId){
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("login_appid_key", appId);
		editor.putInt("login_versioncode_key", versionCode);
		editor.putString("login_channelid_key", channelId);
		editor.commit();
	}
	
	/**
	 * 获取登录类型，共有4中 正常登录，版本升级，渠道覆盖安装，新安装 
	 * 0 正常登录 
	 * 1 版本升级
	 * 2 本次登录渠道号和上次登录渠道号不相同（覆盖安装）
	 * 3 如果是从新安装
	 */
	public int getLoginType(){
		
		// A stored app id of 0, an empty channel, a version code of 0 or a different app id gives
		// 3. With the same app and channel, an equal version code gives 0 and a different one
		// gives 1. A different channel gives 2. For example, stored (7, 12, "a") against current
		// (7, 13, "a") gives 1, and 13 is saved.
		int versionCode = 0,appId = 0; 
		String channelId = null;
		int loginType = NORMAL_LOGIN_TYPE;
		try {
		SharedPreferences sp = mContext.getSharedPreferences("login_type_file",Context.MODE_PRIVATE);
		appId = sp.getInt("login_appid_key", 0);
		versionCode = sp.getInt("login_versioncode_key", 0);
		channelId= sp.getString("login_channelid_key", "");
		
		int currentVersionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		String currentChannelId = Utils.getChannelId(mContext);
		int currentAppId = Global.appId;
		
		 //首先判断appId
		 //如果appId为空，就说明这个app不是用这个sdk，直接初始化为首次登录。
		 //如果appId不为空，并且跟上次不同，这个app就不是用这个sdk的，也直接初始化为首次登录。
		if (appId == 0 || "".equals(channelId) || versionCode == 0 || (appId != currentAppId)) {
			loginType = FIRST_LOGIN_TYPE; // 第一次登陆
		}else if (appId == currentAppId) {
			if (currentChannelId.equals(channelId)) {
				if (currentVersionCode == versionCode) {
					loginType = NORMAL_LOGIN_TYPE; // 正常登录类型
				}else{
					loginType = SAME_CHANNELID_UPDATE_TYPE;// 相同渠道号更新升级（覆盖安装）
				}
			}else{
				loginType = DIFFERENT_CHANNELID_UPDATE_TYPE;// 本次登录渠道号和上次登录渠道号不相同（覆盖安装）
			}
		}
		
		// A normal login writes nothing because the stored values already match the current ones.
		if (loginType != NORMAL_LOGIN_TYPE) {
			//信息不同时就记录新的数据
			writeSharedPreferences(sp, currentAppId, currentVersionCode, currentChannelId);
		}
		} catch (Exception e) {
			// An exception before classification, such as a failed package lookup, returns 0. An
			// exception while saving returns the type already chosen.
			e.printStackTrace();
		}
		
		
		return loginType;
	}
	
	
	
	
}
