/*
 * Reusable output holder for MatrixUtils.computeMatrixBounds: the nine matrix values, the x and y
 * scale (stored in origin) and the mapped bounds.
 */
package com.TeldeLin.Util.graphics;

import android.graphics.PointF;
import android.graphics.RectF;

public class MatrixState {

    public RectF bounds = new RectF();
    public PointF origin = new PointF();
    public float[] values = new float[9];

}
