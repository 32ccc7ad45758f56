package com.TeldeLin.d.request;

import android.os.Handler;
import android.os.Message;

import com.TeldeLin.Configs.ApiUrls;
import com.TeldeLin.Util.ClientInfo;
import com.TeldeLin.View.Activity.MainActivity;
import com.TeldeLin.net.DataCallback;
import com.TeldeLin.model.UserInfo;
import com.TeldeLin.error.AuthException;
import com.TeldeLin.error.PacketException;
import com.TeldeLin.error.ResponseException;
import com.TeldeLin.error.ServerException;
import com.TeldeLin.net.http.AsyncSender;
import com.TeldeLin.net.http.ResultCallback;
import com.a.a.aat;
import com.a.a.abn;
import com.a.a.abp;
import com.a.a.mr;
import com.a.a.mx;
import com.a.a.nd;
import com.a.a.nv;
import com.a.a.oh;
import com.a.a.oz;

public class RecordApi {
    public static void queryRecords(int id,
                                    int type,
                                    int page,
                                    int count,
                                    Handler handler) {
        mx content = mx.n()
                .a(id)
                .b(type)
                .c(page)
                .d(count)
                .b();
        oh request = oh.V()
                .a(0)
                .b(5)
                .a(content)
                .b();
        byte[] dataPacket = com.a.a.a.a
                .a(1055, request.aW())
                .aX();

        AsyncSender.sendInThread(ApiUrls.messageCenterUrl, dataPacket, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                Message msg = handler.obtainMessage();
                try {
                    oh response = (oh) com.a.a.a.b.a(data);
                    if (response.c() == 0) {
                        msg.obj = response.s();
                        msg.what = response.c();
                        msg.sendToTarget();
                        return;
                    }
                } catch (AuthException ae) {
                    ae.printStackTrace();
                } catch (PacketException pe) {
                    pe.printStackTrace();
                } catch (ServerException sy) {
                    sy.printStackTrace();
                } catch (ResponseException ru) {
                    MainActivity.handleResponseError();
                    ru.printStackTrace();
                } catch (Exception e) {
                    // any other failure is reported as an error below
                }
                handler.sendEmptyMessage(1999);
            }
        });
    }

    public static synchronized void fetchDetail(int id,
                                                int recordId,
                                                final DataCallback callback) {
        nv content = nv.f()
                .a(id)
                .b(recordId)
                .b();
        oh request = oh.V()
                .a(0)
                .b(17)
                .a(content)
                .b();

        byte[] dataPacket = com.a.a.a.a
                .a(1055, request.aW())
                .aX();

        AsyncSender.sendInThread(ApiUrls.messageCenterUrl, dataPacket, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                oh response = null;

                if (data == null) {
                    callback.onFailure();
                    return;
                }
                try {
                    response = (oh) com.a.a.a.b.a(data);
                    if (response.c() != 0) {
                        callback.onError(1999);
                        return;
                    }
                    callback.onSuccess(response.Q());
                } catch (AuthException ae) {
                    ae.printStackTrace();
                    callback.onFailure();
                } catch (ResponseException ru) {
                    MainActivity.handleResponseError();
                } catch (ServerException sy) {
                    sy.printStackTrace();
                    callback.onFailure();
                } catch (PacketException pe) {
                    pe.printStackTrace();
                    callback.onError(1999);
                }
            }
        });
    }

    public static void loadUserInfo(int id, String name, final InfoCallback callback) {
        abp infoRequest = abp.r()
                .a(1055)
                .a(aat.RT_User)
                .a(ClientInfo.buildRequestInfo())
                .a((long) id)
                .a(name)
                .b();

        oz userRequest = oz.b().b();
        oh request = oh.V()
                .a(0)
                .b(1)
                .a(userRequest)
                .b();

        final byte[] packet = abn.l()
                .a(0)
                .a(infoRequest)
                .a(request.aW())
                .b().aX();

        AsyncSender.sendInThread(ApiUrls.messageCenterUrl, packet, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                oh response = null;
                if (data == null) {
                    callback.onFailure();
                    return;
                }
                try {
                    response = (oh) com.a.a.a.b.a(data);
                    if (response.c() == 0) {
                        if (response.e() != 2) {
                            callback.onFailure();
                            return;
                        } else {
                            UserInfo info = new UserInfo();
                            info.setCount(response.i().c());
                            info.setTotal(response.i().e());
                            callback.onSuccess(info);
                        }
                    } else {
                        callback.onFailure();
                    }
                } catch (AuthException ae) {
                    callback.onFailure();
                } catch (ResponseException ru) {
                    MainActivity.handleResponseError();
                    callback.onFailure();
                } catch (ServerException sy) {
                    callback.onFailure();
                } catch (PacketException pe) {
                    callback.onFailure();
                }
            }
        });
    }

    public static synchronized void fetchItems(int id,
                                              int count,
                                              final DataCallback callback) {
        mr content = mr.f()
                .a(id)
                .b(count)
                .b();
        oh request = oh.V()
                .a(0)
                .b(19)
                .a(content)
                .b();

        byte[] dataPacket = com.a.a.a.a
                .a(1055, request.aW())
                .aX();

        AsyncSender.sendInThread(ApiUrls.messageCenterUrl, dataPacket, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                oh response = null;

                if (data == null) {
                    callback.onFailure();
                    return;
                }
                try {
                    response = (oh) com.a.a.a.b.a(data);
                    if (response.c() != 0) {
                        callback.onFailure();
                        return;
                    }
                    callback.onSuccess(response.U());
                } catch (AuthException ae) {
                    callback.onFailure();
                } catch (ResponseException ru) {
                    MainActivity.handleResponseError();
                } catch (ServerException sy) {
                    callback.onFailure();
                } catch (PacketException pe) {
                    callback.onFailure();
                }
            }
        });
    }

    public static synchronized void submitFeedback(int uid,
                                      String type,
                                      String content,
                                      final Handler handler) {

        nd fbContent = nd.f()
                .a(uid)
                .a(content)
                .b();

        oh request = oh.V()
                .a(0)
                .b(9)
                .a(fbContent)
                .b();

        byte[] dataPacket = com.a.a.a.a
                .a(1055, request.aW())
                .aX();

        AsyncSender.sendInThread(ApiUrls.messageCenterUrl, dataPacket, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                Message msg = handler.obtainMessage();
                oh response = null;
                try {
                    response = (oh) com.a.a.a.b.a(data);
                    if (response == null || response.c() != 0) {
                        msg.what = 1999;
                        msg.obj = type;
                        handler.sendMessageDelayed(msg, 200);
                        return;
                    }
                    int status = response.c();
                    msg.arg1 = response.A().c();
                    msg.arg2 = response.A().e();
                    msg.obj = type;
                    msg.what = status;
                    handler.sendMessageDelayed(msg, 200);
                } catch (AuthException ae) {
                    msg.what = 1999;
                    msg.obj = type;
                    handler.sendMessageDelayed(msg, 200);
                } catch (ResponseException ru) {
                    MainActivity.handleResponseError();
                    ru.printStackTrace();
                    msg.what = 1999;
                    msg.obj = type;
                    handler.sendMessageDelayed(msg, 200);
                } catch (ServerException sy) {
                    msg.what = 1999;
                    msg.obj = type;
                    handler.sendMessageDelayed(msg, 200);
                } catch (PacketException pe) {
                    msg.what = 1999;
                    msg.obj = type;
                    handler.sendMessageDelayed(msg, 200);
                }
            }
        });
    }
}
