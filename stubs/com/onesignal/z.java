// Stand-in for the push service's class (com.onesignal.z) that holds z.a, the kind of action taken
// on an opened notification, read by LogoApplication's handler.
package com.onesignal;

public final class z {
    private z() {
    }

    /** Opened: the notification itself was opened; ActionTaken: one of its buttons was pressed. */
    public enum a {
        Opened,
        ActionTaken
    }
}
