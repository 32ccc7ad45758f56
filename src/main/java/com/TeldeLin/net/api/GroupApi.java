/*
 * Client calls for groups. Apart from requestGroupList, which only forwards to requestGroupPage,
 * each method fills a GroupMessage with result 0, a type number and one request field, frames it
 * with PacketEncoder under 1050 and posts it to ApiUrls.groupUrl through AsyncSender.sendInThread.
 * Results reach the caller as Android Handler messages. On a successful decode, what holds the
 * server's result code. Otherwise it holds a local code: -257 for AuthException, -258 for
 * PacketException, 408 for ServerException, or 1999 after a ResponseException, which also calls
 * MainActivity.handleLoginExpired. Some replies also set static refresh flags on
 * UserGroupActivity, HomeFragment and GroupListFragment2.
 */
package com.TeldeLin.net.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.TeldeLin.View.Activity.MainActivity;
import com.TeldeLin.View.Fragment.GroupListFragment2;
import com.TeldeLin.View.Fragment.HomeFragment;
import com.TeldeLin.View.UserModule.UserGroupActivity;
import com.TeldeLin.Configs.ApiUrls;
import com.TeldeLin.database.GameDao;
import com.TeldeLin.entity.GameInfo;
import com.TeldeLin.error.AuthException;
import com.TeldeLin.error.PacketException;
import com.TeldeLin.error.ResponseException;
import com.TeldeLin.error.ServerException;
import com.TeldeLin.net.http.AsyncSender;
import com.TeldeLin.net.http.ResultCallback;
import com.proto.model.DownloadData;
import com.proto.model.DownloadList;
import com.proto.model.GroupListType;
import com.proto.model.GroupMessage;
import com.proto.model.GroupPageRequest;
import com.proto.model.GroupQuery;
import com.proto.message.codec.PacketDecoder;
import com.proto.message.codec.PacketEncoder;

import java.util.List;

public class GroupApi {
    /**
     * 请求群组列表
     */
    public static void requestGroupList(int groupType, int pageIndex, int groupCountPerPage, Handler handler) {
        // A shortcut that always uses the SB list type. groupType is passed on as the game type.
        GroupApi.requestGroupPage(GroupListType.XXBBSGroupListType_SB, groupType, pageIndex, groupCountPerPage, handler);
    }

    /**
     * 获取已下载游戏的群列表
     */
    public static void fetchJoinedGroups(Context context, final Handler handler) {
        // Returns without sending anything when either argument is null, so the handler gets no
        // message.
        if (context == null || handler == null) return;
        // Every locally stored game is added with its package name and version code. With no
        // stored games, the request still goes out with an empty download list.
        List<GameInfo> games = new GameDao(context).queryAll();
        DownloadList.Builder reqList = DownloadList.newBuilder();
        for (GameInfo gameInfo : games) {
            reqList.addDownloadData(DownloadData.newBuilder().setPackageName(gameInfo.getPackageName()).setVersionCode(gameInfo.getVersionCode()));
        }
        byte[] sendData = GroupMessage.newBuilder().setResult(0).setType(5).setDownloadList(reqList).build().toByteArray();
        byte[] encData = PacketEncoder.encode(1050, sendData).toBytes();
        AsyncSender.sendInThread(ApiUrls.groupUrl, encData, new ResultCallback() {
            @Override
            public void onResult(byte[] resultData) {
                // obtainMessage binds the message to this handler, which lets sendToTarget deliver
                // it later. what starts at 1999 and keeps that value when a ResponseException
                // skips every assignment below.
                Message msg = handler.obtainMessage();
                msg.what = 1999;
                try {
                    GroupMessage response = (GroupMessage) PacketDecoder.decode(resultData, GroupMessage.class);
                    // On success, what is the server's result, which may be non-zero. obj carries
                    // the joined groups only when decoding succeeds; otherwise it stays unset.
                    msg.what = response.getResult();
                    msg.obj = response.getJoinedGroups();
                } catch (AuthException e) {
                    e.printStackTrace();
                    msg.what = -257;
                } catch (PacketException e) {
                    e.printStackTrace();
                    msg.what = -258;
                } catch (ServerException e) {
                    e.printStackTrace();
                    msg.what = 408;
                } catch (ResponseException e) {
                    MainActivity.handleLoginExpired();
                    e.printStackTrace();
                }
                // The message is sent on every path, errors included, so the handler always hears
                // back once the request has been made.
                msg.sendToTarget();
            }
        });
    }

    /**
     * 根据群组ID刷新群组
     *
     * @param handler   结果回调
     */
    public static void requestGroupsById(final Handler handler, int... groupIDs) {
        // Nothing is sent for a null or empty id list or a null handler.
        if (groupIDs == null || groupIDs.length == 0 || handler == null) return;
        // Query type 0 over the given ids. requestGroupDetails builds the same query, while
        // requestGroupMembers uses type 1.
        GroupQuery.Builder groupList = GroupQuery.newBuilder().setQueryType(0);
        for (int id : groupIDs) groupList.addGroupId(id);
        byte[] sendData = GroupMessage.newBuilder().setResult(0).setType(1).setGroupQuery(groupList).build().toByteArray();
        byte[] encData = PacketEncoder.encode(1050, sendData).toBytes();
        AsyncSender.sendInThread(ApiUrls.groupUrl, encData, new ResultCallback() {
            @Override
            public void onResult(byte[] resultData) {
                int result = 1999;
                try {
                    GroupMessage response = (GroupMessage) PacketDecoder.decode(resultData, GroupMessage.class);
                    result = response.getResult();
                    // The flag is set whenever decoding succeeds, even if the result code is
                    // non-zero.
                    UserGroupActivity.refreshing = true;
                } catch (AuthException e) {
                    e.printStackTrace();
                    result = -257;
                } catch (PacketException e) {
                    e.printStackTrace();
                    result = -258;
                } catch (ServerException e) {
                    e.printStackTrace();
                    result = 408;
                } catch (ResponseException e) {
                    e.printStackTrace();
                    MainActivity.handleLoginExpired();
                }
                // Only the code is delivered, with no payload, because sendEmptyMessage sets what
                // alone.
                handler.sendEmptyMessage(result);
            }
        });
    }

    /**
     * 根据翻页条件获取群组
     *
     * @param handler  结果回调
     * @param sortType 群组列表类型
     * @param gameType 游戏类型
     * @param pageIndex 页码索引
     * @param groupCountPerPage  每页群组数
     */
    public static void requestGroupPage(GroupListType sortType, int gameType, int pageIndex, int groupCountPerPage,
                                        final Handler handler) {
        // A null sort type or handler aborts the call without sending any message.
        if (sortType == null || handler == null) return;
        // groupCountPerPage becomes the page size and pageIndex the page index. gameType filters
        // by game type, and sortType selects the list type.
        GroupPageRequest pageJoin = GroupPageRequest.newBuilder().setListType(sortType).setGameType(gameType).setPageSize(groupCountPerPage).setPageIndex(pageIndex).build();
        byte[] sendData = GroupMessage.newBuilder().setResult(0).setType(3).setPageRequest(pageJoin).build().toByteArray();
        byte[] encData = PacketEncoder.encode(1050, sendData).toBytes();
        AsyncSender.sendInThread(ApiUrls.groupUrl, encData, new ResultCallback() {
            @Override
            public void onResult(byte[] resultData) {
                Message msg = handler.obtainMessage();
                msg.what = 1999;
                try {
                    GroupMessage response = (GroupMessage) PacketDecoder.decode(resultData, GroupMessage.class);
                    msg.what = response.getResult();
                    // obj is the page's group list. On a caught exception it stays unset while
                    // what holds the error code.
                    msg.obj = response.getGroupPage().getGroupsList();
                } catch (AuthException e) {
                    e.printStackTrace();
                    msg.what = -257;
                } catch (PacketException e) {
                    e.printStackTrace();
                    msg.what = -258;
                } catch (ServerException e) {
                    e.printStackTrace();
                    msg.what = 408;
                } catch (ResponseException e) {
                    MainActivity.handleLoginExpired();
                    e.printStackTrace();
                }
                // Delivery is delayed by 1000 ms on every path, errors included.
                handler.sendMessageDelayed(msg, 1000L);
            }
        });
    }

    /**
     * 根据群组ID获取群组信息
     */
    public static void requestGroupDetails(final Handler handler, int... groupIDs) {
        if (groupIDs == null || groupIDs.length == 0 || handler == null) return;
        // Builds the same type-0 query as requestGroupsById.
        GroupQuery.Builder groupList = GroupQuery.newBuilder().setQueryType(0);
        for (int id : groupIDs) groupList.addGroupId(id);
        byte[] sendData = GroupMessage.newBuilder().setResult(0).setType(1).setGroupQuery(groupList).build().toByteArray();
        byte[] encData = PacketEncoder.encode(1050, sendData).toBytes();
        AsyncSender.sendInThread(ApiUrls.groupUrl, encData, new ResultCallback() {
            @Override
            public void onResult(byte[] resultData) {
                int result = 1999;
                try {
                    GroupMessage response = (GroupMessage) PacketDecoder.decode(resultData, GroupMessage.class);
                    result = response.getResult();
                    // A successful decode marks all three UI classes for refresh, whatever the
                    // result code.
                    HomeFragment.needRefresh = true;
                    UserGroupActivity.refreshing = true;
                    GroupListFragment2.needsRefresh=true;
                } catch (AuthException e) {
                    e.printStackTrace();
                    result = -257;
                } catch (PacketException e) {
                    e.printStackTrace();
                    result = -258;
                } catch (ServerException e) {
                    e.printStackTrace();
                    result = 408;
                } catch (ResponseException e) {
                    e.printStackTrace();
                    MainActivity.handleLoginExpired();
                }
                handler.sendEmptyMessage(result);
            }
        });
    }

    /**
     * 根据群组ID获取群组成员列表
     */
    public static void requestGroupMembers(final Handler handler, int... groupIDs) {
        if (groupIDs == null || groupIDs.length == 0 || handler == null) return;
        // Query type 1 separates a member lookup from the type-0 info lookups. The ids and the
        // envelope type 1 are the same as in those lookups.
        GroupQuery.Builder groupList = GroupQuery.newBuilder().setQueryType(1);
        for (int id : groupIDs) groupList.addGroupId(id);
        byte[] sendData = GroupMessage.newBuilder().setResult(0).setType(1).setGroupQuery(groupList).build().toByteArray();
        byte[] encData = PacketEncoder.encode(1050, sendData).toBytes();
        AsyncSender.sendInThread(ApiUrls.groupUrl, encData, new ResultCallback() {
            @Override
            public void onResult(byte[] resultData) {
                int result = 1999;
                try {
                    GroupMessage response = (GroupMessage) PacketDecoder.decode(resultData, GroupMessage.class);
                    result = response.getResult();
                    // As in requestGroupsById, only UserGroupActivity is flagged, and only the
                    // result code reaches the handler.
                    UserGroupActivity.refreshing = true;
                } catch (AuthException e) {
                    e.printStackTrace();
                    result = -257;
                } catch (PacketException e) {
                    e.printStackTrace();
                    result = -258;
                } catch (ServerException e) {
                    e.printStackTrace();
                    result = 408;
                } catch (ResponseException e) {
                    e.printStackTrace();
                    MainActivity.handleLoginExpired();
                }
                handler.sendEmptyMessage(result);
            }
        });
    }
}
