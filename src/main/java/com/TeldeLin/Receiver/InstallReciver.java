/*
 * Keeps the download and installed-game records in step with package install and uninstall
 * broadcasts. On install, a matching download record leads to a change broadcast, removal of its
 * download task and cached APK, and a new entry in the installed-package store. Any task still
 * running for that package is dropped as well. On an uninstall that is not part of an update, the
 * installed-package entry is deleted.
 */
package com.TeldeLin.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.db.DownloadStore;
import com.TeldeLin.db.PackageRecordStore;
import com.TeldeLin.service.DownloadEntry;
import com.TeldeLin.service.DownloadManager;
import com.TeldeLin.model.DownloadRecord;
import com.TeldeLin.model.DownloadRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

public class InstallReciver extends BroadcastReceiver {



    /**
     * Created lazily on the first broadcast, because the receiver has no context before onReceive
     * runs.
     */
    DownloadStore store=null;
    @Override
    public void onReceive(Context context, Intent intent) {
        if(store==null){
            store=new DownloadStore(context);
        }
        if(intent.getAction().equals("android.intent.action.PACKAGE_ADDED")){   //这是安装监听
            // The data string has the form "package:<name>", so cutting the first 8 characters
            // leaves the package name.
            String pkg=intent.getDataString().substring(8);
            Log.e(pkg,pkg);
            //处理游戏下载完成的任务
            DownloadRecord record=store.findRecord(pkg);
            if(record!=null){//如果有记录
                //任务完成，发送广播
                Intent intent1=new Intent();
                intent1.setAction("com.xxAssistant.download_change");
                intent1.putExtra("name",store.getAppName(pkg));
                intent1.putExtra("state",1);
                intent1.putExtra("package",pkg);
                context.sendBroadcast(intent1);
                // Here the download task is keyed by the record id, and the cached APK on disk
                // uses the same id as its file name.
                DownloadManager.removeTask(record.getId());
                File file=new File(GPApplication.downloadPath+record.getId()+".apk");
                if(file.exists()){
                    file.delete();      //删除原来的安装包
                }
                //添加到数据库
                DownloadRequest request=new DownloadRequest(record.getGameInfo().getName(),record.getGameInfo().getIconUrl(),record.getGameInfo().getPackageName(),0);
                PackageRecordStore recordStore=new PackageRecordStore(context);
                recordStore.insert(request);
            }
            // This runs even when no download record was found. It matches tasks by the game's
            // package name and then removes by that name as the key.
            if(DownloadManager.getTasks()!=null){
                //去掉当前正在下载的游戏
                Iterator iter=DownloadManager.getTasks().entrySet().iterator();
                while (iter.hasNext()) {
                    HashMap.Entry<String, DownloadEntry> entry=(HashMap.Entry)iter.next();
                    if(entry.getValue().gameInfo.getPackageName().equals(pkg)){
                        DownloadManager.removeTask(pkg);
                    }
                }

            }
        }

        if(intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")){  //这是卸载监听

        String pkg=intent.getDataString();
        pkg=pkg.substring(8);   //去掉 "package:" 前缀
        //开始处理卸载完成之后的任务
        PackageRecordStore store=new PackageRecordStore(context);
        // EXTRA_REPLACING is true when the removal is part of an update, so the record is kept in
        // that case.
        if(!intent.getBooleanExtra(Intent.EXTRA_REPLACING,false)&&store.find(pkg)!=null){//如果有记录
            store.delete(pkg);       //从数据库中删除
         }
       }
    }
}
