/*
 * Does a single location lookup for subclasses. startBaiDuMapClient uses the newest last-known fix
 * from the enabled providers; if there is none, it subscribes to network (preferred) or GPS
 * updates with a 15 s timeout. A fix is reverse-geocoded on a background thread into a BDLocation
 * subclass carrying only address and city, and deliver posts that result, or null for any failure,
 * to logMsg on the main thread. mLocating blocks overlapping requests until deliver runs, and
 * onDestroy stops listening and drops pending posts.
 */
package com.fennotix.wonder_3manager.activity.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.fennotix.wonder_3manager.Myapplication;

import java.util.List;
import java.util.Locale;

/**
 * 需要定位的界面基类。startBaiDuMapClient() 取一次当前位置（系统定位，取不到最近位置时等一次新位置，
 * 最多 LOCATE_TIMEOUT 毫秒），反查出省市区地址后在主线程回调 logMsg(BDLocation)；定位失败时回调 null。
 */
public abstract class BaseMapActivity extends Activity {

	protected String tag = getClass().getSimpleName();

	/** 等待新位置的最长时间 */
	private static final long LOCATE_TIMEOUT = 15 * 1000;

	/**
	 * Bound to the main looper, so the timeout runs there and deliver from the geocoder thread
	 * reaches logMsg on the main thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private LocationManager mLocationManager;
	private LocationListener mListener;
	private boolean mLocating;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Application app = getApplication();
		if (app instanceof Myapplication) {
			((Myapplication) app).addActivity(this);
		}
	}

	/**
	 * 开始定位，结果由 logMsg 给出（只回调一次）
	 */
	protected void startBaiDuMapClient() {
		// A second call while a lookup is pending is ignored; mLocating is cleared only inside
		// deliver's posted runnable.
		if (mLocating) {
			return;
		}
		mLocating = true;
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// A cached fix skips waiting for a provider and the timeout altogether.
		Location last = lastKnownLocation();
		if (last != null) {
			resolve(last);
			return;
		}
		// 没有最近的位置：等一次新位置
		String provider = null;
		try {
			if (mLocationManager != null) {
				// Network is preferred over GPS; any exception while checking is treated the same
				// as no enabled provider, which ends in deliver(null).
				if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					provider = LocationManager.NETWORK_PROVIDER;
				} else if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					provider = LocationManager.GPS_PROVIDER;
				}
			}
		} catch (Exception e) {
			provider = null;
		}
		if (provider == null) {
			deliver(null);
			return;
		}
		mListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				stopListening();
				resolve(location);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		try {
			// A minimum time and distance of 0 means the first update is accepted at once. The
			// timeout is scheduled only after registration succeeds, so a failed registration
			// never leaves a pending timeout.
			mLocationManager.requestLocationUpdates(provider, 0, 0, mListener, Looper.getMainLooper());
			mHandler.postDelayed(mTimeout, LOCATE_TIMEOUT);
		} catch (SecurityException e) {
			Log.e(tag, "没有定位权限");
			mListener = null;
			deliver(null);
		} catch (IllegalArgumentException e) {
			mListener = null;
			deliver(null);
		}
	}

	private final Runnable mTimeout = new Runnable() {
		@Override
		public void run() {
			// A non-null mListener means the request is still waiting; stopListening nulls it when
			// a fix arrives, so a stale timeout does nothing.
			if (mListener != null) {
				stopListening();
				deliver(null);
			}
		}
	};

	private Location lastKnownLocation() {
		if (mLocationManager == null) {
			return null;
		}
		Location best = null;
		try {
			for (String p : mLocationManager.getProviders(true)) {
				Location l = mLocationManager.getLastKnownLocation(p);
				// Picks the most recent fix by getTime across enabled providers; for example,
				// fixes timed 5000 and 3000 ms give the one at 5000.
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
		} catch (SecurityException e) {
			Log.e(tag, "没有定位权限");
		}
		return best;
	}

	private void stopListening() {
		mHandler.removeCallbacks(mTimeout);
		if (mListener != null && mLocationManager != null) {
			try {
				mLocationManager.removeUpdates(mListener);
			} catch (SecurityException e) {
				// ignore
			}
		}
		// Nulling the listener is what tells mTimeout the request has already been handled.
		mListener = null;
	}

	/** 经纬度反查地址（在子线程里做） */
	private void resolve(final Location location) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String city = null;
				String addr = null;
				try {
					if (Geocoder.isPresent()) {
						// Requests addresses in the Locale.CHINA locale; if no Geocoder is
						// present, city and addr both stay null and the result is null.
						Geocoder geocoder = new Geocoder(BaseMapActivity.this, Locale.CHINA);
						List<Address> list = geocoder.getFromLocation(location.getLatitude(),
								location.getLongitude(), 1);
						if (list != null && !list.isEmpty()) {
							Address a = list.get(0);
							city = a.getLocality();
							addr = addressOf(a);
						}
					}
				} catch (Exception e) {
					Log.e(tag, "反查地址失败：" + e.getMessage());
				}
				// The result is null only when both values are empty; either one alone, such as an
				// address without a city, still produces a location.
				deliver(TextUtils.isEmpty(city) && TextUtils.isEmpty(addr) ? null
						: makeLocation(addr, city));
			}
		}).start();
	}

	/** 省+市+区+街道，拼不出时用地址第一行 */
	private static String addressOf(Address a) {
		StringBuilder sb = new StringBuilder();
		String[] parts = { a.getAdminArea(), a.getLocality(), a.getSubLocality(),
				a.getThoroughfare(), a.getSubThoroughfare() };
		for (String p : parts) {
			// A part already contained in the text is skipped, so when province and city have the
			// same name the name appears once.
			if (!TextUtils.isEmpty(p) && sb.indexOf(p) < 0) {
				sb.append(p);
			}
		}
		// Without a locality, the first address line is used instead of the joined parts;
		// getMaxAddressLineIndex is -1 when there are no lines.
		if (TextUtils.isEmpty(a.getLocality()) && a.getMaxAddressLineIndex() >= 0) {
			return a.getAddressLine(0);
		}
		return sb.toString();
	}

	private static BDLocation makeLocation(final String addr, final String city) {
		// Only getAddrStr and getCity are overridden; the fix's latitude and longitude are not
		// carried into this object.
		return new BDLocation() {
			@Override
			public String getAddrStr() {
				return addr;
			}

			@Override
			public String getCity() {
				return city;
			}
		};
	}

	private void deliver(final BDLocation location) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mLocating = false;
				// This skips results posted by the geocoder thread after the activity began
				// finishing, including ones posted after onDestroy cleared the handler.
				if (!isFinishing()) {
					logMsg(location);
				}
			}
		});
	}

	/**
	 * 定位结果（主线程）。失败时为 null。
	 */
	protected abstract void logMsg(BDLocation location);

	@Override
	protected void onDestroy() {
		stopListening();
		// Also removes deliver runnables already queued, so logMsg is not called for them after
		// destruction.
		mHandler.removeCallbacksAndMessages(null);
		Application app = getApplication();
		if (app instanceof Myapplication) {
			((Myapplication) app).removeActivity(this);
		}
		super.onDestroy();
	}
}
