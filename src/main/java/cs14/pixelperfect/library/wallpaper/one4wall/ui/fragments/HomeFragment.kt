/*
 * Shows the home screen as a grid of remote card images, where each card opens a web or store link
 * when tapped. The layout is inflated in onCreateView, and onViewCreated then hands the inflated
 * view to loadCardsAndCreateListener. That method pairs three parallel sequences by index: picture
 * URLs, link strings from the home_list_links array resource, and the fifteen LandscapeImageView
 * ids. A separate private helper records a collection prefix in the shared shopTicketCLicked
 * variable and opens CollectionActivity for a result.
 */
package cs14.pixelperfect.library.wallpaper.one4wall.ui.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import cs14.pixelperfect.library.wallpaper.one4wall.R
import cs14.pixelperfect.library.wallpaper.one4wall.extensions.loadFramesPic
import cs14.pixelperfect.library.wallpaper.one4wall.extensions.stringArray
import cs14.pixelperfect.library.wallpaper.one4wall.ui.activities.CollectionActivity
import cs14.pixelperfect.library.wallpaper.one4wall.ui.widgets.LandscapeImageView
import cs14.pixelperfect.library.wallpaper.one4wall.utils.allWallpapers
import cs14.pixelperfect.library.wallpaper.one4wall.utils.shopTicketCLicked

class HomeFragment: Fragment()
{
    companion object
    {
        const val TAG = "home_fragment"
    }

    /**
     * Tag used for the debug log written in onViewCreated.
     */
    val LOG_TAG = "MakePurchaseFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.home_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        Log.d(LOG_TAG, "onViewCreated")
        // This runs only after inflation, because the card lookup needs findViewById on the
        // finished view.
        loadCardsAndCreateListener(view)
    }

    fun goToPage(link: String)
    {
        val uri: Uri = Uri.parse(link)
        // If no installed app can handle ACTION_VIEW for the parsed Uri, startActivity throws
        // ActivityNotFoundException.
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    private fun loadCardsAndCreateListener(view: View?)
    {
        // The order is significant: index x here must match the x-th view added to imageViewList
        // and the x-th entry of home_list_links.
        val pictureLinks = arrayOf("https://www.cardhost.example/all_apps_cards/home_card_one4wall_rate.png",
                "https://www.cardhost.example/all_apps_cards/home_card_athena.png",
                "https://www.cardhost.example/all_apps_cards/home_card_athenadark.png",
                "https://www.cardhost.example/all_apps_cards/home_card_hera.png",
                "https://www.cardhost.example/all_apps_cards/home_card_heradark.png",
                "https://www.cardhost.example/all_apps_cards/home_card_nova.png",
                "https://www.cardhost.example/all_apps_cards/home_card_novadark.png",
                "https://www.cardhost.example/all_apps_cards/home_card_juno.png",
                "https://www.cardhost.example/all_apps_cards/home_card_caelus.png",
                "https://www.cardhost.example/all_apps_cards/home_card_caelusblack.png",
                "https://www.cardhost.example/all_apps_cards/home_card_caeluswhite.png",
                "https://www.cardhost.example/all_apps_cards/home_card_one4kwgtpro.png",
                "https://www.cardhost.example/all_apps_cards/home_card_one4kwgtreloaded.png",
                "https://www.cardhost.example/all_apps_cards/home_card_one4kwgtultimate.png",
                "https://www.cardhost.example/all_apps_cards/home_card_one4klwpultimate.png")
        // Falls back to an empty array when the fragment has no context, for example when it is
        // detached.
        val linkList = context?.stringArray(R.array.home_list_links) ?: emptyArray()
        // Entries are nullable because findViewById returns null for an id that is missing from
        // the layout; the loop skips those entries through safe calls.
        val imageViewList = ArrayList<LandscapeImageView?>()
        // create a list for our ImageView from the fragment and do this for each available image view for set the picture links
        val img0: LandscapeImageView? = view?.findViewById(R.id.home_link_one4wall)
        val img1: LandscapeImageView? = view?.findViewById(R.id.home_link_athena)
        val img2: LandscapeImageView? = view?.findViewById(R.id.home_link_athenadark)
        val img3: LandscapeImageView? = view?.findViewById(R.id.home_link_hera)
        val img4: LandscapeImageView? = view?.findViewById(R.id.home_link_heradark)
        val img5: LandscapeImageView? = view?.findViewById(R.id.home_link_nova)
        val img6: LandscapeImageView? = view?.findViewById(R.id.home_link_novadark)
        val img7: LandscapeImageView? = view?.findViewById(R.id.home_link_juno)
        val img8: LandscapeImageView? = view?.findViewById(R.id.home_link_caelus)
        val img9: LandscapeImageView? = view?.findViewById(R.id.home_link_caelusblack)
        val img10: LandscapeImageView? = view?.findViewById(R.id.home_link_caeluswhite)
        val img11: LandscapeImageView? = view?.findViewById(R.id.home_link_one4kwgtpro)
        val img12: LandscapeImageView? = view?.findViewById(R.id.home_link_one4kwgtreloaded)
        val img13: LandscapeImageView? = view?.findViewById(R.id.home_link_one4kwgtultimate)
        val img14: LandscapeImageView? = view?.findViewById(R.id.home_link_one4klwpultimate)

        imageViewList.add(img0)
        imageViewList.add(img1)
        imageViewList.add(img2)
        imageViewList.add(img3)
        imageViewList.add(img4)
        imageViewList.add(img5)
        imageViewList.add(img6)
        imageViewList.add(img7)
        imageViewList.add(img8)
        imageViewList.add(img9)
        imageViewList.add(img10)
        imageViewList.add(img11)
        imageViewList.add(img12)
        imageViewList.add(img13)
        imageViewList.add(img14)

        // load pictures into view and also activate the elements and click listener
        for(x in imageViewList.indices)
        {
            imageViewList[x]?.loadFramesPic(pictureLinks[x], "", "")
            imageViewList[x]?.setOnClickListener { goToPage(linkList[x]) }
        }
    }

    /**
     * Opens CollectionActivity filtered to one collection, but only when a prefix is given and
     * wallpapers have been loaded.
     */
    private fun shopTicketClicked(collectionPrefix: String)
    {
        if (collectionPrefix != "" && allWallpapers != null)
        {
            // The prefix is stored in shared state before the activity starts, so code outside
            // this fragment can read which collection was requested.
            shopTicketCLicked = collectionPrefix
            // Showing only the wanted collection
            val intent = Intent(activity, CollectionActivity::class.java)
            intent.putExtra("collection", collectionPrefix)
            // Request code 11 identifies this launch when the result is delivered back to the
            // fragment.
            this.startActivityForResult(intent, 11)
        }
    }
}
