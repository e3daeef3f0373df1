// Stand-in for the AMap (Gaode) location SDK: the location client. It answers from Android's
// LocationManager: the newest last known location of the enabled providers (GPS and network
// first in high-accuracy mode), or an error code and message when there is none or the
// permission is missing. The result reaches the listener on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    /** Error code when no provider has a location. */
    static final int ERROR_NO_LOCATION = 1;
    /** Error code when the location permission is missing. */
    static final int ERROR_NO_PERMISSION = 2;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean destroyed;

    public AMapLocationClient(Context context) {
        this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Looks the location up and delivers one result to the listener.
     */
    public void startLocation() {
        final AMapLocation result = locate();
        handler.post(() -> {
            if (!destroyed && listener != null) {
                listener.onLocationChanged(result);
            }
        });
    }

    public void onDestroy() {
        destroyed = true;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    private AMapLocation locate() {
        if (context == null) {
            return new AMapLocation("", ERROR_NO_LOCATION, "定位失败，无法获取位置服务");
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return new AMapLocation("", ERROR_NO_LOCATION, "定位失败，无法获取位置服务");
        }
        try {
            List<String> providers = new ArrayList<>();
            if (option.getLocationMode() == AMapLocationClientOption.AMapLocationMode.Hight_Accuracy) {
                providers.add(LocationManager.GPS_PROVIDER);
                providers.add(LocationManager.NETWORK_PROVIDER);
            }
            for (String provider : manager.getProviders(true)) {
                if (!providers.contains(provider)) {
                    providers.add(provider);
                }
            }
            Location best = null;
            for (String provider : providers) {
                Location location;
                try {
                    location = manager.getLastKnownLocation(provider);
                } catch (IllegalArgumentException e) {
                    // The device has no such provider.
                    continue;
                }
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            if (best == null) {
                return new AMapLocation("", ERROR_NO_LOCATION, "定位失败，暂无位置信息");
            }
            return new AMapLocation(best);
        } catch (SecurityException e) {
            return new AMapLocation("", ERROR_NO_PERMISSION, "定位失败，缺少定位权限");
        }
    }
}
