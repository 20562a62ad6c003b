/*
 * Wraps the FirebaseAnalytics instance obtained at construction. Each method builds a one-entry
 * Bundle and logs one event: screen views go under the standard SCREEN_VIEW event keyed by
 * SCREEN_NAME, and other events use the caller's event name with a CONTENT_TYPE value.
 */
package jp.gartanix.viewer

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

/**
 * アプリごとのFirebaseAnalyticsへの送信イベント名の対応
 */
class ProductFirebaseAnalytics(context: Context) {
    private var firebaseAnalytics: FirebaseAnalytics? = FirebaseAnalytics.getInstance(context)

    // 画面表示イベントを送信
    fun setCurrentScreen(name: String) {
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, name)
        firebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params)
    }

    // 任意のイベントをコンテンツタイプ付きで送信
    fun setLogEvent(eventName: String, contentType: String) {
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType)
        firebaseAnalytics?.logEvent(eventName, params)
    }
}
