/*
 * Stores the zoom and the centre point saved for a page image.
 */
package jp.gartanix.viewer.data

import java.io.Serializable

/**
 * 紙面画像の座標保存用
 */
class ShimenRoundInfo : Serializable {
    var zoom = 1.0f
    var pointX = 0.5f
    var pointY = 0.5f
}
