// Stand-in for the app's servers: the operations the program's start sends (account info, splash, settings, unread count, report, update with its release file).
package gpbackend;

import com.proto.model.*;

class StartOps {
    static final String DATA = "api.gamehub.example/XXBBSData.php";

    static void register() {
        Store s = Backend.store;
        Backend.on(DATA, 1052, AccountMessage.getDefaultInstance(), 27, false, call -> AccountMessage.newBuilder()
                .setAccountDetail(AccountDetail.newBuilder().setInfo(GroupInfo2.newBuilder()
                        .setPostOption(s.postOption).setPostSetting(s.postSetting))));
        Backend.on(DATA, 1052, BbsPacket.getDefaultInstance(), 27, false, call -> {
            BbsPacket.Builder reply = BbsPacket.newBuilder();
            if (!s.splashUrl.isEmpty())
                reply.setSplashScreenResponse(SplashScreenResponse.newBuilder().setSplashImage(SplashImage.newBuilder()
                        .setImageUrl(s.splashUrl).setBeginTime(s.splashBegin).setEndTime(s.splashEnd)));
            return reply;
        });
        Backend.on(DATA, 1052, SettingMessage.getDefaultInstance(), 5, true, call -> {
            SettingItem item = ((SettingMessage) call.request()).getBody();
            Store.User u = s.users.get(item.getId());
            if (u == null)
                return SettingMessage.newBuilder().setCode(1);
            return SettingMessage.newBuilder().setData(PeopleOps.profile(call.user(), u));
        });
        Backend.on("api.gamehub.example/XXBBSMessageCenter.php", 1055, MessageCenterPacket.getDefaultInstance(), 1, true, call ->
                MessageCenterPacket.newBuilder().setUnreadCountResponse(UnreadCountResponse.newBuilder()
                        .setNewMessageCount(s.unread(call.user().uin, 0)).setNewReplyCount(s.unread(call.user().uin, 1))));
        Backend.on("api2.gamecenter.example/XXBaseAPI.php", 1001, BaseMessage.getDefaultInstance(), 1, false, call -> {
            String version = ((BaseMessage) call.request()).getUpdateRequest().getIdentifyInfo().getAppVersion();
            UpdateResponse.Builder update = UpdateResponse.newBuilder().setUpdateControl(UpdateControlCode.UPCTL_None);
            // the release's package is the file served under release/<version>.apk
            String apk = GameOps.FILES + "release/" + s.releaseVersion + ".apk";
            int size = s.files.getOrDefault(apk, new byte[0]).length;
            if (newer(s.releaseVersion, version))
                update.setUpdateControl(s.releaseForced ? UpdateControlCode.UPCTL_UserForce : UpdateControlCode.UPCTL_UserOpt)
                        .setVersion(s.releaseVersion).setDescription(s.releaseDescription)
                        .setPhotoInfo(PhotoInfo.newBuilder().setUrl("http://" + apk).setDownloadUrl("http://" + apk).setSize(size).setFileSize(size));
            return BaseMessage.newBuilder().setUpdateResponse(update);
        });
        Backend.onRaw("dr.app.example/crdatareport.php", (query, body) -> {
            s.reports.add(ReportRequest.parseFrom(body));
            return "1".getBytes();
        });
    }

    /** Whether dotted version a is above b ("" is below everything). */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0)
                return d > 0;
        }
        return false;
    }

    static int part(String[] v, int i) {
        return i < v.length && v[i].matches("\\d+") ? Integer.parseInt(v[i]) : -1;
    }
}
