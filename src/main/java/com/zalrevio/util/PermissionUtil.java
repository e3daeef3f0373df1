package com.zalrevio.util;

import android.hardware.Camera;

import com.zalrevio.mobileplatform.MySoftDataManager;
import com.photoselector.util.CommonUtils;

public class PermissionUtil {

    public static boolean checkCameraPermission(){
        boolean hasPermission = false;
        // A camera that opens counts as granted.
        Camera camera = CommonUtils.getCameraInstance(MySoftDataManager.getInstance().getContext());
        if(camera != null){
            // Released at once so the camera stays free for real use.
            camera.release();
            hasPermission = true;
        }
        return hasPermission;
    }

    public static boolean checkAudioPermission(String fileName){
        boolean hasPermission = false;
        // An existing recorded file is taken as proof that recording was allowed.
        if(FileUtil.isFileExists(fileName)){
            hasPermission = true;
        }
        return hasPermission;
    }
}
