package cs14.pixelperfect.library.wallpaper.one4wall.utils

/**
 * A wallpaper of the data server; shop items use the same model, their collections naming the
 * collection they open. A wallpaper's collections may list several names, separated by commas.
 */
data class Wallpaper(val name: String, val url: String, val collections: String)
