/*
 * Three item styles, each carrying a numeric code from 0 to 2.
 */
package com.TeldeLin.View.Widget;

public enum ItemStyle {

    SIMPLE(0),

    DOUBLE(1),

    RECTANGLE(2);

    int code;

    private ItemStyle(int code) {
        this.code = code;
    }
}
