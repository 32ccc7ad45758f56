/*
 * Holds mutable static defaults for a blur effect: a radius, an ARGB color, an offset, a
 * BlurMaskFilter style and a margin, all read and changed globally.
 */
package com.TeldeLin.Util.graphics;

import android.graphics.BlurMaskFilter;

public class BlurConfig {

    public static int radius = 16;
    public static int color = 0xffff0000;
    public static int offset = 16;
    public static BlurMaskFilter.Blur blurStyle = BlurMaskFilter.Blur.NORMAL;
    public static int margin = 15;

}
