package cs14.pixelperfect.library.wallpaper.one4wall.utils

import cs14.pixelperfect.library.wallpaper.one4wall.ui.activities.MainActivity
import cs14.pixelperfect.library.wallpaper.one4wall.ui.fragments.ShopFragment

// Shared state of the app, filled by MainActivity.loadData() and read by the tabs

var allWallpapers: List<Wallpaper>? = null
/**
 * Both lists stay null until the first fetch succeeds.
 */
var allShopItems: List<Wallpaper>? = null
var shopTicketCLicked = ""
/**
 * Reading this before MainActivity.onCreate throws UninitializedPropertyAccessException.
 */
lateinit var currentActivity: MainActivity
var currentSku = ""
var shopFragment: ShopFragment? = null
