// Stand-in for the share SDK (a sign-in and social service, not rebuilt here): hands out the
// platform of a name, which only logs what it would share.
package cn.sharesdk.framework;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
