/*
 * Starts comparing the apps installed on the device with the server's list. load puts the listener
 * and a new GameDao in static fields. Each installed app becomes a DownloadData with package name,
 * version and the normal-app type, and all of them go into a SoftwareListProto with sub-command 3.
 * A SoftwareListThread then sends it, and the thread and SoftwareListCallback read these same
 * static fields, which each call to load replaces.
 */
package com.TeldeLin.net;

import android.content.Context;

import com.TeldeLin.Util.InstalledAppList;
import com.TeldeLin.database.GameDao;
import com.TeldeLin.model.AppItem;
import com.proto.model.AppListRequest;
import com.proto.model.DownloadData;
import com.proto.model.SoftwareListProto;
import com.proto.model.SoftwareType;

import java.util.ArrayList;
import java.util.List;

public class SoftwareListLoader {
    static LoadListener listener;
    static GameDao appDb;// 数据表的软件
    private static InstalledAppList installedScanner;
    private static ArrayList installedApps;
    static List serverApps;// 服务器的软件
    private static ArrayList pendingApps;// 待检查的软件
    static SoftwareListProto listRequest;// 生成软件列表请求

    public static void load(LoadListener mlistener, Context mcontext) {
        listener = mlistener;
        appDb = new GameDao(mcontext);
        installedScanner = new InstalledAppList(
                mcontext);
        serverApps = new ArrayList();
        pendingApps = new ArrayList();
        installedApps = installedScanner.loadInstalledApps();
        // The raw list is cast so that each element is treated as an AppItem.
        for (AppItem app : (ArrayList<AppItem>) installedApps) {
            DownloadData InstalledApp = DownloadData
                    .newBuilder()
                    .setPackageName(app.getPackageName())
                    .setVersion(app.getVersionName())
                    .setType(SoftwareType.XXSoftwareType_NormalApp)
                    .build();
            pendingApps.add(InstalledApp);

        }
        AppListRequest appListRequest = AppListRequest.newBuilder()
                .addAllSoftware(pendingApps).build();
        // Sent with result 0 and sub-command 3, and read by SoftwareListThread once started.
        listRequest = SoftwareListProto.newBuilder().setResult(0)
                .setSubCommand(3)
                .setRequest(appListRequest).build();
        // 后台运行
        new SoftwareListThread().start();
    }
}
