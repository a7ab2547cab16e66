package cs14.pixelperfect.library.wallpaper.one4wall.billingrepo.localdb

/** A SKU on offer: its id and the SKU details JSON that the billing flow is launched with. */
data class AugmentedSkuDetails(val sku: String, val originalJson: String)
