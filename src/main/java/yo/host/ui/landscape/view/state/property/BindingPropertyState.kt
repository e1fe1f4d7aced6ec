/*
 * Whether the binding setting row shows, and its summary text.
 */
package yo.host.ui.landscape.view.state.property

class BindingPropertyState(val isVisible: Boolean, val summary: String)
