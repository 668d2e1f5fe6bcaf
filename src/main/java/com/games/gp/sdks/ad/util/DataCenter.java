/*
 * Static store for the ad SDK that reads and writes values in the "ad_info_file"
 * SharedPreferences, opened on first use. It also answers config lookups from server overrides and
 * from properties files bundled as assets. GetStringFromConfig calls loadCha first, so the asset
 * files are read once and reused until loadCha(true) clears them.
 */
package com.games.gp.sdks.ad.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.ad.AdSDKApi;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

public class DataCenter {
	public static boolean isVideoPlaying = false;
	public static boolean isAdPlaying = false;
	
	private static SharedPreferences adSpf = null;
	
	public static int GetIntFromSp(String key, int defValue) {
		adSpf = getAdSpf();
		if (adSpf == null) {
			return defValue;
		} else {
			return adSpf.getInt(key, defValue);
		}
	}

	/**
	 * Lookup order is serverControl by exact key, then the file chosen by uid parity, then any
	 * loaded file holding the key, then defValue. Any exception also returns defValue.
	 */
	public static String GetStringFromConfig(String key, String defValue) {
		String result = defValue;
		try {
			loadCha(false);
			if (DataCenter.serverControl != null && DataCenter.serverControl.containsKey(key)) {
				result = DataCenter.serverControl.get(key);
			} else {
				
				// 按uid末位奇偶选择配置文件
				String uid = GPSDK.getUid();
				// Odd is the default, so an empty uid or a non-digit last character picks file 1.
				// Uid "1234" ends in 4 and picks file 2, while "1235" picks file 1.
				boolean isOdd = true;
				if (uid.length() > 0) {
					String unit = uid.substring(uid.length() - 1, uid.length());
					try {
						int unitInt = Integer.parseInt(unit);
						if (unitInt % 2 == 1) {
							isOdd = true;
						} else {
							isOdd = false;
						}
					} catch (Exception e) {
						Logger.printStackTrace(e);
					}
				}
				
				Logger.d("uid:" + uid + " , isOdd?" + isOdd);
				
				int type = 1;
				if (isOdd) {
					type = 1;
				} else {
					type = 2;
				}
				// forceConfigId overrides parity only when it is positive and that file was
				// loaded, for example 3 with cha3.chg present. File 1 is the fallback when the
				// chosen id was not loaded.
				if (forceConfigId > 0 && propertyMaps.containsKey(forceConfigId)) {
					type = forceConfigId;
				}
				if (!propertyMaps.containsKey(type)) {
					type = 1;
				}
				result = "";
				HashMap<String, String> map = propertyMaps.get(type);
				if (map != null) {
					if (map.containsKey(key)) {
						result = map.get(key);
					}
				}
				
				Logger.d(key + " 从 " + type + " 获取到值为：" + result);
				
				// An empty value counts as missing, so a key that is blank in the chosen file
				// triggers a scan of all files in HashMap key order. The logged type is the last
				// id checked, or -1 when nothing is loaded.
				if ("".equals(result)) {
					type = -1;
					for (int id : propertyMaps.keySet()) {
						type = id;
						map = propertyMaps.get(type);
						if (map != null) {
							if (map.containsKey(key)) {
								result = map.get(key);
								break;
							}
						}
					}
					
					Logger.d(key + " 从 " + type + " 从新获取到值为：" + result);
				}
				// The result is still empty when every file lacks the key or holds it blank.
				if ("".equals(result)) {
					result = defValue;
				}
				Logger.d(key +" 最终为 " + result);
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
			result = defValue;
		}
		return result;
	}

	public static String GetStringFromSp(String key, String defValue) {
		adSpf = getAdSpf();
		if (adSpf == null) {
			return defValue;
		} else {
			return adSpf.getString(key, defValue);
		}
	}

	/**
	 * Only the first call opens the preferences; later calls change nothing, whatever context they
	 * pass.
	 */
	public static void InitSp(Context context) {
		if (adSpf == null) {
			adSpf = context.getSharedPreferences("ad_info_file",
					Context.MODE_PRIVATE);
		}
	}

	public static void SetIntToSp(String key, int value) {
		adSpf = getAdSpf();
		if (adSpf != null) {
			SharedPreferences.Editor editor = adSpf.edit();
			editor.putInt(key, value);
			editor.commit();
		}
	}

	public static void SetStringToSp(String key, String value) {
		adSpf = getAdSpf();
		if (adSpf != null) {
			SharedPreferences.Editor editor = adSpf.edit();
			editor.putString(key, value);
			editor.commit();
		}
	}

	private static SharedPreferences getAdSpf() {
		if (adSpf == null) {
			// Used when InitSp has not run, so AdSDKApi.GetContext() must then return a non-null
			// context.
			adSpf = AdSDKApi.GetContext().getSharedPreferences(
					"ad_info_file", Context.MODE_PRIVATE);
		}
		return adSpf;
	}
	
	public static int forceConfigId = -1;
	
    /**
     * Maps a file index (1 for cha.chg, n for chan.chg) to that file's trimmed key/value pairs.
     */
    private static HashMap<Integer, HashMap<String, String>> propertyMaps = new HashMap<Integer, HashMap<String, String>>();
    
	public static void loadCha(boolean isForce) {
		if (isForce && propertyMaps != null) {
			propertyMaps.clear();
		}
		if (propertyMaps == null || propertyMaps.size() <= 0) {
			try {
				// If cha.chg is missing or holds no properties, nothing is loaded, not even
				// cha2.chg and later files.
				InputStream in = AdSDKApi.GetContext().getAssets().open("cha.chg");
				Properties mProperty = new Properties();
				mProperty.load(in);
				in.close();
				Enumeration<?> enumeration = mProperty.propertyNames();
				if (enumeration != null && enumeration.hasMoreElements()) {
					HashMap<String, String> map = new HashMap<String, String>();
					while (enumeration.hasMoreElements()) {
						try {
							String key = enumeration.nextElement().toString();
							String value = mProperty.getProperty(key, "");
							map.put(key.trim(), value.trim());
							Logger.d("cha.chg:" + key + " = " + value);
						} catch (Exception e) {
							Logger.printStackTrace(e);
						}
					}
					propertyMaps.put(1, map);
					// 依次读取cha2.chg、cha3.chg……，直到文件不存在或为空
					int id = 2;
					// AssetManager.open throws for a missing file, so the first absent chaN.chg
					// ends the loop through the outer catch and keeps the files already stored.
					while(true) {
				        in = AdSDKApi.GetContext().getAssets().open("cha" + id + ".chg");
				        if (in == null) {
				        	break;
				        }
						mProperty = new Properties();
						mProperty.load(in);
						in.close();
						enumeration = mProperty.propertyNames();
						if (enumeration != null && enumeration.hasMoreElements()) {
							map = new HashMap<String, String>();
							while (enumeration.hasMoreElements()) {
								try {
									String key = enumeration.nextElement().toString();
									String value = mProperty.getProperty(key, "");
									map.put(key.trim(), value.trim());
									Logger.d("cha" + id + ".chg:" + key + " = " + value);
								} catch (Exception e) {
									Logger.printStackTrace(e);
								}
							}
							propertyMaps.put(id, map);
						} else {
							// An empty file also stops loading, so an empty cha3.chg hides
							// cha4.chg.
							break;
						}
						id++;
					}
				}
		    } catch (Exception e){
		    	e.printStackTrace();
		    }
		}
	}
	

	/**
	 * Values here win over every asset file for the keys they contain, even when a value is empty.
	 */
	public static HashMap<String,String> serverControl = new HashMap<String,String>();
	
}
