/*
 * Checks and requests the READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE runtime permissions and
 * reports outcomes through a PermissionGrant callback. requestMultiPermissions splits the missing
 * permissions by whether a rationale should be shown and requests one group. The hosting Activity
 * later passes the system result to requestPermissionsResult. That method reports
 * CODE_MULTI_PERMISSION or a single-permission code on success and -1 on denial.
 */
package com.games.gp.sdks;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionUtils {
    public static final int CODE_READ_PHONE_STATE = 1;
    public static final int CODE_WRITE_EXTERNAL_STORAGE = 2;
    public static final int CODE_MULTI_PERMISSION = 100;

    public static final String PERMISSION_READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Every check walks this set in this order; its length also bounds the single-permission
     * request codes accepted by requestPermissionsResult.
     */
    private static final String[] requestPermissions = {
            PERMISSION_READ_PHONE_STATE
            ,PERMISSION_WRITE_EXTERNAL_STORAGE
    };

    /**
     * 仅申请指定权限的权限申请结果监听类
     */
    interface PermissionGrant {
        /**
         * Receives CODE_MULTI_PERMISSION or a single-permission code on success, and -1 when
         * something was denied or the check itself failed.
         */
        void onPermissionGranted(int requestCode);
    }

    /**
     * 获取权限集中需要申请权限的列表
     *
     * @param activity
     * @param isShowMessage
     * @return
     */
    public static ArrayList<String> getNoGrantedPermission(Activity activity, boolean isShowMessage) {

        ArrayList<String> needApplyPermissions = new ArrayList<>();

        // With isShowMessage true, only denied permissions for which the system would show a
        // rationale are collected; with false, only denied ones for which it would not. The two
        // calls therefore split the missing set without overlap.
        for (int i = 0; i < requestPermissions.length; i++) {
            String item = requestPermissions[i];
            int result;
            try {
                result = ActivityCompat.checkSelfPermission(activity, item);
            }catch (RuntimeException e) {
                // A RuntimeException from the permission check aborts the whole scan with null
                // rather than returning a partial list.
                return null;
            }

            if (result == PackageManager.PERMISSION_GRANTED) {
                continue;
            }else {
                if( ActivityCompat.shouldShowRequestPermissionRationale(activity, item)) {
                    if( isShowMessage)
                        needApplyPermissions.add(item);
                }else {
                    if( !isShowMessage)
                        needApplyPermissions.add(item);
                }
            }
        }

        return needApplyPermissions;
    }

    public static void requestMultiPermissions(Activity activity, PermissionGrant grant) {
        Logger.e("requestMultiPermissions");
        List<String> noGrant = PermissionUtils.getNoGrantedPermission(activity, false);
        List<String> hasTip = PermissionUtils.getNoGrantedPermission(activity, true);
        // A null list means the check itself failed, so the callback gets -1 at once and nothing
        // is requested.
        if( noGrant == null || hasTip == null) {
            grant.onPermissionGranted(-1);
            return;
        }

        // Permissions without a rationale are requested first, and those with one only when the
        // first group is empty; with nothing missing, the callback reports success at once.
        // Example: phone state granted and storage denied once before gives noGrant empty and
        // hasTip [storage], so storage alone is requested.
        if (noGrant != null && noGrant.size() > 0) {
            ActivityCompat.requestPermissions(activity,
                    noGrant.toArray(new String[noGrant.size()]),
                    CODE_MULTI_PERMISSION);
            Logger.d("showMessageOKCancel requestPermissions");
        } else {
            if( hasTip != null && hasTip.size() > 0 ) {
                ActivityCompat.requestPermissions(activity,
                        hasTip.toArray(new String[hasTip.size()]),
                        CODE_MULTI_PERMISSION);
            }else {
                grant.onPermissionGranted(CODE_MULTI_PERMISSION);
            }
        }
    }

    /**
     * Reports CODE_MULTI_PERMISSION only if every returned result is granted; an empty result
     * array (the request was cancelled) reports -1. Expects permissions and grantResults to have
     * the same length.
     */
    private static void requestMultiResult(Activity activity, String[] permissions, int[] grantResults, PermissionGrant grant) {
        if(activity == null)
            return;

        Logger.d("onRequestPermissionsResult permissions length:" + permissions.length);
        Map<String, Integer> perms = new HashMap<String, Integer>();
        ArrayList<String> noAllowPerms = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            Logger.d("permissions: [i]:" + i + ", permissions[i]" + permissions[i] + ",grantResults[i]:" + grantResults[i]);
            perms.put(permissions[i], grantResults[i]);
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                noAllowPerms.add(permissions[i]);
            }
        }

        if (noAllowPerms.size() == 0 && grantResults.length > 0) {
            grant.onPermissionGranted(CODE_MULTI_PERMISSION);
        } else {
            grant.onPermissionGranted(-1);
        }
    }

    public static void requestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, PermissionGrant grant) {
        if( activity == null)
            return;

        if( requestCode == CODE_MULTI_PERMISSION) {
            requestMultiResult(activity, permissions, grantResults, grant);
        }else if( requestCode >= 0 && requestCode < requestPermissions.length ){
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                grant.onPermissionGranted(requestCode);
            } else {
                grant.onPermissionGranted(-1);
            }
        }
    }
}
