package com.spark.bluenile

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.google.android.material.navigation.NavigationView
import com.google.firebase.FirebaseApp
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The README's start command, not a test: runs the app under Robolectric as the system would, against the shop server
 * at -Dapi.base.url. It launches the manifest's launcher activity, starts each activity the app asks for, follows
 * -Dsteps (comma-separated: a view id to tap, id=text to type, a menu item id to choose) and writes a PNG of each screen
 * to target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    private val app = RuntimeEnvironment.getApplication()
    private val stack = ArrayList<Activity>()
    /**
     * Emptied on each run, so pictures left over from an earlier run never mix with this run's
     * numbering.
     */
    private val screens = File("target/screens").apply { deleteRecursively(); mkdirs() }
    private var shot = 0

    @Test
    fun start() {
        // The system runs the manifest's FirebaseInitProvider before the app starts; Robolectric
        // does not.
        FirebaseApp.initializeApp(app)
        // The launcher activity comes from the manifest's launch intent; the !! fails at once if
        // the manifest has none.
        stack += Robolectric.buildActivity(Class.forName(app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            .component!!.className).asSubclass(Activity::class.java)).setup().get()
        settle()
        // An absent or empty steps property gives no steps, and a trailing comma's blank entry is
        // skipped.
        System.getProperty("steps").orEmpty().split(',').filter { it.isNotBlank() }.forEach { step ->
            perform(step.trim())
            settle()
        }
    }

    private fun perform(step: String) {
        val name = step.substringBefore('=')
        // App ids are tried first. Ids under "android", such as button1, are tried only when the
        // app has no id of that name, because 0 means not found.
        val id = app.resources.getIdentifier(name, "id", app.packageName).takeIf { it != 0 }
            ?: app.resources.getIdentifier(name, "id", "android")
        val activity = stack.last()
        // A showing dialog is searched before the activity, so a tap reaches the dialog's button
        // instead of the screen beneath it.
        val view = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(id)
            ?: activity.findViewById<View>(id)
        println("step $step")
        // A step with '=' types text. Otherwise a view that was found is tapped. Otherwise the id
        // is tried as a drawer item, then as an options menu item.
        when {
            '=' in step -> (view as EditText).setText(step.substringAfter('='))
            view != null -> view.performClick()
            else -> activity.findViewById<NavigationView>(R.id.navView)?.menu?.findItem(id)
                ?.let { activity.findViewById<NavigationView>(R.id.navView).menu.performIdentifierAction(id, 0) }
                ?: shadowOf(activity).clickMenuItem(id)
        }
    }

    /** Runs the app until it is idle, starting and finishing activities as the system would, then takes a picture. */
    private fun settle() {
        // Sixty rounds of 16 ms move the main looper's clock about 960 ms, one frame per round.
        repeat(60) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            val top = stack.last()
            // Robolectric only records started intents; each one is built, set up and pushed as
            // the new top.
            shadowOf(top).nextStartedActivity?.let { intent ->
                stack += Robolectric.buildActivity(Class.forName(intent.component!!.className)
                    .asSubclass(Activity::class.java), intent).setup().get()
            }
            // Finished activities below the top are dropped here. A finished top is handled next,
            // so that its result can be delivered.
            stack.removeAll { it.isFinishing && it !== stack.last() }
            // The bottom activity is never removed, so stack.last() always exists.
            if (top.isFinishing && stack.size > 1) {
                stack.remove(top)
                // The result goes to the activity now on top, as the system would deliver it to
                // onActivityResult.
                shadowOf(top).resultIntent?.let { shadowOf(stack.last()).receiveResult(top.intent, shadowOf(top).resultCode, it) }
            }
            // The bitmap is thrown away; drawing each round only runs the views' draw code as a
            // frame would.
            draw(stack.last().window.decorView)
            // Real sleep, so background threads such as network answers make progress between
            // rounds.
            Thread.sleep(10)
        }
        val dialog: Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        save(stack.last().window.decorView, stack.last().javaClass.simpleName)
        dialog?.window?.decorView?.let { save(it, "dialog") }
    }

    private fun draw(view: View): Bitmap? {
        // A view that is not laid out has zero size, and createBitmap throws on a zero width or
        // height.
        if (view.width == 0 || view.height == 0) return null
        return Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
    }

    private fun save(view: View, name: String) {
        // The two-digit counter keeps files sorted in the order taken, e.g. "03-MainActivity.png".
        val file = File(screens, "%02d-%s.png".format(++shot, name))
        // When the view has no size nothing is written, but the number is still used up.
        draw(view)?.compress(Bitmap.CompressFormat.PNG, 100, file.outputStream())
        println("screen ${file.path}")
    }
}
