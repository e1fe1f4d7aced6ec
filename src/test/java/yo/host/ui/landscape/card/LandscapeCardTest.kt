/*
 * Drives LandscapeCardActivity under Robolectric with a real landscape folder written to disk, and
 * checks what the card shows and what it hands back. It covers the title, photo author, night
 * view, download count, binding dialog, the edit, share, properties and delete flows, and the
 * result codes the activity finishes with. Most tests build the folder with lake(), which also
 * loads the repository and the manifest, then open the card with open() or openLake(). Background
 * work is awaited with idleUntil, which alternates looper steps with short real sleeps.
 */
package yo.host.ui.landscape.card

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toolbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import yo.app.R
import yo.host.ui.landscape.model.LandscapeItem
import yo.host.ui.landscape.repository.LocalLandscapeRepository
import yo.lib.android.view.PropertyView
import yo.lib.gl.stage.landscape.LandscapeInfoCollection
import yo.lib.gl.stage.landscape.LandscapeManifestLoadTask
import yo.skyeraser.activity.SkyEraserActivity
import yo.skyeraser.core.SkyEraserHelper
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class LandscapeCardTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Runs the main looper, its clock stepped on by step each time, until done. */
    private fun idleUntil(step: Duration = Duration.ZERO, done: () -> Boolean) {
        // At most 400 rounds with a 5 ms sleep each, about 2 s of real time plus looper work. The
        // real sleep gives background threads time to post their results, which idleFor alone
        // cannot give. With the default zero step, only tasks already due run.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(step)
            if (done()) return
            Thread.sleep(5)
        }
        // Reached only if done() never held, because the return inside repeat leaves the whole
        // function.
        fail("timed out")
    }

    /** A local landscape folder with a photo, a photo author and a night view, known to the collection, its manifest loaded. */
    private fun lake(): String {
        // The folder's path is returned and is used as the landscape id, both for the collection
        // lookups and for the file checks in the delete test.
        val dir = File(SkyEraserHelper(app).landscapesDir, "lake")
        dir.mkdirs()
        // An 8x6 black JPEG is enough to give the card a photo to load; its pixels are never
        // checked.
        ImageIO.write(BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", File(dir, SkyEraserHelper.PHOTO))
        // The manifest has two views. The default one carries the author the card shows, and the
        // second has the id night, which the first test expects to make the night view visible.
        File(dir, LandscapeManifestLoadTask.MANIFEST).writeText(
            """{"name": "Lake", "views": [{"id": "default", "photoAuthor": "Ann", "photoUrl": "http://a"}, {"id": "night"}]}""")
        // Loads the local repository first, then reads the manifest on a task. The wait ensures
        // that later lookups by path find the parsed manifest.
        LocalLandscapeRepository.load(app)
        val task = LandscapeManifestLoadTask(dir.path)
        task.start()
        idleUntil { task.isFinished }
        return dir.path
    }

    /**
     * Held in a field so a test can drive the lifecycle of the most recently opened card, as the
     * delete test does when it destroys the card during removal.
     */
    private lateinit var card: ActivityController<LandscapeCardActivity>

    private fun open(item: LandscapeItem): Activity {
        // The arguments come from the fragment's own factory (location name Paris, a false flag
        // and the item) and reach the activity as intent extras.
        val args = LandscapeCardFragment.newInstance("Paris", false, item)
        val intent = Intent(app, LandscapeCardActivity::class.java).putExtras(args)
        card = Robolectric.buildActivity(LandscapeCardActivity::class.java, intent).setup()
        val activity = card.get()
        // Runs the tasks posted during setup so the views are bound before the test reads them.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** Opens the card for the lake as the user's own landscape. */
    private fun openLake(id: String = lake()): Activity {
        val info = LandscapeInfoCollection.geti().get(id)
        // Builds the item from the registered info with the author flag, then waits for the author
        // line to become visible, which shows the manifest has been applied.
        val a = open(LocalLandscapeRepository.createItem("author", info, SkyEraserHelper(app)))
        idleUntil { a.findViewById<View>(R.id.author).visibility == View.VISIBLE }
        return a
    }

    /**
     * Counts the toolbar's menu items: 0 for the station card, 4 for the user's own lake card.
     */
    private fun menuSize(a: Activity) = a.findViewById<Toolbar>(R.id.toolbar).menu.size()

    @Test
    fun opensWithManifestTitleAuthorNightAndDownloads() {
        val id = lake()
        // downloadCount 1500 is expected to show as "1.5K", with one decimal and a K suffix.
        val a = open(LandscapeItem(id, "Item", showDownloads = true, downloadCount = 1500))
        val author = a.findViewById<TextView>(R.id.author)
        idleUntil { author.visibility == View.VISIBLE }
        assertEquals("Lake", a.actionBar!!.title)
        val toolbar = a.findViewById<Toolbar>(R.id.toolbar)
        // The toolbar's title view is taken as its first TextView child. A luminance above 0.5
        // means the title text is light.
        val title = (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is TextView } as TextView
        assertTrue(Color.luminance(title.currentTextColor) > .5f)
        assertEquals("Ann", author.text.toString())
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.night).visibility)
        assertEquals("1.5K", a.findViewById<TextView>(R.id.text).text)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.requestedOrientation)
    }

    @Test
    fun bindingDialogUpdatesSummaryAndOpenReturnsResult() {
        // For the built-in station item the card shows no menu, and the binding property starts at
        // the location name passed to open().
        val a = open(LandscapeItem(LocalLandscapeRepository.STATION_ID, "Station"))
        assertEquals(0, menuSize(a))
        val property = a.findViewById<PropertyView>(R.id.landscape_binding)
        // Child 1 of the PropertyView holds its summary text.
        val summary = property.getChildAt(1) as TextView
        assertEquals("Paris", summary.text)
        property.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // Picks list item 1, then confirms. The result extra bindingPropItem later carries the
        // same index 1, and the summary reads All locations.
        shadowOf(dialog).clickOnItem(1)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("All locations", summary.text)
        // Tapping the main button sets RESULT_OK, with the landscape id as data and the binding
        // index and location name as extras.
        a.findViewById<Button>(R.id.button).performClick()
        val result = shadowOf(a).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertEquals(LocalLandscapeRepository.STATION_ID, result.dataString)
        assertEquals(1, result.getIntExtra("bindingPropItem", -1))
        assertEquals("Paris", result.getStringExtra("locationName"))
    }

    @Test
    fun editSaveRebindsAndBackEndsWith12() {
        val a = openLake()
        // The photo is child 0 of the card fragment's view group.
        val photo = a.findViewById<ViewGroup>(R.id.card_fragment).getChildAt(0) as ImageView
        // Picasso hands its results on in batches, 200 ms apart on the looper's clock.
        idleUntil(Duration.ofMillis(250)) { photo.drawable != null }
        assertNotNull(photo.drawable)
        assertEquals(4, menuSize(a))
        shadowOf(a).clickMenuItem(R.id.action_edit)
        // Edit starts the sky eraser for a result with request code 7, carrying the landscape id
        // as data.
        val edit = shadowOf(a).nextStartedActivityForResult
        assertEquals(SkyEraserActivity::class.java.name, edit.intent.component!!.className)
        assertEquals("ACTION_OPEN_LANDSCAPE.yo.skyeraser.activity", edit.intent.action)
        assertEquals(7, edit.requestCode)
        val id = edit.intent.dataString!!
        // Changes the author in the shared collection before the result arrives. The check that
        // follows therefore shows the card re-reading the manifest after an edit, rather than
        // keeping what it first bound.
        LandscapeInfoCollection.geti().get(id)!!.manifest.defaultView.photoAuthor = "Bob"
        shadowOf(a).receiveResult(edit.intent, Activity.RESULT_OK, Intent().setData(Uri.parse(id)))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Bob", a.findViewById<TextView>(R.id.author).text.toString())
        assertFalse(a.isFinishing)
        // Back after the successful edit finishes the card with result code 12.
        a.onBackPressed()
        assertEquals(12, shadowOf(a).resultCode)
        assertTrue(a.isFinishing)
    }

    @Test
    fun shareThenPropertiesSavedUnderAnotherIdEndsWith12() {
        val a = openLake()
        shadowOf(a).clickMenuItem(R.id.action_share)
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The stream Uri is built from the folder name lake plus .zip under the share authority.
        assertEquals("content://yo.app.share/lake.zip", send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString())
        shadowOf(a).clickMenuItem(R.id.action_props)
        val props = shadowOf(a).nextStartedActivityForResult
        assertEquals("yo.skyeraser.activity.ACTION_OPEN_PROPERTIES", props.intent.action)
        assertEquals(5, props.requestCode)
        // A properties result whose data is a different path, /other, finishes the card with code
        // 12 at once, with no looper idle needed.
        shadowOf(a).receiveResult(props.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("/other")))
        assertEquals(12, shadowOf(a).resultCode)
        assertTrue(a.isFinishing)
    }

    /**
     * The message must quote Lake. Both callers supply it: openLake through the manifest, and the
     * missing-path test through the item's name.
     */
    private fun confirmDelete(a: Activity) {
        shadowOf(a).clickMenuItem(R.id.action_delete)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Delete landscape \"Lake\"?", shadowOf(dialog).message)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun deleteAsksShowsProgressRemovesAndEndsWith11() {
        val id = lake()
        val a = openLake(id)
        confirmDelete(a)
        // Deletion runs in the background. The test waits for the card to finish, then checks code
        // 11, that the folder is gone and that the collection entry is removed.
        idleUntil { a.isFinishing }
        assertEquals(11, shadowOf(a).resultCode)
        assertFalse(File(id).exists())
        assertNull(LandscapeInfoCollection.geti().get(id))
        // Checked after finishing: child 1 of the progress view still holds the wait text.
        val progress = a.findViewById<ViewGroup>(R.id.progress)
        assertEquals("Please wait...", (progress.getChildAt(1) as TextView).text)
        // Leaving the card while the removal runs: the removal ends, the gone screen is left alone.
        val crashes = ArrayList<Throwable>()
        // Exceptions on the test thread, which runs the main looper here, are collected instead of
        // failing the run. A callback that touches the destroyed screen therefore shows up as an
        // entry.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        val again = lake()
        val b = openLake(again)
        confirmDelete(b)
        val looper = shadowOf(Looper.getMainLooper())
        // Runs looper tasks one at a time only until the progress view is shown, so the removal is
        // still running when the card is destroyed.
        while (b.findViewById<View>(R.id.progress).visibility != View.VISIBLE) looper.runOneTask()
        card.pause().stop().destroy()
        // The removal must still complete after destroy. The extra sleep and idle let late
        // callbacks post and run before the crash list is checked.
        idleUntil { LandscapeInfoCollection.geti().get(again) == null }
        Thread.sleep(100)
        looper.idle()
        // Clears the handler before asserting so it does not outlive this test.
        Thread.currentThread().uncaughtExceptionHandler = null
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun deleteFailureShowsError() {
        // A path with no folder behind it, marked editable. Confirming delete should end in an
        // Error toast while the card stays open.
        val a = open(LandscapeItem("/missing/lake", "Lake", isEditable = true))
        confirmDelete(a)
        idleUntil { ShadowToast.getLatestToast() != null }
        assertEquals("Error", ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
    }
}
