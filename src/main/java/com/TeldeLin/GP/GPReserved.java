/*
 * Declares GPReserved, an empty final class with no declared members.
 */
package com.TeldeLin.GP;

public final class GPReserved {
}
