// Stand-in for the app's servers: the find area (discover page, flower rankings, topics, recommended posts, activities, post and user search, hot words).
package gpbackend;

import com.proto.model.*;

import java.time.DayOfWeek;
import java.time.ZonedDateTime;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FindOps {
    static final String DATA = StartOps.DATA;
    /** Banners of the discover page and the activities list, as the editors put them up. */
    public static final List<ActionItem> banners = new CopyOnWriteArrayList<>(), actions = new CopyOnWriteArrayList<>();
    /** Recommendation sections (a section's labelId is its topic id); the discover page shows each one's first items. */
    public static final List<RecommendSection> sections = new CopyOnWriteArrayList<>();
    /** The posts (ids) of each recommended item, by item id, and those recommended on the discover page. */
    public static final Map<Integer, List<Integer>> boards = new ConcurrentHashMap<>();
    public static final List<Integer> recommended = new CopyOnWriteArrayList<>();
    /** How often each keyword was searched, per hot-word type. */
    static final Map<HotWordsType, Map<String, Integer>> searches = new ConcurrentHashMap<>();
    static final int SECTION_ITEMS = 4, TOP = 10, ACTIVE_USERS = 5, HOT_WORDS = 6;

    static void register() {
        data(35, call -> {
            FindPageData.Builder page = FindPageData.newBuilder().addAllBanners(banners);
            page.addAllGroups(ranking(StarRankType.XXBBSStarType_RANK_CURRENT).stream().limit(ACTIVE_USERS).toList());
            for (RecommendSection s : sections)
                page.addSections(s.toBuilder().clearItems().addAllItems(s.getItemsList().stream().limit(SECTION_ITEMS).toList()));
            return DataMessage.newBuilder().setProfileResult(page);
        });
        data(11, call -> {
            List<RankItem> rank = ranking(((DataMessage) call.request()).getNoticeRequest().getStarRankType());
            int mine = 0;
            for (int i = 0; i < rank.size() && call.user() != null; i++)
                if (rank.get(i).getUser().getUin() == call.user().uin)
                    mine = i + 1;
            return DataMessage.newBuilder().setNoticeResult(RankResponse.newBuilder().setRank(mine)
                    .addAllRankItems(rank.subList(0, Math.min(TOP, rank.size()))));
        });
        data(39, call -> {
            TopicRequest r = ((DataMessage) call.request()).getTopicRequest();
            TopicListResponse.Builder topics = TopicListResponse.newBuilder().setNextPage(r.getPosition() + 1);
            for (RecommendSection s : sections)
                if (s.getLabelId() == r.getTopicId())
                    for (RecommendItem i : page(s.getItemsList(), r.getPosition(), r.getSize()))
                        topics.addItems(TopicItem.newBuilder().setId(i.getItemId()).setTitle(i.getTitle())
                                .setContent(i.getContent()).setImageUrl(i.getImageUrl()).setBackground(i.getBackground()));
            return DataMessage.newBuilder().setTopicResult(topics);
        });
        data(37, call -> DataMessage.newBuilder().setBoardResult(PostListResponse.newBuilder()
                .addAllPost(posts(boards.getOrDefault(((DataMessage) call.request()).getBoardRequest().getBoardId(), List.of()), call.user()))));
        data(9, call -> DataMessage.newBuilder().setPrivacyResult(ListResult.newBuilder().addAllItems(actions)));

        Backend.on(DATA, 1052, BbsPacket.getDefaultInstance(), 1, false, call -> {
            DisplayPostsRequest r = ((BbsPacket) call.request()).getDisplayPostsRequest();
            String key = r.getParams().trim().toLowerCase(Locale.ROOT);
            if (!key.isEmpty() && r.getBeginPosition() == 0)
                searches.computeIfAbsent(HotWordsType.XXBBSHotWordsType_Post, t -> new ConcurrentHashMap<>()).merge(key, 1, Integer::sum);
            List<Post> found = new ArrayList<>();
            for (Post p : PostOps.allPosts(call.user()))
                if (!key.isEmpty() && (p.getTitle() + "\n" + p.getContent()).toLowerCase(Locale.ROOT).contains(key))
                    found.add(p);
            return BbsPacket.newBuilder().setDisplayPostsResponse(PostListResult.newBuilder()
                    .addAllPosts(page(found, r.getBeginPosition(), r.getSize())).setPage(r.getBeginPosition() + 1));
        });
        Backend.on(DATA, 1052, BbsPacket.getDefaultInstance(), 31, false, call -> {
            Map<String, Integer> counts = searches.getOrDefault(((BbsPacket) call.request()).getTopicListRequest().getDataType(), Map.of());
            List<String> hot = new ArrayList<>(counts.keySet());
            hot.sort(Comparator.comparing((String k) -> -counts.get(k)).thenComparing(k -> k));
            return BbsPacket.newBuilder().setTopicListResponse(TopicListResponse.newBuilder().addAllTopic(hot.subList(0, Math.min(HOT_WORDS, hot.size()))));
        });
        Backend.on(DATA, 1052, BbsPacket.getDefaultInstance(), 29, false, call -> {
            RecordsRequest r = ((BbsPacket) call.request()).getRecordsRequest();
            String key = r.getId().trim().toLowerCase(Locale.ROOT);
            List<FanUser> found = new ArrayList<>();
            for (Store.User u : new TreeMap<>(Backend.store.users).values()) {
                GroupMember m = PostOps.member(u.uin);
                if (!key.isEmpty() && m.getNickname().toLowerCase(Locale.ROOT).contains(key))
                    found.add(FanUser.newBuilder().setUser(m).setRelation(call.user() == null ? 0 : PeopleOps.relation(call.user(), u)).build());
            }
            return BbsPacket.newBuilder().setRecordsResponse(PageResult.newBuilder()
                    .addAllList(page(found, r.getPageNo(), r.getPageSize())).setNextPage(r.getPageNo() + 1));
        });
    }

    static void data(int type, Backend.Op op) {
        Backend.on(DATA, 1052, DataMessage.getDefaultInstance(), type, false, op);
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.min(all.size(), page * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** Users by the flowers they were given in the period (current: this week so far), most first. */
    static List<RankItem> ranking(StarRankType period) {
        ZonedDateTime now = ZonedDateTime.now();
        ZonedDateTime week = now.toLocalDate().with(DayOfWeek.MONDAY).atStartOfDay(now.getZone());
        ZonedDateTime month = now.toLocalDate().withDayOfMonth(1).atStartOfDay(now.getZone());
        ZonedDateTime from = period == StarRankType.XXBBSStarType_RANK_LASTWEEK ? week.minusWeeks(1)
                : period == StarRankType.XXBBSStarType_RANK_LASTMONTH ? month.minusMonths(1) : week;
        ZonedDateTime to = period == StarRankType.XXBBSStarType_RANK_LASTWEEK ? week
                : period == StarRankType.XXBBSStarType_RANK_LASTMONTH ? month : now.plusYears(1);
        Map<Integer, Integer> sums = new TreeMap<>();
        for (PeopleOps.Gift g : PeopleOps.gifts)
            if (!g.honey() && g.time() >= from.toEpochSecond() && g.time() < to.toEpochSecond() && Backend.store.users.containsKey(g.to()))
                sums.merge(g.to(), g.count(), Integer::sum);
        List<RankItem> rank = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : sums.entrySet())
            rank.add(RankItem.newBuilder().setUser(PostOps.member(e.getKey())).setFlowerCount(e.getValue()).build());
        rank.sort(Comparator.comparing(r -> -r.getFlowerCount()));
        return rank;
    }

    /** The posts with these ids that still exist, in the order given. */
    static List<Post> posts(List<Integer> ids, Store.User viewer) {
        List<Post> found = new ArrayList<>();
        for (int id : ids)
            for (Post p : PostOps.allPosts(viewer))
                if (p.getPostId() == id)
                    found.add(p);
        return found;
    }
}
