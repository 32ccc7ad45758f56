/*
 * Receives each matrix update from the touch view, with gesture position.
 */
package com.TeldeLin.View.Widget.EditImage;

import android.graphics.Matrix;

public interface MatrixChangeListener {
    void onMatrixChanged(Matrix matrix, boolean ready, int action, float posX, float posY, float scaleX);
}
