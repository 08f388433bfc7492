/*
 * Builds the terminal description sent with a futures login: it reads the Android release, maker
 * and model from Build, picks a local address, asks LocationUtil for a location text when a
 * Context is given, joins the four into one '@'-separated line, logs it, and returns its UTF-8
 * bytes.
 */
package com.alvoto.ctp.info;

import android.content.Context;
import android.os.Build;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Locale;

/**
 * The terminal information a China-futures (CTP) login must carry: operating system, device
 * model, local IP and location, as '@'-joined "key=value" text.
 */
public class DeviceInfoManager {

    private DeviceInfoManager() {
    }

    /** The collected information as UTF-8 bytes. */
    public static byte[] getCollectInfo(Context context) {
        String os = "Android " + Build.VERSION.RELEASE;
        // A null maker or model becomes empty; if both are empty the value is a single space,
        // which trim() in the format call turns into nothing.
        String model = (Build.MANUFACTURER == null ? "" : Build.MANUFACTURER) + " "
                + (Build.MODEL == null ? "" : Build.MODEL);
        String ip = localIp();
        String location = context == null ? "" : LocationUtil.INSTANCE.getLocationText(context);
        String text = String.format(Locale.US, "os=%s@model=%s@ip=%s@location=%s",
                os, model.trim(), ip, location);
        LogUtil.log("DeviceInfoManager", text);
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static String localIp() {
        try {
            // The first non-loopback address without a ':' (so not IPv6) wins; a null interface
            // enumeration makes Collections.list throw, which the catch absorbs.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getHostAddress() != null
                            && address.getHostAddress().indexOf(':') < 0) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.log("DeviceInfoManager", "no local ip: " + e.getMessage());
        }
        // With no match or a failure, the line carries "ip=" with nothing after it.
        return "";
    }
}
