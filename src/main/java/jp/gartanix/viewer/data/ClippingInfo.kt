/*
 * A saved clipping record whose image paths are built from ShimenSetting's clipping base path and
 * fileName. For fileName "a", the image is base + "/a" and the thumbnail is base + "/a_thumb".
 */
package jp.gartanix.viewer.data

import java.io.Serializable
import java.util.Date
import jp.gartanix.viewer.ShimenSetting

class ClippingInfo : BaseInfo(), Serializable {
    companion object {
        private const val serialVersionUID: Long = 5245395825474838758L
    }

    var paperDate: Date? = null // 掲載日
    var createDate: Date? = null
    var title: String = ""
    var fileName: String = ""
    var downFlag: Boolean = false

    fun getImgDispPath(): String {
        return ShimenSetting.getInstance().getClippingBasePath() + "/" + fileName
    }

    /**
     * Recomputed on each access, so it follows any change to the base path or fileName.
     */
    val thumbDispPath: String get() {
        return ShimenSetting.getInstance().getClippingBasePath() + "/" + fileName + "_thumb"
    }

}
