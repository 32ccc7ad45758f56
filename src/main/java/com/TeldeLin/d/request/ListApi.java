package com.TeldeLin.d.request;

import android.os.Handler;
import android.os.Message;

import com.TeldeLin.Configs.ApiUrls;
import com.TeldeLin.View.Activity.MainActivity;
import com.TeldeLin.error.AuthException;
import com.TeldeLin.error.PacketException;
import com.TeldeLin.error.ResponseException;
import com.TeldeLin.error.ServerException;
import com.TeldeLin.net.http.AsyncSender;
import com.TeldeLin.net.http.ResultCallback;
import com.a.a.nj;
import com.a.a.np;
import com.a.a.oh;

public class ListApi {
    public static void fetchPage(int requestType, int startFrom, int count, final Handler handler) {
        np requestContent = np.h()
                .a(requestType)
                .b(startFrom)
                .c(count)
                .b();

        oh request = oh.V()
                .a(0)
                .b(3)
                .a(requestContent)
                .b();

        byte[] dataPacket = com.a.a.a.a
                .a(1055, request.aW())
                .aX();

        AsyncSender.sendAfterDelay(ApiUrls.messageCenterUrl, dataPacket, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                Message msg = handler.obtainMessage();

                if (data == null) {
                    msg.what = 1999;
                    msg.sendToTarget();
                    return;
                }
                try {
                    oh response = (oh) com.a.a.a.b.a(data);
                    if (response.c() == 0) {
                        msg.obj = response.o().b();
                        msg.what = 0;
                    } else
                        msg.what = 1999;
                } catch (AuthException ae) {
                    msg.what = 1999;
                } catch (ResponseException ru) {
                    MainActivity.handleResponseError();
                    ru.printStackTrace();
                    msg.what = 1999;
                } catch (ServerException sy) {
                    msg.what = 1999;
                } catch (PacketException pe) {
                    msg.what = 1999;
                }

                msg.sendToTarget();
            }
        }, 1000);
    }

    public static void fetchCount(int catId, final Handler handler) {
        nj content = nj.d()
                .a(catId)
                .b();

        oh request = oh.V()
                .a(0)
                .b(7)
                .a(content)
                .b();

        byte[] dataPacket = com.a.a.a.a
                .a(1055, request.aW())
                .aX();

        AsyncSender.sendInThread(ApiUrls.messageCenterUrl, dataPacket, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                int errCode = 1999;
                try {
                    oh response = (oh) com.a.a.a.b.a(data);
                    errCode = response.c();

                } catch (AuthException ae) {
                    ae.printStackTrace();
                } catch (ResponseException ru) {
                    MainActivity.handleResponseError();
                    ru.printStackTrace();
                } catch (ServerException sy) {
                    sy.printStackTrace();
                } catch (PacketException pe) {
                    pe.printStackTrace();
                }
                handler.sendEmptyMessage(errCode);
            }
        });
    }
}
