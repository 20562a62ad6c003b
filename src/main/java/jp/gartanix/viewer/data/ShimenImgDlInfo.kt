/*
 * Holds the download state of one page image: its page number and a status constant from Const.
 */
package jp.gartanix.viewer.data

import jp.gartanix.viewer.Const

/**
 * 紙面ページ画像ダウンロード情報
 * page is 1-based; status is one of Const.SHIMEN_IMG_DL_STATUS_* and starts as waiting.
 */
class ShimenImgDlInfo {
    var page = 0
    var status = Const.SHIMEN_IMG_DL_STATUS_NONE
}
