package cs14.pixelperfect.library.wallpaper.one4wall.extensions

import android.content.Context
import android.graphics.BitmapFactory
import android.util.Log
import android.widget.ImageView
import java.io.IOException
import java.net.URL
import kotlin.concurrent.thread

fun Context.stringArray(id: Int): Array<String> = resources.getStringArray(id)

/**
 * Loads the picture at url off the main thread and sets it on this view; the thumbnail, when
 * given, shows first. name, when given, describes the picture. An empty string means none, and a
 * failed load leaves what the view shows.
 */
fun ImageView.loadFramesPic(url: String, thumbUrl: String, name: String) {
    // An empty name leaves any earlier content description in place.
    if (name != "") contentDescription = name
    thread(isDaemon = true) {
        // The thumbnail loads first so the full picture, set later, replaces it; empty links are
        // skipped, so two empty links set nothing.
        for (link in listOf(thumbUrl, url).filter { it != "" }) {
            try {
                // decodeStream returns null for data it cannot decode; that link is then skipped.
                val bitmap = URL(link).openStream().use { BitmapFactory.decodeStream(it) } ?: continue
                // Views may only be changed on the UI thread, so the bitmap is posted there.
                post { setImageBitmap(bitmap) }
            } catch (e: IOException) {
                Log.w("loadFramesPic", "could not load $link: $e")
            }
        }
    }
}
