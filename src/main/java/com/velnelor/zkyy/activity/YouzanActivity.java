/*
 * Shows a store page in a YouzanBrowser and keeps its sign-in in step with tokens fetched through
 * YouzanDao. init picks the URL, and initUI binds the toolbar and browser before calling
 * initWebView. initWebView sets text zoom, subscribes to the auth and file chooser events, and
 * loads the page. Files picked for the page return through onActivityResult, and back navigates
 * inside the page before leaving.
 */
package com.velnelor.zkyy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnelor.zkyy.App;
import com.velnelor.zkyy.R;
import com.velnelor.zkyy.activity.base.BaseActivity;
import com.velnelor.zkyy.event.EventMessage;
import com.velnelor.zkyy.dao.YouzanDao;
import com.velnelor.zkyy.model.AdModel;
import com.velnelor.zkyy.model.respBean.YouzanTokenResponse;
import com.velnelor.zkyy.support.AppConfig;
import com.velnelor.zkyy.support.util.ToastUtil;
import com.velnelor.zkyy.support.network.ResponseCallbackHelper;
import com.google.gson.Gson;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.basic.YouzanBrowser;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.AbsChooserEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class YouzanActivity extends BaseActivity {
    private ImageView btnBack;
    private TextView title;

    /**
     * Set in init and read by initWebView, so init must run before initUI.
     */
    private String mUrl = null;

    private YouzanBrowser web;

    private void initWebView() {
        // A text zoom of 100 keeps page text at its own size rather than scaling with the system
        // font setting.
        web.getSettings().setTextZoom(100);

        web.subscribe(new AbsAuthEvent() {
            @Override
            public void call(Context context, boolean authStatus) {
                // authStatus true requests a login token and false requests an init token. Both
                // handlers parse a YouzanTokenResponse, treat code 0000 as success, and build the
                // token from access_token, cookie_key and cookie_value.
                if (authStatus) {
                    YouzanDao.getLoginToken(new ResponseCallbackHelper.ResponseHandler() {
                        @Override
                        public boolean handle(String result) {
                            try {
                                if (result != null) {
                                    Gson gson = new Gson();
                                    final YouzanTokenResponse response = gson.fromJson(result, YouzanTokenResponse.class);
                                    if (response != null) {
                                        if (response.getCode().equals("0000")) {
                                            if (response != null) {
                                                JSONObject jsonObject = new JSONObject();
                                                try {
                                                    jsonObject.put("access_token", response.getData().getAccessToken());
                                                    jsonObject.put("cookie_key", response.getData().getCookieKey());
                                                    jsonObject.put("cookie_value", response.getData().getCookieValue());

                                                    final YouzanToken token = new YouzanToken(jsonObject);

                                                    // The response handler may run off the UI thread, so
                                                    // the sync is posted to the main looper, where the
                                                    // browser view can be touched.
                                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            web.sync(token);
                                                        }
                                                    });
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // true reports the response as handled; a code other
                                            // than 0000 shows the server's message and returns
                                            // false.
                                            return true;
                                        } else {
                                            ToastUtil.show(response.getMessage());
                                            return false;
                                        }
                                    } else {
                                        return false;
                                    }
                                } else {
                                    return false;
                                }
                            } catch (Exception e) {
                                // Any exception while parsing or reading fields, such as a null
                                // code or data, ends in a network-error toast and false.
                                ToastUtil.show("网络异常");
                                return false;
                            }
                        }
                    });
                } else {
                    // Same steps as the login branch, using the init token request.
                    YouzanDao.getInitToken(new ResponseCallbackHelper.ResponseHandler() {
                        @Override
                        public boolean handle(String result) {
                            try {
                                if (result != null) {
                                    Gson gson = new Gson();
                                    YouzanTokenResponse response = gson.fromJson(result, YouzanTokenResponse.class);
                                    if (response != null) {
                                        if (response.getCode().equals("0000")) {
                                            if (response != null) {
                                                JSONObject jsonObject = new JSONObject();
                                                try {
                                                    jsonObject.put("access_token", response.getData().getAccessToken());
                                                    jsonObject.put("cookie_key", response.getData().getCookieKey());
                                                    jsonObject.put("cookie_value", response.getData().getCookieValue());

                                                    final YouzanToken token = new YouzanToken(jsonObject);

                                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            web.sync(token);
                                                        }
                                                    });
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                return true;
                                            }
                                        } else {
                                            ToastUtil.show(response.getMessage());
                                            return false;
                                        }
                                    } else {
                                        return false;
                                    }
                                    return false;
                                } else {
                                    return false;
                                }
                            } catch (Exception e) {
                                ToastUtil.show("网络异常");
                                return false;
                            }
                        }
                    });
                }
            }
        });

        // File requests from the page start the given intent with type as the request code;
        // onActivityResult hands that code back to receiveFile.
        web.subscribe(new AbsChooserEvent() {
            @Override
            public void call(Context context, Intent intent, int type) {
                startActivityForResult(intent, type);
            }
        });

        // The page loads only after both subscriptions exist, so events from the first page are
        // caught.
        web.loadUrl(mUrl);
    }

    @Override
    protected void init() {
        // The url extra wins over the saved ad. An empty extra is kept here and replaced by the
        // default below.
        if (getIntent().getStringExtra("url") != null) {
            mUrl = getIntent().getStringExtra("url");
        } else if (AppConfig.getInstance().get("youzanUrl") != null && !AppConfig.getInstance().get("youzanUrl").equals("")) {
            Gson gson = new Gson();
            AdModel adModel = gson.fromJson(AppConfig.getInstance().get("youzanUrl"), AdModel.class);
            mUrl = adModel.getUrl();
        }

        // Covers no extra and no saved ad, as well as a saved ad whose URL is null or empty.
        if (mUrl == null || mUrl.equals("")) {
            mUrl = App.appContext.getString(R.string.default_youzan_url);
        }
    }

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_youzan);

        title = findViewById(R.id.toolbarTitle);
        title.setText(App.appContext.getString(R.string.youzan_name));
        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        web = findViewById(R.id.layBodyBox);

        initWebView();
    }

    @Override
    protected void onEventComming(EventMessage eventMessage) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from cancelled pickers are not passed to the browser.
        if (resultCode == Activity.RESULT_OK) {
            web.receiveFile(requestCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // pageGoBack returning true means the browser moved back one page; on the first page,
            // back finishes the activity. Back is consumed either way.
            if (web.pageGoBack()) {
                //消费掉
            } else {
                this.finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
