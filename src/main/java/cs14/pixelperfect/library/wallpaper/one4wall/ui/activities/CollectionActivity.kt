/*
 * Lists, as 16:9 cards, every wallpaper whose comma-separated collections contain the collection
 * named by the "collection" extra, and falls back to shopTicketCLicked when the extra is absent.
 * Each card shows the placeholder until loadFramesPic replaces it with the wallpaper's picture.
 */
package cs14.pixelperfect.library.wallpaper.one4wall.ui.activities

import android.app.Activity
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import cs14.pixelperfect.library.wallpaper.one4wall.R
import cs14.pixelperfect.library.wallpaper.one4wall.extensions.loadFramesPic
import cs14.pixelperfect.library.wallpaper.one4wall.ui.widgets.LandscapeImageView
import cs14.pixelperfect.library.wallpaper.one4wall.utils.allWallpapers
import cs14.pixelperfect.library.wallpaper.one4wall.utils.shopTicketCLicked

/** Shows the wallpapers of one collection, named by the "collection" extra. */
class CollectionActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collection)
        val collection = intent.getStringExtra("collection") ?: shopTicketCLicked
        title = collection
        val list = findViewById<LinearLayout>(R.id.collection_list)
        // A wallpaper matches only on an exact trimmed name: "Hera, Athena" matches Athena, but
        // "Athenas" does not. While no data is loaded, the list stays empty.
        allWallpapers.orEmpty()
            .filter { wallpaper -> wallpaper.collections.split(",").any { it.trim() == collection } }
            .forEach { wallpaper ->
                list.addView(LandscapeImageView(this).apply {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    setImageResource(R.drawable.card_placeholder)
                    loadFramesPic(wallpaper.url, "", wallpaper.name)
                })
            }
    }
}
