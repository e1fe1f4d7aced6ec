/*
 * Shows one landscape's card screen, with its details, a "where to show" binding property, an
 * "Open" button and an options menu for edit, share, delete and properties, and reports the user's
 * choice back to the host activity as a result. onCreate reads the item from the arguments and
 * wires the edit controller's events. doCreateView builds the toolbar, the child card fragment and
 * the detail views, then starts the manifest load and the binding controller. Binding state flows
 * from LandscapeBindingController events into bindProperty and showBindingDialog, and the user's
 * picks go back to that controller. Every exit runs through setResultAndFinish, and onDestroyView
 * stops the load, the deletion and the controller.
 */
package yo.host.ui.landscape.card

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.squareup.picasso.Picasso

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import lib.android.fragment.BaseFragment

import rs.core.AppBuildConfig
import rs.core.android.ui.view.TextViewUtil
import rs.core.android.ui.view.ViewUtil
import rs.core.android.util.UrlUtil
import rs.core.base.App
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.core.base.event.EventListeners
import rs.core.locale.RsLocale
import rs.lib.util.CountFormatter

import yo.app.R
import yo.host.ui.landscape.NavigationClickListener
import yo.host.ui.landscape.controller.LandscapeBindingController
import yo.host.ui.landscape.controller.LandscapeEditController
import yo.host.ui.landscape.controller.LandscapeRemover
import yo.host.ui.landscape.dialog.BindingDialogBuilder
import yo.host.ui.landscape.dialog.BindingItemsAdapter
import yo.host.ui.landscape.model.LandscapeItem
import yo.host.ui.landscape.repository.LocalLandscapeRepository
import yo.host.ui.landscape.share.LandscapeShareHelper
import yo.host.ui.landscape.view.state.BindingDialogState
import yo.host.ui.landscape.view.state.LandscapeCommand
import yo.host.ui.landscape.view.state.property.BindingPropertyState
import yo.lib.android.view.PropertyView
import yo.lib.gl.stage.landscape.LandscapeInfo
import yo.lib.gl.stage.landscape.LandscapeInfoCollection
import yo.lib.gl.stage.landscape.LandscapeManifestLoadTask
import yo.lib.gl.stage.landscape.LandscapeViewInfo
import yo.skyeraser.activity.SkyEraserActivity
import yo.skyeraser.core.SkyEraserHelper
import yo.skyeraser.ui.view.ProgressView

class LandscapeCardFragment : BaseFragment() {

    /**
     * A nested class, not an inner one, so it holds the fragment explicitly. On success it reads
     * the info again from the shared collection by the item id and binds the author and night
     * views. It clears fragment.loadTask whether or not the load succeeded, so onDestroyView has
     * nothing left to cancel.
     */
    class LoadTaskListener(
        private val task: LandscapeManifestLoadTask,
        private val fragment: LandscapeCardFragment
    ) : EventListener<Event> {
        override fun onEvent(e: Event?) {
            if (this.task.isSuccess) {
                val info = LandscapeInfoCollection.geti().get(fragment.landscapeItem.id)
                info?.let{
                    fragment.bindLandscapeInfo(it)
                }
            }
            fragment.loadTask = null
        }
    }

    private lateinit var toolbar: Toolbar
    /**
     * Saved in doCreateView on API 21 and above, before the bar is painted black, and restored
     * when the fragment is hidden.
     */
    private var originalStatusBarColor = 0
    /**
     * The binding dialog that is currently shown, or null. showBindingDialog uses it to choose
     * between dismissing, updating and creating a dialog.
     */
    private var dialog: androidx.appcompat.app.AlertDialog? = null
    private lateinit var bindingProperty:PropertyView
    private lateinit var landscapeItem: LandscapeItem
    /**
     * Set once the edit controller reports a save. After that, back finishes with result code 12
     * and the Open result carries "edited".
     */
    private var edited = false
    private lateinit var progress: ProgressView
    private lateinit var author: TextView
    private lateinit var nightView: AppCompatImageView
    /**
     * Non-null only between loadManifest and the finish signal, or until onDestroyView cancels it.
     */
    private var loadTask: LandscapeManifestLoadTask? = null
    private var deleteJob: Job? = null
    private val actionHandler = LandscapeEditController()
    private val picasso = Picasso.get()
    private val landscapeRemover = LandscapeRemover(picasso)
    private val bindingState = LandscapeBindingController()
    /**
     * Bundle.getBoolean returns false for a missing key, so this throws only when there are no
     * arguments. locationName, by contrast, also throws when its key is absent.
     */
    private val isGeoLocation by lazy { checkNotNull(arguments?.getBoolean("isGeoLocation")) }
    private val locationName by lazy { checkNotNull(arguments?.getString("locationName")) }

    /**
     * Looks up whatever fragment sits in the container and casts it. This fails if the container
     * holds nothing.
     */
    private val cardFragment get() = childFragmentManager.findFragmentById(R.id.card_fragment) as CardFragment
    /**
     * Throws when the item was created without info, for example when the collection had no entry
     * for its id.
     */
    private val landscapeInfo get() = checkNotNull(landscapeItem.info)

    private val blackColor = Color.BLACK

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "item" argument is required. Its info is always replaced from the collection and may
        // become null.
        val item = checkNotNull(arguments?.getParcelable<LandscapeItem>("item"))
        item.info = LandscapeInfoCollection.geti().get(item.id)
        landscapeItem = item
        // Portrait is forced here and reapplied or released in onHiddenChanged.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        setMenuEnabled(true)
        actionHandler.onCommand.add(EventListeners.create { command: LandscapeCommand? -> handleCommand(checkNotNull(command)) })
        // A save of a different landscape id finishes at once with code 12. A save of the same id
        // rebuilds the item from the collection, swaps in a new card fragment and rebinds the
        // info, so it needs the view to exist.
        actionHandler.onLandscapeSaved.add(EventListeners.create { name: String? ->
            edited = true
            if (landscapeItem.id != name) {
                setResultAndFinish(12)
                return@create
            }
            val landscapeId = checkNotNull(name)
            val activity = checkNotNull(getActivity())
            val skyEraser = SkyEraserHelper(activity)
            val info = LandscapeInfoCollection.geti().get(landscapeId)
            landscapeItem = LocalLandscapeRepository.createItem("author", info, skyEraser)
            val view = checkNotNull(getView())
            addCardFragment(view)
            cardFragment.refresh()
            bindLandscapeInfo(landscapeInfo)
        })
    }

    override fun doCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.landscape_card_fragment, container, false)
        val activity = checkNotNull(getActivity())
        val appCompatActivity = activity as AppCompatActivity
        toolbar = view.findViewById(R.id.toolbar)
        appCompatActivity.setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener(NavigationClickListener(getActivity()))
        val color = ContextCompat.getColor(appCompatActivity, R.color.transparent_actionbar_color)
        toolbar.setBackgroundColor(color)
        // This runs again after the menu is inflated, because inflating adds toolbar children that
        // also need the transparent background.
        tintToolbarChildren()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The previous color must be read before it is overwritten; otherwise onHiddenChanged
            // would restore black.
            originalStatusBarColor = appCompatActivity.window.statusBarColor
            appCompatActivity.window.statusBarColor = blackColor
        }

        if (AppBuildConfig.DEBUG) {
            val actionBar = appCompatActivity.supportActionBar
            actionBar?.setDisplayHomeAsUpEnabled(true)
        }
        addCardFragment(view)

        val landscapeId = this.landscapeItem.id

        bindingProperty = view.findViewById(R.id.landscape_binding)
        val padding = resources.getDimensionPixelSize(R.dimen.base_content_margin)
        bindingProperty.setTopBottomPadding(padding)
        bindingProperty.setTitle(RsLocale.get("Where to show the landscape?"))
        bindingProperty.setOnClickListener { bindingState.onPropertyClick() }

        // Titles override each other in turn: "Landscape", then the item title if present, then
        // the manifest name if the collection already holds a manifest.
        setTitle(RsLocale.get("Landscape"))
        if (landscapeItem.hasTitle) {
            setTitle(landscapeItem.title)
        }

        val thumbSection = view.findViewById<View>(R.id.thumb_section)
        ViewUtil.setVisible(thumbSection, App.showAdvanced)

        val starButton = view.findViewById<ToggleButton>(R.id.star_button)
        // pre 21 devices get the selector as background
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            starButton.setBackgroundResource(R.drawable.ic_thumb_up_selector)
        }

        progress = view.findViewById(R.id.progress)
        author = view.findViewById(R.id.author)
        nightView = view.findViewById(R.id.night)

        val downloadsCount = view.findViewById<View>(R.id.downloads)
        ViewUtil.setVisible(downloadsCount, landscapeItem.showDownloads)
        if (landscapeItem.showDownloads) {
            val downloadsText = downloadsCount.findViewById<TextView>(R.id.text)
            downloadsText.text = CountFormatter.instance.format(landscapeItem.downloadCount)
        }

        val button = view.findViewById<Button>(R.id.button)
        button.text = RsLocale.get("Open")
        button.setOnClickListener{finishWithResult()}

        val info = LandscapeInfoCollection.geti().get(landscapeId)
        if (info != null && info.hasManifest()) {
            val manifest = info.manifest
            setTitle(manifest.name)
        }

        // Starts asynchronously. Author and night views are filled only when LoadTaskListener
        // reports success.
        loadManifest()
        // Inputs and listeners are set before start(), so any state the controller publishes while
        // starting reaches the views.
        bindingState.isGeoLocation = isGeoLocation
        bindingState.locationName = locationName
        bindingState.onPropertyChange.add(object : EventListener<BindingPropertyState> {
            override fun onEvent(e: BindingPropertyState?) {
                bindProperty(checkNotNull(e))
            }
        })
        bindingState.onDialogChange.add(object : EventListener<BindingDialogState> {
            override fun onEvent(e: BindingDialogState?) {
                showBindingDialog(checkNotNull(e))
            }
        })
        bindingState.start()
        return view
    }

    override fun onDestroyView() {
        // Teardown mirrors creation: the controller stops, the deletion coroutine is cancelled and
        // the manifest task is detached and cancelled.
        bindingState.dispose()
        // A running removal no longer touches the gone view or finishes the activity.
        deleteJob?.cancel()
        loadTask?.let {
            // Listeners are removed before cancelling so LoadTaskListener cannot bind into views
            // that are being destroyed.
            it.onFinishSignal.removeAll()
            it.cancel()
            loadTask = null
        }
        super.onDestroyView()
    }

    override fun doDestroy() {
        actionHandler.dispose()
        super.doDestroy()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onHiddenChanged(hidden: Boolean) {
        val activity = checkNotNull(getActivity())
        if (hidden) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.window.statusBarColor = originalStatusBarColor
            }
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.window.statusBarColor = blackColor
            }
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        // Non-editable items get no menu at all. Editable ones get all four entries, each visible
        // only when App.showAdvanced is set.
        if (!landscapeItem.isEditable) {
            return
        }
        menuInflater.inflate(R.menu.landscape_card_menu, menu)

        val edit = menu.findItem(R.id.action_edit)
        edit.title = RsLocale.get("Edit")
        edit.isVisible = App.showAdvanced

        val share = menu.findItem(R.id.action_share)
        share.title = RsLocale.get("Share")
        share.isVisible = App.showAdvanced

        val delete = menu.findItem(R.id.action_delete)
        delete.title = RsLocale.get("Delete")
        delete.isVisible = App.showAdvanced

        val properties = menu.findItem(R.id.action_props)
        properties.title = RsLocale.get("Properties")
        properties.isVisible = App.showAdvanced

        tintToolbarChildren()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_edit -> openEditor()
            R.id.action_share -> shareLandscape()
            R.id.action_delete -> showDeleteConfirmation()
            R.id.action_props -> openProperties()
            else -> return super.onOptionsItemSelected(item)
        }
        // The four handled entries report consumption; anything else goes to the base class.
        return true
    }

    private fun openProperties() {
        actionHandler.openProperties(landscapeItem)
    }

    private fun openEditor() {
        actionHandler.edit(landscapeItem)
    }
    private fun shareLandscape() {
        val c = checkNotNull(activity)
        val shareData = LandscapeShareHelper.prepare(c, landscapeInfo)
        val intent = LandscapeShareHelper.createIntent(c, shareData)
        // The result comes back through onActivityResult, where actionHandler gets the first
        // chance to consume it.
        startActivityForResult(intent, 11)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // actionHandler consumes results it recognises. That can include requests started by
        // handleCommand, whose request code is the command action.
        if (this.actionHandler.handleActivityResult(requestCode, resultCode, data)) {
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed(): Boolean {
        // An edit must be reported even without pressing Open, so back finishes with code 12
        // instead of a plain pop.
        if (edited) {
            setResultAndFinish(12)
            return true
        }
        return super.onBackPressed()
    }

    private fun loadManifest() {
        val viewFolder = landscapeItem.id
        val manifestLoadTask = LandscapeManifestLoadTask(viewFolder)
        // addOnce means the listener runs for this task's first finish only. The task is kept in
        // loadTask so it can be cancelled.
        manifestLoadTask.onFinishSignal.addOnce(LoadTaskListener(manifestLoadTask, this))
        manifestLoadTask.start()
        loadTask = manifestLoadTask
    }

    private fun showDeleteConfirmation() {
        val builder = AlertDialog.Builder(getActivity())
        val message = RsLocale.format("Delete landscape \"{0}\"?", arrayOf(landscapeItem.title))
        builder.setMessage(message)
        // The job is kept so onDestroyView can cancel a removal that is still running.
        builder.setPositiveButton(RsLocale.get("Yes")) { _, _ -> deleteJob = deleteLandscape() }
        builder.setNegativeButton(RsLocale.get("No"), DismissClickListener)
        builder.create().show()
    }

    private fun bindLandscapeInfo(info: LandscapeInfo) {
        val manifest = info.manifest
        val showAuthor = manifest.defaultView.photoAuthor.isNotEmpty()
        author.visibility = if (showAuthor) View.VISIBLE else View.GONE
        if (showAuthor) {
            TextViewUtil.setLinkText(author, manifest.defaultView.photoAuthor!!, PhotoUrlClickListener(manifest.defaultView.photoUrl))
        }

        // A null views list compares unequal to true, so the night marker stays hidden.
        val showNight = manifest.views?.any { (it.id == LandscapeViewInfo.ID_NIGHT) } == true
        nightView.visibility = if (showNight) View.VISIBLE else View.GONE
    }

    /**
     * The result always carries the landscape id as its data Uri. For example, if binding item 2
     * is selected and the card was edited, the extras gain bindingPropItem=2 and edited=true on
     * top of the original arguments.
     */
    private fun finishWithResult() {
        val b = Bundle()
        if (bindingState.isItemSelected) {
            b.putInt("bindingPropItem", bindingState.getSelectedItem())
        }
        if (edited) {
            b.putBoolean("edited", true)
        }
        val uri = Uri.parse(landscapeItem.id)
        setResultAndFinish(Activity.RESULT_OK, b, uri)
    }

    /**
     * The fragment's own arguments (locationName, isGeoLocation, item) are copied first, so keys
     * in the extra bundle overwrite them. This throws if there is no activity or no arguments.
     */
    private fun setResultAndFinish(resultCode: Int,arguments: Bundle? = null, data: Uri? = null) {
        val activity = checkNotNull(getActivity())
        val intent = Intent()
        intent.putExtras(checkNotNull(getArguments()))
        arguments?.let {
            intent.putExtras(it)
        }
        data?.let {
            intent.setData(it)
        }
        activity.setResult(resultCode, intent)
        activity.finish()
    }

    /**
     * Removal runs on the IO dispatcher. Progress display and the result run on the main thread.
     * Success finishes with 11; failure shows a short toast and stays.
     */
    private fun deleteLandscape(): Job {
        // Launched on the main dispatcher, so showProgress, hideProgress and the finish run on the
        // UI thread.
        return GlobalScope.launch(Dispatchers.Main) {
            showProgress()
            val ok = withContext(Dispatchers.IO) {
                landscapeRemover.remove(landscapeItem)
            }
            hideProgress()
            if (ok) {
                setResultAndFinish(11)
            } else {
                Toast.makeText(getActivity(), RsLocale.get("Error"), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun showProgress() {
        val progressCaption = RsLocale.get("Please wait...")
        progress.setText(progressCaption)
        // Not cancelable, so the overlay stays until hideProgress runs.
        progress.setCancelable(false)
        ViewUtil.setVisible(progress, true)
    }

    private fun hideProgress() {
        ViewUtil.setVisible(progress, false)
    }

    /**
     * Makes each current toolbar child transparent to match the transparent toolbar background.
     */
    private fun tintToolbarChildren() {
        val activity = checkNotNull(getActivity())
        for (i in 0 until toolbar.childCount) {
            toolbar.getChildAt(i).setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent))
        }
    }

    /**
     * Action 5 and action 7 each open SkyEraserActivity with their own action string. Any other
     * action is ignored. The command's action doubles as the request code, so its result returns
     * with code 5 or 7.
     */
    private fun handleCommand(command: LandscapeCommand) {
        val intent: Intent
        when (command.action) {
            5 -> {
                intent = Intent(getActivity(), SkyEraserActivity::class.java)
                intent.setAction("yo.skyeraser.activity.ACTION_OPEN_PROPERTIES")
            }
            7 -> {
                intent = Intent(getActivity(), SkyEraserActivity::class.java)
                intent.setAction("ACTION_OPEN_LANDSCAPE.yo.skyeraser.activity")
            }
            else -> return
        }
        intent.data = command.data
        startActivityForResult(intent, command.action)
    }


    private fun addCardFragment(view: View) {
        val fm = childFragmentManager
        val ft = fm.beginTransaction()
        // replace, not add, so calling this again after a save swaps the card instead of stacking
        // a second one. commit runs asynchronously.
        ft.replace(R.id.card_fragment, CardFragment.newInstance(landscapeItem))
        ft.commit()

        val fragmentView = view.findViewById<View>(R.id.card_fragment)
        // Tapping the card area acts like the Open button.
        fragmentView.setOnClickListener{finishWithResult()}
    }

    private fun bindProperty(state: BindingPropertyState) {
        ViewUtil.setVisible(bindingProperty, state.isVisible)
        bindingProperty.setSummary(state.summary)
    }

    /**
     * There are four cases. An open dialog plus a hidden state dismisses it. An open dialog plus a
     * visible state only refreshes its items through the adapter. No dialog plus a hidden state
     * does nothing. No dialog plus a visible state builds a new one.
     */
    private fun showBindingDialog(d: BindingDialogState) {
        if (this.dialog != null && !d.isVisible) {
            this.dialog!!.dismiss()
            this.dialog = null
            return
        }
        if (this.dialog != null && d.isVisible) {
            val dialogList = this.dialog!!.listView
            (dialogList.adapter as BindingItemsAdapter).setItems(d.items)
            return
        }
        if (!d.isVisible) {
            return
        }

        val builder = BindingDialogBuilder()
        builder.setTitle(RsLocale.get("Where to show the landscape?"))
        builder.setState(d)
        // Confirm and dismiss fire once per dialog. Item selection uses add because it can fire
        // many times.
        builder.onConfirm.addOnce(EventListeners.create { _: Any? -> bindingState.onDialogConfirm() })
        // The reference is cleared before the controller is told, so a visible state it sends next
        // builds a fresh dialog instead of updating a closed one.
        builder.onDismiss.addOnce(EventListeners.create { _: Any? -> dialog = null; bindingState.onDialogDismiss() })
        builder.onItemSelected.add(EventListeners.create { index: Int? -> bindingState.selectItem(checkNotNull(index)) })

        val dialog = builder.create(checkNotNull(activity))
        dialog.show()
        this.dialog = dialog
    }




    /**
     * Does nothing. The negative button only needs the dialog's default close-on-click.
     */
    object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {}
    }

    /**
     * Implements the function type so it can be passed to TextViewUtil.setLinkText. A click opens
     * the manifest's photo URL.
     */
    class PhotoUrlClickListener(private val photoUrl: String?) : ((View) -> Unit) {
        fun openPhotoUrl(v: View) {
            UrlUtil.open(photoUrl)
        }

        override fun invoke(v: View) {
            openPhotoUrl(v)
        }
    }

    companion object {
        /**
         * Returns the argument Bundle, not a fragment. Its keys must match the ones read in
         * onCreate and by the lazy properties.
         */
        fun newInstance(locationName: String, isGeoLocation: Boolean, landscapeItem: Parcelable) : Bundle {
            val args = Bundle()
            args.putString("locationName", locationName)
            args.putBoolean("isGeoLocation", isGeoLocation)
            args.putParcelable("item", landscapeItem)
            return args
        }
    }

}
