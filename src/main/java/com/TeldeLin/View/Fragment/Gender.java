/*
 * Gender values handed to the profile fragment's applyGender, with Unknown as the fallback.
 */
package com.TeldeLin.View.Fragment;

public enum Gender {
    Male,
    Female,
    Unknown
}
