/*
 * Restores a ShimenData object from a Java-serialized file whose path comes from the ShimenSetting
 * singleton. loadShimenData first replaces shimenData with an empty instance and sets file. It
 * then calls the overridable objectToShimenData, which reads from that file.
 */
package jp.gartanix.viewer.base

import java.io.File
import java.io.FileInputStream
import java.io.ObjectInputStream
import jp.gartanix.viewer.ShimenSetting
import jp.gartanix.viewer.data.ShimenData

/**
 * 紙面データ（閲覧データ）をFileから読み出すクラス
 */

open class BaseShimenDataLoader {
    /**
     * PROCEDURE:ロードしたShimenDataオブジェクト
     */
    var shimenData: ShimenData? = null

    /**
     * PROCEDURE:ロードするファイル
     */
    var file: File? = null

    /**
     * PROCEDURE:紙面設定
     */
    var shimenSetting: ShimenSetting = ShimenSetting.getInstance()

    /**
     * PROCEDURE:紙面データのロード
     */
    fun loadShimenData(): Boolean {
        //ShimenDataをイニシャライズする
        this.shimenData = ShimenData()

        // The path is re-read from settings on each load, so a changed path takes effect on the
        // next call.
        this.file = File(shimenSetting.shimenDataPath)
        //存在しない場合は何もしない
        if (!file!!.exists()) {
            // A missing file counts as success, leaving shimenData as the fresh empty object.
            return true
        }

        try {
            //ObjectからShimenDataに変換する
            objectToShimenData()
        } catch (e: Exception) {
            e.printStackTrace()
            // The assignment happens only after readObject and the cast succeed. On any exception,
            // shimenData stays the empty instance from the start.
            return false
        }
        return true
    }

    /**
     * PROCEDURE:ObjectからShimenDataに変換する
     */
    open fun objectToShimenData() {
        val fileInputStream = FileInputStream(this.file)
        try {
            val objectInputStream = ObjectInputStream(fileInputStream)
            //ObjectをShimenDataに変換して、shimenDataに格納
            this.shimenData = objectInputStream.readObject() as ShimenData
            objectInputStream.close()
        } finally {
            // The finally block closes the file stream even when the object stream's constructor
            // or readObject throws.
            fileInputStream.close()
        }
    }
}
