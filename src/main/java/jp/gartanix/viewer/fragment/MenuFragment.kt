/*
 * Shows a menu as a vertical RecyclerView whose rows come from the integer list
 * App.MENU_CELL_LIST, where each entry is both the row's view type and its meaning. The adapter
 * inflates one of three bindings for each type (heading, version or selectable row), and the
 * ViewHolder keeps only the views of the binding it received. Binding a selectable row sets its
 * label and a click listener. Once app.checkTapEvent() allows it, the listener opens area
 * selection, this app's system settings page or a web page, clears the cache, or calls the logout
 * API. Cache clearing shows progress, then runs the deletions 200 ms later on the activity's main
 * handler and reports the result in a dialog.
 */
package jp.gartanix.viewer.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import jp.gartanix.viewer.App
import jp.gartanix.viewer.Const
import jp.gartanix.viewer.AreaSelectActivity
import jp.gartanix.viewer.R
import jp.gartanix.viewer.WebViewActivity
import jp.gartanix.viewer.base.BaseActivity
import jp.gartanix.viewer.base.BaseFragment
import jp.gartanix.viewer.databinding.FragmentMenuBinding
import jp.gartanix.viewer.databinding.RecyclerMenuSelectItemBinding
import jp.gartanix.viewer.databinding.RecyclerMenuTitleItemBinding
import jp.gartanix.viewer.databinding.RecyclerMenuVersionItemBinding

class MenuFragment : BaseFragment() {

    /**
     * Assigned in onCreateView, so it must not be read before that call.
     */
    private lateinit var binding: FragmentMenuBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment's container receives the returned root
        // itself.
        binding = FragmentMenuBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.let{
            it.menuRecyclerView.let {v ->
                v.layoutManager = LinearLayoutManager(activity)
                // The adapter takes the fragment's current activity as the context for its
                // LayoutInflater.
                v.adapter = MenuRecyclerAdapter(activity)
            }
        }
    }

    /**
     * Declared inner so its listeners can use the fragment's getString, startActivityForResult,
     * app and cacheClear, which means results of the activities it starts return to this fragment.
     */
    inner class MenuRecyclerAdapter(context: Context?) : RecyclerView.Adapter<MenuRecyclerAdapter.ViewHolder>() {

        private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

        /**
         * Returning the list entry itself as the view type lets onCreateViewHolder and
         * onBindViewHolder switch on the same constants. For example, a position holding
         * MENU_CELL_TYPE_VERSION_TITLE gets a version binding.
         */
        override fun getItemViewType(position: Int): Int {
            return App.MENU_CELL_LIST[position]
        }

        /**
         * Any type not listed as a heading or the version gets the select-row layout, including
         * unknown values.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            when(viewType) {
                // 見出しセル
                Const.MENU_CELL_TYPE_SETTING_TITLE, Const.MENU_CELL_TYPE_ABOUT_TITLE, Const.MENU_CELL_TYPE_LOGOUT_TITLE -> {
                    return ViewHolder(RecyclerMenuTitleItemBinding.inflate(layoutInflater, parent, false))
                }
                // バージョン表示セル
                Const.MENU_CELL_TYPE_VERSION_TITLE -> {
                    return ViewHolder(RecyclerMenuVersionItemBinding.inflate(layoutInflater, parent, false))
                }
                else -> {
                    return ViewHolder(RecyclerMenuSelectItemBinding.inflate(layoutInflater, parent, false))
                }
            }
        }

        /**
         * Holders are reused across positions, so each case sets its text on every bind, and
         * selectable rows replace their click listener. Views a binding kind lacks stay null,
         * hence the ?. calls.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {

            when(App.MENU_CELL_LIST[position]) {
                Const.MENU_CELL_TYPE_SETTING_TITLE -> {
                    holder.titleTextView?.text = getString(R.string.menu_title_setting)
                }
                Const.MENU_CELL_TYPE_ABOUT_TITLE -> {
                    holder.titleTextView?.text = getString(R.string.menu_title_about)
                }
                Const.MENU_CELL_TYPE_VERSION_TITLE -> {
                    // For a version of "1.2.0", the row shows "Ver.1.2.0".
                    val str = "Ver." + App.APP_VERSION
                    holder.versionTextView?.text = str
                }
                Const.MENU_CELL_TYPE_LOGOUT_TITLE -> {
                    // The logout heading is bound to an empty string, so that row shows no text.
                    holder.titleTextView?.text = ""
                }
                Const.MENU_CELL_TYPE_AREA -> {
                    holder.selectTitleTextView?.text = getString(R.string.menu_type_area)
                    holder.selectLayout?.setOnClickListener {
                        // Launching needs both a passing tap check and an attached activity. The
                        // request code ACTIVITY_TYPE_AREA_SELECT tells this result apart from the
                        // web view results.
                        if (app.checkTapEvent() && activity != null) {
                            val intent = Intent(activity, AreaSelectActivity::class.java)
                            // With CLEAR_TOP, if the target activity already exists in the task,
                            // the activities above it are finished instead of another copy being
                            // stacked.
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            startActivityForResult(intent, Const.ACTIVITY_TYPE_AREA_SELECT)
                        }
                    }
                }
                Const.MENU_CELL_TYPE_PUSH -> {
                    holder.selectTitleTextView?.text = getString(R.string.menu_type_push)
                    holder.selectLayout?.setOnClickListener {
                        if (app.checkTapEvent() && activity != null) {
                            val settingsIntent = Intent()
                            settingsIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            // A "package:" URI carrying this app's package name makes the system
                            // open this app's details settings screen rather than a general list.
                            settingsIntent.data = Uri.parse("package:" + activity!!.packageName)
                            startActivity(settingsIntent)
                        }
                    }
                }
                Const.MENU_CELL_TYPE_SUPPORT -> {
                    holder.selectTitleTextView?.text = getString(R.string.menu_type_support)
                    holder.selectLayout?.setOnClickListener {
                        if (app.checkTapEvent()) {
                            val intent = Intent(activity, WebViewActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            intent.putExtra("disp_type", Const.WEB_TYPE_SUPPORT)
                            startActivityForResult(intent, Const.ACTIVITY_TYPE_WEBVIEW)
                        }
                    }
                }
                Const.MENU_CELL_TYPE_PORICY -> {
                    holder.selectTitleTextView?.text = getString(R.string.menu_type_poricy)
                    holder.selectLayout?.setOnClickListener {
                        if (app.checkTapEvent() && activity != null) {
                            val intent = Intent(activity, WebViewActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            intent.putExtra("disp_type", Const.WEB_TYPE_POLICY)
                            startActivityForResult(intent, Const.ACTIVITY_TYPE_WEBVIEW)
                        }
                    }
                }
                Const.MENU_CELL_TYPE_COPYRIGHT -> {
                    holder.selectTitleTextView?.text = getString(R.string.menu_type_copyright)
                    holder.selectLayout?.setOnClickListener {
                        if (app.checkTapEvent()) {
                            val intent = Intent(activity, WebViewActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            intent.putExtra("disp_type", Const.WEB_TYPE_COPYRIGHT)
                            startActivityForResult(intent, Const.ACTIVITY_TYPE_WEBVIEW)
                        }
                    }
                }
                Const.MENU_CELL_TYPE_CACHE_CLEAR -> {
                    holder.selectTitleTextView?.text = getString(R.string.menu_type_cache_clear)
                    holder.selectLayout?.setOnClickListener {
                        if (app.checkTapEvent()) {
                            // The listener only gates the tap, and cacheClear does its work on a
                            // delay.
                            cacheClear()
                        }
                    }
                }
                Const.MENU_CELL_TYPE_LOGOUT -> {
                    holder.selectTitleTextView?.text = getString(R.string.menu_type_logout)
                    holder.selectLayout?.setOnClickListener {
                        if (app.checkTapEvent()) {
                            // ログアウトAPI
                            callLogoutAPI()
                        }
                    }
                }
                else -> {
                }
            }
        }

        override fun getItemCount(): Int {
            // The count follows the shared list, so a new row needs an entry in App.MENU_CELL_LIST
            // and, for text and a listener, a case in onBindViewHolder.
            return App.MENU_CELL_LIST.size
        }

        // ViewHolder
        inner class ViewHolder(itemBinding: ViewBinding) : RecyclerView.ViewHolder(itemBinding.root) {
            /**
             * Only the fields that belong to the holder's binding kind are set, and the rest stay
             * null.
             */
            var titleTextView: TextView? = null
            var versionTextView: TextView? = null
            var selectLayout: RelativeLayout? = null
            var selectTitleTextView: TextView? = null

            /**
             * onCreateViewHolder creates only three binding kinds, so the else branch's cast meets
             * only the select binding. Its arrow view gets its text through app.setFontAwesomeText
             * with the activity.
             */
            init {
                if (itemBinding is RecyclerMenuTitleItemBinding) {
                    titleTextView = itemBinding.recyclerMenuTitleItemTextView
                } else if (itemBinding is RecyclerMenuVersionItemBinding) {
                    versionTextView = itemBinding.recyclerMenuVersionItemTextView
                } else {
                    val binding = itemBinding as RecyclerMenuSelectItemBinding
                    selectLayout = binding.recyclerMenuSelectItemLayout
                    selectTitleTextView = binding.recyclerMenuSelectItemTextView
                    val arrowTextView = binding.recyclerMenuSelectItemArrowTextView
                    app.setFontAwesomeText(activity!!, arrowTextView)
                }
            }
        }
    }

    /**
     * Triggered by the cache-clear row once the tap check passes.
     */
    private fun cacheClear() {
        // キャッシュ削除
        showProgress("処理中...")

        // Without an activity there is no handler to post to and no source for the result strings,
        // so the method returns without scheduling anything.
        if (activity == null) { return }

        // 少し待つ
        val baseActivity = activity as BaseActivity
        val handler = baseActivity.mainHandler
        // If mainHandler is null, nothing is posted. Otherwise the deletions and the dialog run
        // 200 ms after showProgress, on that handler's thread.
        handler?.postDelayed({
            var resultTitle: String
            var resultMsg: String
            // && short-circuits, so if deleting the cached pages fails, the thumbnails are not
            // deleted. Both outcomes use the same dialog title; only the message differs.
            // The strings come from the activity, which a fragment left within the wait no
            // longer has.
            if (shimenSetting.deleteCacheShimen() && shimenSetting.deleteShimenThumb()) {
                resultTitle = baseActivity.getString(R.string.dialog_title_cacheclear)
                resultMsg = baseActivity.getString(R.string.dialog_text_cacheclear_success)
            } else {
                resultTitle = baseActivity.getString(R.string.dialog_title_cacheclear)
                resultMsg = baseActivity.getString(R.string.dialog_text_cacheclear_error)
            }
            // 完了を伝えて終わる
            showOKAlertDialog(0, "", resultTitle, resultMsg)
            // The progress indicator is hidden after the dialog is requested, on both the success
            // and the failure path.
            hideProgress()
        }, 200)
    }

}
