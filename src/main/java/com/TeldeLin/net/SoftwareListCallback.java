/*
 * Handles the reply to the software-list request. It decodes the list into
 * SoftwareListLoader.serverApps, rebuilds the GameDao table from it, and calls the loader's
 * listener. An exception of any kind during decoding or storage leads to onFailure.
 */
package com.TeldeLin.net;

import com.TeldeLin.Util.InstalledAppList;
import com.TeldeLin.entity.GameInfo;
import com.TeldeLin.error.AuthException;
import com.TeldeLin.error.PacketException;
import com.TeldeLin.error.ServerException;
import com.TeldeLin.net.http.ResultCallback;
import com.proto.model.GameItem;
import com.proto.model.SoftwareListProto;
import com.proto.message.codec.PacketDecoder;

final class SoftwareListCallback implements ResultCallback {

    final SoftwareListThread owner;

    SoftwareListCallback(SoftwareListThread owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(byte[] data) {
        // 保存数据
        try {
            // Replaces the list left by any earlier load.
            SoftwareListLoader.serverApps = ((SoftwareListProto) PacketDecoder
                    .decode(data, SoftwareListProto.class)).getResponse().getSoftwareList();
            // The table is cleared before inserting, so a failure partway through leaves only the
            // rows inserted so far.
            SoftwareListLoader.appDb.clear();
            for (int i = 0; i < SoftwareListLoader.serverApps.size(); i++) {
                GameInfo app = new GameInfo();
                app.setFid(((GameItem) SoftwareListLoader.serverApps
                        .get(i)).getGameId());
                app.setPackageName(((GameItem) SoftwareListLoader.serverApps
                        .get(i)).getPackageName());
                // The name comes from the installed-app lookup by package, not from the server's
                // item.
                app.setAppName(InstalledAppList.getAppName(((GameItem) SoftwareListLoader.serverApps
                        .get(i)).getPackageName()));
                app.setGameBase(((GameItem) SoftwareListLoader.serverApps.get(i))
                        .getGameBase());
                SoftwareListLoader.appDb.insert(app);
            }
            SoftwareListLoader.listener.onSuccess();
        } catch (AuthException e) {
            SoftwareListLoader.listener.onFailure();
        } catch (PacketException e) {
            SoftwareListLoader.listener.onFailure();
        } catch (ServerException e) {
            SoftwareListLoader.listener.onFailure();
        } catch (Exception e) {
            SoftwareListLoader.listener.onFailure();
        }
    }
}
