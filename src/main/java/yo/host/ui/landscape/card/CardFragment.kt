/*
 * Shows a landscape's photo, cropped to fill, in a bare ImageView, for the item that newInstance
 * puts in the arguments; it loads when the view is made and on each refresh.
 */
package yo.host.ui.landscape.card

import android.app.Fragment
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.squareup.picasso.Picasso
import yo.host.ui.landscape.model.LandscapeItem

/** The card's picture: the landscape's photo. */
class CardFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = ImageView(activity)
        view.scaleType = ImageView.ScaleType.CENTER_CROP
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        refresh()
    }

    /** Loads the photo afresh, as an edit may have changed it. */
    fun refresh() {
        // Before the view exists, or once it is gone, this does nothing.
        val view = view as? ImageView ?: return
        val item = checkNotNull(arguments.getParcelable<LandscapeItem>("item"))
        // Without a photo URL the image stays as it was.
        val uri = Uri.parse(item.photoUrl ?: return)
        val picasso = Picasso.get()
        // Drops the cached copy so a changed file at the same URI is read again.
        picasso.invalidate(uri)
        picasso.load(uri).into(view)
    }

    companion object {
        fun newInstance(item: LandscapeItem): CardFragment {
            val fragment = CardFragment()
            fragment.arguments = Bundle().apply { putParcelable("item", item) }
            return fragment
        }
    }
}
