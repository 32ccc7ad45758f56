// Stand-in for the app's servers: posts, comments and replies, likes, collections, trash and reports (XXBBSPosts.php 1051, XXBBSData.php 1052).
package gpbackend;

import com.proto.model.*;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps posts, comments and activity posts in static in-memory collections, and register()
 * installs Backend handlers that list, show and edit them, answering refused or missing cases with
 * the result codes declared here.
 */
public class PostOps {
    static final String POSTS = "api.gamehub.example/XXBBSPosts.php", DATA = StartOps.DATA, PICS = "api.gamehub.example/pic/";
    /** Results the screens know: an operation refused, a post (or comment) that is gone. */
    public static final int REFUSED = 1001, GONE = 1003;
    /** The honey a reward and promotion cost is more than the user has. */
    public static final int NO_HONEY = 1004;
    static final String ACT = "api.gamehub.example/XXBBSActivity.php";

    public static class P {
        public int id, fid, author, time, deleteTime, remover;
        /** The honey reward (to the best answer) and the promotion bits (1 group, 2 discover page). */
        public int reward, promotion;
        public String title = "", content = "", deleteReason = "";
        public final List<PhotoInfo> photos = new ArrayList<>();
        public Video video;
        public boolean removed, top;
        /** The mark a group's manager gave the post: 0 none, 1 best, 2 hot. */
        public int highlight;
        public final Set<Integer> likes = ConcurrentHashMap.newKeySet(), collects = ConcurrentHashMap.newKeySet();
        /** Flowers given to the post, by giver. */
        public final Map<Integer, Integer> flowers = new ConcurrentHashMap<>();
        /** Reasons given by those who reported the post. */
        public final List<String> reports = new CopyOnWriteArrayList<>();
    }

    /** A comment on a post (parent 0) or a reply to comment parent. */
    public static class C {
        public int id, tid, parent, author, time, floor;
        public String content = "";
        public final List<PhotoInfo> photos = new ArrayList<>();
        public boolean best;
    }

    public static final Map<Integer, P> posts = new ConcurrentHashMap<>();
    public static final Map<Integer, C> comments = new ConcurrentHashMap<>();
    /** An activity post: its activity forum (afid), author, text and pictures. */
    public record A(int afid, int author, String content, List<PhotoInfo> photos) {
    }
    public static final List<A> activityPosts = new CopyOnWriteArrayList<>();
    static int nextPost = 5001, nextComment = 1;

    public static synchronized P addPost(int fid, int author, String title, String content) {
        P p = new P();
        p.id = nextPost++;
        p.fid = fid;
        p.author = author;
        p.title = title;
        p.content = content;
        p.time = (int) (System.currentTimeMillis() / 1000);
        posts.put(p.id, p);
        return p;
    }

    public static synchronized C addComment(P p, int parent, int author, String content) {
        C c = new C();
        c.id = nextComment++;
        c.tid = p.id;
        c.parent = parent;
        c.author = author;
        c.content = content;
        c.time = (int) (System.currentTimeMillis() / 1000);
        c.floor = (int) comments.values().stream().filter(o -> o.tid == p.id && o.parent == 0).count() + 1;
        comments.put(c.id, c);
        return c;
    }

    /** The posts not removed, newest first, as viewer (null: nobody) sees them. */
    public static List<Post> allPosts(Store.User viewer) {
        List<Post> all = new ArrayList<>();
        for (P p : sorted())
            if (!p.removed)
                all.add(view(p, viewer));
        return all;
    }

    static List<P> sorted() {
        List<P> all = new ArrayList<>(posts.values());
        all.sort(Comparator.comparingInt(p -> -p.id));
        return all;
    }

    static GroupMember member(int uin) {
        Store.User u = Backend.store.users.get(uin);
        String nick = u == null ? "" : u.nickname.isEmpty() ? u.name : u.nickname, head = u == null ? "" : u.avatarUrl;
        return GroupMember.newBuilder().setUin(uin).setUserId(uin).setOwnerId(uin).setNickname(nick).setName(nick)
                .setUsername(nick).setAvatarUrl(head).setHeadImgUrl(head).setHeadUrl(head).build();
    }

    static GroupInfo group(int fid, Store.User viewer) {
        GroupOps.Group g = GroupOps.groups.get(fid);
        return g == null ? GroupInfo.newBuilder().setId(fid).setFid(fid).setGroupId(fid).build() : GroupOps.info(g, viewer);
    }

    /** A post with each name the screens read its values under. */
    public static Post view(P p, Store.User viewer) {
        int me = viewer == null ? 0 : viewer.uin, liked = p.likes.contains(me) ? 1 : 0, collected = p.collects.contains(me) ? 1 : 0;
        int flowered = p.flowers.containsKey(me) ? 1 : 0;
        int replies = (int) comments.values().stream().filter(c -> c.tid == p.id && c.parent == 0).count();
        int paid = rewardPaid(p) ? 1 : 0;
        GroupInfo g = group(p.fid, viewer);
        GroupMember a = member(p.author);
        Post.Builder b = Post.newBuilder().setWid(p.id).setTid(p.id).setPostId(p.id).setId(p.id).setThreadId(p.id).setSortId(p.id)
                .setTitle(p.title).setContent(p.content).addAllPhoto(p.photos)
                .setGroup(g).setGroupInfo(g).setBoard(g).setForum(ForumIndex.newBuilder().setForumId(p.fid).setFid(p.fid))
                .setAuthor(a).setUser(a).setOwner(a).setAccount(a).setCreateTime(p.time).setTime(p.time)
                .setLikeCount(p.likes.size()).setZanCount(p.likes.size()).setIsLiked(liked).setLiked(liked).setLikeState(liked)
                .setZanState(liked).setCollected(collected).setCollectState(collected)
                .setReplyCount(replies).setCommentCount(replies).setStatus(p.removed ? 0 : 1)
                .setDeleteReason(p.deleteReason).setDeleteTime(p.deleteTime).setOperator(member(p.remover))
                .setReward(p.reward).setRewardScore(p.reward).setFlowerReward(p.reward).setHoneyBalance(paid == 1 ? 0 : p.reward)
                .setRewardState(paid).setBountyState(paid).setHoneyState(paid).setPromotionState(p.promotion)
                .setFlowerCount(p.flowers.values().stream().mapToInt(Integer::intValue).sum()).setFlowerState(flowered).setFlowered(flowered)
                .setTopFlag(p.top ? 1 : 0).setTopType(p.top ? 1 : p.highlight == 1 ? 2 : 0).setHighlightType(p.highlight)
                .setRecommendType(p.highlight).setIsHot(p.highlight == 2 ? 1 : 0);
        if (p.video != null) {
            Video v = p.video.toBuilder().setAttach(p.video).setMedia(p.video).setVideo(p.video).setVideoInfo(p.video).build();
            b.setVideo(v).setMedia(v).setVideoAttachment(v).setVideoInfo(v);
        }
        return b.build();
    }

    static PostResponse response(C c) {
        GroupMember a = member(c.author);
        return PostResponse.newBuilder().setAuthorName(a.getNickname()).setAuthorId(c.author).setContent(c.content)
                .setUser(a).setCreateTime(c.time).setTime(c.time).setResponseId(c.id).build();
    }

    static List<C> replies(int parent) {
        List<C> all = new ArrayList<>();
        for (C c : comments.values())
            if (c.parent == parent)
                all.add(c);
        all.sort(Comparator.comparingInt(c -> c.id));
        return all;
    }

    public static PostComment comment(C c) {
        P p = posts.get(c.tid);
        GroupMember a = member(c.author);
        PostComment.Builder b = PostComment.newBuilder().setId(c.id).setCommentId(c.id).setPostId(c.id).setContent(c.content)
                .addAllPhoto(c.photos).setAuthor(a).setUser(a).setUin(c.author).setUserId(c.author).setCreateTime(c.time).setTime(c.time)
                .setFloor(c.floor).setTid(c.tid).setThreadId(c.tid).setThreadRef(ThreadRef.newBuilder().setThreadId(c.tid))
                .setFid(p.fid).setForumId(p.fid).setGroupId(p.fid).setWid(p.fid).setForum(ForumIndex.newBuilder().setForumId(p.fid).setFid(p.fid))
                .setBestStatus(c.best ? 1 : 0).setBestFlag(c.best ? 1 : 0).setBestAnswer(c.best ? 1 : 0);
        List<C> rs = replies(c.id);
        b.setResponseCount(rs.size());
        for (C r : rs)
            b.addReply(response(r));
        return b.build();
    }

    /** Pictures sent with their bytes are kept as files on the backend and listed by url. */
    static List<PhotoInfo> store(String name, List<PhotoInfo> sent) {
        List<PhotoInfo> kept = new ArrayList<>();
        for (PhotoInfo ph : sent) {
            if (ph.getData().isEmpty()) {
                kept.add(ph);
                continue;
            }
            String key = PICS + name + "-" + kept.size() + ".jpg", url = "http://" + key;
            Backend.store.files.put(key, ph.getData().toByteArray());
            kept.add(ph.toBuilder().clearData().setUrl(url).setBigPicUrl(url).setSmallPicUrl(url).setThumbUrl(url)
                    .setThumbnailUrl(url).setImageUrl(url).build());
        }
        return kept;
    }

    /** The honey a reward and promotion bits (postType) cost: group promotion postSetting, discover page postOption; -1 when not valid. */
    static int cost(int reward, int promotion) {
        if (reward < 0 || (promotion & ~3) != 0)
            return -1;
        return reward + ((promotion & 1) != 0 ? Backend.store.postSetting : 0) + ((promotion & 2) != 0 ? Backend.store.postOption : 0);
    }

    /** A post's reward is paid once one of its comments is the best answer. */
    static boolean rewardPaid(P p) {
        return comments.values().stream().anyMatch(c -> c.tid == p.id && c.best);
    }

    static boolean manages(Store.User u, int fid) {
        GroupOps.Group g = GroupOps.groups.get(fid);
        return u != null && g != null && Integer.valueOf(GroupOps.MANAGER).equals(g.roles.get(u.uin));
    }

    static boolean joined(Store.User u, int fid) {
        GroupOps.Group g = GroupOps.groups.get(fid);
        return u != null && g != null && g.roles.containsKey(u.uin);
    }

    /** Whether post p goes in list type t of owner (a group or a user id). */
    static boolean listed(P p, DataType t, int owner, Store.User viewer) {
        switch (t) {
            case XXBBSDataType_StreamPosts: return joined(viewer, p.fid);
            case XXBBSDataType_GroupPosts: return p.fid == owner;
            case XXBBSDataType_GroupVideo: return p.fid == owner && p.video != null;
            case XXBBSDataType_GroupBest: return p.fid == owner && p.highlight == 1;
            case XXBBSDataType_GroupReward: return p.fid == owner && p.reward > 0;
            case XXBBSDataType_SBPosts: return p.author == owner;
            case XXBBSDataType_SBFavorite: return p.collects.contains(owner);
            case XXBBSDataType_SBComments: return comments.values().stream().anyMatch(c -> c.tid == p.id && c.author == owner);
            case XXBBSDataType_RecomendPosts: return FindOps.recommended.contains(p.id);
            default: return false;
        }
    }

    static void register() {
        // command 1: a page of a post list. option = owner, index = stream, queryType = cursor post id,
        // position = page size, count 1 = after the cursor (0 = from the newest).
        Backend.on(DATA, 1052, DataPacket.getDefaultInstance(), 1, false, call -> {
            DataQueryRequest r = ((DataPacket) call.request()).getDataQueryRequest();
            PostListResult.Builder page = PostListResult.newBuilder();
            int total = 0;
            for (P p : sorted())
                if (!p.removed && listed(p, r.getDataType(), r.getOption(), call.user())) {
                    total++;
                    if ((r.getCount() == 0 || p.id < r.getQueryType()) && page.getPostsCount() < r.getPosition())
                        page.addPosts(view(p, call.user())).setLastPostId(p.id); // the favourites page on from lastPostId
                }
            if (r.getDataType().name().startsWith("XXBBSDataType_Group") && GroupOps.groups.containsKey(r.getOption()))
                page.setGroupInfo(group(r.getOption(), call.user())); // the group page shows the group as it is now
            return DataPacket.newBuilder().setDataQueryResponse(page.setPageInfo(PageInfo.newBuilder().setTotal(total)));
        });
        // command 25: the pictures of user categoryId's posts, newest post first, after picture groupId of post index (0: from the first).
        Backend.on(DATA, 1052, DataPacket.getDefaultInstance(), 25, false, call -> {
            ItemQueryRequest r = ((DataPacket) call.request()).getItemQueryRequest();
            PhotoListResult.Builder page = PhotoListResult.newBuilder().setLastIndex(r.getGroupId()).setTailId(r.getIndex());
            for (P p : sorted())
                for (int i = 0; i < p.photos.size(); i++)
                    if (!p.removed && p.author == r.getCategoryId() && page.getPhotosCount() < r.getPageSize()
                            && (r.getIndex() == 0 || p.id < r.getIndex() || p.id == r.getIndex() && i > r.getGroupId()))
                        page.addPhotos(p.photos.get(i)).setLastIndex(i).setTailId(p.id);
            return DataPacket.newBuilder().setItemQueryResponse(page);
        });
        // command 27: one post by fid and tid.
        Backend.on(DATA, 1052, DataPacket.getDefaultInstance(), 27, false, call -> {
            P p = posts.get(((DataPacket) call.request()).getPostDetailRequest().getTid());
            if (p == null || p.removed)
                return DataPacket.newBuilder().setResult(GONE);
            return DataPacket.newBuilder().setPostDetailResponse(PostDetailResponse.newBuilder().setPostInfo(view(p, call.user())));
        });
        // command 23: comments of a post after the comment id cursor; direction 1 = newest first (the detail's direction item),
        // groupMode = only the post author's (its group-master item).
        Backend.on(DATA, 1052, DataPacket.getDefaultInstance(), 23, false, call -> {
            ReplyQueryRequest r = ((DataPacket) call.request()).getReplyQueryRequest();
            P p = posts.get(r.getTid());
            if (p == null || p.removed)
                return DataPacket.newBuilder().setResult(GONE);
            List<C> all = new ArrayList<>();
            for (C c : replies(0))
                if (c.tid == p.id && (!r.getGroupMode() || c.author == p.author))
                    all.add(c);
            if (r.getDirection() == 1)
                Collections.reverse(all);
            int from = 0;
            for (int i = 0; i < all.size() && r.getStartIndex() != 0; i++)
                if (all.get(i).id == r.getStartIndex())
                    from = i + 1;
            ReplyQueryResponse.Builder list = ReplyQueryResponse.newBuilder();
            for (C c : all.subList(from, Math.min(all.size(), from + (r.hasCount() ? r.getCount() : 30))))
                list.addReplies(comment(c));
            return DataPacket.newBuilder().setReplyQueryResponse(list);
        });
        // command 19: the replies to a comment (wid = fid, startIndex = tid, type = comment id, cid = count).
        Backend.on(DATA, 1052, DataPacket.getDefaultInstance(), 19, false, call -> {
            ListQueryRequest r = ((DataPacket) call.request()).getListQueryRequest();
            C c = comments.get(r.getType());
            if (c == null || c.tid != r.getStartIndex())
                return DataPacket.newBuilder().setResult(GONE);
            ListQueryResponse.Builder list = ListQueryResponse.newBuilder();
            for (C rep : replies(c.id))
                if (list.getItemsCount() < r.getCid())
                    list.addItems(response(rep));
            return DataPacket.newBuilder().setListQueryResponse(list);
        });
        // command 7: the removed posts of a group (pid), for its managers; profileWid = cursor, viewerWid = size.
        Backend.on(DATA, 1052, DataPacket.getDefaultInstance(), 7, true, call -> {
            CategoryQueryRequest r = ((DataPacket) call.request()).getCategoryQueryRequest();
            if (!manages(call.user(), r.getPid()))
                return DataPacket.newBuilder().setResult(REFUSED);
            CategoryQueryResponse.Builder list = CategoryQueryResponse.newBuilder();
            for (P p : sorted())
                if (p.removed && p.fid == r.getPid() && (r.getCategory() == 0 || p.id < r.getProfileWid()) && list.getEntriesCount() < r.getViewerWid())
                    list.addEntries(view(p, call.user()));
            return DataPacket.newBuilder().setCategoryQueryResponse(list);
        });
        // command 1: post edits. post.wid = the post, post.group.uin = its group.
        Backend.on(POSTS, 1051, ApiResponse.getDefaultInstance(), 1, true, call -> {
            PostEditRequest r = ((ApiResponse) call.request()).getPostEditRequest();
            Post in = r.getPost();
            Store.User u = call.user();
            if (r.getEditType() == BbsEditType.XXBBSEditType_New) {
                int cost = cost(in.getCategory(), in.getPostType());
                if (!GroupOps.groups.containsKey(in.getGroup().getUin()) || in.getTitle().trim().isEmpty() || cost < 0)
                    return ApiResponse.newBuilder().setResult(REFUSED);
                if (cost > u.honeyCount)
                    return ApiResponse.newBuilder().setResult(NO_HONEY);
                u.honeyCount -= cost;
                P p = addPost(in.getGroup().getUin(), u.uin, in.getTitle(), in.getContent());
                p.reward = in.getCategory();
                p.promotion = in.getPostType();
                p.photos.addAll(store(String.valueOf(p.id), in.getPhotoList()));
                if (in.getPostInfo().hasVideo())
                    p.video = in.getPostInfo().getVideo();
                return ApiResponse.newBuilder().setPost(view(p, u));
            }
            P p = posts.get(in.getWid());
            if (p == null || p.fid != in.getGroup().getUin() || p.removed != (r.getEditType() == BbsEditType.XXBBSEditType_Restore))
                return ApiResponse.newBuilder().setResult(GONE);
            switch (r.getEditType()) {
                case XXBBSEditType_Modify:
                    if (p.author != u.uin)
                        return ApiResponse.newBuilder().setResult(REFUSED);
                    // a reward and a promotion can be added to a post that has none yet
                    int reward = p.reward == 0 ? in.getCategory() : 0, promotion = in.getPostType() & ~p.promotion, cost = cost(reward, promotion);
                    if (cost < 0 || cost > u.honeyCount)
                        return ApiResponse.newBuilder().setResult(NO_HONEY);
                    u.honeyCount -= cost;
                    p.reward += reward;
                    p.promotion |= promotion;
                    p.title = in.getTitle();
                    p.content = in.getContent();
                    p.photos.clear();
                    p.photos.addAll(store(p.id + "-" + System.nanoTime(), in.getPhotoList()));
                    p.video = in.getPostInfo().hasVideo() ? in.getPostInfo().getVideo() : null;
                    break;
                case XXBBSEditType_Remove:
                    if (p.author != u.uin && !manages(u, p.fid))
                        return ApiResponse.newBuilder().setResult(REFUSED);
                    p.removed = true;
                    p.remover = u.uin;
                    p.deleteReason = in.getReason();
                    p.deleteTime = (int) (System.currentTimeMillis() / 1000);
                    break;
                case XXBBSEditType_Restore:
                    if (!manages(u, p.fid))
                        return ApiResponse.newBuilder().setResult(REFUSED);
                    p.removed = false;
                    break;
                case XXBBSEditType_BadReport:
                    p.reports.add(in.getReason());
                    break;
                default:
                    return ApiResponse.newBuilder().setResult(REFUSED);
            }
            return ApiResponse.newBuilder();
        });
        // command 3: comment edits. New: wid = fid, uin = tid, threadRef = the comment replied to (0: the post).
        // Remove: postId = the comment, threadRef = its reply to remove (0: the comment). MarkBest: postId = the comment.
        Backend.on(POSTS, 1051, ApiResponse.getDefaultInstance(), 3, true, call -> {
            CommentEditRequest r = ((ApiResponse) call.request()).getCommentEditRequest();
            PostComment in = r.getComment();
            Store.User u = call.user();
            P p = posts.get(in.getUin());
            if (p == null || p.removed || p.fid != in.getWid())
                return ApiResponse.newBuilder().setResult(GONE);
            if (r.getEditType() == BbsEditType.XXBBSEditType_New) {
                int parent = in.getThreadRef().getThreadId();
                if ((parent != 0 && (!comments.containsKey(parent) || comments.get(parent).tid != p.id)))
                    return ApiResponse.newBuilder().setResult(GONE);
                if (in.getContent().trim().isEmpty() && in.getPhotoCount() == 0)
                    return ApiResponse.newBuilder().setResult(REFUSED);
                C c = addComment(p, parent, u.uin, in.getContent());
                c.photos.addAll(store("c" + c.id, in.getPhotoList()));
                MessageOps.replied(p, c);
                return ApiResponse.newBuilder().setCommentEditResponse(AddCommentResponse.newBuilder().setComment(comment(c)));
            }
            C c = comments.get(in.getPostId());
            if (c == null || c.tid != p.id)
                return ApiResponse.newBuilder().setResult(GONE);
            if (r.getEditType() == BbsEditType.XXBBSEditType_MarkBest) {
                if (p.author != u.uin || c.parent != 0)
                    return ApiResponse.newBuilder().setResult(REFUSED);
                Store.User answerer = Backend.store.users.get(c.author);
                if (p.reward > 0 && answerer != null && !rewardPaid(p)) {
                    answerer.honeyCount += p.reward; // the first best answer takes the reward
                    answerer.honeyTotal += p.reward;
                }
                c.best = true;
            } else if (r.getEditType() == BbsEditType.XXBBSEditType_Remove) {
                C target = in.getThreadRef().getThreadId() == 0 ? c : comments.get(in.getThreadRef().getThreadId());
                if (target == null || (target != c && target.parent != c.id))
                    return ApiResponse.newBuilder().setResult(GONE);
                if (target.author != u.uin && p.author != u.uin && !manages(u, p.fid))
                    return ApiResponse.newBuilder().setResult(REFUSED);
                comments.values().removeIf(o -> o.parent == target.id);
                comments.remove(target.id);
            } else {
                return ApiResponse.newBuilder().setResult(REFUSED);
            }
            return ApiResponse.newBuilder().setCommentEditResponse(AddCommentResponse.newBuilder().setComment(comment(c)));
        });
        // commands 33 top, 35 hot, 37 best: a manager of group fid sets (New) or clears (Remove) that flag of post tid.
        for (int command : new int[]{33, 35, 37})
            Backend.on(POSTS, 1051, ApiResponse.getDefaultInstance(), command, true, call -> {
                ApiResponse a = (ApiResponse) call.request();
                PostFlagEditRequest r = command == 33 ? a.getTopEditRequest() : command == 35 ? a.getHotEditRequest() : a.getBestEditRequest();
                P p = posts.get(r.getTid());
                if (p == null || p.removed || p.fid != r.getFid())
                    return ApiResponse.newBuilder().setResult(GONE);
                if (!manages(call.user(), p.fid))
                    return ApiResponse.newBuilder().setResult(REFUSED);
                boolean on = r.getEditType() == BbsEditType.XXBBSEditType_New;
                int mark = command == 35 ? 2 : 1;
                if (command == 33)
                    p.top = on;
                else if (on || p.highlight == mark)
                    p.highlight = on ? mark : 0;
                return ApiResponse.newBuilder();
            });
        // Activity posts (XXBBSActivity.php 1053), type 3: New with the activity forum, text and pictures.
        Backend.on(ACT, 1053, ForumMessage.getDefaultInstance(), 3, true, call -> {
            EditRequest r = ((ForumMessage) call.request()).getEditRequest();
            ForumDetail d = r.getDetail();
            if (r.getEditType() != BbsEditType.XXBBSEditType_New || d.getForum().getForumId() <= 0 || d.getContent().trim().isEmpty())
                return ForumMessage.newBuilder().setResult(REFUSED);
            activityPosts.add(new A(d.getForum().getForumId(), call.user().uin, d.getContent(),
                    store("a" + System.nanoTime(), d.getPhotoList())));
            return ForumMessage.newBuilder();
        });
        // command 5: like (New) or unlike (Remove) post uin of group wid; command 11: collect or uncollect post uin of group wid.
        for (int command : new int[]{5, 11})
            Backend.on(POSTS, 1051, ApiResponse.getDefaultInstance(), command, true, call -> {
                ApiResponse a = (ApiResponse) call.request();
                boolean add = (command == 5 ? a.getMemberRoleEditRequest().getEditType() : a.getMemberEditRequest().getEditType()) == BbsEditType.XXBBSEditType_New;
                P p = posts.get(command == 5 ? a.getMemberRoleEditRequest().getUin() : a.getMemberEditRequest().getUin());
                if (p == null || p.removed || p.fid != (command == 5 ? a.getMemberRoleEditRequest().getWid() : a.getMemberEditRequest().getWid()))
                    return ApiResponse.newBuilder().setResult(GONE);
                Set<Integer> who = command == 5 ? p.likes : p.collects;
                if (add ? !who.add(call.user().uin) : !who.remove(call.user().uin))
                    return ApiResponse.newBuilder().setResult(REFUSED);
                return command == 5 ? ApiResponse.newBuilder() : ApiResponse.newBuilder().setMemberEditResponse(MemberEditResponse.getDefaultInstance());
            });
    }
}
