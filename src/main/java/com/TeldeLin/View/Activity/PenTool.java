/*
 * Pen tool choices: none, an eraser, and four colored pens.
 */
package com.TeldeLin.View.Activity;

public enum PenTool {
	NONE,
	ERASE,
	RED_PEN,
	YELLOW_PEN,
	BLUE_PEN,
	GREEN_PEN
}
