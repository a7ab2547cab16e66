/*
 * Hosts the home and shop tabs in one container and starts the wallpaper data fetch each time the
 * activity is created. The fetch parses on a background thread and hands both lists to the main
 * thread. There the shared allWallpapers and allShopItems are replaced together, and a visible
 * shop tab is redrawn. currentActivity is set first so that other code can reach this activity.
 */
package cs14.pixelperfect.library.wallpaper.one4wall.ui.activities

import android.os.Bundle
import android.util.Log
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import cs14.pixelperfect.library.wallpaper.one4wall.R
import cs14.pixelperfect.library.wallpaper.one4wall.ui.fragments.HomeFragment
import cs14.pixelperfect.library.wallpaper.one4wall.ui.fragments.ShopFragment
import cs14.pixelperfect.library.wallpaper.one4wall.utils.Wallpaper
import cs14.pixelperfect.library.wallpaper.one4wall.utils.allShopItems
import cs14.pixelperfect.library.wallpaper.one4wall.utils.allWallpapers
import cs14.pixelperfect.library.wallpaper.one4wall.utils.currentActivity
import cs14.pixelperfect.library.wallpaper.one4wall.utils.shopFragment
import org.json.JSONArray
import org.json.JSONObject
import java.net.URL
import kotlin.concurrent.thread

/** The start: shows the home tab, swaps it with the shop tab, and loads the wallpaper data. */
class MainActivity : FragmentActivity() {

    val LOG_TAG = "MainActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentActivity = this
        setContentView(R.layout.activity_main)
        findViewById<Button>(R.id.home_button).setOnClickListener { showTab(HomeFragment(), HomeFragment.TAG) }
        findViewById<Button>(R.id.shop_button).setOnClickListener { showTab(ShopFragment(), ShopFragment.TAG) }
        // After recreation the fragment manager restores the shown tab, so adding one again here
        // would stack a second fragment.
        if (savedInstanceState == null) {
            showTab(HomeFragment(), HomeFragment.TAG)
        }
        loadData()
    }

    private fun showTab(fragment: Fragment, tag: String) {
        // Replacing only when no fragment carries the tag makes a press on the shown tab's button
        // do nothing, which keeps that tab's state; the new fragment is then simply dropped.
        if (supportFragmentManager.findFragmentByTag(tag) == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment, tag).commit()
        }
    }

    /**
     * Fetches the wallpaper data on a background thread, then fills the shared lists and redraws
     * the shop tab while it is shown. A failed fetch keeps what was loaded.
     */
    fun loadData() {
        val dataUrl = getString(R.string.data_url)
        thread(isDaemon = true) {
            try {
                val json = JSONObject(URL(dataUrl).readText())
                val wallpapers = wallpapers(json.getJSONArray("wallpapers"))
                val shopItems = wallpapers(json.getJSONArray("shop"))
                // Both lists are assigned on the main thread, where the tabs read them, so a
                // reader never sees one list updated without the other.
                runOnUiThread {
                    allWallpapers = wallpapers
                    allShopItems = shopItems
                    if (shopFragment?.isVisible == true) {
                        shopFragment?.updateShopTab()
                    }
                }
            } catch (e: Exception) {
                Log.e(LOG_TAG, "could not load the wallpaper data from $dataUrl: $e")
            }
        }
    }

    /**
     * An item missing name, url or collections makes getString throw, which fails the whole load.
     * For example, {"name":"a1","url":"","collections":"Athena"} becomes Wallpaper("a1", "",
     * "Athena").
     */
    private fun wallpapers(array: JSONArray) = (0 until array.length()).map {
        val item = array.getJSONObject(it)
        Wallpaper(item.getString("name"), item.getString("url"), item.getString("collections"))
    }
}
