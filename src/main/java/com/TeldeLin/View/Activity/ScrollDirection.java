/*
 * Two constants naming a scroll direction along time: up or down.
 */
package com.TeldeLin.View.Activity;

enum ScrollDirection {

    TIME_UP_DIRECTION,
    TIME_DOWN_DIRECTION;
}
