package com.brivono;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.nornelia.stepformoney.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class LocationFilterTest {
    private static Location fix(double lat, double lon, long time) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(10);
        l.setSpeed(1);
        l.setTime(time);
        return l;
    }

    @Test
    public void locationClientDropsAJumpTooFarForTheSpeed() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        final List<AMapLocation> got = new ArrayList<AMapLocation>();
        AMapLocationClient client = new AMapLocationClient(app);
        client.setLocationOption(new AMapLocationClientOption().setInterval(0));
        client.setLocationListener(new AMapLocationListener() {
            public void onLocationChanged(AMapLocation location) {
                got.add(location);
            }
        });
        client.startLocation();
        long t = System.currentTimeMillis();
        // the first fix after a pause passes unfiltered; the next one becomes the reference
        shadowOf(lm).simulateLocation(fix(39.9000, 116.4000, t));
        shadowOf(lm).simulateLocation(fix(39.9000, 116.4001, t + 2000));
        shadowOf(lm).simulateLocation(fix(40.5000, 116.5000, t + 4000)); // ~67 km in 2 s
        shadowOf(lm).simulateLocation(fix(39.9000, 116.4002, t + 6000)); // ~9 m on
        ShadowLooper.idleMainLooper();
        assertEquals(4, got.size());
        assertEquals(116.4001, got.get(2).getLongitude(), 1e-9);
        assertEquals(116.4002, got.get(3).getLongitude(), 1e-9);
    }
}
