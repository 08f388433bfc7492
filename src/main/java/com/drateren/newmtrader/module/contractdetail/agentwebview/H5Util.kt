/*
 * Reads hosts from web page URLs and adds a fixed set of query parameters for theme, language,
 * scale and source. addCommonParasToUrl appends the whole parameter string when the URL has no
 * query. When it does have one, it splits that string into key-value pairs and applies each
 * through replaceOrAppendQueryValue, which uses a lookbehind on '?' or '&' to replace an existing
 * value in place.
 */
package com.drateren.newmtrader.module.contractdetail.agentwebview

import android.content.Context
import android.net.Uri
import android.text.TextUtils

import com.dalverix.android.common.base.Global
import com.dalverix.android.common.language.LanguagesManager

import java.net.URLEncoder
import java.util.Locale
import java.util.regex.Pattern

object H5Util {
    /**
     * 获取url的host
     */
    fun getHost(url: String?): String {
        val uri = Uri.parse(url)
        // A URL with no host part gives an empty string rather than null.
        return uri.host ?: ""
    }

    /**
     * 添加共性参数
     *
     * @param url     原始的url
     */
    fun addCommonParasToUrl(url: String?, context: Context): String {
        return if (url != null && url.contains("?")) {
            overriderOrAddCommonParas(url, context)
        } else {
            url + "?" + getCommonParas(context)
        }
    }

    fun getCommonParas(context: Context): String {
        val darkModel = Global.gThemeSelectValue == 1
        val language = LanguagesManager.getAppLanguage(context)
        val langStr: String
        langStr = if (LanguagesManager.equalsLanguage(language, Locale.US)) {
            "en"
        } else {
            "cn"
        }
        // Example: with gThemeSelectValue 1 and a US app language this returns
        // darkModel=true&language=en&scale=T&source=app. Any other language gives cn.
        return "darkModel=" + darkModel + "&language=" + URLEncoder.encode(langStr) + "&scale=T&source=app"
    }

    fun overriderOrAddCommonParas(url: String, context: Context): String {
        var url = url
        // Example: '/a?darkModel=true' with theme 0 and a non-US language becomes
        // '/a?darkModel=false&language=cn&scale=T&source=app'. The existing key is replaced and
        // the other three are appended.
        for (para in getCommonParas(context).split("&").toTypedArray()) {
            val kv = para.split("=").toTypedArray()
            if (kv.isNotEmpty() && kv.size == 2) {
                url = replaceOrAppendQueryValue(url, kv[0], kv[1])
            }
        }
        return url
    }

    /**
     * 如果url中参数已经存在，那么就替换，如果不存在，就直接追加到url上
     */
    fun replaceOrAppendQueryValue(url: String, key: String, value: String?): String {
        // An empty value never replaces an existing one. It falls through and is appended, even
        // when the key is already present.
        return if (url.contains(Regex("(?<=[?&])$key=[^&]*")) && !TextUtils.isEmpty(value)) {
            replaceQueryValue(url, key, value)
        } else if (url.contains("?")) {
            "$url&$key=$value"
        } else {
            "$url?$key=$value"
        }
    }

    fun replaceQueryValue(url: String, key: String, value: String?): String {
        return replaceString(url, "(?<=[?&])($key=[^&]*)", key + "=" + value) ?: url
    }

    fun replaceString(str: String?, patternStr: String?, replaceStr: String?): String? {
        var result = str
        if (str == null || patternStr == null || replaceStr == null) {
        } else {
            val pattern = Pattern.compile(patternStr)
            val matcher = pattern.matcher(str)
            // Only the first match is rewritten, because appendReplacement runs once. With no
            // match the string is returned unchanged.
            if (matcher.find()) {
                val sb = StringBuffer()
                if (matcher.group(1) == null) return result
                matcher.appendReplacement(sb, replaceStr)
                matcher.appendTail(sb)
                result = sb.toString()
            }
        }
        return result
    }
}
