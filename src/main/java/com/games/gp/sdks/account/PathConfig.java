/*
 * Holds the directory names used for the SDK's files and the absolute paths built from them. Until
 * init runs, the PATH_* values are built from a null PATH_ROOT and begin with "null/". init stores
 * the context and rebuilds every path from external storage when it is mounted, and from
 * /data/data plus the package name otherwise.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.os.Environment;

/**
 * 保存系统中用来配置路径的参数。所有和有关路径的问题都放在这里进行配置
 * 
 */
public class PathConfig {

	public static final String DIR_ROOT = ".joym";
	/** 游戏中心的根目录 */  
	public static final String DIR_GAME_BOX_ROOT = "gamecenter";
	/** app下载的根目录 */
	public static final String DIR_DOWNLOAD = "download";
	/** 下载app时的目录 */
	public static final String DIR_DOWNLOAD_APP = "app";
	/** abcd接口缓存文件的目录 */
	public static final String DIR_ABCD_CACHE = "abcd";
	/** 头像缓存的文件夹 */
	public static final String DIR_AVATAR = "avatar";
	
	/** 唯一的根目录 */
	public static String PATH_ROOT;
	/** 游戏中心的根目录 */
	public static String PATH_GAME_BOX_ROOT = PATH_ROOT + "/" + DIR_GAME_BOX_ROOT;
	/** app下载的根目录 */
	public static String PATH_DOWNLOAD = PATH_GAME_BOX_ROOT + "/" + DIR_DOWNLOAD;
	/** 下载app时的目录 */
	public static String PATH_DOWNLOAD_APP = PATH_DOWNLOAD + "/" + DIR_DOWNLOAD_APP;
	/** abcd接口缓存文件的目录 */
	public static String PATH_ABCD_CACHE = PATH_DOWNLOAD + "/" + DIR_ABCD_CACHE;
	/** 头像缓存的文件夹 */
	public static String PATH_AVATAR = PATH_DOWNLOAD + "/" + DIR_AVATAR;
	
	/**
	 * Kept as a static reference to the context that init was last given.
	 */
	public static Context mContext = null;
	
	public static void init(Context context) {
		mContext = context;
		
		//如果有SD卡
		if(Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)){
			// With media mounted, the download folders sit inside the game-center folder, for
			// example <external>/.joym/gamecenter/download/app.
			PATH_ROOT = Environment.getExternalStorageDirectory().getPath()+"/"+DIR_ROOT;
			PATH_GAME_BOX_ROOT = PATH_ROOT + "/" + DIR_GAME_BOX_ROOT;
			PATH_DOWNLOAD = PATH_GAME_BOX_ROOT + "/" + DIR_DOWNLOAD;
			PATH_DOWNLOAD_APP = PATH_DOWNLOAD + "/" + DIR_DOWNLOAD_APP;
			PATH_ABCD_CACHE = PATH_DOWNLOAD + "/" + DIR_ABCD_CACHE;
			PATH_AVATAR = PATH_DOWNLOAD + "/" + DIR_AVATAR;
		}else{
			//如果没有SD卡
			PATH_ROOT = "/data/data/" + context.getPackageName();
			PATH_GAME_BOX_ROOT = PATH_ROOT + "/" + DIR_GAME_BOX_ROOT;
			// Without mounted media, the download folder sits directly under PATH_ROOT rather than
			// under the game-center folder, for example /data/data/<package>/download/app.
			PATH_DOWNLOAD = PATH_ROOT + "/" + DIR_DOWNLOAD;
			PATH_DOWNLOAD_APP = PATH_DOWNLOAD + "/" + DIR_DOWNLOAD_APP;
			PATH_ABCD_CACHE = PATH_DOWNLOAD + "/" + DIR_ABCD_CACHE;
			PATH_AVATAR = PATH_DOWNLOAD + "/" + DIR_AVATAR;
		}
	}
}
