/*
 * Writes the ShimenData from the start Intent to the "save_path" file with Java object
 * serialization, then stops itself. Binding is not supported. Any exception, including a missing
 * extra, is printed and ignored.
 */
package jp.gartanix.viewer

import android.app.Service
import android.content.Intent
import android.os.IBinder
import java.io.FileOutputStream
import java.io.ObjectOutputStream
import jp.gartanix.viewer.data.ShimenData

/**
 * 紙面データ保存Service
 */
class ShimenDataSaveService : Service() {
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            if (intent != null) {
                val savePath = intent.getStringExtra("save_path")
                val savedata = intent.getSerializableExtra("save_shimen_data") as ShimenData

                val fos = FileOutputStream(savePath)
                try {
                    val oos = ObjectOutputStream(fos)
                    oos.writeObject(savedata)
                    oos.close()
                } finally {
                    // Runs even if creating or writing the object stream fails, so the file stream
                    // is always closed.
                    fos.close()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Stops after every start, whether or not the save succeeded.
        stopSelf()
        return super.onStartCommand(intent, flags, startId)
    }


}
