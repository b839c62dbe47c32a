// Stand-in for the push service's entry class (com.onesignal.ah), under the names LogoApplication calls:
// ah.a(context).a(handler).a(flag).a() starts it. There is no push service here: it only keeps the
// handler and the flag it is given, and no notification arrives from anywhere.
package com.onesignal;

import android.content.Context;

public final class ah {
    private static i keptHandler;
    private static boolean keptFlag;

    private ah() {
    }

    public static Builder a(Context context) {
        return new Builder();
    }

    /** The handler kept by the last start, or null before any start. */
    public static i getHandler() {
        return keptHandler;
    }

    /** Told when the user opens a notification; with no push service here it is never called by this stand-in. */
    public interface i {
        void a(aa result);
    }

    public static final class Builder {
        private i handler;
        private boolean flag;

        private Builder() {
        }

        public Builder a(i handler) {
            this.handler = handler;
            return this;
        }

        public Builder a(boolean flag) {
            this.flag = flag;
            return this;
        }

        /** Starts the service: keeps the handler and the flag. */
        public void a() {
            keptHandler = handler;
            keptFlag = flag;
        }
    }
}
