/*
 * Sends real requests through the app's API classes and AsyncSender to the backend set up in this
 * JVM, and checks what the app's decoder makes of the replies. Results cross from the sender's
 * threads to the test thread through a blocking queue, and each wait for the first item lasts up
 * to 20 seconds. The second test swaps in raw byte replies through Backend.rawRoutes to reach each
 * failure code that a listener's onMessage receives. It restores the route and the login key in
 * finally blocks, so later tests see the normal backend.
 */
package gpbackend;

import static org.junit.Assert.assertEquals;

import com.TeldeLin.error.ResponseException;
import com.TeldeLin.error.ServerException;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.View.Activity.MainActivity;
import com.TeldeLin.View.Dialog.LoginFailedAlertActivity;
import com.TeldeLin.net.api.AccountApi;
import com.TeldeLin.net.api.BbsEditRequests;
import com.TeldeLin.net.http.AsyncSender;
import com.TeldeLin.net.http.EventListener;
import com.proto.message.codec.PacketDecoder;
import com.proto.message.codec.PacketEncoder;
import com.proto.model.DataType;
import com.proto.model.GroupInfo2;
import com.proto.model.Packet;
import com.proto.model.SettingItem;
import com.proto.model.SettingMessage;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import static org.robolectric.Shadows.shadowOf;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's own sender and codec reach the stand-in backend, and its answers decode to what callers read. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BackendTest {

    @Test
    public void answersFromStateAndRefusesWhatItMust() throws Exception {
        Backend.useFromThisJvm();
        // A value set in the store and read back from the decoded reply shows that the answer
        // comes from backend state.
        Backend.store.postSetting = 7;
        BlockingQueue<Object> got = new LinkedBlockingQueue<>();
        // Every callback queues something: the decoded data, the code, or a marker string from
        // onStart. The cast below requires the decoded account info to arrive first.
        AccountApi.fetchAccountInfo(new EventListener() {
            public void onStart() { got.add("no reply"); }
            public void onEvent(int code, Object data) { got.add(data); }
            public void onMessage(int code, Object data) { got.add(code); }
        });
        assertEquals(7, ((GroupInfo2) got.poll(20, TimeUnit.SECONDS)).getPostSetting());

        // Settings need a logged-in user; over https (CONNECT + TLS) an unknown operation is a server error.
        byte[] settings = PacketEncoder.encode(1052, SettingMessage.newBuilder().setCmd(5)
                .setBody(SettingItem.newBuilder().setId(1)).build().toByteString()).toByteArray();
        assertEquals(ResponseException.class, failureOf("http://api.gamehub.example/XXBBSData.php", settings));
        assertEquals(ServerException.class, failureOf("https://userapi.gamebox.example/userAccount.php", settings));
    }

    /**
     * Sends raw bytes and decodes the reply as a SettingMessage; returns null when that decodes
     * and the exception's class when it throws.
     */
    static Class<?> failureOf(String url, byte[] request) throws Exception {
        BlockingQueue<byte[]> reply = new LinkedBlockingQueue<>();
        AsyncSender.sendInThread(url, request, reply::add);
        try {
            PacketDecoder.decode(reply.poll(20, TimeUnit.SECONDS), SettingMessage.class);
            return null;
        } catch (Exception e) {
            return e.getClass();
        }
    }

    /** Each way a reply can fail reaches the code the callers' catch blocks give it; a dead session opens the login alert. */
    @Test
    public void decodeFailuresReachTheCallersCodes() throws Exception {
        Backend.useFromThisJvm();
        MainActivity.instance = null; // no main screen in this test; another test's may linger
        // Route keys are host and path without the scheme.
        String url = "api.gamehub.example/XXBBSData.php";
        UserSession.getCurrentUser().setUin(424242);
        UserSession.setLoginKey("key of a user the servers don't know");
        try {
            // A uin and login key the backend does not know give -257.
            assertEquals(-257, dataQueryCode());
        } finally {
            UserSession.setLoginKey(null);
        }
        try {
            Backend.rawRoutes.put(url, (query, body) -> new byte[] {1, 2, 3});
            // Three bytes that form no packet give -258. A packet whose version is the
            // server-error status gives 408, and one with the session-invalid status gives 1999.
            assertEquals(-258, dataQueryCode());
            Backend.rawRoutes.put(url, (query, body) -> Packet.newBuilder().setVersion(PacketDecoder.STATUS_SERVER_ERROR).build().toByteArray());
            assertEquals(408, dataQueryCode());
            Backend.rawRoutes.put(url, (query, body) -> Packet.newBuilder().setVersion(PacketDecoder.STATUS_SESSION_INVALID).build().toByteArray());
            assertEquals(1999, dataQueryCode());
        } finally {
            Backend.rawRoutes.remove(url);
        }
        // Idling the main looper runs what the replies posted, after which the next started
        // activity must be the login failure alert.
        ShadowLooper.idleMainLooper();
        assertEquals(LoginFailedAlertActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    static int dataQueryCode() throws Exception {
        BlockingQueue<Integer> got = new LinkedBlockingQueue<>();
        // Asks for the first DataType with zero arguments and a count of 10. onStart queues -1 and
        // onEvent queues 0, so only a failure arriving first yields its code.
        BbsEditRequests.sendDataQueryWithListener(DataType.values()[0], 0, 0, 0, 0, 10, new EventListener() {
            public void onStart() { got.add(-1); }
            public void onEvent(int code, Object data) { got.add(0); }
            public void onMessage(int code, Object data) { got.add(code); }
        });
        return got.poll(20, TimeUnit.SECONDS);
    }
}
