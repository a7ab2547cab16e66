/*
 * Runs the shop screen: it inflates the purchase layout, wires ten collection images to open
 * CollectionActivity for the matching entry of the shared allShopItems list, and offers a refresh
 * menu item that reloads data through currentActivity. onViewCreated must run before onPurchase,
 * because it assigns the lateinit billingViewModel and publishes this instance in the shared
 * shopFragment variable. A purchase first stores the SKU in the shared currentSku and then calls
 * BillingViewModel.makePurchase. Any exception is shown in an AlertDialog built on
 * currentActivity. A collection tap records its name in shopTicketCLicked before launching the
 * collection screen.
 */
package cs14.pixelperfect.library.wallpaper.one4wall.ui.fragments

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import cs14.pixelperfect.library.wallpaper.one4wall.R
import cs14.pixelperfect.library.wallpaper.one4wall.billingrepo.localdb.AugmentedSkuDetails
import cs14.pixelperfect.library.wallpaper.one4wall.ui.activities.CollectionActivity
import cs14.pixelperfect.library.wallpaper.one4wall.ui.widgets.LandscapeImageView
import cs14.pixelperfect.library.wallpaper.one4wall.utils.allShopItems
import cs14.pixelperfect.library.wallpaper.one4wall.utils.allWallpapers
import cs14.pixelperfect.library.wallpaper.one4wall.utils.currentActivity
import cs14.pixelperfect.library.wallpaper.one4wall.utils.currentSku
import cs14.pixelperfect.library.wallpaper.one4wall.utils.shopFragment
import cs14.pixelperfect.library.wallpaper.one4wall.utils.shopTicketCLicked
import cs14.pixelperfect.library.wallpaper.one4wall.viewmodels.BillingViewModel

class ShopFragment : Fragment() {

    companion object {
        const val TAG = "shop_fragment"
    }

    /**
     * Assigned only in onViewCreated, so reading it earlier throws
     * UninitializedPropertyAccessException; in onPurchase that exception is caught and shown in
     * the error dialog like any other failure.
     */
    lateinit var billingViewModel: BillingViewModel
    val LOG_TAG = "MakePurchaseFragment"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_make_purchase, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.shop_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the refresh item triggers work. The method always returns the base class result,
        // which by default is false, so the item is not reported as consumed.
        if (item.itemId == R.id.refresh) {
            refresh()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Starts the purchase flow for the selected SKU; any failure is shown in a dialog.
     */
    fun onPurchase(details: AugmentedSkuDetails) {
        try {
            // Set before makePurchase, so currentSku holds this SKU even when the purchase call
            // then throws.
            currentSku = details.sku
            // Throws NullPointerException if the fragment is not attached, since activity is then
            // null; the catch below turns that into the error dialog.
            billingViewModel.makePurchase(activity as Activity, details)
            Log.d(LOG_TAG, "starting purchase flow for SkuDetail:\n $details")
        } catch (e: Exception) {
            // The dialog is built on the shared currentActivity rather than this fragment's
            // activity, which may be null in the failure case above.
            val builder = AlertDialog.Builder(currentActivity)
            val message = "Error purchase:\n ${e.message}"
            builder.apply {
                setTitle("In ap purchase error")
                setMessage(message)
                setPositiveButton("OK", null)
            }
            // Create the AlertDialog
            builder.create().show()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d(LOG_TAG, "onViewCreated")
        shopFragment = this
        // Without this call the framework never invokes onCreateOptionsMenu, and the refresh item
        // would not appear.
        setHasOptionsMenu(true)

        // Scoping the model to this fragment keeps one instance across configuration changes and
        // across the detach and re-attach done by updateShopTab.
        billingViewModel = ViewModelProviders.of(this).get(BillingViewModel::class.java)

        // Listeners are attached each time the view is created, so a view rebuilt by updateShopTab
        // gets them again.
        createClickFcn(view)
    }

    /**
     * Detaching destroys the fragment's view and attaching builds it again, so onCreateView and
     * onViewCreated rerun. fragmentManager!! throws if the fragment is not added, and commit only
     * schedules the transaction.
     */
    fun updateShopTab() {
        // Detach and re-attach to redraw the fragment
        this.fragmentManager!!.beginTransaction().run {
            detach(this@ShopFragment)
            attach(this@ShopFragment)
            commit()
        }
    }

    private fun createClickFcn(view: View?) {
        // Image N maps to index N-1 of allShopItems, guarded by a size check. For example, with 3
        // items, image 4 tests size > 3, which is false, so it passes "" and shopTicketClicked
        // shows the error toast. The list is read when the image is clicked, not when the listener
        // is set, so later changes to allShopItems are seen.
        view?.findViewById<LandscapeImageView>(R.id.collection1_shop_image)?.run {
            setOnClickListener {
                shopTicketClicked(
                    if (allShopItems != null && allShopItems!!.size > 0) {
                        allShopItems!![0].collections
                    } else {
                        ""
                    }
                )
            }
        }

        view?.findViewById<LandscapeImageView>(R.id.collection2_shop_image)?.run {
            setOnClickListener {
                shopTicketClicked(
                    if (allShopItems != null && allShopItems!!.size > 1) {
                        allShopItems!![1].collections
                    } else {
                        ""
                    }
                )
            }
        }

        view?.findViewById<LandscapeImageView>(R.id.collection3_shop_image)?.run {
            setOnClickListener {
                shopTicketClicked(
                    if (allShopItems != null && allShopItems!!.size > 2) {
                        allShopItems!![2].collections
                    } else {
                        ""
                    }
                )
            }
        }

        view?.findViewById<LandscapeImageView>(R.id.collection4_shop_image)?.run {
            setOnClickListener {
                shopTicketClicked(
                    if (allShopItems != null && allShopItems!!.size > 3) {
                        allShopItems!![3].collections
                    } else {
                        ""
                    }
                )
            }
        }

        view?.findViewById<LandscapeImageView>(R.id.collection5_shop_image)?.run {
            setOnClickListener {
                shopTicketClicked(
                    if (allShopItems != null && allShopItems!!.size > 4) {
                        allShopItems!![4].collections
                    } else {
                        ""
                    }
                )
            }
        }

        view?.findViewById<LandscapeImageView>(R.id.collection6_shop_image)?.run {
            setOnClickListener {
                shopTicketClicked(
                    if (allShopItems != null && allShopItems!!.size > 5) {
                        allShopItems!![5].collections
                    } else {
                        ""
                    }
                )
            }
        }

        view?.findViewById<LandscapeImageView>(R.id.collection7_shop_image)?.run {
            setOnClickListener {
                shopTicketClicked(
                    if (allShopItems != null && allShopItems!!.size > 6) {
                        allShopItems!![6].collections
                    } else {
                        ""
                    }
                )
            }
        }

        view?.findViewById<LandscapeImageView>(R.id.collection8_shop_image)?.run {
            setOnClickListener {
                shopTicketClicked(
                    if (allShopItems != null && allShopItems!!.size > 7) {
                        allShopItems!![7].collections
                    } else {
                        ""
                    }
                )
            }
        }

        view?.findViewById<LandscapeImageView>(R.id.collection9_shop_image)?.run {
            setOnClickListener {
                shopTicketClicked(
                    if (allShopItems != null && allShopItems!!.size > 8) {
                        allShopItems!![8].collections
                    } else {
                        ""
                    }
                )
            }
        }

        view?.findViewById<LandscapeImageView>(R.id.collection10_shop_image)?.run {
            setOnClickListener {
                shopTicketClicked(
                    if (allShopItems != null && allShopItems!!.size > 9) {
                        allShopItems!![9].collections
                    } else {
                        ""
                    }
                )
            }
        }
    }

    /**
     * Reloads through the shared currentActivity rather than through this fragment or its view
     * model.
     */
    private fun refresh() {
        currentActivity.loadData()
    }

    private fun shopTicketClicked(collectionName: String) {
        // An empty name means no shop item exists at that index. The collection screen also opens
        // only once allWallpapers is non-null. If either check fails, the user sees the toast.
        if (collectionName != "" && allWallpapers != null) {
            // Stored in shared state before launching, so the value is already set when
            // CollectionActivity starts.
            shopTicketCLicked = collectionName

            val intent = Intent(activity, CollectionActivity::class.java)
            intent.putExtra("collection", collectionName)
            // The collection name travels under the extra key "collection", and request code 11
            // tags the result returned for this launch.
            startActivityForResult(intent, 11)
        } else {
            Toast.makeText(currentActivity, "Error occurred, please try again!", Toast.LENGTH_SHORT)
                .show()
        }
    }
}
