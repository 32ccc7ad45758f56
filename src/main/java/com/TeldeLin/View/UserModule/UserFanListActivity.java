/*
 * Lists either the current user's followers or the users they follow, depending on the boolean
 * "IsFanList" intent extra, using the list, paging and handler that come from
 * UserListBaseActivity. setupList sets the title, the empty-list tip and the adapter. loadData
 * asks for the first page with paging key 0, and loadMore continues from the last item's paging
 * key. onActivityResult updates one user's relation when another screen returns it.
 */
package com.TeldeLin.View.UserModule;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.Adapter.FanListAdapter;
import com.TeldeLin.View.Adapter.FanListType;
import com.TeldeLin.net.api.UserRelationRequests;
import com.proto.model.FanUser;

import java.util.ArrayList;

/**
 * 我的 -- 粉丝列表
 */
public class UserFanListActivity extends UserListBaseActivity {
    private boolean isFanList;

    @Override
    protected void loadMore() {
        // Paging is keyed by the last loaded FanUser's paging key rather than by an offset, so
        // this expects at least one item in the list.
        FanUser lastItem = (FanUser) items.get(items.size() - 1);
        UserRelationRequests.setFollowState(isFanList, lastItem.getPagingKey(), pageSize, handler);
    }

    @Override
    protected void loadData() {
        UserRelationRequests.setFollowState(isFanList, 0L, pageSize, handler);

    }

    @Override
    protected void setupList() {
        pageSize = 20;
        listView.setBackgroundColor(getResources().getColor(R.color.general_default_bg));
        // Without the "IsFanList" extra the activity finishes and returns before creating an
        // adapter.
        if (!getIntent().hasExtra("IsFanList")) {
            finish();
            return;
        } else {
            // The count appears in the title only when positive: 5 gives "我的粉丝(5)", 0 gives
            // "我的粉丝".
            int fanCount = getIntent().getIntExtra("FanListCount", 0);
            isFanList = getIntent().getBooleanExtra("IsFanList", true);
            // 如果是粉丝页面则显示"我的粉丝"
            if (isFanList) {
                if (fanCount > 0) {
                    setTitle("我的粉丝(" + fanCount + ")");
                } else {
                    setTitle("我的粉丝");
                }
                setTipText("你还没有被任何人关注，\n积极发言赢得关注吧！");
            }
            // 否则显示"我的关注"
            else {
                if (fanCount > 0) {
                    setTitle("我的关注(" + fanCount + ")");
                } else {
                    setTitle("我的关注");
                }
                setTipText("你还没有关注的人哦\n快去关注一些感兴趣的人吧~");
            }

        }
        adapter = new FanListAdapter(this, isFanList ? FanListType.Fans : FanListType.Concerns, new ArrayList<Object>());

        listView.setDivider(null);

        setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

            }
        });
        addTopSpacer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // Finds the first item whose user has the returned uin and swaps in a copy carrying
            // the new relation; in the following list, a relation other than 1 or 2 removes that
            // user. The copy of the items is then passed to updateItems.
            if (data.hasExtra("OtherProfile_Concern")) {
                int uin = data.getIntExtra("uin", -1);
                int relation = data.getIntExtra("relation", -1);
                ArrayList<Object> tempitems = new ArrayList(items);
                int size = tempitems.size();
                for (int i = 0; i < size; i++) {
                    FanUser temp = (FanUser) tempitems.get(i);
                    if (temp.getUser().getUin() == uin) {
                        tempitems.set(i, temp.toBuilder().setRelation(relation).build());
                        if (!isFanList) {
                            if (relation != 1 && relation != 2) {
                                tempitems.remove(i);
                            }
                        }

                        break;
                    }
                }

                updateItems(tempitems);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

}
