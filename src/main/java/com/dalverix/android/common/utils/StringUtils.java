/*
 * Static text helpers for joining, splitting and de-duplicating comma-separated contract id lists,
 * for loading string and image resources by name or by locale, and for choosing the larger or
 * smaller of several price strings. The contract helpers share the comma and hash separators.
 * inflateRemoteIntoLocal splits a list on commas, removes repeated items in first-seen order
 * through removeDuplicateItem, rewrites each item with inflateSingleRemoteItem and joins the
 * results with commas again. Resource lookups resolve a name with getIdentifier against the app
 * package and fall back to an empty string or null when that name is unknown.
 */
package com.dalverix.android.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dalverix.android.common.language.LanguagesManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class StringUtils {

    /**
     * isNotEmpty compares against this label and treats any string equal to it as empty.
     */
    public static final String ERROR_LABEL = "";

    /**
     * Separates the items of a contract id list. inflateRemoteIntoLocal and
     * removeDuplicateWhenUpload split on it and join with it again.
     */
    public static final String CONTRACT_SPLIT_FLAG = ",";
    /**
     * The separator that combineString(List) uses when the caller gives none.
     */
    public static final String CONTRACT_SPLIT_FLAG_INSIDE = "#";
    /**
     * Together with DEFAULT_COUNTRY this forms the en_US locale that both getEnglishString
     * overloads pass to getStringByLocale.
     */
    private static final String DEFAULT_LANGUAGE = "en";
    private static final String DEFAULT_COUNTRY = "US";

    /**
     * 合并两个字符串，第一个参数在结果串中永远靠左
     */
    public static String combineString(String str1, String str2) {
        return combineString(str1, str2, null);
    }

    /**
     * When either side is empty the other side is returned unchanged, so no separator is placed
     * next to an empty part. For example, ("a", "", "-") gives "a" and ("a", "b", "-") gives
     * "a-b". A null flag joins the two parts with nothing between them.
     */
    public static String combineString(String str1, String str2, String flag) {
        if (StringUtils.isEmpty(str1)) {
            return str2;
        }
        if (StringUtils.isEmpty(str2)) {
            return str1;
        }

        StringBuilder sb = new StringBuilder(str1);
        if (flag != null) {
            sb.append(flag);
        }
        sb.append(str2);
        return sb.toString();
    }

    /**
     * 合并四个字符串，不加分隔符
     */
    public static String combineString4(String str1, String str2, String str3, String str4) {
        return combineString4(str1, str2, str3, str4, null);
    }

    /**
     * 合并四个字符串，flag不为null时用flag分隔
     */
    public static String combineString4(String str1, String str2, String str3, String str4, String flag) {
        // All four parts are appended even when they are empty, so ("a", "", "c", "d", ",") gives
        // "a,,c,d". str1 must not be null, because StringBuilder(String) throws on null.
        StringBuilder sb = new StringBuilder(str1);
        if (flag != null) {
            sb.append(flag);
        }
        sb.append(str2);
        if (flag != null) {
            sb.append(flag);
        }
        sb.append(str3);
        if (flag != null) {
            sb.append(flag);
        }
        sb.append(str4);
        return sb.toString();
    }

    /**
     * 拼接指定数量的字符串数据，采用默认分隔符 CONTRACT_SPLIT_FLAG_INSIDE
     *
     * @param strlist 待拼接字符串集合
     * @return 用特定分割符分割的字符串
     */
    public static String combineString(List<String> strlist) {
        return combineString(strlist, StringUtils.CONTRACT_SPLIT_FLAG_INSIDE);
    }

    /**
     * 拼接指定数量的字符串数据，采用指定分隔符 flag
     *
     * @param strlist 待拼接字符串集合
     * @param flag    指定分隔符
     * @return 用flag分割的字符串
     */
    public static String combineString(List<String> strlist, String flag) {
        StringBuilder sb = new StringBuilder();
        // The separator is placed only between items, so ["a", "b", "c"] with "#" gives "a#b#c".
        // An empty list gives "".
        for (int i = 0; i < strlist.size(); i++) {
            sb.append(strlist.get(i));
            if (i < strlist.size() - 1) {
                sb.append(flag);
            }
        }
        return sb.toString();
    }

    /**
     * 删除重复字符串数据
     *
     * @param stringes 待去除重复项的数组
     * @return List<String>
     */
    public static List<String> removeDuplicateItem(String[] stringes) {
        // Arrays.asList returns a fixed-size view, so it is copied into an ArrayList before clear
        // and addAll change it.
        List<String> stringList = new ArrayList<>(Arrays.asList(stringes));

        //用Set集合去除重复的数值，保留原有顺序
        LinkedHashSet<String> set = new LinkedHashSet<>(stringList);

        // The same list is refilled from the set, which keeps the first occurrence of each value
        // in its original order. For example, ["b", "a", "b"] becomes ["b", "a"].
        stringList.clear();
        stringList.addAll(set);
        return stringList;
    }

    /**
     * 删除指定的字符串
     *
     * @return List<String>
     */
    public static List<String> removeItem(String[] params, String target) {
        // The copy into a LinkedList makes the list resizable, since remove on the fixed-size view
        // would throw UnsupportedOperationException. List.remove removes only the first equal
        // element, so removing "a" from ["a", "b", "a"] leaves ["b", "a"].
        List<String> stringList = new LinkedList<>(Arrays.asList(params));
        if (target == null) {
            return stringList;
        }
        stringList.remove(target);
        return stringList;
    }

    //region 将插入的远端的contractId转成本地Id
    private static final String PRE_CONTRACT_LOCAL_SPLIT_FLAG = "#";

    /**
     * 将远端的contractId转成本地Id
     *
     * @param remoteContractIdArg 远端的resultQuotes.X
     * @return 本地的resultQuotes.X
     */
    public static String inflateRemoteIntoLocal(String remoteContractIdArg) {
        if (remoteContractIdArg == null) {
            return null;
        }
        //没有交易所则直接返回
        if (!remoteContractIdArg.contains(PRE_CONTRACT_LOCAL_SPLIT_FLAG)) {
            return remoteContractIdArg;
        }
        //如果远端的是一个的则特殊处理
        if (!remoteContractIdArg.contains(CONTRACT_SPLIT_FLAG)) {
            // Input with hashes but no comma is a single item and is rewritten directly, without
            // the de-duplication step.
            return inflateSingleRemoteItem(remoteContractIdArg);
        }
        // Repeated items are removed from the raw remote items, before they are rewritten. So
        // "A#B#C,A#B#C,P#Q" gives "AB,PQ", while "A#B#C,A#B#D" gives "AB,AB", because those two
        // items differ before rewriting.
        String[] params = remoteContractIdArg.split(CONTRACT_SPLIT_FLAG);
        //剔除重复的数据
        List<String> removeDuplicateList = removeDuplicateItem(params);
        //处理字符
        StringBuilder sb = new StringBuilder();
        int size = removeDuplicateList.size();
        for (int i = 0; i < size; i++) {
            sb.append(inflateSingleRemoteItem(removeDuplicateList.get(i)));
            if (i < size - 1) {
                sb.append(CONTRACT_SPLIT_FLAG);
            }
        }
        return sb.toString();
    }

    /**
     * Removes the hashes from one item. With three or more hash-separated parts only the first two
     * are kept and joined, so "A#B#C" gives "AB" and "A##C" gives "A". With two or fewer parts all
     * of them are joined, so "A#B" gives "AB". String.split drops trailing empty parts, so "A#B#"
     * splits into two parts and also gives "AB".
     */
    private static String inflateSingleRemoteItem(String remoteContractIdArg) {
        //支持先剔除之后，再拼接处理
        String[] splitParams = remoteContractIdArg.split(PRE_CONTRACT_LOCAL_SPLIT_FLAG);

        StringBuilder sb;
        if (splitParams.length > 2) {
            //交易所不为空则用交易所进行拼接
            sb = new StringBuilder(splitParams[0]);
            sb.append(splitParams[1]);
        } else {
            //交易所为空则直接拼接
            sb = new StringBuilder();
            for (String splitParam : splitParams) {
                sb.append(splitParam);
            }
        }
        return sb.toString();
    }
    //endregion

    //region 上传时去除重复的标识
    public static String removeDuplicateWhenUpload(String watchId) {
        // watchId must not be null. A value without a comma is returned as it is. Otherwise
        // repeats are removed in first-seen order, so "a,b,a" gives "a,b".
        if (!watchId.contains(StringUtils.CONTRACT_SPLIT_FLAG)) {
            return watchId;
        }
        String[] params = watchId.split(StringUtils.CONTRACT_SPLIT_FLAG);
        //剔除重复的数据
        List<String> removeDuplicateList = removeDuplicateItem(params);
        //处理字符
        return StringUtils.combineString(removeDuplicateList, StringUtils.CONTRACT_SPLIT_FLAG);
    }
    //endregion

    public static boolean isNotEmpty(String str) {
        // Besides null and zero length, this also returns false for text equal to ERROR_LABEL.
        if (str == null) {
            return false;
        }
        if (str.length() == 0) {
            return false;
        }
        if (TextUtils.equals(StringUtils.ERROR_LABEL, str)) {
            return false;
        }
        return true;

    }

    /**
     * TextUtils.isEmpty decides this: the result is true for null or for zero length.
     */
    public static boolean isEmpty(CharSequence str) {
        return TextUtils.isEmpty(str);
    }

    public static String getString(Context context, String key) {
        String name = "";
        if (context == null) {
            return name;
        }
        if (TextUtils.isEmpty(key)) {
            return name;
        }

        Resources resources = context.getResources();
        try {
            // getIdentifier returns 0 for an unknown name, and getString(0) then throws
            // NotFoundException. The catch handles that, so the method returns "".
            int stringId = resources.getIdentifier(key, "string", context.getPackageName());
            name = resources.getString(stringId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Reads the resource id from the en_US resources through getStringByLocale and returns "" when
     * that lookup fails.
     */
    public static String getEnglishString(Context context, int key) {
        return getStringByLocale(
                context,
                key,
                StringUtils.DEFAULT_LANGUAGE,
                StringUtils.DEFAULT_COUNTRY);
    }

    /**
     * A null context or an empty key returns "" before any locale resources are built.
     */
    public static String getEnglishString(Context context, String key) {
        if (context == null) {
            return "";
        }
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        return getStringByLocale(
                context,
                key,
                StringUtils.DEFAULT_LANGUAGE,
                StringUtils.DEFAULT_COUNTRY);
    }

    /**
     * 通过strings.xml资源名，获取指定语言的string
     *
     * @param stringkey 资源名
     */
    public static String getStringByLocale(Context context, String stringkey, String language, String country) {
        // Looks up the app's resources under the requested locale, leaving the app's own resources
        // in their language. Returns "" when the name is unknown, and every lookup error is swallowed.
        Resources resource = LanguagesManager.getLanguageResources(context, new Locale(language, country));
        if (resource == null) {
            return "";
        }
        String retStr = "";
        try {
            int columnIndex = resource.getIdentifier(stringkey, "string", context.getPackageName());
            // Checking for 0 skips the lookup of an unknown name instead of relying on the
            // exception it would throw.
            if (columnIndex != 0) {
                retStr = resource.getString(columnIndex);
            }
        } catch (Exception e) {
        }
        return retStr;
    }
    /**
     * 通过strings.xml资源ID，获取指定语言的string
     *
     * @param id       资源Id
     */
    public static String getStringByLocale(Context context, int id, String language, String country) {
        // This overload has no name lookup. Any exception from getString, such as an id the locale
        // resources lack, leaves the result as "".
        Resources resource = LanguagesManager.getLanguageResources(context, new Locale(language, country));
        if (resource == null) {
            return "";
        }
        String retStr = "";
        try {
            retStr = resource.getString(id);
        } catch (Exception e) {
        }
        return retStr;
    }

    /**
     * Looks the name up among mipmap resources. A null context, an empty key or an unknown name
     * gives null.
     */
    public static Drawable getImage(Context context, String key) {
        Drawable image = null;
        if (context == null) {
            return image;
        }
        if (TextUtils.isEmpty(key)) {
            return image;
        }

        Resources resources = context.getResources();
        try {
            int stringId = resources.getIdentifier(key, "mipmap", context.getPackageName());
            image = resources.getDrawable(stringId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Only values that isCurrPriceEmpty does not reject are compared. For example, pickBig true
     * with ("10", "--", "12.5") filters to ["10", "12.5"] and returns "12.5". When every value is
     * rejected the result is null.
     */
    public static String pickBigOrSmallOne(boolean pickBig, String... paramList) {
        List<String> filteredParamList = new ArrayList<>();
        for (String str : paramList) {
            if (!isCurrPriceEmpty(str)) {
                filteredParamList.add(str);
            }
        }

        if (filteredParamList.size() == 0)
            return null;
        // A single remaining value is returned as its original text. Two or more values are parsed
        // and rebuilt with String.valueOf, so "10" alone stays "10", but the larger of "10" and
        // "8" comes back as "10.0".
        if (filteredParamList.size() == 1)
            return filteredParamList.get(0);

        double result = Double.parseDouble(filteredParamList.get(0));
        for (int i = 1; i < filteredParamList.size(); i++) {
            double compareValue = Double.parseDouble(filteredParamList.get(i));
            if (pickBig) {
                result = Math.max(result, compareValue);
            } else {
                result = Math.min(result, compareValue);
            }
        }
        return String.valueOf(result);
    }

    /**
     * Treats null, "", the "--" placeholder and any text that DataCastUtil.stringToDouble reads as
     * 0.0 as no price. Negative numbers count as present.
     */
    public static boolean isCurrPriceEmpty(String currprice) {
        if (currprice == null) {
            return true;
        }

        if ("".equals(currprice)) {
            return true;
        }

        if (currprice.length() == 0) {
            return true;
        }

        if ("--".equals(currprice)) {
            return true;
        }

        if (DataCastUtil.stringToDouble(currprice) == 0.0) {
            return true;
        }
        return false;
    }

}
