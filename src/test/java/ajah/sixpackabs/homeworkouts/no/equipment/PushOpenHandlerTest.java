package ajah.sixpackabs.homeworkouts.no.equipment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.onesignal.aa;
import com.onesignal.ah;
import com.onesignal.z;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushOpenHandlerTest {

    @Test
    public void openedNotificationIsLogged() throws Exception {
        aa result = new aa();
        result.a = new aa.Notification();
        result.a.d = new aa.Payload();
        result.b = new aa.Action();
        result.b.a = z.a.Opened;
        // The handler LogoApplication gave the push service at the start.
        ah.getHandler().a(result);
        assertTrue(ShadowLog.getLogsForTag("OneSignalExample").isEmpty());

        result.a.d.f = new JSONObject().put("customkey", "offer");
        result.b.a = z.a.ActionTaken;
        result.b.b = "later";
        ah.getHandler().a(result);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("OneSignalExample");
        assertEquals("customkey set with value: offer", logs.get(0).msg);
        assertEquals("Button pressed with id: later", logs.get(1).msg);
    }
}
