/*
 * Shows a non-cancelable alert whose texts come from the fragment's arguments. A button press is
 * sent to the hosting activity, which must implement AlertDialogOnClickListener. The `type` and
 * `itemId` arguments are passed back unchanged, so one listener can tell the dialogs apart.
 */
package jp.gartanix.viewer.fragment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

class AlertDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var message = ""
        var positiveMessage = ""
        var negativeMessage: String? = null
        var type = 0
        var itemId = ""
        var title = ""
        val args = arguments
        if (args != null) {
            type = args.getInt("type", 0)
            itemId = args.getString("itemId", "")
            title = args.getString("title", "")
            message = args.getString("message", "")
            positiveMessage = args.getString("positiveMessage", "")
            // The negative button appears only when the "negativeMessage" key is present. Without
            // it, the dialog has just the positive button.
            if (args.containsKey("negativeMessage")) {
                negativeMessage = args.getString("negativeMessage", "")
            }
        }
        val activity = requireActivity()
        // If the activity does not implement the listener, this cast throws ClassCastException
        // when the dialog is created.
        val listener = activity as AlertDialogOnClickListener
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setPositiveButton(positiveMessage) { _, _ -> listener.onClickPositive(type, itemId) }
        if (negativeMessage != null) {
            builder.setNegativeButton(
                negativeMessage
            ) { _, _ -> listener.onClickNegative(type, itemId) }
        }
        // Back presses and outside taps cannot close the dialog, so it closes only through a
        // button.
        isCancelable = false
        return builder.create()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroyed after the activity saved its state, as on rotation, so state loss is allowed.
        dismissAllowingStateLoss()
    }

    /**
     * Each callback gets the `type` and `itemId` that the dialog was created with.
     */
    interface AlertDialogOnClickListener {
        fun onClickPositive(type: Int, itemId: String)
        fun onClickNegative(type: Int, itemId: String)
    }
}
