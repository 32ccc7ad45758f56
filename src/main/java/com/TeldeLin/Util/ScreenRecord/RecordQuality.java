/*
 * Recording quality choice; High uses the higher bit rate.
 */
package com.TeldeLin.Util.ScreenRecord;

public enum RecordQuality {
    Normal,
    High
}
