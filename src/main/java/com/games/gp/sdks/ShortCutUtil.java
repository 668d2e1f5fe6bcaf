/*
 * Offers to put a launcher shortcut for this app on the home screen, once per install, as tracked
 * in DataCenter. installShortCut shows a ConfirmDialog, records that it was answered and sends
 * Icon analytics events. On confirmation it calls createShortCutIfMissing, which queries the
 * launcher favorites for the app label. If none is found, it pins a shortcut through
 * ShortcutManager on Android O and later, or sends the INSTALL_SHORTCUT broadcast on older
 * versions. Both paths launch com.games.gp.sdks.shell.ShellMainActivity with the drawable named
 * "icon".
 */
package com.games.gp.sdks;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;

import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.analysis.Analystics;
import com.games.gp.sdks.share.OnResultListener;
import com.games.gp.sdks.ui.ConfirmDialog;

public class ShortCutUtil {
    
    /**
     * Broadcast action used only on the pre-O path, for launchers that accept shortcut install
     * requests.
     */
    String ACTION_ADD_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    /**
     * Set only on the pre-O path of createShortCutIfMissing, holding the last broadcast intent
     * built there.
     */
    private Intent addShortcutIntent;

    public ShortCutUtil() {
    }

    /**
     * Does nothing when the launcher cannot pin shortcuts; otherwise the system asks the user, and
     * the shortcut id is the package name.
     */
    @SuppressLint("NewApi")
    private static void addShortCut(Context mContext, String appName) {
        //1、获得ShortcutManager对象
        ShortcutManager mShortcutManager = mContext.getSystemService(ShortcutManager.class);

        //判断当前Launcher是否支持该功能
        if (mShortcutManager.isRequestPinShortcutSupported()) {

            //2、创建intent
            Intent shortcutIntent = new Intent(Intent.ACTION_MAIN,null);

            shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
            shortcutIntent.setComponent(new ComponentName(mContext.getPackageName(), "com.games.gp.sdks.shell.ShellMainActivity"));

            //3、创建PinShortcutInfo对象
            ShortcutInfo mPinShortcutInfo = new ShortcutInfo.Builder(mContext,mContext.getPackageName())
                    .setIcon(Icon.createWithResource(mContext, getId(mContext, "icon", "drawable")))
                    .setShortLabel(appName)
                    .setIntent(shortcutIntent)
                    .build();

            //4、定义快捷方式被成功添加后的响应事件
            PendingIntent mPendingIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);


            //5、开始请求创建快捷方式
            mShortcutManager.requestPinShortcut(mPinShortcutInfo, mPendingIntent.getIntentSender());
        }
    }



    //处理找不到提前预装的快捷小部件,就创建快捷方式
    private void createShortCutIfMissing(Context mContext) {
        // The app label is both the shortcut title and the key for the existence check.
        String appName = mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()).toString();
        if (isInstallShortcut(mContext,appName)) {
            Logger.i("快捷方式存在");
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                addShortCut(mContext, appName);
            } else {
                Intent shortcutIntent = new Intent(Intent.ACTION_MAIN, null);
                shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                shortcutIntent.setComponent(new ComponentName(mContext.getPackageName(), "com.games.gp.sdks.shell.ShellMainActivity"));
                addShortcutIntent = new Intent(ACTION_ADD_SHORTCUT);
                // "duplicate" false asks the launcher not to add a second shortcut with the same
                // name.
                addShortcutIntent.putExtra("duplicate", false);//是否允许重复创建快捷方式
                addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);//应用名称
                addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);//设置快捷方式入口文件
                Intent.ShortcutIconResource mShortcutIconResource = Intent.ShortcutIconResource.fromContext(mContext, getId(mContext, "icon", "drawable"));
                addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, mShortcutIconResource);//设置快捷方式的图标
                mContext.sendBroadcast(addShortcutIntent);//发送广播

            }

        }

    }

    /**
     * Looks up a resource id by name and type in this package; Resources.getIdentifier returns 0
     * when there is no such resource.
     */
    public static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());

    }

    public void installShortCut(final Context mContext, final String message) {

        try{
            // The flag is set to 1 inside the dialog callback whether the user confirms or
            // declines, so once answered, the dialog is not shown again.
            if(DataCenter.GetIntFromSp("short_cut_create____",0)!=1){
                Analystics.Send("Icon","show","");
                ConfirmDialog mConfirmDialog = new ConfirmDialog(mContext, message, new OnResultListener() {
                    @Override
                    public void OnResult(boolean confirmed, Object data) {
                        DataCenter.SetIntToSp("short_cut_create____",1);
                        if (confirmed) {
                            //确定安装
                            createShortCutIfMissing(mContext);
                            Analystics.Send("Icon","Result","1");
                        } else {
                            Analystics.Send("Icon","Result","0");
                        }
                    }
                });
                mConfirmDialog.show();
            }
        }catch (Exception e){

        }

    }

    public boolean isInstallShortcut(Context mContext, String appName) {
        boolean result = false;
        final String AUTHORITY;
        // The launcher content provider authority is chosen by API level: launcher below FROYO,
        // launcher2 below KITKAT, launcher3 otherwise.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            AUTHORITY = "com.android.launcher.settings";
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            AUTHORITY = "com.android.launcher2.settings";
        } else {
            AUTHORITY = "com.android.launcher3.settings";
        }
        final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favorites?notify=true");//拿到默认桌面的uri
        // Rows of the favorites table whose title equals the app label count as an existing
        // shortcut; a null cursor, as when no provider has this authority, gives false.
        Cursor cursor = mContext.getContentResolver().query(
                CONTENT_URI, new String[]{"title", "iconResource"}, "title=?",
                new String[]{appName}, null);//根据资源名称查询Cursor

        if (cursor != null && cursor.getCount() > 0) {//如果不为null，查询到资源。也就是桌面已有快捷方式
            result = true;
        }

        if (cursor != null) {//关闭资源
            cursor.close();
        }
        return result;
    }

}
