/*
 * What the binding dialog shows: visibility, item labels, highlighted index.
 */
package yo.host.ui.landscape.view.state

class BindingDialogState(val isVisible: Boolean, val items: List<String>, val selectedIndex: Int)
