/*
 * Drives MainActivity under Robolectric: tab swapping, the home cards' links and pictures,
 * reloading data from a local HTTP server, and redrawing the shop tab. Background work posts to
 * the main looper, which Robolectric runs only when idled, so the tests idle it explicitly or poll
 * through waitFor.
 */
package cs14.pixelperfect.library.wallpaper.one4wall

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.sun.net.httpserver.HttpServer
import cs14.pixelperfect.library.wallpaper.one4wall.ui.activities.MainActivity
import cs14.pixelperfect.library.wallpaper.one4wall.ui.fragments.HomeFragment
import cs14.pixelperfect.library.wallpaper.one4wall.ui.fragments.ShopFragment
import cs14.pixelperfect.library.wallpaper.one4wall.utils.Wallpaper
import cs14.pixelperfect.library.wallpaper.one4wall.utils.allShopItems
import cs14.pixelperfect.library.wallpaper.one4wall.utils.allWallpapers
import cs14.pixelperfect.library.wallpaper.one4wall.utils.currentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * setup() runs the activity through create, start and resume, so onCreate has already shown
     * the home tab and started loadData.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun MainActivity.showShop(): ShopFragment {
        findViewById<View>(R.id.shop_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return supportFragmentManager.findFragmentByTag(ShopFragment.TAG) as ShopFragment
    }

    @Test
    fun startsOnHomeAndShopButtonSwapsTheTabs() {
        val activity = start()
        assertSame(activity, currentActivity)
        assertTrue(activity.supportFragmentManager.findFragmentByTag(HomeFragment.TAG) is HomeFragment)
        activity.showShop()
        // Replacing the container removes the home fragment, so its tag is no longer found.
        assertNull(activity.supportFragmentManager.findFragmentByTag(HomeFragment.TAG))
    }

    @Test
    fun homeCardsOpenTheirOwnLinks() {
        val activity = start()
        val links = activity.resources.getStringArray(R.array.home_list_links)
        activity.findViewById<View>(R.id.home_link_one4wall).performClick()
        val first = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, first.action)
        assertEquals(Uri.parse(links[0]), first.data)
        activity.findViewById<View>(R.id.home_link_one4klwpultimate).performClick()
        // Each card must start its own link; the second card opens entry 14 of home_list_links.
        assertEquals(Uri.parse(links[14]), shadowOf(activity).nextStartedActivity.data)
    }

    @Test
    fun homeCardsShowTheirOwnPictures() {
        // The card host is served here: each picture link gets a picture as wide as its place in links.
        val links = ArrayList<String>()
        // The factory can be set only once per JVM. Returning null for other protocols keeps their
        // default handlers, so plain http still works.
        URL.setURLStreamHandlerFactory { protocol ->
            if (protocol != "https") null else object : URLStreamHandler() {
                override fun openConnection(url: URL) = object : URLConnection(url) {
                    override fun connect() {}
                    override fun getInputStream(): ByteArrayInputStream {
                        // The width equals the 1-based order of the request: the third picture
                        // fetched is 3 pixels wide, and its link sits at links[2].
                        val width = synchronized(links) { links.add(url.toString()); links.size }
                        val png = ByteArrayOutputStream()
                        ImageIO.write(BufferedImage(width, 1, BufferedImage.TYPE_INT_RGB), "png", png)
                        return ByteArrayInputStream(png.toByteArray())
                    }
                }
            }
        }
        val activity = start()
        val cardList = activity.findViewById<View>(R.id.home_link_one4wall).parent as ViewGroup
        val cards = (0 until cardList.childCount).map { cardList.getChildAt(it) as ImageView }
        waitFor { cards.all { it.drawable is BitmapDrawable } }
        for (card in cards) {
            val name = activity.resources.getResourceEntryName(card.id).removePrefix("home_link_")
            val link = links[(card.drawable as BitmapDrawable).bitmap.width - 1]
            // A card named home_link_X must have fetched home_card_X.png or home_card_X_rate.png.
            assertEquals("home_card_$name", link.substringAfterLast('/').removeSuffix(".png").removeSuffix("_rate"))
        }
    }

    @Test
    fun refreshLoadsChangedDataFromTheDataUrl() {
        val activity = start()
        var body = """{"wallpapers":[{"name":"a1","url":"","collections":"Athena"}],
            "shop":[{"name":"t1","url":"","collections":"Athena"}]}"""
        // The server binds the port of data_url on localhost, so the fetch made by loadData
        // reaches it.
        val server = HttpServer.create(InetSocketAddress("localhost", URL(activity.getString(R.string.data_url)).port), 0)
        server.createContext("/") { exchange ->
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        try {
            val shop = activity.showShop()
            shadowOf(activity).clickMenuItem(R.id.refresh)
            // The first wait watches the shop list and the second watches the wallpaper list,
            // because the shop item stays the same between the two responses.
            waitFor { allShopItems == listOf(Wallpaper("t1", "", "Athena")) }
            body = body.replace("a1", "a2")
            shadowOf(activity).clickMenuItem(R.id.refresh)
            waitFor { allWallpapers == listOf(Wallpaper("a2", "", "Athena")) }
            // The shop tab must stay shown across both reloads.
            assertTrue(shop.isVisible)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun updateShopTabRedrawsTheShownShopTab() {
        val shop = start().showShop()
        val oldView = shop.view
        shop.updateShopTab()
        shadowOf(Looper.getMainLooper()).idle()
        // The redraw must leave the fragment with a new view, not the old one.
        assertNotSame(oldView, shop.view)
        assertTrue(shop.isVisible)
    }

    private fun waitFor(done: () -> Boolean) {
        // Polls up to 200 times, 25 ms apart, for about 5 seconds in all. Before each check it
        // idles the main looper so that posted results are applied. A last failed check fails the
        // test.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(25)
        }
        assertTrue("timed out", done())
    }
}
