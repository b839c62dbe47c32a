/*
 * Takes the notification-opened handler that the app gave the OneSignal SDK at start-up, reading
 * it from the SDK's init builder by reflection, and feeds it hand-built open results. A plain open
 * with no additional data logs nothing under the tag "OneSignalExample". A button action with
 * custom data logs the custom key's value and then the button id.
 */
package ajah.sixpackabs.homeworkouts.no.equipment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushOpenHandlerTest {

    @Test
    public void openedNotificationIsLogged() throws Exception {
        // The handler LogoApplication gave the push service at the start. OneSignal keeps it in
        // its start builder, which has no getter.
        Field handlerField = OneSignal.Builder.class.getDeclaredField("mNotificationOpenedHandler");
        // Lets reflection read the field whatever its access modifier.
        handlerField.setAccessible(true);
        OneSignal.NotificationOpenedHandler handler =
                (OneSignal.NotificationOpenedHandler) handlerField.get(OneSignal.getCurrentOrNewInitBuilder());
        // The smallest result the handler accepts here: an empty payload and a plain Opened
        // action.
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.action = new OSNotificationAction();
        result.action.type = OSNotificationAction.ActionType.Opened;
        handler.notificationOpened(result);
        assertTrue(ShadowLog.getLogsForTag("OneSignalExample").isEmpty());

        // The same result, now with custom data and a button action with an id.
        result.notification.payload.additionalData = new JSONObject().put("customkey", "offer");
        result.action.type = OSNotificationAction.ActionType.ActionTaken;
        result.action.actionID = "later";
        handler.notificationOpened(result);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("OneSignalExample");
        // The data line is logged before the button line.
        assertEquals("customkey set with value: offer", logs.get(0).msg);
        assertEquals("Button pressed with id: later", logs.get(1).msg);
    }
}
