/*
 * Checks the shop tab and the collection screen under Robolectric, seeding the shared lists
 * directly instead of fetching them. startOnShop starts MainActivity and clicks the shop button,
 * then idles the main looper so the fragment transaction is applied.
 */
package cs14.pixelperfect.library.wallpaper.one4wall

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import cs14.pixelperfect.library.wallpaper.one4wall.billingrepo.localdb.AugmentedSkuDetails
import cs14.pixelperfect.library.wallpaper.one4wall.ui.activities.CollectionActivity
import cs14.pixelperfect.library.wallpaper.one4wall.ui.activities.MainActivity
import cs14.pixelperfect.library.wallpaper.one4wall.ui.fragments.ShopFragment
import cs14.pixelperfect.library.wallpaper.one4wall.utils.Wallpaper
import cs14.pixelperfect.library.wallpaper.one4wall.utils.allShopItems
import cs14.pixelperfect.library.wallpaper.one4wall.utils.allWallpapers
import cs14.pixelperfect.library.wallpaper.one4wall.utils.currentSku
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ShopFragmentTest {

    private fun startOnShop(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.shop_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun ticketOpensItsCollectionAndEmptySlotShowsTheError() {
        // With a single shop item, only the first slot holds a ticket and the second is empty.
        allWallpapers = listOf(Wallpaper("a1", "", "Athena"))
        allShopItems = listOf(Wallpaper("Athena ticket", "", "Athena"))
        val activity = startOnShop()
        activity.findViewById<View>(R.id.collection1_shop_image).performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CollectionActivity::class.java.name, started.intent.component?.className)
        assertEquals("Athena", started.intent.getStringExtra("collection"))
        // The host tags a fragment's result request in the upper 16 bits, so only the lower 16
        // bits hold the code the shop asked for.
        assertEquals(11, started.requestCode and 0xffff)
        activity.findViewById<View>(R.id.collection2_shop_image).performClick()
        assertEquals("Error occurred, please try again!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun collectionShowsOnlyItsWallpapers() {
        // Covers a single match, a match inside a comma list, a collection that was not asked for,
        // and a name that only starts with the wanted one.
        allWallpapers = listOf(Wallpaper("a1", "", "Athena"), Wallpaper("h1", "", "Hera, Athena"),
            Wallpaper("h2", "", "Hera"), Wallpaper("x1", "", "Athenas"))
        val activity = Robolectric.buildActivity(CollectionActivity::class.java,
            Intent().putExtra("collection", "Athena")).setup().get()
        val list = activity.findViewById<LinearLayout>(R.id.collection_list)
        // Cards are compared through contentDescription, which loadFramesPic sets to the
        // wallpaper's name.
        assertEquals(listOf("a1", "h1"), (0 until list.childCount).map { list.getChildAt(it).contentDescription })
        assertEquals("Athena", activity.title)
    }

    @Test
    fun purchaseFailureFromBillingIsShownInTheDialog() {
        val shop = startOnShop().supportFragmentManager.findFragmentByTag(ShopFragment.TAG) as ShopFragment
        // Under Robolectric the billing client has no connected service. makePurchase therefore
        // throws with code -1, the library's SERVICE_DISCONNECTED, and the shop must show that
        // code in its dialog.
        shop.onPurchase(AugmentedSkuDetails("premium", """{"productId":"premium","type":"inapp"}"""))
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("In ap purchase error", dialog.title)
        assertTrue(dialog.message.toString(), dialog.message.contains("billing answered -1"))
        // The SKU is recorded in currentSku even though the purchase failed.
        assertEquals("premium", currentSku)
    }
}
