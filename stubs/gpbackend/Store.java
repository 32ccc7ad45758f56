// Stand-in for the app's servers: the in-memory state the stand-in backend answers from.
package gpbackend;

import com.proto.model.ReportRequest;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Each area's operations add the records they keep here. */
public class Store {
    public static class User {
        public int uin;
        public String name, nickname = "", loginKey;
        public int flowerCount, flowerTotal, honeyCount, honeyTotal;
        public int coinCount;
        /** Signature, follows (uins), sign-in days and the day of the last one (PeopleOps). */
        public String signature = "";
        public final Set<Integer> follows = ConcurrentHashMap.newKeySet();
        public int signTimes, signDay = -1;
        /** The Gender value and the head image's url (userAccount.php: cmd 23 sets both, cmd 19 the gender). */
        public int gender;
        public String avatarUrl = "";
        /** The user's places on the ranking lists (the profile's honours); granted through here. */
        public final List<com.proto.model.RankInfo> ranks = new CopyOnWriteArrayList<>();
    }

    /** A private message (type 0) or a reply to the user's post (type 1). */
    public static class Msg {
        public int from, to, type, time;
        public String text;
        public boolean read;
        /** Private messages: the id the chat pages by. Replies: the notification as listed. */
        public int id;
        public com.proto.model.Message2 reply;
    }

    /** Settings a post in a group is made with, as the start hands them to the publish screen. */
    public int postSetting, postOption;
    /** The splash image shown between begin and end (epoch seconds); url "" = none. */
    public String splashUrl = "";
    public int splashBegin, splashEnd;
    /** The newest app release; an older client is offered it, forced when releaseForced. */
    public String releaseVersion = "", releaseDescription = "";
    public boolean releaseForced;

    public final Map<Integer, User> users = new ConcurrentHashMap<>();
    public final List<Msg> messages = new CopyOnWriteArrayList<>();
    /** Analytics batches as uploaded. */
    public final List<ReportRequest> reports = new CopyOnWriteArrayList<>();
    /** Served to GET requests, keyed by host + path. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Upload tokens handed out and not yet used: token to the files key the upload goes to. */
    public final Map<String, String> uploadTokens = new ConcurrentHashMap<>();
    int nextUin = 10001;

    public synchronized User addUser(String name) {
        User u = new User();
        u.uin = nextUin++;
        u.name = name;
        u.loginKey = UUID.randomUUID().toString();
        users.put(u.uin, u);
        return u;
    }

    public int unread(int uin, int type) {
        int n = 0;
        for (Msg m : messages)
            if (m.to == uin && m.type == type && !m.read)
                n++;
        return n;
    }
}
