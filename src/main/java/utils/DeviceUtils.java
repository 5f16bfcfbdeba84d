/*
 * Reads device facts from Android system services and the file system, each query standing alone
 * with no shared state. A missing service or value gives "", and unmounted external storage gives
 * 0, so callers always get a value. All storage sizes go through one StatFs helper that multiplies
 * a block count by the block size.
 */
package utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device facts that the game URL and the log records carry. Sizes are in bytes.
 */
public class DeviceUtils {

    public static String getProvidersName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A device without telephony has no manager, and that case also ends in "".
        String name = telephonyManager == null ? null : telephonyManager.getSimOperatorName();
        return name == null ? "" : name;
    }

    public static String getDeviceMacAddress(Context context) {
        // WifiManager is taken from the application context so that the lookup does not hold on to
        // an activity.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    /**
     * The first IPv4 address that is not a loopback one, or "" without a network.
     */
    public static String getLocalIpAddress() {
        try {
            // When the system lists no interfaces, getNetworkInterfaces gives null,
            // Collections.list throws, and the catch below turns that into "".
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static long getTotalInternalBlockSize() {
        return bytes(Environment.getDataDirectory().getPath(), false);
    }

    public static long getAvailableInternalBlockSize() {
        return bytes(Environment.getDataDirectory().getPath(), true);
    }

    /**
     * 0 when no external storage is mounted.
     */
    public static long sdCardTotal() {
        return sdCardBytes(false);
    }

    public static long sdCardFree() {
        return sdCardBytes(true);
    }

    private static long sdCardBytes(boolean available) {
        // Any state other than mounted, such as removed or read-only, reports 0 instead of
        // querying a path.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            return 0;
        return bytes(Environment.getExternalStorageDirectory().getPath(), available);
    }

    private static long bytes(String path, boolean available) {
        StatFs stat = new StatFs(path);
        // Both counts are multiplied by the block size, so 1000 available blocks of 4096 bytes
        // give 4,096,000 bytes; the long getters keep large volumes from overflowing an int.
        return (available ? stat.getAvailableBlocksLong() : stat.getBlockCountLong()) * stat.getBlockSizeLong();
    }

    public static String getAppName(Context context) {
        // loadLabel gives the manifest's label, or the package name when the app sets none.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
