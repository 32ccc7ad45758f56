// Stand-in for the app's servers: the message centre (threads and chat between users, replies, blocks) and its pushes.
package gpbackend;

import com.igexin.sdk.PushManager;
import com.proto.model.*;

import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Private messages are Store.Msg of type 0 with an id (replies, type 1, carry their Message2). A user's
 * thread with another holds their messages after the last id the user deleted it at; blocks are per user.
 */
public class MessageOps {
    static final String CENTER = "api.gamehub.example/XXBBSMessageCenter.php";
    static final AtomicInteger nextId = new AtomicInteger(1);
    /** user to the users blocked, in the order blocked. */
    public static final Map<Integer, List<Integer>> blocks = new ConcurrentHashMap<>();
    /** "user:other" to the last message id when the user deleted the thread. */
    static final Map<String, Integer> deletedUpTo = new ConcurrentHashMap<>();

    static void register() {
        Store s = Backend.store;
        Backend.on(CENTER, 1055, MessageCenterPacket.getDefaultInstance(), 3, true, call -> {
            ThreadListRequest r = ((MessageCenterPacket) call.request()).getThreadListRequest();
            int me = call.user().uin;
            Map<Integer, Store.Msg> last = new HashMap<>();
            for (Store.Msg m : chat(me, 0))
                last.put(other(m, me), m);
            List<Store.Msg> newest = new ArrayList<>(last.values());
            newest.sort((a, b) -> b.id - a.id);
            ThreadListResponse.Builder list = ThreadListResponse.newBuilder();
            for (Store.Msg m : newest)
                if ((r.getDirection() == 0 || m.id < r.getStartTime()) && list.getThreadCount() < r.getCount()) {
                    int unread = 0;
                    for (Store.Msg u : chat(me, other(m, me)))
                        unread += u.to == me && !u.read ? 1 : 0;
                    list.addThread(ThreadInfo.newBuilder().setUser(member(s.users.get(other(m, me))))
                            .setMessage(mail(m, me)).setUnreadCount(unread).setState(unread > 0 ? 1 : 0));
                }
            return MessageCenterPacket.newBuilder().setThreadListResponse(list);
        });
        Backend.on(CENTER, 1055, MessageCenterPacket.getDefaultInstance(), 5, true, call -> {
            MailHistoryRequest r = ((MessageCenterPacket) call.request()).getMailHistoryRequest();
            int me = call.user().uin;
            List<Store.Msg> page = new ArrayList<>();
            for (Store.Msg m : chat(me, r.getUserId())) {
                if (r.getDirection() == 0 || m.id < r.getMsgId())
                    page.add(m);
                if (m.to == me)
                    m.read = true;
            }
            MailHistoryPage.Builder history = MailHistoryPage.newBuilder()
                    .setBlockState(blocked(me, r.getUserId()) ? 1 : 0);
            for (Store.Msg m : page.subList(Math.max(0, page.size() - r.getCount()), page.size()))
                history.addMessages(mail(m, me));
            return MessageCenterPacket.newBuilder().setMailHistory(history);
        });
        Backend.on(CENTER, 1055, MessageCenterPacket.getDefaultInstance(), 7, true, call -> {
            int me = call.user().uin, other = ((MessageCenterPacket) call.request()).getThreadDeleteRequest().getUserId();
            for (Store.Msg m : chat(me, other)) {
                deletedUpTo.put(me + ":" + other, m.id);
                if (m.to == me)
                    m.read = true;
            }
            return MessageCenterPacket.newBuilder();
        });
        Backend.on(CENTER, 1055, MessageCenterPacket.getDefaultInstance(), 9, true, call -> {
            MailSendRequest r = ((MessageCenterPacket) call.request()).getMailSendRequest();
            Store.User to = s.users.get(r.getUserId());
            if (to == null || to == call.user() || blocked(to.uin, call.user().uin))
                return MessageCenterPacket.newBuilder().setResult(1);
            Store.Msg m = send(call.user().uin, to.uin, r.getContent());
            return MessageCenterPacket.newBuilder().setMailSendResponse(MailSendResponse.newBuilder().setMsgId(m.id).setSendTime(m.time));
        });
        Backend.on(CENTER, 1055, MessageCenterPacket.getDefaultInstance(), 11, true, call -> {
            MessageListRequest r = ((MessageCenterPacket) call.request()).getMessageListRequest();
            List<Store.Msg> replies = new ArrayList<>();
            for (Store.Msg m : s.messages)
                if (m.to == call.user().uin && m.type == 1 && m.reply != null && (r.getPageNo() == 0 || m.time < r.getType()))
                    replies.add(m);
            replies.sort((a, b) -> b.time - a.time);
            MessageListResponse.Builder list = MessageListResponse.newBuilder();
            for (Store.Msg m : replies.subList(0, Math.min(replies.size(), r.getPageSize()))) {
                m.read = true;
                list.addMessage(m.reply);
            }
            return MessageCenterPacket.newBuilder().setMessageListResponse(list);
        });
        Backend.on(CENTER, 1055, MessageCenterPacket.getDefaultInstance(), 17, true, call -> {
            BlockRequest r = ((MessageCenterPacket) call.request()).getBlockRequest();
            List<Integer> mine = blocks.computeIfAbsent(call.user().uin, k -> new CopyOnWriteArrayList<>());
            if (!s.users.containsKey(r.getUserId()) || r.getUserId() == call.user().uin)
                return MessageCenterPacket.newBuilder().setResult(1);
            if (r.getBlock() == 0 && !mine.contains(r.getUserId()))
                mine.add(r.getUserId());
            if (r.getBlock() == 1)
                mine.remove((Integer) r.getUserId());
            return MessageCenterPacket.newBuilder().setBlockResponse(BlockResponse.newBuilder());
        });
        Backend.on(CENTER, 1055, MessageCenterPacket.getDefaultInstance(), 19, true, call -> {
            BlockListRequest r = ((MessageCenterPacket) call.request()).getBlockListRequest();
            List<Integer> mine = blocks.getOrDefault(call.user().uin, List.of());
            BlockListPage.Builder page = BlockListPage.newBuilder();
            for (int i = r.getOffset(); i < mine.size() && i < r.getOffset() + r.getCount(); i++)
                page.addMembers(member(s.users.get(mine.get(i))));
            return MessageCenterPacket.newBuilder().setBlockList(page.setOffset(r.getOffset() + page.getMembersCount()));
        });
    }

    /** Stores a private message and pushes it to the recipient's device. */
    public static Store.Msg send(int from, int to, String text) {
        Store.Msg m = new Store.Msg();
        m.id = nextId.getAndIncrement();
        m.from = from;
        m.to = to;
        m.time = (int) (System.currentTimeMillis() / 1000);
        m.text = text;
        Backend.store.messages.add(m);
        push(to, text, 0);
        return m;
    }

    /** A comment on a post, or a reply to a comment, goes to the replies of that post's or comment's author. */
    public static void replied(PostOps.P p, PostOps.C c) {
        int to = c.parent == 0 ? p.author : PostOps.comments.get(c.parent).author;
        if (to == c.author)
            return;
        PostComment.Builder comment = PostOps.comment(c).toBuilder();
        if (c.parent != 0)
            comment.setParent(CommentRef.newBuilder().setComment(PostOps.comment(PostOps.comments.get(c.parent))));
        Store.Msg m = new Store.Msg();
        m.type = 1;
        m.from = c.author;
        m.to = to;
        m.time = c.time;
        m.text = c.content;
        m.reply = Message2.newBuilder().setType(0).setPost(PostOps.view(p, Backend.store.users.get(to))).setComment(comment).build();
        Backend.store.messages.add(m);
        push(to, c.content, 1);
    }

    /** Pushes text to user to's device; type 0 opens the messages, 1 the replies. */
    static void push(int to, String text, int type) {
        PushManager.deliver(String.valueOf(to), ("{\"msgString\":" + org.json.JSONObject.quote(text)
                + ",\"data\":{\"type\":" + type + "}}").getBytes(StandardCharsets.UTF_8));
    }

    /** The private messages of me with other (0 = with anyone) that me has not deleted, oldest first. */
    static List<Store.Msg> chat(int me, int other) {
        List<Store.Msg> list = new ArrayList<>();
        for (Store.Msg m : Backend.store.messages)
            if (m.type == 0 && (m.from == me || m.to == me) && (other == 0 || other(m, me) == other)
                    && m.id > deletedUpTo.getOrDefault(me + ":" + other(m, me), 0))
                list.add(m);
        return list;
    }

    static int other(Store.Msg m, int me) {
        return m.from == me ? m.to : m.from;
    }

    static boolean blocked(int user, int other) {
        return blocks.getOrDefault(user, List.of()).contains(other);
    }

    /** A message as user me sees it: senderType and direction 1 when me sent it. */
    static MailContent mail(Store.Msg m, int me) {
        int mine = m.from == me ? 1 : 0;
        return MailContent.newBuilder().setId(m.id).setMsgId(m.id).setText(m.text).setContent(m.text)
                .setTime(m.time).setSendTime(m.time).setSenderType(mine).setDirection(mine).build();
    }

    static GroupMember member(Store.User u) {
        String name = u.nickname.isEmpty() ? u.name : u.nickname;
        return GroupMember.newBuilder().setUin(u.uin).setUserId(u.uin).setId(u.uin).setUid(u.uin)
                .setNickname(name).setName(name).setSignature(u.signature)
                .setHeadUrl(u.avatarUrl).setHeadImgUrl(u.avatarUrl).setAvatarUrl(u.avatarUrl).build();
    }
}
