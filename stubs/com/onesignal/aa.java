// Stand-in for the push service's "notification opened" result (com.onesignal.aa), with the fields
// LogoApplication's handler reads: a (the notification, whose payload d holds the extra data f)
// and b (the action taken: its kind a, a z.a, and the id b of the button pressed).
// No push service is here, so only a caller builds one.
package com.onesignal;

import org.json.JSONObject;

public class aa {
    public Notification a;
    public Action b;

    public static class Notification {
        public Payload d;
    }

    public static class Payload {
        public JSONObject f;
    }

    public static class Action {
        public z.a a;
        public String b;
    }
}
