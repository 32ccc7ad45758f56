/*
 * Control-button actions for a video row, stored as the button's tag.
 */
package com.TeldeLin.View.Adapter;

enum UploadStatus {
    UPLOAD, PAUSE, SUMMIT, CONTINUE, REUPLOAD, WITTING
}
