/*
 * Owns one Play Billing client, registered as its own purchase and connection listener, connected
 * in init and disconnected in onCleared. makePurchase launches the flow from the caller's activity
 * and turns a refused launch into an exception. Setup, disconnect and purchase results are only
 * logged.
 */
package cs14.pixelperfect.library.wallpaper.one4wall.viewmodels

import android.app.Activity
import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import cs14.pixelperfect.library.wallpaper.one4wall.billingrepo.localdb.AugmentedSkuDetails

/**
 * Holds the Play Billing client, connected while this view model lives. Purchases reported back
 * are only logged; nothing is granted here.
 */
class BillingViewModel(application: Application) : AndroidViewModel(application),
    PurchasesUpdatedListener, BillingClientStateListener {

    private val LOG_TAG = "BillingViewModel"
    private val billingClient = BillingClient.newBuilder(application)
        .enablePendingPurchases()
        .setListener(this)
        .build()

    init {
        billingClient.startConnection(this)
    }

    /** Launches the billing flow for the SKU; an answer other than OK is thrown as the failure. */
    fun makePurchase(activity: Activity, details: AugmentedSkuDetails) {
        // SkuDetails parses originalJson, so malformed JSON throws here before any launch.
        val params = BillingFlowParams.newBuilder().setSkuDetails(SkuDetails(details.originalJson)).build()
        val result = billingClient.launchBillingFlow(activity, params)
        // Callers must catch this exception. With no connected service, for instance, the client
        // answers with a non-OK code, and the exception carries that code with the debug message.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            throw IllegalStateException("billing answered ${result.responseCode} ${result.debugMessage}")
        }
    }

    override fun onBillingSetupFinished(result: BillingResult) {
        Log.d(LOG_TAG, "billing setup finished: ${result.responseCode} ${result.debugMessage}")
    }

    override fun onBillingServiceDisconnected() {
        Log.d(LOG_TAG, "billing service disconnected")
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        Log.d(LOG_TAG, "purchases updated: ${result.responseCode} $purchases")
    }

    override fun onCleared() {
        // Ends the connection so that the client does not outlive the view model.
        billingClient.endConnection()
    }
}
