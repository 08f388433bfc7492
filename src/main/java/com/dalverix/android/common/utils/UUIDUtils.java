/*
 * Provides a per-install device id, the host's IPv4 address and the app's version code. The id is
 * kept in two places: the "unique_id" preference and UniqueID.txt under Global.UNIQUEIDFILEPATH.
 * getUniqueID reads the preference first, then the file. Only when both are empty does it build a
 * new id and write it to both, so either store can restore the other.
 */
package com.dalverix.android.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

import me.pqpo.librarylog4a.Log4a;

/**
 * 获取设备唯一号类
 */
public class UUIDUtils {

    /**
     * Delegates to getUniqueID and returns the same id.
     */
    public static String getUniquePsuedoID() {
        return getUniqueID();
    }

    public static String getUniqueID() {
        String uniqueId = (String) SharePrefUtil.get(GlobalBaseApp.getInstance(), "unique_id", "");

        if (!TextUtils.isEmpty(uniqueId)) {
            Log4a.e("UUID", "从sp中获取到uniqueId = " + uniqueId);

            // The file copy is written when it is missing, so the file can restore the id if the
            // preference is empty later.
            if (Global.UNIQUEIDFILEPATH != null) {
                if (!FileUtils.isFileExist(Global.UNIQUEIDFILEPATH, "UniqueID.txt")) {
                    FileUtils.writeTxtToFile(uniqueId, Global.UNIQUEIDFILEPATH, "UniqueID.txt");
                }
            }
            return uniqueId;
        }
        if (Global.UNIQUEIDFILEPATH != null) {
            if (FileUtils.isFileExist(Global.UNIQUEIDFILEPATH, "UniqueID.txt")) {
                String content = FileUtils.getFileContent(Global.UNIQUEIDFILEPATH, "UniqueID.txt");
                if (!TextUtils.isEmpty(content)) {
                    Log4a.e("UUID", "从外部文件中获取到uniqueId = " + content);
                    // The file value is copied back into the preference, so later calls return it
                    // from the first branch.
                    SharePrefUtil.put(GlobalBaseApp.getInstance(), "unique_id", content);
                    return content;
                }
            }
        }

        // For example, MANUFACTURER "maker", PRODUCT "prod" and HARDWARE "hw" give
        // "maker_prod_hw".
        String devId = Build.MANUFACTURER + "_" + Build.PRODUCT + "_" + Build.HARDWARE;
        // A random UUID is the default. It is kept when ANDROID_ID is empty, equals the excluded
        // value or throws.
        uniqueId = UUID.randomUUID().toString();
        String androidID = null;
        try {
            androidID = Settings.Secure.getString(GlobalBaseApp.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
            // 排除部分设备返回的固定无效androidID
            if (!TextUtils.isEmpty(androidID) &&
                    !"9774d56d682e549c".equals(androidID)) {
                // The two parts are joined without a separator, so an androidID of "abc" gives
                // "abcmaker_prod_hw".
                uniqueId = androidID + devId;
                Log4a.e("UUID", "androidID获取正常，唯一码使用androidID+devId uniqueId = " + uniqueId);
            } else {
                Log4a.e("UUID", "androidID获取为空，唯一码使用UUID uniqueId = " + uniqueId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log4a.e("UUID", "androidID获取异常，唯一码使用UUID uniqueId = " + uniqueId);
        }

        // The new id goes to both stores, so the next call returns it from the preference.
        SharePrefUtil.put(GlobalBaseApp.getInstance(), "unique_id", uniqueId);
        if (Global.UNIQUEIDFILEPATH != null) {
            FileUtils.writeTxtToFile(uniqueId, Global.UNIQUEIDFILEPATH, "UniqueID.txt");
        }

        return uniqueId;
    }

    /*
     ************************************************
     * 遍历网络接口，获取主机的IPv4地址
     ***********************************************
     */
    public static String getHostIP() {
        // Stays null when no non-loopback IPv4 address is found or when listing the interfaces
        // throws SocketException.
        String hostIp = null;
        try {
            Enumeration nis = NetworkInterface.getNetworkInterfaces();
            InetAddress ia = null;
            while (nis.hasMoreElements()) {
                NetworkInterface ni = (NetworkInterface) nis.nextElement();
                Enumeration<InetAddress> ias = ni.getInetAddresses();
                while (ias.hasMoreElements()) {
                    ia = ias.nextElement();
                    if (ia instanceof Inet6Address) {
                        continue; // skip ipv6
                    }
                    String ip = ia.getHostAddress();
                    // 过滤掉127.0.0.1
                    if (!"127.0.0.1".equals(ip)) {
                        hostIp = ia.getHostAddress();
                        // The break leaves only the inner loop, and the outer loop goes on. Each
                        // later interface with a qualifying address replaces hostIp, so the result
                        // is the first such address of the last interface that has one.
                        break;
                    }
                }
            }
        } catch (SocketException e) {
            Log.i("net", "SocketException");
            e.printStackTrace();
        }
        return hostIp;
    }

    /**
     * 获取当前版本号
     */
    public static int getLocalVersion(Context context) {
        // Stays 0 when the package manager cannot find this package.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            LogUtils.d("TAG", "本软件的版本号。。" + versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
