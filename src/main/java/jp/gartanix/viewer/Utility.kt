/*
 * Stateless helpers for date conversion in the Japanese locale, tablet detection, random strings
 * and the HTTP user agent.
 */
package jp.gartanix.viewer

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Utility {
    /**
     * Returns null instead of throwing when the text does not match the pattern.
     */
    fun convertStringToDate(dateStr: String, format: String): Date? {
        val sdf = SimpleDateFormat(format, Locale.JAPAN)
        var date: Date? = null
        try {
            date = sdf.parse(dateStr)
        } catch (e: ParseException) { /* 処理なし */
        }
        return date
    }

    /**
     * A null date gives an empty string.
     */
    fun convertDateToString(date: Date?, format: String): String {
        var dateStr = ""
        if (date != null) {
            val sdf = SimpleDateFormat(format, Locale.JAPAN)
            dateStr = sdf.format(date)
        }
        return dateStr
    }

    fun isDeviceTablet(context: Context): Boolean {
        val resources: Resources = context.resources
        val conf: Configuration = resources.configuration
        val smallestScreenWidthDp = conf.smallestScreenWidthDp
        // Tablets are screens whose smallest width is at least 600 dp, in either orientation.
        return smallestScreenWidthDp >= 600
    }

    /**
     * Null counts as the epoch, so two nulls are equal and null equals Date(0).
     */
    fun checkSameDate(date1: Date?, date2: Date?): Boolean {
        var _date1 = date1
        var _date2 = date2
        if (_date1 == null) {
            _date1 = Date(0)
        }
        if (_date2 == null) {
            _date2 = Date(0)
        }
        return _date1.time == _date2.time
    }

    fun getRandomStr(num: Int): String {
        val str = StringBuilder()
        for (i in 0 until num) {
            // Math.random() * 62 truncates to 0 through 61, one index into the 62 letters and
            // digits; a num of zero or less gives an empty string.
            val ch = (Math.random() * 62).toInt()
            str.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".substring(
                ch,
                ch + 1
            ))
        }
        return str.toString()
    }

    /**
     * Yields iwaterelease/version (package; build:code; Android release; model).
     */
    fun getUserAgent(context: Context): String {
        return "iwaterelease/" + App.APP_VERSION + " (" + context.packageName + "; build:" + App.APP_VERSION_CODE + "; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")"
    }
}
