// Stand-in for the image library's colour filter helper. Hands on to android.graphics.
package com.bumptech.glide

import android.graphics.BlendModeColorFilter
import android.graphics.ColorFilter

object d_2 {
    fun g(color: Int, mode: B.b_2): ColorFilter = BlendModeColorFilter(color, mode)
}
