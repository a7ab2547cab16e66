/*
 * Runs the app end to end under Robolectric and prints the view tree of the home tab, the shop tab
 * and the collection that the first ticket opens. Each step waits through settle so that fetched
 * data and posted pictures can arrive before printing.
 */
package cs14.pixelperfect.library.wallpaper.one4wall

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cs14.pixelperfect.library.wallpaper.one4wall.ui.activities.CollectionActivity
import cs14.pixelperfect.library.wallpaper.one4wall.ui.activities.MainActivity
import cs14.pixelperfect.library.wallpaper.one4wall.utils.allWallpapers
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start example, not a test: runs MainActivity under Robolectric, the app's host here, and
 * prints what the home tab, the shop tab and the first ticket's collection show. Start the stub
 * data server first; see the README.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle { allWallpapers != null }
        println(if (allWallpapers == null) "No wallpaper data: is the stub server running?" else "Data: $allWallpapers")
        show("Home tab", activity)
        activity.findViewById<View>(R.id.shop_button).performClick()
        // A condition that never holds makes settle wait the full two seconds.
        settle { false }
        show("Shop tab", activity)
        activity.findViewById<View>(R.id.collection1_shop_image).performClick()
        // Stops here when the click started nothing, as when the first slot holds no ticket.
        val started = shadowOf(activity).nextStartedActivityForResult ?: return
        val collection = Robolectric.buildActivity(CollectionActivity::class.java, started.intent).setup().get()
        settle { false }
        show("Collection \"${collection.title}\"", collection)
    }

    private fun settle(done: () -> Boolean) {
        // Runs up to 20 rounds, 100 ms apart, idling the main looper after each sleep. It returns
        // early once done holds and otherwise gives up silently.
        repeat(20) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
        }
    }

    private fun show(title: String, activity: Activity) {
        println("== $title")
        print(activity.findViewById(android.R.id.content), 1)
    }

    private fun print(view: View, depth: Int) {
        val id = if (view.id == View.NO_ID) "" else view.resources.getResourceEntryName(view.id)
        // Prefers a TextView's text, then the content description, so wallpaper cards print their
        // names.
        val text = (view as? TextView)?.text ?: view.contentDescription ?: ""
        val picture = (view as? ImageView)?.drawable?.javaClass?.simpleName ?: ""
        println("  ".repeat(depth) + "${view.javaClass.simpleName} $id $text $picture".trimEnd())
        if (view is ViewGroup) {
            // Children print one level deeper, at two spaces per level.
            for (i in 0 until view.childCount) print(view.getChildAt(i), depth + 1)
        }
    }
}
