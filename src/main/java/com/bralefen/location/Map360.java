/*
 * Wraps a third-party location manager. startLocation checks permission, lazily builds the manager
 * and its option, and registers qhLocationListener with the main looper. Fixes arrive in b, which
 * hands them to an IO worker. There processLocation stores coordinates and address through
 * Location, then posts a task that notifies the city listener and calls stopLocation. Errors and
 * null fixes call startLocationUpdates, which uses the started flag to register again. Both
 * listener fields are set by callers and may be null.
 */
package com.bralefen.location;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bralefen.env.AppEnvLite;
import com.bralefen.network.service.warning.WarningReportService;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.qihu.mobile.lbs.location.IQHLocationListener;
import com.qihu.mobile.lbs.location.LocAddress;
import com.qihu.mobile.lbs.location.QHLocation;
import com.qihu.mobile.lbs.location.QHLocationClientOption;
import com.qihu.mobile.lbs.location.QHLocationManager;

import java.util.List;

import xchen.com.permission.RequestPermission;
import xchen.com.permission.util.PermissionValue;

public class Map360 {
    private Context context;
    private QHLocationManager locationManager;
    private QHLocationClientOption clientOption;
    private ILocationCityChangedListener cityChangedListener;
    Map360LocationListener locationListener;

    static {
        // Runs once when the class is loaded, before any instance builds a manager.
        QHLocationManager.i(true);
    }

    public Map360(Context context) {
        this.context = context;
    }

    /**
     * Permission counts as granted when the returned list misses one of the group at most: fine
     * or coarse is enough.
     */
    public static boolean hasLocationPermission() {
        Context c = AppEnvLite.getContext();
        List<String> pps = new RequestPermission().a(c)
                .c(PermissionValue.a.d()).d();
        // Worked case: for a group of two entries, a returned list of two gives false, while a
        // list of one or zero, or null, gives true.
        return ((pps == null) || (pps != null && pps.size() < PermissionValue.a.d().length));
    }

    private synchronized void startLocationUpdates() {
        QHLocationManager manager = this.locationManager;
        // started is set here and nowhere else in this class, and startLocation neither reads nor
        // sets it. After stopLocation the manager is null, so this does nothing until
        // startLocation runs again.
        if (manager != null && this.clientOption != null && !started) {
            manager.s(this.clientOption, this.qhLocationListener, Looper.getMainLooper());
            started = true;
        }
    }

    public void setCityChangedListener(ILocationCityChangedListener listener) {
        this.cityChangedListener = listener;
    }


    public void setLocationListener(Map360LocationListener listener) {
        this.locationListener = listener;
    }

    public void startLocation() {
        if (!hasLocationPermission()) {
            return;
        }
        // The manager and option are rebuilt only after stopLocation has cleared the manager.
        // Otherwise the existing pair is reused and the listener is registered again.
        if (this.locationManager == null) {
            this.locationManager = QHLocationManager.q(this.context);
            this.clientOption = new QHLocationClientOption();
            clientOption.v(true);
            clientOption.u(-1L);
        }
        this.locationManager.s(this.clientOption,
                this.qhLocationListener, Looper.getMainLooper());
    }

    public void stopLocation() {
        if (this.locationManager != null) {
            this.locationManager.g();
            // Nulling the field makes the next startLocation build a fresh manager, and turns
            // startLocationUpdates into a no-op until then.
            this.locationManager = null;
        }

    }

    boolean started = false;
    private IQHLocationListener qhLocationListener = new IQHLocationListener() {
        // Runs inside the task submitted by b, not on the main looper. Coordinates are saved only
        // when the fix carries an address.
        private void processLocation(final QHLocation location) {
            if (location != null) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                LocAddress address = location.getAddress();
                LivingLog.debug("Map360", "Map360 onProcessLocation latitude " + latitude+" longitude "+longitude+" address "+address);
                if (address != null) {
                    Location.setLongitude(longitude);
                    Location.setLatitude(latitude);
                    String province = address.m();
                    // Falls back to a second address field when the first province field is empty.
                    if (TextUtils.isEmpty(province)) {
                        province = address.i();
                    }
                    String city = address.h();
                    String dictrict = address.l();
                    String desc = address.b();
                    String loc = address.o();
                    // loc joins two fields: a null first field becomes "" and a null second one is
                    // skipped, so loc is never null.
                    if (loc == null) {
                        loc = "";
                    }
                    String loc2 = address.f();
                    if (loc2 != null) {
                        loc += loc2;
                    }
                    // ip is passed as null, which saveAddress stores as "".
                    Location.saveAddress(province, city, dictrict,
                            loc, null);
                    Location.setDetailAddress(desc);
                    // The listener call and stopLocation are posted through ThreadUtils, not run
                    // on the IO worker. Updates end after the first fix that has an address.
                    ThreadUtils.post(new Runnable(){
                        @Override
                        public void run() {
                            if (Map360.this.cityChangedListener != null) {
                                Map360.this.cityChangedListener.onCityChanged(Location.getProvince(), Location.getCity());
                            }
                            stopLocation();
                        }
                    });
                }
                LivingLog.debug("Map360","location="+location+";   address="+address);
            } else {
                // A null fix triggers another registration attempt through the started-flag path.
                startLocationUpdates();
            }
            // The raw listener hears every fix, including null ones and ones without an address,
            // within the same submitted task.
            if (locationListener != null) {
                locationListener.onLocationChanged(location);
            }
        }

        @Override
        public void a(int i) {
            // Retries registration, then logs the code, forwards it and reports it to
            // WarningReportService under "map360".
            startLocationUpdates();
            Log.d("Map360", "onLocationError: " + i);
            if (locationListener != null) {
                locationListener.onLocationError(i);
            }
            WarningReportService.INSTANCE.report("map360", i, "");
        }

        @Override
        public void b(QHLocation location) {
            // Moves parsing and preference writes off the callback's thread.
            JobWorker.submit_IO(new Runnable() {
                @Override
                public void run() {
                    processLocation(location);
                }
            });
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            if (locationListener != null) {
                locationListener.onStatusChanged(provider, status, extras);
            }

        }
    };

    /**
     * Implemented by callers that want every raw fix, error code and provider status change.
     */
    public interface Map360LocationListener {
        public void onLocationChanged(QHLocation location);

        public void onLocationError(int i);


        public void onStatusChanged(String provider, int status,
                                    Bundle extras);
    }

    public interface ILocationCityChangedListener {
        /**
         * Receives province and city read back from preferences right after saveAddress, so they
         * are the values just stored ("" when missing).
         */
        public void onCityChanged(String province, String city);
    }
}
