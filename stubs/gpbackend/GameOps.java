// Stand-in for the app's servers: game zones and the installed games (XXBBSGameCenter.php 1054), game data by package (SoftDataByPkgName.php), the files they download.
package gpbackend;

import com.proto.model.*;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class GameOps {
    static final String FILES = "dl.gamehub.example/";
    /** Games by id; each one's package file is served at its fileInfo url (also url), its video page at videoPage(id). */
    public static final Map<Integer, DownloadData> games = new ConcurrentSkipListMap<>();

    public static DownloadData addGame(int id, String name, String pkg, String version, byte[] apk) {
        Backend.store.files.put(FILES + "apk/" + pkg + ".apk", apk);
        Backend.store.files.put(FILES + "video/" + id + ".html", ("<html><title>" + name + "</title></html>").getBytes());
        String file = "http://" + FILES + "apk/" + pkg + ".apk";
        DownloadData g = DownloadData.newBuilder().setPackageName(pkg).setName(name).setVersion(version)
                .setFileInfo(PhotoInfo.newBuilder().setUrl(file).setSize(apk.length).setFileType(FileType.FT_APK))
                .setIcon(PhotoInfo.newBuilder().setUrl("http://" + FILES + "icon/" + pkg + ".png")).setSize(apk.length)
                .setUrl(file).setUpdateTime(System.currentTimeMillis() / 1000).build();
        games.put(id, g);
        return g;
    }

    public static String videoPage(int id) {
        return "http://" + FILES + "video/" + id + ".html?gameId=" + id;
    }

    static DownloadData byPackage(String pkg) {
        for (DownloadData g : games.values())
            if (g.getPackageName().equals(pkg))
                return g;
        return null;
    }

    static void register() {
        Backend.on("sqapi.gamehub.example/XXBBSGameCenter.php", 1054, GameCenterPacket.getDefaultInstance(), 1, false, call -> {
            DownloadData g = games.get(((GameCenterPacket) call.request()).getGameZoneRequest().getId());
            return g == null ? GameCenterPacket.newBuilder().setResult(1)
                    : GameCenterPacket.newBuilder().setGameZoneResponse(GameZoneResponse.newBuilder().setContent(g));
        });
        // subCommand 3: which of the apps sent (the device's) are games here
        Backend.on("sqapi.service.example/XXBBSGameCenter.php", 1054, SoftwareListProto.getDefaultInstance(), 3, false, call -> {
            AppListResponse.Builder found = AppListResponse.newBuilder();
            for (DownloadData app : ((SoftwareListProto) call.request()).getRequest().getSoftwareList())
                for (Map.Entry<Integer, DownloadData> g : games.entrySet())
                    if (g.getValue().getPackageName().equals(app.getPackageName()))
                        found.addSoftware(GameItem.newBuilder().setGameId(g.getKey()).setPackageName(app.getPackageName()).setGameBase(GameBase.getDefaultInstance()));
            return SoftwareListProto.newBuilder().setResponse(found);
        });
        Backend.onRaw("api.softhelper.example/SoftDataByPkgName.php", (query, body) -> {
            DownloadData g = byPackage(SoftDataByPkgNameRequest.parseFrom(body).getPackageName());
            SoftDataByPkgNameResponse.Builder reply = SoftDataByPkgNameResponse.newBuilder().setResult(g == null ? 1 : 0);
            if (g != null)
                reply.setSoftData(GameDetailResp.newBuilder().setDetail(GameDetail.newBuilder().setIcon(g.getIcon()).setIntroduce(g.getContentDesc())
                        .setSoftData(SoftData.newBuilder().setName(g.getName()).setVersion(g.getVersion()).setDownloadInfo(g))));
            return reply.build().toByteArray();
        });
    }
}
