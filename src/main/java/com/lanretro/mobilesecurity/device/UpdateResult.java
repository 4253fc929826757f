/*
 * Outcome of one item's update; the session tolerates some values and aborts on EES_ABORT,
 * EES_FAIL, download and move errors.
 */
package com.lanretro.mobilesecurity.device;

public enum UpdateResult {
    OK,
    EES_NO_UPDATE,
    EES_ABORT,
    EES_FAIL,
    EES_DOWNLOAD_ERROR,
    EES_UNABLE_TO_MOVE_WORKING_FOLDER,
    EES_UNABLE_TO_UNZIP_TRI_FILE,
    EES_INVALID_TRI_FILE,
    EES_UNZIP_READ_FAILURE,
    EES_CONNECT_FAILURE,
    EES_TRI_FILE_NOT_FOUND,
    EES_CONTENT_FILE_NOT_FOUND;
}
