// Stand-in for the share SDK's WechatMoments platform: its name only.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
