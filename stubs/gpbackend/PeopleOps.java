// Stand-in for the app's servers: profiles, follows, honey and flowers, sign-in, daily tasks and feedback.
package gpbackend;

import com.proto.model.*;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PeopleOps {
    static final String ACCOUNT = "userapi.gameportal.example/userAccount.php";
    static final String DATA = StartOps.DATA, POSTS = "api.gamehub.example/XXBBSPosts.php";
    /** Honey per sign-in day, the week repeating, on a card of SIGN_DAYS days. */
    static final int[] SIGN_HONEY = {5, 5, 10, 10, 15, 15, 20};
    static final int SIGN_DAYS = 30;
    static final int FLOWERS_PER_LEVEL = 10, HONEY_PER_COLLECT = 1, COLLECTS_PER_DAY = 3, FLOWER_TASK = 5;

    /** A gift of honey or flowers from one user to another; id orders them. */
    record Gift(long id, int from, int to, int count, int time, boolean honey) {
    }

    static final List<Gift> gifts = new CopyOnWriteArrayList<>();
    /** Honey collected: "collector:owner" to the day it was last done. */
    static final Map<String, Integer> collected = new ConcurrentHashMap<>();
    public static final List<FeedbackRequest> feedback = new CopyOnWriteArrayList<>();

    static int today() {
        return (int) (System.currentTimeMillis() / 86_400_000L);
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    static void register() {
        Store s = Backend.store;
        Backend.on(ACCOUNT, 1205, ApiMessage.getDefaultInstance(), 13, true, call -> {
            Store.User u = call.user();
            return ApiMessage.newBuilder().setUserInfo(UserInfoBody.newBuilder().setNickname(u.nickname).setGender(Gender.forNumber(u.gender))
                    .setSignature(u.signature).setFlowers(Flowers.newBuilder().setCount(u.flowerCount))
                    .setAvatar(Avatar.newBuilder().setBigUrl(u.avatarUrl).setSmallUrl(u.avatarUrl)));
        });
        Backend.on(ACCOUNT, 1205, ApiMessage.getDefaultInstance(), 17, true, call -> {
            call.user().signature = ((ApiMessage) call.request()).getSignatureRequest().getSignature();
            return ApiMessage.newBuilder();
        });
        Backend.on(ACCOUNT, 1205, ApiMessage.getDefaultInstance(), 19, true, call -> {
            call.user().gender = ((ApiMessage) call.request()).getSexRequest().getGender().getNumber();
            return ApiMessage.newBuilder();
        });
        // Follow (action 1) or unfollow (2) the user in tid.
        Backend.on(POSTS, 1051, ApiResponse.getDefaultInstance(), 17, true, call -> {
            ThreadToggleRequest r = ((ApiResponse) call.request()).getThreadToggleRequest();
            if (!s.users.containsKey(r.getTid()) || r.getTid() == call.user().uin)
                return ApiResponse.newBuilder().setResult(1);
            if (r.getAction() == 1)
                call.user().follows.add(r.getTid());
            else
                call.user().follows.remove(r.getTid());
            return ApiResponse.newBuilder().setThreadToggleResponse(ThreadToggleResponse.getDefaultInstance());
        });
        // Collect honey from a followed user (action 1), or give wid honey to them (action 2).
        Backend.on(POSTS, 1051, ApiResponse.getDefaultInstance(), 15, true, call -> {
            UserToggleRequest r = ((ApiResponse) call.request()).getUserToggleRequest();
            Store.User me = call.user(), other = s.users.get(r.getUin());
            if (other == null || other == me)
                return ApiResponse.newBuilder().setResult(1);
            if (!me.follows.contains(other.uin))
                return ApiResponse.newBuilder().setResult(1009);
            synchronized (s) {
                if (r.getAction() == 1) {
                    if (Objects.equals(collected.get(me.uin + ":" + other.uin), today()))
                        return ApiResponse.newBuilder().setResult(1008);
                    if (collectedToday(me.uin) >= COLLECTS_PER_DAY)
                        return ApiResponse.newBuilder().setResult(1014);
                    collected.put(me.uin + ":" + other.uin, today());
                    me.honeyCount += HONEY_PER_COLLECT;
                    me.honeyTotal += HONEY_PER_COLLECT;
                    return ApiResponse.newBuilder().setUserToggleResponse(GetHoneyResult.newBuilder().setHoneyCount(HONEY_PER_COLLECT));
                }
                if (r.getWid() <= 0 || me.honeyCount < r.getWid())
                    return ApiResponse.newBuilder().setResult(1004);
                me.honeyCount -= r.getWid();
                other.honeyCount += r.getWid();
                other.honeyTotal += r.getWid();
                gifts.add(new Gift(gifts.size() + 1, me.uin, other.uin, r.getWid(), now(), true));
            }
            return ApiResponse.newBuilder().setUserToggleResponse(GetHoneyResult.newBuilder().setHoneyCount(r.getWid()));
        });
        Backend.on(POSTS, 1051, ApiResponse.getDefaultInstance(), 31, true, call -> {
            GiveFlowerRequest r = ((ApiResponse) call.request()).getGiveFlowerRequest();
            Store.User me = call.user(), other = s.users.get(r.getUin());
            if (other == null)
                return ApiResponse.newBuilder().setResult(1);
            if (other == me)
                return ApiResponse.newBuilder().setResult(1015);
            PostOps.P post = PostOps.posts.get(r.getTid()); // a flower for a post goes once per giver
            if (post != null && post.author != other.uin)
                post = null;
            synchronized (s) {
                if (post != null && post.flowers.containsKey(me.uin))
                    return ApiResponse.newBuilder().setResult(1007);
                if (r.getCount() <= 0 || me.flowerCount < r.getCount())
                    return ApiResponse.newBuilder().setResult(1004);
                if (post != null)
                    post.flowers.put(me.uin, r.getCount());
                me.flowerCount -= r.getCount();
                other.flowerCount += r.getCount();
                other.flowerTotal += r.getCount();
                gifts.add(new Gift(gifts.size() + 1, me.uin, other.uin, r.getCount(), now(), false));
            }
            return ApiResponse.newBuilder().setGiveFlowerResult(GiveFlowerResult.getDefaultInstance());
        });
        // Sign in for today: the day's honey from SIGN_HONEY.
        Backend.on(POSTS, 1051, ApiResponse.getDefaultInstance(), 19, true, call -> {
            Store.User me = call.user();
            synchronized (s) {
                if (me.signDay == today() || me.signTimes >= SIGN_DAYS)
                    return ApiResponse.newBuilder().setResult(1);
                me.honeyCount += SIGN_HONEY[me.signTimes % SIGN_HONEY.length];
                me.honeyTotal += SIGN_HONEY[me.signTimes % SIGN_HONEY.length];
                me.signTimes++;
                me.signDay = today();
            }
            return ApiResponse.newBuilder().setSummaryResponse(SummaryResponse.getDefaultInstance());
        });
        Backend.on(DATA, 1052, DataMessage.getDefaultInstance(), 21, true, call -> {
            SignInfo.Builder info = SignInfo.newBuilder().setSignTimes(call.user().signTimes);
            for (int day = 0; day < SIGN_DAYS; day++)
                info.addSign(SignItem.newBuilder().setHoneyCount(SIGN_HONEY[day % SIGN_HONEY.length]).setRewardType(0));
            return DataMessage.newBuilder().setCurrentUserResult(info);
        });
        // Fans (action 2) or follows (action 1) of the caller, by uin after the cursor in userId; giftCount: the honey each gave the caller.
        Backend.on(DATA, 1052, DataMessage.getDefaultInstance(), 15, true, call -> {
            FollowRequest r = ((DataMessage) call.request()).getFollowRequest();
            Store.User me = call.user();
            FollowResult.Builder list = FollowResult.newBuilder();
            for (Store.User o : new TreeMap<>(s.users).values())
                if (o.uin > r.getUserId() && list.getStatusCount() < r.getUserIdNew()
                        && (r.getAction() == 2 ? o.follows.contains(me.uin) : me.follows.contains(o.uin)))
                    list.addStatus(FanUser.newBuilder().setUser(member(o)).setRelation(relation(me, o)).setPagingKey(o.uin)
                            .setGiftCount(honeyGiven(o.uin, me.uin)));
            return DataMessage.newBuilder().setFollowResult(list);
        });
        // Honey received (mode 1) or given (mode 2), newest first, before the id in targetId.
        Backend.on(DATA, 1052, DataMessage.getDefaultInstance(), 17, true, call -> {
            RelationRequest r = ((DataMessage) call.request()).getRelationRequest();
            int me = call.user().uin;
            RelationResult.Builder list = RelationResult.newBuilder();
            for (int i = gifts.size() - 1; i >= 0 && list.getStatusCount() < r.getQueryUserId(); i--) {
                Gift g = gifts.get(i);
                if (g.honey() && (r.getTargetId() == 0 || g.id() < r.getTargetId()) && (r.getMode() == 1 ? g.to() : g.from()) == me)
                    list.addStatus(FanUser.newBuilder().setId(g.id()).setHoneyCount(g.count()).setTime(g.time())
                            .setUserInfo(member(s.users.get(r.getMode() == 1 ? g.from() : g.to()))));
            }
            return DataMessage.newBuilder().setRelationResult(list);
        });
        // Users who liked post userId of group type (PostOps), by uin after the cursor in timestamp.
        Backend.on(DATA, 1052, DataMessage.getDefaultInstance(), 43, false, call -> {
            RecordRequest r = ((DataMessage) call.request()).getRecordRequest();
            PostOps.P p = PostOps.posts.get(r.getUserId());
            if (p == null || p.removed || p.fid != r.getType())
                return DataMessage.newBuilder().setResult(1);
            ZanUserList.Builder list = ZanUserList.newBuilder().setCursor(r.getTimestamp());
            for (int uin : new TreeSet<>(p.likes))
                if (uin > r.getTimestamp() && list.getUsersCount() < r.getPageSize() && s.users.containsKey(uin)) {
                    Store.User u = s.users.get(uin);
                    list.addUsers(FanUser.newBuilder().setUser(member(u)).setRelation(call.user() == null ? 0 : relation(call.user(), u)))
                            .setCursor(uin);
                }
            return DataMessage.newBuilder().setRecordResult(list);
        });
        // Level and the givers of the flowers user userId received.
        Backend.on(DATA, 1052, DataMessage.getDefaultInstance(), 45, true, call -> {
            Store.User u = s.users.get(((DataMessage) call.request()).getItemDetailRequest().getUserId());
            if (u == null)
                return DataMessage.newBuilder().setResult(1);
            int level = level(u);
            LevelStatus.Builder st = LevelStatus.newBuilder().setLevel(level).setReceivedFlowerCount(u.flowerTotal)
                    .setLevelMinFlowers((level - 1) * FLOWERS_PER_LEVEL).setNextLevelFlowers(level * FLOWERS_PER_LEVEL);
            Map<Integer, Integer> givers = new LinkedHashMap<>();
            for (Gift g : gifts)
                if (!g.honey() && g.to() == u.uin)
                    givers.merge(g.from(), g.count(), Integer::sum);
            givers.forEach((from, n) -> st.addFlowerRecord(FlowerRecord.newBuilder().setUser(member(s.users.get(from)))
                    .setRelation(relation(call.user(), s.users.get(from))).setFlowerCount(n)));
            return DataMessage.newBuilder().setItemDetailResult(st);
        });
        Backend.on(DATA, 1052, BbsPacket.getDefaultInstance(), 33, true, call -> {
            Store.User me = call.user();
            int flowers = 0;
            for (Gift g : gifts)
                if (!g.honey() && g.from() == me.uin && g.time() / 86400 == today())
                    flowers += g.count();
            TaskItem[] tasks = {task("每日签到", "签到一次", me.signDay == today() ? 1 : 0, 1),
                    task("送出鲜花", "送出" + FLOWER_TASK + "朵鲜花", flowers, FLOWER_TASK),
                    task("采集花蜜", "从关注的人那里采蜜", collectedToday(me.uin), COLLECTS_PER_DAY)};
            int open = 0;
            for (TaskItem t : tasks)
                open += t.getFinishCount() < t.getTotalCount() ? 1 : 0;
            return BbsPacket.newBuilder().setTaskCountResponse(TaskListResult.newBuilder().setTaskCount(open)
                    .addCategory(TaskCategory.newBuilder().setName("每日任务").addAllTask(Arrays.asList(tasks))));
        });
        Backend.on("api2.service.example/XXBaseAPI.php", 1001, AppInfoProto.getDefaultInstance(), 3, false, call -> {
            feedback.add(((AppInfoProto) call.request()).getFeedbackRequest());
            return AppInfoProto.newBuilder();
        });
    }

    /** The profile of target as viewer (null when not logged in) sees it. */
    static UserProfile.Builder profile(Store.User viewer, Store.User u) {
        int fans = 0;
        for (Store.User o : Backend.store.users.values())
            fans += o.follows.contains(u.uin) ? 1 : 0;
        int given = viewer == null ? 0 : honeyGiven(viewer.uin, u.uin), zans = 0;
        for (PostOps.P p : PostOps.posts.values())
            zans += p.author == u.uin && !p.removed ? p.likes.size() : 0;
        return UserProfile.newBuilder().setFlowerCount(u.flowerCount).setFlowerTotal(u.flowerTotal)
                .setHoneyCount(u.honeyCount).setHoneyTotal(u.honeyTotal).setCoinCount(u.coinCount).setSex(Gender.forNumber(u.gender)).setLevel(level(u))
                .setConcernCount(u.follows.size()).setFanCount(fans).setGivenHoney(given).setZanCount(zans)
                .setSignedToday(u.signDay == today() ? 1 : 0).setRelation(viewer == null ? 0 : relation(viewer, u)).addAllHonorIcons(u.ranks)
                .addAllPost(PostOps.allPosts(viewer).stream().filter(p -> p.getAuthor().getUin() == u.uin).toList());
    }

    /** The honey user from gave user to, all gifts together. */
    static int honeyGiven(int from, int to) {
        return gifts.stream().filter(g -> g.honey() && g.from() == from && g.to() == to).mapToInt(Gift::count).sum();
    }

    /** 0 none, 1 mutual, 2 viewer follows u, 3 u follows viewer. */
    static int relation(Store.User viewer, Store.User u) {
        boolean mine = viewer.follows.contains(u.uin), theirs = u.follows.contains(viewer.uin);
        return mine ? (theirs ? 1 : 2) : theirs ? 3 : 0;
    }

    static int level(Store.User u) {
        return u.flowerTotal / FLOWERS_PER_LEVEL + 1;
    }

    static GroupMember member(Store.User u) {
        return GroupMember.newBuilder().setUin(u.uin).setUserId(u.uin).setNickname(u.nickname).setAvatarUrl(u.avatarUrl)
                .setSignature(u.signature).setLevel(level(u)).build();
    }

    static int collectedToday(int uin) {
        int n = 0;
        for (Map.Entry<String, Integer> e : collected.entrySet())
            n += e.getKey().startsWith(uin + ":") && e.getValue() == today() ? 1 : 0;
        return n;
    }

    static TaskItem task(String title, String desc, int done, int total) {
        return TaskItem.newBuilder().setTitle(title).setDesc(desc).setFinishCount(Math.min(done, total)).setTotalCount(total).build();
    }
}
