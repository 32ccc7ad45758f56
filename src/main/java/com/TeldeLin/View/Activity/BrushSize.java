/*
 * Three brush sizes, from SMALL to BIG, as plain enum constants.
 */
package com.TeldeLin.View.Activity;

public enum BrushSize {
	SMALL,
	MEDIUM,
	BIG
}
