/*
 * Builds file-upload requests and sends them in the background. Each public method fills a
 * PhotoInfo and wraps it in an UploadInfo tagged with the device's OS generation. That goes into a
 * QiNiuFileUploadProto with sub-command 1, which is encoded as packet 2001 and posted with
 * AsyncSender. The reply goes to an UploadCallback, which forwards the token or the error to the
 * caller's EventListener.
 */
package com.TeldeLin.net;

import android.os.Build;

import com.TeldeLin.net.http.AsyncSender;
import com.TeldeLin.net.http.EventListener;
import com.proto.model.FileType;
import com.proto.model.PhotoInfo;
import com.proto.model.QiNiuFileUploadProto;
import com.proto.model.UploadInfo;
import com.proto.message.codec.PacketEncoder;

public class DataLoader {
    /**
     * Sends the file's local path and owning object id; the PhotoInfo id is fixed at 0, and the
     * int objectId is widened to long.
     */
    public static void uploadFile(String path, int objectId,
                                  FileType fileType, int gameId, EventListener eventListener) {
        PhotoInfo photo = PhotoInfo.newBuilder()
                .setId(0).setPath(path).setFileType(fileType)
                .setObjectId((long) objectId).build();
        UploadInfo uploadInfo = UploadInfo.newBuilder()
                .setFile(photo).setGameId(gameId)
                .setSystemType(isPreLollipop() ? 0 : 1).setUploadType(1).build();
        AsyncSender.sendInThread(
                "http://v.service.example/api/qiniu/XXQiNiuStorageManager.php",
                PacketEncoder
                        .encode(2001,
                                QiNiuFileUploadProto.newBuilder().setResult(0).setSubCommand(1)
                                        .setRequest(uploadInfo).build().toByteString())
                        .toByteArray(),
                new UploadCallback(eventListener));
    }

    /**
     * Describes the file by md5 (stored in the name field), size, type and a title. Unlike
     * uploadFile, it sends no path or game id, but it uses the same endpoint, command and
     * sub-command.
     */
    public static void requestUploadToken(String md5, int size, FileType fileType, String title,
                                          EventListener eventListener) {
        PhotoInfo file = PhotoInfo.newBuilder()
                .setName(md5).setSize(size).setFileType(fileType).build();
        UploadInfo uploadInfo = UploadInfo.newBuilder()
                .setFile(file).setTitle(title)
                .setSystemType(isPreLollipop() ? 0 : 1).setUploadType(1).build();
        AsyncSender.sendInThread(
                "http://v.service.example/api/qiniu/XXQiNiuStorageManager.php",
                PacketEncoder
                        .encode(2001,
                                QiNiuFileUploadProto.newBuilder().setResult(0).setSubCommand(1)
                                        .setRequest(uploadInfo).build().toByteString())
                        .toByteArray(),
                new UploadCallback(eventListener));
    }

    /**
     * True only for SDK levels below 21: API 19 gives true, API 21 gives false.
     */
    public static boolean isPreLollipop() {
        return Build.VERSION.SDK_INT < 21;
    }
}
