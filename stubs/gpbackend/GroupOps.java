// Stand-in for the app's servers: groups, their members and roles (XXBBSGroup.php, envelope 1050).
package gpbackend;

import com.proto.model.*;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public class GroupOps {
    static final String GROUP = "api.gamehub.example/XXBBSGroup.php";
    /** Roles of a member: a manager sees the trash (adminLevel 2), an elite member shows on the header. */
    public static final int MEMBER = 0, ELITE = 1, MANAGER = 2;
    /** Results: an unknown group, joining a joined group or leaving one not joined. */
    public static final int NO_GROUP = 1, WRONG_STATE = 2;
    /** The bits of permissionFlags a manager has, low bit first: top, best, hot, remove (the detail's more menu reads them). */
    public static final int MANAGER_FLAGS = 15;

    /** kind is GroupListType's number (1 game, 2 interest); gameId is the game's package name. */
    public static class Group {
        public int id, kind;
        public String name, gameId = "", introduction = "";
        /** Members in join order, each with its role. */
        public final Map<Integer, Integer> roles = Collections.synchronizedMap(new LinkedHashMap<>());
    }

    public static final Map<Integer, Group> groups = new ConcurrentHashMap<>();
    static int nextId = 101;

    public static synchronized Group addGroup(int kind, String name, String gameId) {
        Group g = new Group();
        g.id = nextId++;
        g.kind = kind;
        g.name = name;
        g.gameId = gameId;
        groups.put(g.id, g);
        return g;
    }

    /** The group as the viewer (null: nobody logged in) sees it. */
    public static GroupInfo info(Group g, Store.User viewer) {
        Integer role = viewer == null ? null : g.roles.get(viewer.uin);
        int posts = 0, today = 0;
        for (PostOps.P p : PostOps.posts.values())
            if (p.fid == g.id && !p.removed) {
                posts++;
                today += p.time / 86400 == PeopleOps.today() ? 1 : 0;
            }
        GroupInfo.Builder b = GroupInfo.newBuilder().setId(g.id).setFid(g.id).setGroupId(g.id).setName(g.name)
                .setGroupName(g.name).setGameId(g.gameId).setIntroduction(g.introduction).setGroupIntroduce(g.introduction)
                .setMemberCount(g.roles.size()).setFocusCount(g.roles.size())
                .setJoinState(role == null ? 0 : 1).setAdminLevel(role == null ? 0 : role)
                .setPostCount(posts).setTodayTopicCount(today).setPermissionFlags(role != null && role == MANAGER ? MANAGER_FLAGS : 0);
        synchronized (g.roles) {
            for (Map.Entry<Integer, Integer> e : g.roles.entrySet()) {
                if (e.getValue() == MEMBER)
                    continue;
                GroupMember m = PostOps.member(e.getKey());
                if (e.getValue() == MANAGER)
                    b.addManagers(m).addManager(m);
                else
                    b.addEliteMembers(m);
            }
        }
        return b.build();
    }

    static void register() {
        // type 3: a page of a list; rows from offset pageIndex. List SB is the groups user gameType joined.
        Backend.on(GROUP, 1050, GroupMessage.getDefaultInstance(), 3, false, call -> {
            GroupPageRequest r = ((GroupMessage) call.request()).getPageRequest();
            GroupPage.Builder page = GroupPage.newBuilder();
            int row = 0;
            for (Group g : sorted())
                if (r.getListType() == GroupListType.XXBBSGroupListType_SB ? g.roles.containsKey(r.getGameType())
                        : g.kind == r.getListType().getNumber())
                    if (row++ >= r.getPageIndex() && page.getGroupsCount() < r.getPageSize())
                        page.addGroups(info(g, call.user()));
            return GroupMessage.newBuilder().setGroupPage(page);
        });
        // type 1: queryType 0 joins the groups, 1 leaves them; all or nothing.
        Backend.on(GROUP, 1050, GroupMessage.getDefaultInstance(), 1, true, call -> {
            GroupQuery q = ((GroupMessage) call.request()).getGroupQuery();
            int uin = call.user().uin;
            synchronized (GroupOps.class) {
                for (int id : q.getGroupIdList()) {
                    Group g = groups.get(id);
                    if (g == null)
                        return GroupMessage.newBuilder().setResult(NO_GROUP);
                    if (g.roles.containsKey(uin) == (q.getQueryType() == 0))
                        return GroupMessage.newBuilder().setResult(WRONG_STATE);
                }
                for (int id : q.getGroupIdList())
                    if (q.getQueryType() == 0)
                        groups.get(id).roles.put(uin, MEMBER);
                    else
                        groups.get(id).roles.remove(uin);
            }
            return GroupMessage.newBuilder();
        });
        // type 5: recommended groups: those of the games the device has, and the interest groups, not yet joined.
        Backend.on(GROUP, 1050, GroupMessage.getDefaultInstance(), 5, false, call -> {
            Set<String> games = new HashSet<>();
            for (DownloadData d : ((GroupMessage) call.request()).getDownloadList().getDownloadDataList())
                games.add(d.getPackageName());
            RecommendGroupList.Builder list = RecommendGroupList.newBuilder();
            for (Group g : sorted())
                if (call.user() == null || !g.roles.containsKey(call.user().uin)) {
                    if (g.kind == GroupListType.XXBBSGroupListType_Game_VALUE && games.contains(g.gameId))
                        list.addGameGroups(info(g, call.user()));
                    else if (g.kind == GroupListType.XXBBSGroupListType_Interest_VALUE)
                        list.addInterestGroups(info(g, call.user()));
                }
            return GroupMessage.newBuilder().setJoinedGroups(list);
        });
    }

    static List<Group> sorted() {
        List<Group> all = new ArrayList<>(groups.values());
        all.sort(Comparator.comparingInt(g -> g.id));
        return all;
    }
}
