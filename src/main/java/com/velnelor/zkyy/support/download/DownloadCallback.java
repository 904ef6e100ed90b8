/*
 * Outcome of a DownloadTask, called on the HTTP client's callback thread.
 */
package com.velnelor.zkyy.support.download;

public interface DownloadCallback {
    void onSuccess();

    void onFailure();
}
