/*
 * Named stages of a download, from downloading through finished, installed, update and waiting.
 */
package com.TeldeLin.net;

public enum DownloadState {
    DOWNLOADING, UNDOWNLOAD, STOPING, DOWNLOADFINISH, INSTALLED, UPDATE, WAITNG, NONE
}
