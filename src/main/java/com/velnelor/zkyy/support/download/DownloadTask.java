/*
 * Downloads one file over the shared HTTP client into the app-specific Downloads folder on
 * external storage, named after the url's last path segment. start only enqueues the request. The
 * reply is then read whole into memory and written out on the client's thread. The optional
 * callback hears success or failure, and title and description appear only in the log.
 */
package com.velnelor.zkyy.support.download;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.velnelor.zkyy.support.network.ResponseCallbackHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the file at a url into the app's download folder.
 */
public class DownloadTask {
    private final Context context;
    private final String url;
    private final String title;
    private final String description;
    private final DownloadCallback callback;

    public DownloadTask(Context context, String url) {
        // The short form has no callback, so the outcome is only logged.
        this(context, url, null, null, null);
    }

    public DownloadTask(Context context, String url, String title, String description, DownloadCallback callback) {
        this.context = context;
        this.url = url;
        this.title = title;
        this.description = description;
        this.callback = callback;
    }

    public void start() {
        // A url ending in /a/x.apk is saved as x.apk; a file of that name is overwritten.
        final File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), Uri.parse(url).getLastPathSegment());
        ResponseCallbackHelper.client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w("DownloadTask", url, e);
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response on every path, including the throw below.
                try (Response reply = response) {
                    if (!reply.isSuccessful()) {
                        // A non-2xx status becomes an IOException, so it takes the same failure
                        // path as a network error.
                        throw new IOException("HTTP " + reply.code());
                    }
                    try (OutputStream out = new FileOutputStream(file)) {
                        out.write(reply.body().bytes());
                    }
                } catch (IOException e) {
                    // Reuses the failure path so the callback sees one failure signal; the return
                    // skips the success log.
                    onFailure(call, e);
                    return;
                }
                Log.i("DownloadTask", title + description + " saved to " + file);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }
}
