/*
 * Drives PushMessageListener with NocketMessage payloads and checks three outcomes: the
 * notifications posted through the shadow NotificationManager, the push events queued in BEvent,
 * and, for message type 2, a broadcast to the app's own package. Payloads are JSON with id,
 * action, title, content and data fields. Action 7 stores its data in SPHelperTemp instead of
 * notifying, and the other tested actions post a notification. The BEvent queue is static and
 * shared with earlier tests, so it is emptied before each test.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.BroadcastReceiver.NocketBroadcastReceiver;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import nocket.NocketMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import pushcore.PushDeviceInfo;

@RunWith(RobolectricTestRunner.class)
public class PushMessageListenerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PushMessageListener listener = new PushMessageListener();

    @Before
    public void clearEvents() {
        // takePending hands over the queued events, and the later asserts rely on it leaving the
        // queue empty, so calling it here discards events left by other tests.
        BEvent.takePending();
    }

    /**
     * Builds a type-0 message whose title and content carry the id, so shownTitles can tell the
     * notifications apart. The data is inserted without escaping, so it must not contain quotes.
     */
    private static NocketMessage push(String id, String action, String data) {
        return new NocketMessage(0, "t", "{\"id\":\"" + id + "\",\"action\":\"" + action + "\",\"title\":\"标题" + id
                + "\",\"content\":\"正文" + id + "\",\"data\":\"" + data + "\"}");
    }

    private List<String> shownTitles() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> titles = new ArrayList<>();
        // Joins each posted notification's title and text with a slash, in the order the shadow
        // manager lists them.
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            titles.add(notification.extras.getString(Notification.EXTRA_TITLE) + "/" + notification.extras.getString(Notification.EXTRA_TEXT));
        }
        return titles;
    }

    @Test
    public void aPushIsRecordedAndShown() {
        listener.onRealtimeMessage(push("p1", "1", ""));
        assertEquals(Arrays.asList("标题p1/正文p1"), shownTitles());
        List<BEvent.Event> events = BEvent.takePending();
        assertEquals(1, events.size());
        assertEquals("push", events.get(0).name);
        assertEquals("p1", events.get(0).params.get("pushid"));
        // Besides the push id, the event carries the type "anis" and the device id from
        // PushDeviceInfo.
        assertEquals("anis", events.get(0).params.get("type"));
        assertEquals(PushDeviceInfo.getInstance().getDeviceId(), events.get(0).params.get("deviceId"));
    }

    @Test
    public void actionSevenOnlyStoresItsDataAndTwoEightNineAreShown() {
        listener.onRealtimeMessage(push("p7", "7", "pull-data"));
        // Action 7 writes its data under push_refresh_pull and posts nothing, yet it is still one
        // of the four events counted below.
        assertEquals("pull-data", SPHelperTemp.getInstance().getString("push_refresh_pull", null));
        assertTrue(shownTitles().isEmpty());
        listener.onRealtimeMessage(push("p2", "2", ""));
        listener.onRealtimeMessage(push("p8", "8", ""));
        listener.onRealtimeMessage(push("p9", "9", ""));
        // The titles are compared as sets, so the order in which the shadow manager lists the
        // notifications does not matter.
        assertEquals(new HashSet<>(Arrays.asList("标题p2/正文p2", "标题p8/正文p8", "标题p9/正文p9")), new HashSet<>(shownTitles()));
        assertEquals(4, BEvent.takePending().size());
    }

    @Test
    public void payloadsThatDoNotParseOrLackAnActionShowNothing() {
        // Text that does not parse and a payload without an id record no event. A payload with an
        // id but no action records one event and shows nothing. A type 5 message with both fields
        // is ignored entirely.
        listener.onRealtimeMessage(new NocketMessage(0, "t", "not json"));
        listener.onRealtimeMessage(new NocketMessage(0, "t", "{\"action\":\"1\"}"));
        assertTrue(BEvent.takePending().isEmpty());
        listener.onRealtimeMessage(new NocketMessage(0, "t", "{\"id\":\"p3\"}"));
        assertEquals(1, BEvent.takePending().size());
        listener.onRealtimeMessage(new NocketMessage(5, "t", "{\"id\":\"p4\",\"action\":\"1\"}"));
        assertTrue(shownTitles().isEmpty());
        assertTrue(BEvent.takePending().isEmpty());
    }

    @Test
    public void typeTwoContentGoesUnchangedToTheApp() {
        // Type 2 content is broadcast as is, without JSON parsing, to the app's own package, and
        // it is not recorded as a push.
        listener.onRealtimeMessage(new NocketMessage(2, "t", "{raw}"));
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(NocketBroadcastReceiver.ACTION_MESSAGE, sent.getAction());
        assertEquals("{raw}", sent.getStringExtra(NocketBroadcastReceiver.EXTRA_CONTENT));
        assertEquals(app.getPackageName(), sent.getPackage());
        assertTrue(BEvent.takePending().isEmpty());
    }

    @Test
    public void offlineMessagesAreHandledInOrderAndConnectionCallbacksLog() {
        // The offline messages are handled in list order: the later data wins in the preferences,
        // and the events keep the same order.
        listener.onOfflineMessage(Arrays.asList(push("a", "7", "first"), push("b", "7", "second")));
        assertEquals("second", SPHelperTemp.getInstance().getString("push_refresh_pull", null));
        List<BEvent.Event> events = BEvent.takePending();
        assertEquals("a", events.get(0).params.get("pushid"));
        assertEquals("b", events.get(1).params.get("pushid"));

        listener.onActive();
        listener.onUserOnline();
        listener.onLost();
        listener.onTagList(new HashSet<>(Arrays.asList("x")));
        List<String> logged = new ArrayList<>();
        // Each connection callback logs its own name under the Nocket tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Nocket")) {
            logged.add(item.msg);
        }
        assertTrue(logged.containsAll(Arrays.asList("onActive", "onUserOnline", "onLost", "onTagList")));
    }
}
