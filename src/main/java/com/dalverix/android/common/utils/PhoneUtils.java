/*
 * Static helpers that read device, locale, telephony and network details and either return them or
 * write them to a logger. The network loggers turn a ConnectionUtils type code into a label, then
 * log it along with brand, model, Android release, language and Global.VERSION_NAME, reusing the
 * getters here. The operator lookup goes through the SIM operator code from TelephonyManager.
 * fromtPhone is a pure string function that masks the middle of a number. No state is kept between
 * calls.
 */
package com.dalverix.android.common.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dalverix.android.common.base.Global;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.pqpo.librarylog4a.Log4a;

import org.apache.log4j.Logger;

public class PhoneUtils {

    /**
     * 号码脱敏：中间部分替换为*
     */
    public static String fromtPhone(String phone) {

        // regxStr stays null for values of five characters or fewer, so they skip the masking and
        // come back unchanged; phone must not be null because length() is called on it.
        String regxStr = null;
        // Six or seven characters keep two leading and three trailing characters: "123456" splits
        // as "12", "3", "456" and becomes "12*456".
        if (phone.length() > 5 && phone.length() <= 7) {
            regxStr = "^(.{2})(.+)(.{3})$";

        } else if (phone.length() > 7) {

            // Longer values keep three leading and four trailing characters: "13812345678" splits
            // as "138", "1234", "5678" and becomes "138****5678".
            regxStr = "^(.{3})(.+)(.{4})$";

        }

        if (regxStr != null) {

            Pattern p = Pattern.compile(regxStr);
            Matcher m = p.matcher(phone);
            // The match runs first only to get group 2, whose length sets how many stars are
            // written. Since '.' does not match line breaks, input that contains one finds no
            // match and is returned as is.
            if (m.find()) {

                // This is a replacement template: replaceAll below resolves $1 and $3, and the
                // stars contain no $ or backslash, so they pass through literally.
                String masked = "$1" + m.group(2).replaceAll(".", "*") + "$3";

                // The pattern is anchored at both ends, so the whole string is rewritten in a
                // single replacement.
                phone = phone.replaceAll(regxStr, masked);
            }

        }

        return phone;
    }


    public static String getSystemLanguage() {

        return Locale.getDefault().getLanguage();

    }

    /**
     * 获取支持的语言列表
     */
    public static Locale[] getSystemLanguageList() {

        return Locale.getAvailableLocales();

    }

    /**
     * 获取系统版本
     */
    public static String getSystemVersion() {

        return android.os.Build.VERSION.RELEASE;

    }

    /**
     * 获取手机型号
     */
    public static String getSystemModel() {

        return android.os.Build.MODEL;

    }

    /**
     * 获取手机厂商
     */
    public static String getDeviceBrand() {

        return android.os.Build.BRAND;

    }


    /**
     *
     * 获取 手机imei 号
     *
     */
    public static String getIMEI(Context ctx) {

        // getDeviceId is read only when the telephony service exists; otherwise the method returns
        // null.
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

        if (tm != null) {
            return tm.getDeviceId();

        }

        return null;
    }

    public static String getIMEI2(Context ctx) {

        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

        // Failures come back as fixed text instead of null, so callers that log or concatenate the
        // result always get a string; the two texts show which step failed.
        if (tm == null) {
            return "获取失败";
        }

        String imesi = tm.getSimOperator();  //获取sim卡运营商代码（MCC+MNC）

        if (imesi == null) {
            return "获取失败22";
        }

        String next;
        // The operator code is checked against three fixed code lists, each with its own label,
        // and any other code gets a generic label. The code itself is always appended, so an
        // unlisted "31026" returns the generic label followed by "31026".
        if (imesi.equals("46000") || imesi.equals("46002") || imesi.equals("46007") || imesi.equals("46004")) {
            //移动

            next = "中国移动" + imesi;

        } else if (imesi.equals("46001") || imesi.equals("46006") || imesi.equals("46009")) {
            //联通
            next = "中国联通" + imesi;


        } else if (imesi.equals("46003") || imesi.equals("46005") || imesi.equals("46011")) {
            //电信
            next = "中国电信" + imesi;

        } else {
            next = "其他运营商" + imesi;
        }


        LogUtils.i("ppppppp", imesi);

        return next;
    }


    /**
     *
     * 获取手机信息
     */
    public static void getPhoneMsg(Logger log) {
        // A null logger turns the call into a no-op instead of a failure.
        if (log == null) {
            return;
        }


        log.info("手机厂商:" + getDeviceBrand());
        log.info("手机型号:" + getSystemModel());
        log.info("安卓版本号:" + getSystemVersion());
        log.info("手机系统语言:" + getSystemLanguage());
        log.info("app版本和版本号:zhida:" + Global.VERSION_NAME);

    }


    public static void getPhoneMsgWithNetwork(Context context) {

        // The type code picks the label: each of the four ConnectionUtils constants has its own,
        // and any other value takes the default branch.
        int network = ConnectionUtils.getNetworkType(context);

        String networkName = null;
        switch (network) {
            case ConnectionUtils.NETWORK_NONE: {

                networkName = "没有网络";

                break;
            }
            case ConnectionUtils.NETWORK_WIFI: {


                networkName = "WIFI网络";
                break;
            }
            case ConnectionUtils.NETWORK_MOBILE: {

                networkName = "WAP网络";

                break;
            }
            case ConnectionUtils.NETWORK_OTHER: {


                networkName = "NET网络";

                break;
            }
            default: {

                networkName = "其他网络";

                break;
            }

        }


        Log4a.i("手机网络-----", networkName);
        // getIMEI2 is called here and again on the last line, so the operator is queried twice per
        // call.
        Log4a.i("手机号运营商-----", getIMEI2(context));


        Log4a.i("手机厂商-----", getDeviceBrand());
        Log4a.i("手机型号-----", getSystemModel());
        Log4a.i("安卓版本号-----", getSystemVersion());
        Log4a.i("手机系统语言-----", getSystemLanguage());
        Log4a.i("app版本和版本号-----", "zhida:" + Global.VERSION_NAME);


        LogUtils.i("pppppppppppppp:   net：" + networkName + "  getIMEI2：" + getIMEI2(context));

    }


    public static void getPhoneNetworkMsg(Context context) {

        // Same mapping as in getPhoneMsgWithNetwork, but only the network label is logged.
        int network = ConnectionUtils.getNetworkType(context);

        String networkName = null;
        switch (network) {
            case ConnectionUtils.NETWORK_NONE: {

                networkName = "没有网络";

                break;
            }
            case ConnectionUtils.NETWORK_WIFI: {


                networkName = "WIFI网络";
                break;
            }
            case ConnectionUtils.NETWORK_MOBILE: {

                networkName = "WAP网络";

                break;
            }
            case ConnectionUtils.NETWORK_OTHER: {


                networkName = "NET网络";

                break;
            }
            default: {

                networkName = "其他网络";

                break;
            }

        }


        Log4a.i("手机网络-----", networkName);


    }


    public static String getMyUUID(Context context) {
        // Reads the ANDROID_ID secure setting through the context's content resolver; nothing is
        // generated or cached here.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

}
