/*
 * Process-wide search state: the chosen date and a list of distinct dates, reached through a
 * lazily created singleton.
 */
package jp.gartanix.viewer.data

import java.io.Serializable
import java.util.ArrayList
import java.util.Date
import jp.gartanix.viewer.Utility

class SearchInfo : Serializable {
    companion object {
        private var minstance: SearchInfo? = null

        /**
         * Creates the instance on first access and returns that same object afterwards.
         */
        val instance: SearchInfo
            get() {
                if (minstance != null) {
                    return minstance!!
                }
                minstance = SearchInfo()
                return minstance!!
            }
    }

    // 指定日
    var selectDate: Date? = null
    var dateList = ArrayList<Date>()

    fun initDateList() {
        dateList = ArrayList()
    }

    /**
     * Ignores null, scans the list with Utility.checkSameDate and appends only when no same-date
     * entry exists, so the list keeps insertion order without duplicates.
     */
    fun addDateList(date: Date?) {
        if(date == null) {
            return
        }
        val size = dateList.size
        var flg = true
        for(index in 0 until size) {
            if (Utility.checkSameDate(dateList[index],date)) {
                // 既にリストに存在
                flg = false
                break
            }
        }
        if (flg) dateList.add(date)
    }

    /**
     * Shows the selected date as a year-month-day string, or the "all" label when none is set.
     */
    fun getDispDate(): String {
        return if (selectDate !=null) {
            Utility.convertDateToString(selectDate!!, "yyyy年MM月dd日")
        } else {
            "すべて"
        }
    }
}
