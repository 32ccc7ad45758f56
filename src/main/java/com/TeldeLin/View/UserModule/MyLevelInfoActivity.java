/*
 * Shows a user's flower level: a header with total received flowers and progress toward the next
 * level, above a list of the users who sent flowers. setupList reads the target uin from the
 * intent, builds the header and picks an own or other adapter type. loadData then requests the
 * level status, hands converted rows to the base class handler and fills the header on the UI
 * thread. Rows are FanUser values built from flower records so the fan list adapter can show them,
 * and onActivityResult patches a row's relation when a profile screen returns.
 */
package com.TeldeLin.View.UserModule;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.View.Adapter.FanListAdapter;
import com.TeldeLin.View.Adapter.FanListType;
import com.TeldeLin.View.Widget.LevelProgressBar;
import com.TeldeLin.net.api.UserRelationRequests;
import com.TeldeLin.net.http.EventListener;
import com.proto.model.FanUser;
import com.proto.model.FlowerRecord;
import com.proto.model.LevelStatus;

import java.util.ArrayList;
import java.util.List;

public class MyLevelInfoActivity extends UserListBaseActivity {

    private TextView receivedCountView;
    private TextView receivedCountTitle;
    private TextView currentLevelView;
    private TextView nextLevelView;
    private TextView needFlowerView;
    private LevelProgressBar levelProgressBar;

    private View fullLevelView;
    private View notFullLevelView;

    private int targetUin;
    private String targetName;
    View headerView2;

    /**
     * Copies each record's user, relation and flower count into a FanUser, with the count as gift
     * count, keeping the order; an empty list gives an empty result.
     */
    private List<FanUser> convertFlowers(List<FlowerRecord> flowers)
    {
        ArrayList<FanUser> list = new ArrayList<FanUser>();
        for(FlowerRecord flower :flowers)
        {
            list.add(FanUser.newBuilder().setUser(flower.getUser()).setRelation(flower.getRelation()).setGiftCount(flower.getFlowerCount()).build());
        }
        return list;
    }

    private void bindLevelInfo(LevelStatus status)
    {
        receivedCountView.setText("" + status.getReceivedFlowerCount());
        // A level whose minimum already meets the next threshold is treated as the top level, and
        // only the full-level view is shown.
        if(status.getLevelMinFlowers() >= status.getNextLevelFlowers())
        {
            fullLevelView.setVisibility(View.VISIBLE);
            notFullLevelView.setVisibility(View.GONE);
        }
        else
        {
            fullLevelView.setVisibility(View.GONE);
            notFullLevelView.setVisibility(View.VISIBLE);
            currentLevelView.setText("lv" + status.getLevel());
            nextLevelView.setText("lv" + (status.getLevel()+1));
            // Progress is measured within the current level: with min 100, next 300 and 180
            // received, need shows 120, the bar's max is 200 and its progress 80, and a level of 3
            // shows lv3 and lv4.
            needFlowerView.setText("" + (status.getNextLevelFlowers() - status.getReceivedFlowerCount()));
            levelProgressBar.setMaxProgress(status.getNextLevelFlowers() - status.getLevelMinFlowers());
            levelProgressBar.setProgress(status.getReceivedFlowerCount() - status.getLevelMinFlowers());
        }
    }

    private void initListView() {
        // Inflated without a parent and also kept in headerView2 so loadData can measure its
        // height later.
        View headerView = LayoutInflater.from(this).inflate(R.layout.view_my_level_header, null);
        receivedCountView = (TextView)headerView.findViewById(R.id.tv_receive_flower_count);
        receivedCountTitle = (TextView)headerView.findViewById(R.id.tv_receive_flower_count_title);
        currentLevelView = (TextView)headerView.findViewById(R.id.tv_current_level);
        nextLevelView = (TextView)headerView.findViewById(R.id.tv_next_level);
        needFlowerView = (TextView)headerView.findViewById(R.id.tv_need_flower);
        levelProgressBar = (LevelProgressBar)headerView.findViewById(R.id.pb_level);
        fullLevelView = headerView.findViewById(R.id.rl_level_full);
        notFullLevelView = headerView.findViewById(R.id.rl_level_not_full);
        listView.addHeaderView(headerView);
        headerView2 = headerView;
    }

    @Override
    protected void loadMore() {

    }

    @Override
    protected void loadData() {
        // Message 1999 is posted both on start and in onMessage, while message 0 carries the
        // converted rows to the base class handler.
        UserRelationRequests.queryItemDetail(targetUin, new EventListener() {
            @Override
            public void onStart() {
                handler.obtainMessage(1999).sendToTarget();
            }

            @Override
            public void onEvent(int eventID, Object eventObj) {
                // The rows go through the handler, while header binding and view changes are
                // wrapped in runOnUiThread, which runs them at once on the UI thread or posts them
                // there otherwise.
                final LevelStatus levelStatus = (LevelStatus)eventObj;
                handler.obtainMessage(0, convertFlowers(levelStatus.getFlowerRecordList())).sendToTarget();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bindLevelInfo(levelStatus);
                        if (levelStatus.getFlowerRecordList().isEmpty()) {
                            // With no records, waits for the header's next layout so its height is
                            // known, then pushes noDataView down by that height so the tip sits
                            // below the header; the cast requires noDataView's parent to be a
                            // FrameLayout.
                            headerView2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    headerView2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) noDataView.getLayoutParams();
                                    layoutParams.topMargin = headerView2.getHeight();
                                    noDataView.requestLayout();
                                }
                            });
                            listView.setShowAllMode(true);
                            noDataView.setOnClickListener(null);
                        }
                    }
                });
            }

            @Override
            public void onMessage(int i, Object o) {
                handler.obtainMessage(1999).sendToTarget();
            }
        });
    }

    @Override
    protected void setupList() {
        // A missing uin extra yields -1, which fails the check below, so the screen closes after a
        // toast.
        targetUin = getIntent().getIntExtra("uin",-1);
        targetName = getIntent().getStringExtra("name");
        if(targetUin < 0){
            ToastUtil.showText(this,"用户不存在");
            finish();
        }else{
            initListView();
            // Comparing with the signed-in user's uin chooses the title, tip text, count caption
            // and the Flowers or TaFlowers adapter type.
            if(targetUin == UserSession.getCurrentUser().getUin()){
                setTitle("我的等级");
                setTipText("还没有人给你送过花");
                receivedCountTitle.setText("我收到鲜花的总数: ");
                adapter = new FanListAdapter(this, FanListType.Flowers,new ArrayList());
            }else{
                setTitle("Ta的等级");
                setTipText("还没有人给Ta送过花");
                receivedCountTitle.setText("Ta收到鲜花的总数: ");
                adapter = new FanListAdapter(this, FanListType.TaFlowers,new ArrayList());
            }
            // Pull refresh and pull load are off and loadMore does nothing, so the list holds only
            // what a single loadData response delivers.
            pageSize = 20;
            listView.setBackgroundColor(getResources().getColor(R.color.general_default_bg));
            listView.setPullRefreshEnable(false);
            listView.setPullLoadEnable(false);
            listView.setFooterViewVisible(false);
            listView.setDivider(null);
            setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results carrying the OtherProfile_Concern extra are handled here; every result
        // still reaches super afterwards.
        if(data!=null && data.hasExtra("OtherProfile_Concern")){
            int uin = data.getIntExtra("uin",-1);
            int mode = data.getIntExtra("relation",-1);
            // Works on a copy of items and replaces the first row whose user uin matches with a
            // rebuilt FanUser carrying the returned relation, then hands the copy to updateItems;
            // with no match the copy is passed on unchanged.
            ArrayList t = new ArrayList(items);
            for(int i=0;i<t.size();i++){
                FanUser u = (FanUser) t.get(i);
                if(u.getUser().getUin()==uin){
                    t.set(i,u.toBuilder().setRelation(mode).build());
                    break;
                }
            }
            updateItems(t);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
