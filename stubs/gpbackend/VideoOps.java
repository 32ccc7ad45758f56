// Stand-in for the app's servers: the video lists (XXBBSData.php 1052 operation 13) over the posts that carry a video.
package gpbackend;

import com.proto.model.*;

import java.util.*;

public class VideoOps {
    /** Keeps an uploaded video as a post of its uploader, so the video lists show it. */
    public static PostOps.P add(int uin, String title, String url) {
        PostOps.P p = PostOps.addPost(0, uin, title, "");
        p.video = Video.newBuilder().setUrl(url).setVideoUrl(url).build();
        return p;
    }

    /** The video posts not removed, newest first. */
    public static List<PostOps.P> videos() {
        List<PostOps.P> all = new ArrayList<>();
        for (PostOps.P p : PostOps.sorted())
            if (!p.removed && p.video != null)
                all.add(p);
        return all;
    }

    static void register() {
        Backend.on(StartOps.DATA, 1052, BbsPacket.getDefaultInstance(), 13, false, call -> {
            VideoRecommendRequest r = ((BbsPacket) call.request()).getVideoRecommendRequest();
            RankResponse2.Builder reply = RankResponse2.newBuilder();
            List<PostOps.P> videos = videos();
            switch (r.getRecommendType()) {
                case XXBBSVideoRecommendType_Jingxuan:
                    if (!videos.isEmpty())
                        reply.addSection(VideoSection.newBuilder().setTitle("最新").setCount(videos.size()));
                    break;
                case XXBBSVideoRecommendType_Ranking:
                    videos.sort(Comparator.comparingInt(p -> -p.likes.size()));
                    break;
                case XXBBSVideoRecommendType_Speaker:
                    // one section per uploader, their videos in a run
                    Map<Integer, List<PostOps.P>> by = new LinkedHashMap<>();
                    for (PostOps.P p : videos)
                        by.computeIfAbsent(p.author, k -> new ArrayList<>()).add(p);
                    for (List<PostOps.P> run : by.values()) {
                        GroupMember u = PostOps.member(run.get(0).author);
                        reply.addNarrateSections(NarrateItem.newBuilder().setUser(u).setIntroduce(u.getSignature())
                                .setPostCount(run.size()).setVideoCount(run.size()));
                        for (PostOps.P p : run)
                            reply.addNarratePosts(PostOps.view(p, call.user()));
                    }
                    return BbsPacket.newBuilder().setVideoRecommendResponse(reply);
                case XXBBSVideoRecommendType_GameList:
                    for (Map.Entry<Integer, DownloadData> g : GameOps.games.entrySet())
                        reply.addVideoGames(VideoGameItem.newBuilder().setName(g.getValue().getName())
                                .setImageUrl(g.getValue().getIcon().getUrl()).setUrl(GameOps.videoPage(g.getKey())));
                    return BbsPacket.newBuilder().setVideoRecommendResponse(reply);
            }
            for (PostOps.P p : videos)
                reply.addPost(PostOps.view(p, call.user()));
            return BbsPacket.newBuilder().setVideoRecommendResponse(reply);
        });
    }
}
