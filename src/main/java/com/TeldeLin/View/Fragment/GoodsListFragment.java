/*
 * Pages a list of new market goods from MarketApi into the base list fragment and opens a detail
 * screen when a goods row is tapped. refresh and loadMore both post to the inherited handler. They
 * send message 0 with the item list on a reply, and 1999 on start or when onMessage is called. The
 * totalCount from the latest reply is the offset for the next page. When the detail screen returns
 * with a new balance, the tapped goods' stock is lowered locally and a hosting MarketMainActivity
 * shows the balance.
 */
package com.TeldeLin.View.Fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.Activity.GoodsDetailActivity;
import com.TeldeLin.View.Activity.MarketMainActivity;
import com.TeldeLin.View.Adapter.NewGoodsAdapter;
import com.TeldeLin.net.api.MarketApi;
import com.TeldeLin.net.http.EventListener;
import com.proto.model.Goods;
import com.proto.model.PageResult2;
import com.proto.model.RequestType;

import java.util.ArrayList;

public class GoodsListFragment extends BaseListFragment {

    /**
     * Total reported by the latest reply; loadMore passes it where refresh passes 0, so it acts as
     * the next page's starting offset.
     */
    int totalCount;

    /**
     * Works on a copy of items, so onDataLoaded receives a new list. Only the first goods with a
     * matching id is changed, and the loop then stops; no match leaves the list untouched.
     */
    private void updateGoodsCount(int goodsId, int goodsLeft) {
        ArrayList temp = new ArrayList<>(items);
        int N = temp.size();
        for (int i = 0; i < N; ++i) {
            Goods goods = (Goods) temp.get(i);
            if (goods.getId() == goodsId) {
                // Stock drops by goodsLeft but never below zero. For example, stock 5 with
                // goodsLeft 2 gives 3, while stock 3 with goodsLeft 5 gives 0.
                if (goods.getStock() >= goodsLeft) {
                    // Goods is rebuilt through its builder rather than changed in place, so the
                    // copy's slot is replaced with the new instance.
                    goods = goods.toBuilder().setStock(goods.getStock() - goodsLeft).build();
                } else {
                    goods = goods.toBuilder().setStock(0).build();
                }
                temp.set(i, goods);
                onDataLoaded(temp);
                break;
            }
        }
    }

    @Override
    protected void loadMore() {
        MarketApi.fetchMarketList(RequestType.XXBBSMarketGoodsListType_New,
                totalCount, pageSize, new EventListener() {

                    @Override
                    public void onStart() {
                        handler.obtainMessage(1999).sendToTarget();
                    }

                    @Override
                    public void onEvent(int stateCode, Object data) {
                        PageResult2 result = (PageResult2) data;
                        // The total is stored before the items are posted, so the next loadMore
                        // already starts from it.
                        totalCount = result.getTotalCount();
                        handler.obtainMessage(0, result.getItemList()).sendToTarget();
                    }

                    @Override
                    public void onMessage(int stateCode, Object data) {
                        handler.obtainMessage(1999).sendToTarget();
                    }
                });
    }

    @Override
    protected void refresh() {
        MarketApi.fetchMarketList(RequestType.XXBBSMarketGoodsListType_New, 0,
                pageSize, new EventListener() {

                    @Override
                    public void onStart() {
                        handler.obtainMessage(1999).sendToTarget();
                    }

                    @Override
                    public void onEvent(int stateCode, Object data) {
                        PageResult2 result = (PageResult2) data;
                        totalCount = result.getTotalCount();
                        handler.obtainMessage(0, result.getItemList()).sendToTarget();
                    }

                    @Override
                    public void onMessage(int stateCode, Object data) {
                        handler.obtainMessage(1999).sendToTarget();
                    }
                });
    }

    @Override
    protected void initContent() {
        // The load methods read pageSize, so it is set here before any request is made.
        pageSize = 20;
        setTipText(getActivity().getString(R.string.nodata_goods));
        addHeaderSpacer();
        topBar.setVisibility(View.GONE);
        adapter = new NewGoodsAdapter(getActivity(), new ArrayList<Goods>());
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        // The click position counts header rows, so the header count is subtracted to index items.
        // The goods travels to the detail screen as serialized bytes, and the screen is started
        // for a result.
        setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent detailIntent = new Intent(getActivity(),
                        GoodsDetailActivity.class);
                detailIntent.putExtra("IsMyGoods", false);
                detailIntent.putExtra("GoodsInfo",
                        ((Goods) items.get(i - listView.getHeaderViewsCount())).toByteArray());
                startActivityForResult(detailIntent, 1);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result carrying NewUserBalance counts as a purchase. If goodsId is missing it
        // reads -1 and the stock update is skipped; a missing goodsDecrease defaults to 0.
        if (data != null && data.hasExtra("NewUserBalance")) {
            int itemId = data.getIntExtra("goodsId", -1);
            int itemCount = data.getIntExtra("goodsDecrease", 0);
            if (itemId > -1)
                updateGoodsCount(itemId, itemCount);
            // The balance is shown only when the host is MarketMainActivity; other hosts skip that
            // step.
            if (getActivity() instanceof MarketMainActivity) {
                MarketMainActivity owner = (MarketMainActivity) getActivity();
                owner.showCoinRemain(data.getIntExtra("NewUserBalance", 0));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
