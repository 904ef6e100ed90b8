// Stand-in for the share SDK's Wechat platform: its name only.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
