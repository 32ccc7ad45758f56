/*
 * Encodes the prepared SoftwareListLoader.listRequest as packet 1054 and hands it with a
 * SoftwareListCallback to AsyncSender.
 */
package com.TeldeLin.net;

import com.TeldeLin.net.http.AsyncSender;
import com.proto.message.codec.PacketEncoder;

final class SoftwareListThread extends Thread {

    @Override
    public void run() {
        // 获取软件资源
        String url = "http://sqapi.service.example/XXBBSGameCenter.php";
        byte[] data = PacketEncoder.encode(1054, SoftwareListLoader.listRequest.toByteString())
                .toByteArray();
        AsyncSender.sendInThread(url, data, new SoftwareListCallback(this));
    }
}
