// Stand-in for the shop SDK's auth event: the page asks for a guest (false) or login (true) token.
package com.youzan.androidsdk.event;

import android.content.Context;

public abstract class AbsAuthEvent {
    public abstract void call(Context context, boolean authStatus);
}
