/*
 * Task callbacks: completion, flagging whether a list should refresh, or cancellation.
 */
package jp.gartanix.viewer.listener

import java.util.EventListener

interface ShimenTaskListener : EventListener {

    /**
     * タスク完了時に実行されるメソッド
     */
    fun completeTask(updateList: Boolean)

    /**
     * タスク中止時に実行されるメソッド
     */
    fun cancelTask()

}
