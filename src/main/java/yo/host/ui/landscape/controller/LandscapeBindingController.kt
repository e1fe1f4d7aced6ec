package yo.host.ui.landscape.controller

import rs.core.locale.RsLocale
import shared.lib.signal.Signal
import yo.host.ui.landscape.view.state.BindingDialogState
import yo.host.ui.landscape.view.state.property.BindingPropertyState

/**
 * Where to show the landscape: at this location only (item 0) or at all locations (item 1). Until
 * an item is confirmed in the dialog none is selected and the summary names the location.
 */
class LandscapeBindingController {
    val onPropertyChange = Signal<BindingPropertyState>()
    val onDialogChange = Signal<BindingDialogState>()
    var isGeoLocation = false
    var locationName = ""
    private var selected = -1
    private var pending = 0
    private var isDialogVisible = false

    val isItemSelected get() = selected != -1

    fun getSelectedItem() = selected

    private val items
        get() = listOf(if (isGeoLocation) RsLocale.get("Current location") else locationName, RsLocale.get("All locations"))

    fun start() {
        onPropertyChange.dispatch(BindingPropertyState(true, items[maxOf(selected, 0)]))
    }

    fun onPropertyClick() {
        pending = maxOf(selected, 0)
        isDialogVisible = true
        publishDialog()
    }

    fun selectItem(index: Int) {
        pending = index
        publishDialog()
    }

    fun onDialogConfirm() {
        selected = pending
        start()
        onDialogDismiss()
    }

    fun onDialogDismiss() {
        if (!isDialogVisible) return
        isDialogVisible = false
        publishDialog()
    }

    fun dispose() {
        onPropertyChange.removeAll()
        onDialogChange.removeAll()
    }

    private fun publishDialog() {
        onDialogChange.dispatch(BindingDialogState(isDialogVisible, items, pending))
    }
}
