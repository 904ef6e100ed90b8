// Stand-in for the shop SDK's chooser event: the page asks to pick a file.
package com.youzan.androidsdk.event;

import android.content.Context;
import android.content.Intent;

public abstract class AbsChooserEvent {
    public abstract void call(Context context, Intent intent, int type);
}
