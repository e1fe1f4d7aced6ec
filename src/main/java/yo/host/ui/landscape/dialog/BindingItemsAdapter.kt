/*
 * A single-choice list adapter whose items setItems replaces wholesale.
 */
package yo.host.ui.landscape.dialog

import android.content.Context
import android.widget.ArrayAdapter

class BindingItemsAdapter(context: Context) : ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice) {
    fun setItems(items: List<String>) {
        clear()
        addAll(items)
    }
}
