/*
 * Animates the zoom view's scale toward a target by posting itself every 16 ms. Each run
 * multiplies baseMatrix by a fixed step around the focus point, then re-clamps the image with
 * checkBorder and applies the matrix. It repeats until the scale reaches or passes the target,
 * then applies one exact correction and clears isAutoScale.
 */
package com.TeldeLin.View.Widget.Clip;

class AutoScaleRunnable implements Runnable {


    final ZoomImageView2 zoomImageView;
    private float focusX, focusY;
    private float targetScale;
    private float deltaScale;

    public AutoScaleRunnable(ZoomImageView2 zoomImageView, float
            targetScale, float x, float y) {
        this.zoomImageView = zoomImageView;
        this.targetScale = targetScale;
        this.focusX = x;
        this.focusY = y;
        // When the scales are equal, 0.93 is chosen: the first run shrinks the image slightly and
        // the final correction restores the target.
        if (zoomImageView.getScale() < targetScale) {
            deltaScale = 1.07f;
        }else{
            deltaScale = 0.93f;
        }
    }

    @Override
    public void run() {
        zoomImageView.baseMatrix.postScale(deltaScale , deltaScale , focusX,focusY);
        zoomImageView.checkBorder();
        zoomImageView.setImageMatrix(zoomImageView.baseMatrix);

        final float currentScale = zoomImageView.getScale();
        if (deltaScale > 1.0f && currentScale < targetScale
                || (deltaScale < 1.0f && targetScale < currentScale)) {
            zoomImageView.postDelayed(this, 16);
        } else {
            /**
             * 设置为目标缩放比例
             */
            final float deltaScale = targetScale / currentScale;
            // The last step usually overshoots, so this ratio snaps the scale to exactly the
            // target; for example, a target of 2.0 reached as 2.1 gives a factor of about 0.952.
            zoomImageView.baseMatrix.postScale(deltaScale, deltaScale, focusX,
                    focusY);
            zoomImageView.checkBorder();
            zoomImageView.setImageMatrix(zoomImageView.baseMatrix);
            // Clearing the flag lets onDoubleTap start another animation.
            zoomImageView.isAutoScale = false;
        }
    }
}
