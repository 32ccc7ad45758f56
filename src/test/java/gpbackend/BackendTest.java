package gpbackend;

import static org.junit.Assert.assertEquals;

import com.TeldeLin.error.ResponseException;
import com.TeldeLin.error.ServerException;
import com.TeldeLin.net.api.AccountApi;
import com.TeldeLin.net.http.AsyncSender;
import com.TeldeLin.net.http.EventListener;
import com.proto.message.codec.PacketDecoder;
import com.proto.message.codec.PacketEncoder;
import com.proto.model.GroupInfo2;
import com.proto.model.SettingItem;
import com.proto.model.SettingMessage;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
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
        Backend.store.postSetting = 7;
        BlockingQueue<Object> got = new LinkedBlockingQueue<>();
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
}
