/*
 * Reports device, build and network facts as strings for the caller to send or show. Values on
 * Build come straight from the platform constants. Every other instance getter queries a system
 * service through the stored Context, so setContext must be called before any of them. Nothing is
 * cached, so each call reads the system again. The static getters return fixed values and need no
 * context.
 */
package app.prefs;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DeviceInfo {

    /**
     * Stays null until setContext runs, and every getter that reaches a system service
     * dereferences it.
     */
    private Context context;

    /**
     * Gives the API level as a decimal string, so API level 33 becomes "33".
     */
    public String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public String getDeviceId() {
        //IMEI, or the Android ID on Android 8.0 and later
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // From API 26 (O) the method returns Settings.Secure.ANDROID_ID instead of the telephony
        // device id, so the same device can report a different kind of id on different OS
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return android_id;
        } else {
            return telephonyManager.getDeviceId();
        }
    }

    public String getManufacturer() {
        //Make
        return Build.MANUFACTURER;
    }

    public String getMobileNetworkType() {
        //Mobile Network
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
        String carrierName = "UNKNOWN ";
        // Maps the current data network type to a label. Any code not listed, including
        // NETWORK_TYPE_UNKNOWN and newer types, falls to the default label.
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                carrierName = "1xRTT";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                carrierName = "CDMA";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                carrierName = "EDGE ";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                carrierName = "EVDO_0 ";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                carrierName = "EVDO_A ";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                carrierName = "EVDO_B ";
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                carrierName = "GPRS ";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                carrierName = "HSDPA ";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                carrierName = "HSPA ";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                carrierName = "HSPAP ";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                carrierName = "HSUPA ";
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                carrierName = "IDEN ";
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                carrierName = "EHRPD ";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                carrierName = "LTE ";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                carrierName = "UMTS ";
                break;
            default:
                carrierName = "UNKNOWN ";
                break;
        }
        return carrierName;
    }

    public String getNetworkType() {
        //Network Type
        String type = "Not connected";
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        // A null active network means no connection at all. Types other than wifi and mobile, such
        // as ethernet, fall through to "Unknown".
        if (info == null) {
            return type;
        } else {
            if (info.getType() == ConnectivityManager.TYPE_WIFI)
                return "wifi";
            else if (info.getType() == ConnectivityManager.TYPE_MOBILE)
                return "mobile";
        }
        return "Unknown";
    }

    public String getOsVersion() {
        //OS version
        return Build.VERSION.RELEASE;
    }

    public String getSerialNumber() {
        //Serial Number
        return Build.SERIAL;
    }

    public String getTotalMemory() {
        //memory in MB
        ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        // 0x100000 is 1,048,576 bytes, so a totalMem of 4,294,967,296 bytes gives "4096". The
        // division is integer, so fractions of a megabyte are dropped.
        long totalMemory = memInfo.totalMem / 0x100000L;
        return String.valueOf(totalMemory);
    }

    public static int getVersionCode() {
        // version code
        return 65;
    }

    public static String getVersionName() {
        // version name
        return "4.2.8";
    }

    public String getScreenResolution() {
        //Screen Resolution
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Width comes first and height second, joined by a comma, for example "1080,2220".
        String device_screen_resolution = metrics.widthPixels + "," + metrics.heightPixels;
        return device_screen_resolution;
    }

    public String getTotalStorage() {

        // Total internal storage
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Block size times block count is the total size of the data partition, not the free
        // space, whatever the variable is called. The byte count is then formatted as a
        // locale-dependent human-readable size.
        long bytesAvailable = stat.getBlockSizeLong()* stat.getBlockCountLong();
        return Formatter.formatFileSize(context, bytesAvailable);
    }

    public String getSubscriberId() {
        // Android 10 and later keep the subscriber id from apps, and say so with a SecurityException.
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public String getSimSerial() {
        try {
            // Handled like getSubscriberId: a SecurityException from the platform becomes a null
            // return, so callers must accept null.
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
        } catch (SecurityException e) {
            return null;
        }
    }

    public String getNetworkOperator() {
        // Gives the operator name the telephony service reports, which can be an empty string when
        // there is no registered network.
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
    }

    public String getMacAddress() {
        // The WifiManager is taken from the application context so that the service does not hold
        // on to an activity context.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getDeviceBrand() {
        return Build.BRAND;
    }

    public String getDeviceName() {
        // Joins the two Build fields with one space, so maker "A" and model "B" give "A B".
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * The platform code the server keeps for the device: 1 for Android.
     */
    public static int getDeviceType() {
        return 1;
    }

    /**
     * Must run before any context-based getter. The reference is kept as given.
     */
    public void setContext(Context context) {
        this.context = context;
    }
}
