/*
 * Uploads a head image on its own thread. The encrypted, Base64-encoded request packet goes into
 * the URL, and the raw file bytes go out as the POST body. A 200 reply is Base64-decoded,
 * decrypted and parsed down to an ApiMessage. The handler then receives that message's code, and
 * sendUiMessage receives it as well. Decoding or decrypting failures post 1. A non-200 status, a
 * null file, or an IO or URL error ends in 2.
 */
package com.TeldeLin.user.profile;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import com.TeldeLin.Util.common.Logger;
import com.proto.model.ApiMessage;
import com.proto.message.EncodedPacket;
import com.proto.message.codec.Crypto;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

final class AvatarUploadThread extends Thread {
    final Context context;
    final File avatarFile;
    final Handler handler;
    /**
     * Already-encoded packet built by uploadHeadImage (command 11, tag 1205). It is only read
     * here.
     */
    final EncodedPacket request;

    AvatarUploadThread(EncodedPacket request, File avatarFile, Handler handler, Context context) {
        this.request = request;
        this.avatarFile = avatarFile;
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            // The encrypted request travels Base64-encoded in the query string; the image is the POST body
            byte[] encryptedPacket = Crypto.encrypt(request.toBytes(), request.toBytes().length, "REPLACE_WITH_PACKET_KEY".getBytes());
            // A null result from the encryptor ends the thread without posting anything to the
            // handler, so the caller sees no reply code.
            if (encryptedPacket == null) {
                return;
            }

            byte[] encodedBase64Packet = Base64.encode(encryptedPacket, Base64.DEFAULT);
            if (encodedBase64Packet == null) {
                return;
            }
            // URLEncoder is needed because Base64 output can contain '+', '/', '=' and the DEFAULT
            // line breaks, which would otherwise corrupt the query string.
            URL urlImg = new URL("http://userapi.gameportal.example/userUico.php?uico=" + URLEncoder.encode(new String(encodedBase64Packet, 0, encodedBase64Packet.length), "utf-8"));
            Logger.log("UserAccount", "uploadHeadImage url:" + urlImg);
            HttpURLConnection httpURLConnection = (HttpURLConnection) urlImg.openConnection();
            // The read timeout is 30 s and the connect timeout is 15 s; hitting either surfaces as
            // an IOException and ends in code 2.
            httpURLConnection.setReadTimeout(30000);
            httpURLConnection.setConnectTimeout(15000);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(true);
            httpURLConnection.setRequestMethod("POST");
            // Without a file nothing is written or read, and control falls through to code 2 at
            // the end.
            if (avatarFile != null) {
                Logger.log("UserAccount", "开始上传文件");
                OutputStream out = httpURLConnection.getOutputStream();
                DataOutputStream dataOut = new DataOutputStream(out);
                FileInputStream fileInputStream = new FileInputStream(avatarFile);
                Logger.log("UserAccount", "上传文件大小:" + fileInputStream.available() + "byte");
                // The file is copied in 1024-byte chunks until read returns -1, so a 2500-byte
                // file goes out as 1024 + 1024 + 452.
                byte[] b = new byte[1024];
                while (true) {
                    int i = fileInputStream.read(b);
                    if (i == -1) {
                        break;
                    }
                    dataOut.write(b, 0, i);
                }
                fileInputStream.close();
                dataOut.flush();
                // getResponseCode sends the request and waits for the status; any status other
                // than 200 skips parsing and falls through to code 2.
                int resultCode = httpURLConnection.getResponseCode();
                Logger.log("UserAccount", "uploadHeadImage 返回状态:" + httpURLConnection.getResponseMessage());
                if (resultCode == 200) {
                    InputStream in = httpURLConnection.getInputStream();
                    BufferedInputStream bis = new BufferedInputStream(in);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    BufferedOutputStream bos = new BufferedOutputStream(baos);
                    byte[] result = new byte[1024];
                    while (true) {
                        int i2 = bis.read(result);
                        if (i2 == -1) {
                            break;
                        }
                        bos.write(result, 0, i2);
                    }
                    bos.flush();
                    bos.close();
                    bis.close();
                    in.close();
                    baos.flush();
                    byte[] baosResult = baos.toByteArray();
                    baos.close();
                    byte[] decrypt;
                    try {
                        // The reply is expected to mirror the request: Base64 text of data
                        // encrypted with the same key bytes.
                        byte[] baosResultDecodeBase64 = Base64.decode(baosResult, Base64.DEFAULT);
                        decrypt = Crypto.decrypt(baosResultDecodeBase64, baosResultDecodeBase64.length, "REPLACE_WITH_PACKET_KEY".getBytes());
                    } catch (Exception e) {
                        Logger.log("UserAccount", "uploadHeadImage 解码出错！");
                        // Code 1 marks a reply that arrived but could not be decoded, as distinct
                        // from 2 for a failed transfer.
                        handler.sendEmptyMessage(1);
                        return;
                    }
                    // A protobuf InvalidProtocolBufferException from parseFrom is an IOException,
                    // so a malformed payload is caught below and reported as 2.
                    EncodedPacket encodedPacket = EncodedPacket.parse(decrypt);
                    ApiMessage apiMessage = ApiMessage.parseFrom(encodedPacket.getPayload());
                    Logger.log("UserAccount", "uploadHeadImage 返回结果:" + apiMessage.getCode());
                    // The return after this keeps the fallback 2 at the end from also being sent.
                    handler.sendEmptyMessage(apiMessage.getCode());
                    UserAccountApi.sendUiMessage(context, apiMessage.getCode());
                    return;
                }
            }
        } catch (MalformedURLException e2) {
            e2.printStackTrace();
        } catch (IOException e3) {
            e3.printStackTrace();
            Logger.log("UserAccount", "error:" + e3);
        }
        // Reached by a null file, a non-200 status, or any caught exception, so the handler always
        // gets 2 on those paths.
        handler.sendEmptyMessage(2);
    }
}
