package cs14.pixelperfect.library.wallpaper.one4wall.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

/** An ImageView whose height follows its width in a 16:9 landscape ratio. */
class LandscapeImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ImageView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // The height comes from the width alone, and the division rounds down. A width of 1000
        // gives 562; a width of 1600 gives 900.
        setMeasuredDimension(width, width * 9 / 16)
    }
}
