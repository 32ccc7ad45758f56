package com.TeldeLin.Util.graphics;

/**
 * Shared state of the image editor's touch view: whether a stroke draws, in pen or eraser mode,
 * and whether a pinch scales both axes.
 */
public class TouchFlags {

    public static boolean drawEnabled = true;
    public static boolean penMode = true;
    public static boolean eraserMode = false;
    public static boolean uniformScale = true;

}
