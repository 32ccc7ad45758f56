/*
 * Reads a Matrix into a MatrixState and maps a Rect using only its scale and translation, so skew
 * is ignored; scale 2 and translate (10, 5) on a 100×50 rect give (10, 5, 210, 105).
 */
package com.TeldeLin.Util.graphics;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

public class MatrixUtils {

    public static void computeMatrixBounds(Matrix m, Rect bounds, MatrixState matrixState) {
        float[] values = matrixState.values;
        m.getValues(values);
        matrixState.origin.set(values[0], values[4]);
        matrixState.bounds.set(values[2], values[5], values[2] + values[0] * (float) bounds.width(), values[5] + values[4] * (float) bounds.height());
    }

}
