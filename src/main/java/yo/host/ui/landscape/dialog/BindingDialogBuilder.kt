/*
 * Builds the binding dialog from a title and a state set beforehand, and turns the user's actions
 * into signals: an item tap, OK, and any dismissal. setState must come before create, since state
 * is lateinit and reading it unset throws.
 */
package yo.host.ui.landscape.dialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import rs.core.locale.RsLocale
import shared.lib.signal.Signal
import yo.host.ui.landscape.view.state.BindingDialogState

/** A single-choice dialog of the state's items with OK and Cancel. */
class BindingDialogBuilder {
    val onConfirm = Signal<Any?>()
    val onDismiss = Signal<Any?>()
    val onItemSelected = Signal<Int>()
    private var title = ""
    private lateinit var state: BindingDialogState

    fun setTitle(title: String) {
        this.title = title
    }

    fun setState(state: BindingDialogState) {
        this.state = state
    }

    fun create(activity: Activity): AlertDialog {
        val adapter = BindingItemsAdapter(activity)
        adapter.setItems(state.items)
        // A tap only reports the index; confirming is left to OK, and both OK and Cancel close the
        // dialog, which then fires onDismiss.
        val dialog = android.app.AlertDialog.Builder(activity)
            .setTitle(title)
            .setSingleChoiceItems(adapter, state.selectedIndex) { _, which -> onItemSelected.dispatch(which) }
            .setPositiveButton(RsLocale.get("OK")) { _, _ -> onConfirm.dispatch(null) }
            .setNegativeButton(RsLocale.get("Cancel"), null)
            .setOnDismissListener { onDismiss.dispatch(null) }
            .create()
        return AlertDialog(dialog)
    }
}
