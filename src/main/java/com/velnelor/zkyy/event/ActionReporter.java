/*
 * Posts to the default event bus in three forms: a bare code, a code with text, or a ready-built
 * message. Every form ends in the EventMessage overload.
 */
package com.velnelor.zkyy.event;

import org.greenrobot.eventbus.EventBus;

public class ActionReporter {

    public static void post(int code) {
        post(new EventMessage(code));
    }

    public static void post(int code, String text) {
        EventMessage eventMessage = new EventMessage(code);
        eventMessage.setText(text);
        post(eventMessage);
    }

    public static void post(EventMessage eventMessage) {
        EventBus.getDefault().post(eventMessage);
    }
}
