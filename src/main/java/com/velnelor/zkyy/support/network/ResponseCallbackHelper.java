package com.velnelor.zkyy.support.network;

import com.velnelor.zkyy.App;
import com.velnelor.zkyy.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Hands the body of an API reply to its handler, or null when the call fails.
 */
public class ResponseCallbackHelper implements Callback {
    public static final OkHttpClient client = new OkHttpClient();

    private final ResponseHandler handler;

    public interface ResponseHandler {
        boolean handle(String result);
    }

    public ResponseCallbackHelper(ResponseHandler handler) {
        this.handler = handler;
    }

    /**
     * Calls the app's API at path, relative to the api_base_url setting.
     */
    public static void get(String path, ResponseHandler handler) {
        Request request = new Request.Builder().url(App.appContext.getString(R.string.api_base_url) + path).build();
        client.newCall(request).enqueue(new ResponseCallbackHelper(handler));
    }

    @Override
    public void onFailure(Call call, IOException e) {
        handler.handle(null);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            handler.handle(response.isSuccessful() ? response.body().string() : null);
        } finally {
            response.close();
        }
    }
}
