/*
 * A serializable holder for the viewer's saved lists of downloaded pages, clippings, pages and
 * areas, plus the area type and a menu version. The init block starts every list empty and sets
 * the version to zero.
 */
package jp.gartanix.viewer.data

import java.io.Serializable
import jp.gartanix.viewer.App

class ShimenData : Serializable {
    var appPhase: Int
    var cacheShimenInfo: ShimenInfo? = null
    /**
     * ダウンロード済み紙面リスト
     */
    var dlShimenList: ArrayList<ShimenInfo>
        get() = field
    /**
     * 切り抜き済み紙面リスト
     */
    var clippingList: ArrayList<ClippingInfo>
    var shimenList: ArrayList<ShimenInfo>
        get() = field
    var areaList: ArrayList<AreaInfo>
        get() = field
    var areaType: String? = null
    var menuVersion: Int

    companion object {
        private const val serialVersionUID = 8354346543014950263L
    }

    init {
        // This is stamped from App.APP_PHASE when the object is built. Java deserialization does
        // not run this init block, so a restored object keeps the value it was saved with.
        appPhase = App.APP_PHASE
        dlShimenList = ArrayList()
        clippingList = ArrayList()
        shimenList = ArrayList()
        areaList = ArrayList()
        menuVersion = 0
    }
}
