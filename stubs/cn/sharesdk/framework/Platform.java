// Stand-in for the share SDK's platform: logs what it would share, and where.
package cn.sharesdk.framework;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * share only logs the platform name and set values, while the real SDK sends them.
 */
public class Platform {
    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public void share(ShareParams params) {
        Log.i("ShareSDK", "share to " + name + ": " + params.values);
    }

    public static class ShareParams {
        private final Map<String, String> values = new LinkedHashMap<>();

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setMusicUrl(String musicUrl) {
            values.put("musicUrl", musicUrl);
        }
    }
}
