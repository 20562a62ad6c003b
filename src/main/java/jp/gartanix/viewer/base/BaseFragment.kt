/*
 * Forwards UI, dialog, network and API requests from fragments to the hosting activity, which must
 * be a BaseActivity or the casts throw ClassCastException. Each helper first checks whether the
 * fragment is attached. When it is not, the helper does nothing or returns a neutral default.
 * Subclasses override the empty hooks to react to alert-dialog buttons and list resumes.
 * onActivityResult sends the user to login when a returned intent carries the logout flag.
 */
package jp.gartanix.viewer.base

import android.content.Intent
import androidx.fragment.app.Fragment
import jp.gartanix.viewer.App
import jp.gartanix.viewer.ShimenSetting
import jp.gartanix.viewer.UserSetting
import jp.gartanix.viewer.data.SokuhouInfo
import jp.gartanix.viewer.listener.APIResponseListenerInterface
import okhttp3.RequestBody

/**
 * 全Fragmentに共通するFragment
 */
open class BaseFragment : Fragment() {

    /**
     * The !! throws at construction if App.instance is still null, so fragments must be created
     * after the application object is set. The two settings singletons are also captured once,
     * here.
     */
    var app: App = App.instance!!
    var userSetting = UserSetting.getInstance()
    var shimenSetting = ShimenSetting.getInstance()

    /**
     * PROCEDURE:メインスレッド上で処理を実行する
     */
    fun mainHandlerPost(r: Runnable) {
        // A detached fragment silently drops the runnable. A null mainHandler on the activity also
        // skips the post.
        if (activity == null) return
        (activity as BaseActivity).mainHandler?.post(r)
    }

    /**
     * PROCEDURE:dpをpixcelに変換する
     */
    fun getDpPixcel(dp: Int): Int {
        // Before attach this returns 0, so getDpPixcel(16) yields 0 rather than a scaled size.
        // Layout code must not rely on it early.
        return if (activity == null) 0 else (activity as BaseActivity).getDpPixcel(dp)
    }

    /**
     * PROCEDURE:ネットワーク接続状態を確認します
     */
    fun checkNetworkConnect(): Boolean {
        // Detached fragments report no connection, so callers take their offline path.
        return if (activity == null) false else (activity as BaseActivity).checkNetworkConnect()
    }

    /**
     * PROCEDURE:プログレスダイアログを表示します
     */
    fun showProgress() {
        if (activity == null) return
        (activity as BaseActivity).showProgress()
    }

    /**
     * Same as showProgress() but passes a custom message through to the activity.
     */
    fun showProgress(message: String) {
        if (activity == null) return
        (activity as BaseActivity).showProgress(message)
    }

    /**
     * PROCEDURE:プログレスダイアログを非表示にします
     */
    fun hideProgress() {
        if (activity == null) return
        (activity as BaseActivity).hideProgress()
    }

    /**
     * PROCEDURE:アラートダイアログを表示します
     */
    fun showAlertDialog(
        type: Int, itemId: String, title: String, message: String, positiveMessage: String, negativeMessage: String?
    ) {
        if (activity == null) return
        (activity as BaseActivity).showAlertDialog(
            type,
            itemId,
            title,
            message,
            positiveMessage,
            negativeMessage
        )
    }

    /**
     * PROCEDURE:OKボタンだけのアラートダイアログを表示します
     */
    fun showOKAlertDialog(type: Int, itemId: String, title: String, message: String) {
        if (activity == null) return
        (activity as BaseActivity).showOKAlertDialog(type, itemId, title, message)
    }

    /**
     * PROCEDURE:セッションエラーのアラートダイアログを表示します
     */
    fun showSessionErrorAlertView() {
        if (activity == null) return
        (activity as BaseActivity).showSessionErrorAlertView()
    }

    /**
     * PROCEDURE:ネットワークエラーのアラートダイアログを表示します
     */
    fun showNetworkErrorAlertDialog(type: Int, itemId: String) {
        if (activity == null) return
        (activity as BaseActivity).showNetworkErrorAlertDialog(type, itemId)
    }

    /**
     * PROCEDURE:API（パラメータ付き）をコールします
     */
    fun callPostAPI(
        url: String, param: RequestBody?, listener: APIResponseListenerInterface
    ) {
        // When detached, no request is sent and the listener is never called, so callers must not
        // wait for a response.
        if (activity == null) return
        (activity as BaseActivity).callPostAPI(url, param, listener)
    }

    /**
     * PROCEDURE:ログアウトAPIをコールします
     */
    fun callLogoutAPI() {
        if (activity == null) return
        (activity as BaseActivity).callLogoutAPI()
    }

    /**
     * PROCEDURE:速報情報の表示をActivityに依頼します
     */
    fun dispSokuhouInfoView(sokuhouInfo: SokuhouInfo) {
        if (activity == null) return
        (activity as BaseActivity).dispSokuhouInfoView(sokuhouInfo)
    }

    /**
     * PROCEDURE:アラートダイアログのOKボタン押下時に呼ばれます
     */
    open fun onClickPositive(type: Int, itemId: String) {
    }

    /**
     * PROCEDURE:アラートダイアログのNGボタン押下時に呼ばれます
     */
    open fun onClickNegative(type: Int, itemId: String) {
    }

    /**
     * PROCEDURE:リスト画面が表示されときに呼ばれます
     */
    open fun onListFragmentResume() {}

    /**
     * PROCEDURE:ログアウトフラグが立っている場合にログインActivityを起動する
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null intent or a missing extra counts as false, so only an explicit true logout_flag
        // opens the login activity.
        if (data != null && data.getBooleanExtra("logout_flag", false)) {
            (activity as BaseActivity).dispBaseLoginActivity()
        }
    }
}
