// Stand-in for the AMap (Gaode) location SDK: the listener that receives a location result.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
