/*
 * Two-value mode, edit or done, with no fields or methods.
 */
package com.TeldeLin.View.Widget;

public enum EditMode {
	edit, done  //编辑，完成
}
