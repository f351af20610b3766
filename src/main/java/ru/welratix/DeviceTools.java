/*
 * Static helpers that give Unity code device and app details and the system share sheet, most of
 * them working through the Unity player's current activity, which must be set before they are
 * called. The getters read the package name and version, the OS release, the default locale, the
 * screen size, a string resource and the Wi-Fi connection, and several log what they return. No
 * state is kept between calls apart from the fixed log tag and the share request code.
 */
package ru.welratix;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import java.util.Locale;

@SuppressWarnings("unused")
public class DeviceTools {
    private static final String logId = DeviceTools.class.getSimpleName();

	public static String getBundleIdentifier() {
        String bundleId = UnityPlayer.currentActivity.getPackageName();
        Log.d(logId, "Application bundle identifier is " + bundleId);
        return bundleId;
    }

    public static String getBundleVersion() {
        String bundleVersion;
        try {
            // Looks up this app's own package info; flags 0 asks only for the basic fields, which
            // include versionName.
            bundleVersion = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(getBundleIdentifier(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            bundleVersion = "[undefined due error]";
        }
        Log.d(logId, "Application bundle version is " + bundleVersion);
        return bundleVersion;
    }

    public static String getSystemVersion() {
        String version = Build.VERSION.RELEASE;
        Log.d(logId, "System version is " + version);
        return version;
    }

    public static String getSystemLanguage() {
        // getLanguage gives the ISO 639 code, such as "en", for the default locale.
        String lang = Locale.getDefault().getLanguage();
        Log.d(logId, "System language is " + lang);
        return lang;
    }

    public static String getSystemCountry() {
        // getCountry gives the ISO 3166 code, such as "US", and may be empty for a locale with no
        // country.
        String country = Locale.getDefault().getCountry();
        Log.d(logId, "System country is " + country);
        return country;
    }

    /**
     * The request code sent with each chooser launch, so the Unity activity's onActivityResult
     * receives 10 for share results.
     */
    private static final int shareResultCode = 10;
    public static void share(String text, String pictureUri, String shareTitle) {
        if (shareTitle == null)
            shareTitle = "Share";
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/*");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(pictureUri));
        UnityPlayer.currentActivity.startActivityForResult(Intent.createChooser(sharingIntent, shareTitle), shareResultCode);
    }

    public static void share(String text, String shareTitle) {
        if (shareTitle == null)
            shareTitle = "Share";
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
        UnityPlayer.currentActivity.startActivityForResult(Intent.createChooser(sharingIntent, shareTitle), shareResultCode);
    }

    /**
     * Delegates with a null title, so the chooser is titled "Share".
     */
    public static void share(String text) {
        share(text, null);
    }

    @SuppressWarnings("deprecation")
    public static Point getScreenSize() {
        Point size = new Point();
        WindowManager w = UnityPlayer.currentActivity.getWindowManager();

        // Display.getSize exists from API 13 (HONEYCOMB_MR2); older devices fall back to the
        // deprecated getWidth and getHeight, which also give pixels.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            w.getDefaultDisplay().getSize(size);
        }
        else {
            size.x = w.getDefaultDisplay().getWidth();
            size.y = w.getDefaultDisplay().getHeight();
        }
        return size;
    }

    public static String getResourceString(String id) {
        Resources res = UnityPlayer.currentActivity.getResources();
        // getIdentifier returns 0 when the app package has no string of this name, and
        // getString(0) then throws Resources.NotFoundException.
        return res.getString(res.getIdentifier(id, "string", getBundleIdentifier()));
    }

    public static MemoryInfo getMemoryInfo() {
    	// A new instance is built on every call; nothing is cached.
    	return new MemoryInfo();
    }

    public static WifiInfo getWifiInfo() {
		WifiInfo info = null;
		try {
			WifiManager wfm = (WifiManager) UnityPlayer.currentActivity.getSystemService(Context.WIFI_SERVICE);
			if (wfm == null) {
				Log.d(logId, "[getWifiInfo] WifiManager is null");
			} else {
				info = wfm.getConnectionInfo();
				if (info == null) {
					Log.d(logId, "[getWifiInfo] WifiInfo is null");
				} else {
					Log.d(logId, "[getWifiInfo] WifiInfo returned: " + info.toString());
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			info = null;
		}
		return info;
	}
}
