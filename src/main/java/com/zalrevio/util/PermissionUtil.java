/*
 * Checks permissions indirectly and tells the user when one is missing. Camera access is judged by
 * whether a camera instance can be opened, and audio access by whether a recording file exists.
 * The tip dialog can send the user to the app's system settings page.
 */
package com.zalrevio.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.Settings;

import com.zalrevio.mobileplatform.MySoftDataManager;
import com.photoselector.util.CommonUtils;

public class PermissionUtil {

    public static boolean checkCameraPermission(){
        boolean hasPermission = false;
        // A null instance is taken as no camera permission.
        Camera camera = CommonUtils.getCameraInstance(MySoftDataManager.getInstance().getContext());
        if(camera != null){
            // The probe instance is released at once so the camera stays free for real use.
            camera.release();
            hasPermission = true;
        }
        return hasPermission;
    }

    public static boolean checkAudioPermission(String fileName){
        boolean hasPermission = false;
        // Access is inferred only from the file's existence after recording, not from the
        // permission system.
        if(FileUtil.isFileExists(fileName)){
            hasPermission = true;
        }
        return hasPermission;
    }

    /**
     * Tells the user that the permission named by permissionNameResId is missing; with
     * toSetting the dialog offers to open the app's system settings page.
     */
    public static void showPermissionTip(final Activity activity, int permissionNameResId, boolean toSetting) {
        // A dialog needs a live window, so nothing is shown for a missing or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String message = "缺少" + activity.getString(permissionNameResId) + "，请在系统设置中开启";
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("权限提示").setMessage(message);
        if (toSetting) {
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("去设置", (dialog, which) -> {
                // The "package:" URI picks this app's details page in system settings.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
            });
        } else {
            builder.setPositiveButton("知道了", null);
        }
        builder.show();
    }
}
