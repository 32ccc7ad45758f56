/*
 * Robolectric tests for the coin market's goods and red envelopes, the store that lists what a
 * user holds, and goods exchange, all run against the backend started once per class. Each test
 * seeds goods or envelopes straight into MarketOps, logs in with a chosen balance through
 * loginWithCoins, drives the screens, then checks both the texts on screen and the backend's
 * records: coinCount, remaining codes and remaining shares. Goods names get the current goods
 * count as a suffix, so they stay distinct across tests that share the backend. Activities are
 * opened from the intents that clicks start, using the GiftsTest helpers, and waits poll with
 * until.
 */
package com.TeldeLin;

import static com.TeldeLin.GiftsTest.clickRow;
import static com.TeldeLin.GiftsTest.login;
import static com.TeldeLin.GiftsTest.now;
import static com.TeldeLin.GiftsTest.open;
import static com.TeldeLin.GiftsTest.texts;
import static com.TeldeLin.GiftsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.Activity.GoodsDetailActivity;
import com.TeldeLin.View.Activity.MarketHongbaoListActivity;
import com.TeldeLin.View.Activity.MarketMainActivity;
import com.TeldeLin.View.Activity.StoreActivity;

import gpbackend.Backend;
import gpbackend.MarketOps;
import gpbackend.Store;

/** The coin market's goods and red envelopes, the store with my goods and envelopes, goods exchange. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
public class MarketTest {
    /**
     * 86400 seconds, added to now() to give expiry times one day ahead.
     */
    static final int DAY = 86400;

    @BeforeClass
    public static void startBackend() throws Exception {
        StartProgram.startBackend();
    }

    @Test
    public void exchangingGoodsLowersBalanceAndStock() throws Exception {
        Store.User u = loginWithCoins("buyer", 50);
        // Price 20 with two codes, so stock starts at 2; one exchange takes 50 − 20 = 30 coins and
        // leaves one code.
        MarketOps.Good sword = MarketOps.addGoods("Sword " + MarketOps.goods.size(), 20, now() + DAY, "SW-1", "SW-2");
        MarketMainActivity market = (MarketMainActivity) open(MarketMainActivity.class, new Intent());
        until(() -> texts(market).contains(sword.name) && coins(market).equals("50"));
        Intent toDetail = clickRow(market, sword.name);
        Activity detail = open(toDetail);
        assertTrue(texts(detail).contains("剩余库存: 2"));
        exchange(detail);
        until(() -> texts(detail).contains("SW-1"));
        assertTrue(texts(detail).contains("我的商品详情"));
        assertEquals(30, u.coinCount);
        assertEquals(1, sword.codes.size());
        // Back on the market the balance and the stock are those of the exchange.
        shadowOf(market).receiveResult(toDetail, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // The detail's result is handed back by hand, and the market must then show the new
        // balance and a stock of 1.
        until(() -> coins(market).equals("30") && texts(market).contains("剩余库存: 1"));
    }

    @Test
    public void openingAnEnvelopeAddsItsShareToTheBalance() throws Exception {
        Store.User sender = Backend.store.addUser("sender");
        sender.nickname = "Generous";
        // Shares 7 and 3; opening takes the 7, so 10 + 7 = 17 and the 3 stays in shares.
        MarketOps.Envelope e = MarketOps.addEnvelope(sender, now() + DAY, 7, 3);
        Store.User u = loginWithCoins("opener", 10);
        // The position extra 1 opens the market on its envelope page.
        MarketMainActivity market = (MarketMainActivity) open(new Intent().setClass(GiftsTest.app(), MarketMainActivity.class).putExtra("position", 1));
        // Several cells can share the button's id, so lastWithId picks the last visible one in
        // drawing order.
        until(() -> lastWithId(market.getWindow().getDecorView(), R.id.item_market_hongbao_bang_unopen_image) != null);
        lastWithId(market.getWindow().getDecorView(), R.id.item_market_hongbao_bang_unopen_image).performClick();
        until(() -> u.coinCount == 17 && coins(market).equals("17"));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(texts(shown.getWindow().getDecorView()).contains("恭喜获得奖励"));
        assertTrue(texts(shown.getWindow().getDecorView()).contains("7"));
        assertEquals(1, e.shares.size());
        // "See all" lists who got the envelope.
        shadowOf(GiftsTest.app()).clearNextStartedActivities();
        StartProgram.assertOnScreen(shown.findViewById(R.id.view_market_bongbao_number));
        StartProgram.assertOnScreen(shown.findViewById(R.id.view_market_hongbao_qiang_more));
        shown.findViewById(R.id.view_market_hongbao_qiang_more).performClick();
        Activity got = open(shadowOf(GiftsTest.app()).getNextStartedActivity());
        assertTrue(got instanceof MarketHongbaoListActivity);
        until(() -> texts(got).contains("opener"));
        assertTrue(texts(got).contains("Generous"));
    }

    @Test
    public void storeListsMyGoodsAndMyEnvelopes() throws Exception {
        Store.User sender = Backend.store.addUser("fan");
        sender.nickname = "FanClub";
        Store.User u = loginWithCoins("collector", 40);
        MarketOps.Good ring = MarketOps.addGoods("Ring " + MarketOps.goods.size(), 15, now() + DAY, "RG-7");
        // The got entry records that this user already received 4 from the envelope, so the store
        // lists it as from FanClub.
        MarketOps.addEnvelope(sender, now() + DAY, 4).got.put(u.uin, new int[]{4, now()});
        Activity market = open(MarketMainActivity.class, new Intent());
        until(() -> texts(market).contains(ring.name));
        Activity detail = open(clickRow(market, ring.name));
        exchange(detail);
        // 40 − 15 = 25 once the exchange has gone through on the backend.
        until(() -> u.coinCount == 25);
        Activity store = open(StoreActivity.class, new Intent());
        until(() -> texts(store).contains(ring.name) && texts(store).contains("来自FanClub"));
        Activity mine = open(clickRow(store, ring.name));
        assertTrue(mine instanceof GoodsDetailActivity);
        assertTrue(texts(mine).contains("RG-7"));
        // For goods the user already holds, the detail view is hidden and the code is shown
        // instead.
        assertEquals(View.GONE, mine.findViewById(R.id.view_goods_detail).getVisibility());
    }

    @Test
    public void exchangeIsRefusedBeyondBalanceAfterExpiryOrOutOfStock() throws Exception {
        Store.User u = loginWithCoins("poor", 10);
        // dear costs 11 against a balance of 10, old expired one second ago, and gone has no
        // codes, so its stock is 0.
        MarketOps.Good dear = MarketOps.addGoods("Dear " + MarketOps.goods.size(), 11, now() + DAY, "D-1");
        MarketOps.Good old = MarketOps.addGoods("Old " + MarketOps.goods.size(), 1, now() - 1, "O-1");
        MarketOps.Good gone = MarketOps.addGoods("Gone " + MarketOps.goods.size(), 1, now() + DAY);
        Object[][] cases = {{dear, R.string.GetGoodsFail_BalanceNotEnough}, {old, R.string.GetGoodsFail_OutOfDate},
                {gone, R.string.GetGoodsFail_GoodsNotEnough}};
        Activity market = open(MarketMainActivity.class, new Intent());
        until(() -> texts(market).contains(gone.name));
        for (Object[] c : cases) {
            Activity detail = open(clickRow(market, ((MarketOps.Good) c[0]).name));
            // Reset so the toast checked below can only come from this exchange.
            ShadowToast.reset();
            exchange(detail);
            until(() -> detail.getString((Integer) c[1]).equals(ShadowToast.getTextOfLatestToast()));
            // A refused exchange leaves the page showing the goods detail.
            assertEquals(View.VISIBLE, detail.findViewById(R.id.view_goods_detail).getVisibility());
        }
        // None of the refusals took coins, used a code or recorded a purchase for this user.
        assertEquals(10, u.coinCount);
        assertEquals(1, dear.codes.size());
        assertTrue(MarketOps.bought.stream().noneMatch(b -> b.uin() == u.uin));
    }

    @Test
    public void envelopesOpenOncePerUserAndNotWhenEmptyOrOutOfDate() throws Exception {
        Store.User sender = Backend.store.addUser("host");
        // e holds a single share of 5; late holds 5 but expired one second ago.
        MarketOps.Envelope e = MarketOps.addEnvelope(sender, now() + DAY, 5);
        MarketOps.Envelope late = MarketOps.addEnvelope(sender, now() - 1, 5);
        Store.User first = loginWithCoins("first", 0);
        Activity market = open(new Intent().setClass(GiftsTest.app(), MarketMainActivity.class).putExtra("position", 1));
        until(() -> lastWithId(market.getWindow().getDecorView(), R.id.item_market_hongbao_bang_unopen_image) != null);
        // The expired envelope is shown with the out-of-date text.
        assertTrue(texts(market).contains(market.getString(R.string.hongbao_get_hongbao_out_data)));
        View button = lastWithId(market.getWindow().getDecorView(), R.id.item_market_hongbao_bang_unopen_image);
        button.performClick();
        until(() -> first.coinCount == 5);
        // Opened again (the old cell), it gives nothing more; another user finds it grabbed out.
        button.performClick();
        // Nothing changes that could be waited for, so a fixed settle gives the second click time
        // to finish.
        StartProgram.settle(500);
        assertEquals(5, first.coinCount);
        Store.User second = loginWithCoins("second", 0);
        Activity again = open(new Intent().setClass(GiftsTest.app(), MarketMainActivity.class).putExtra("position", 1));
        until(() -> lastWithId(again.getWindow().getDecorView(), R.id.item_market_hongbao_bang_unopen_image) != null);
        lastWithId(again.getWindow().getDecorView(), R.id.item_market_hongbao_bang_unopen_image).performClick();
        until(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("红包抢光了！"));
        assertEquals(0, second.coinCount);
        // The expired envelope's share was never handed out.
        assertEquals(5, late.shares.peek().intValue());
        assertTrue(e.shares.isEmpty());
    }

    /**
     * Name and balance are set directly on the backend's user, then the session is refreshed and
     * awaited, so screens opened afterwards read the new balance.
     */
    static Store.User loginWithCoins(String name, int coins) throws Exception {
        Store.User u = login(name);
        u.nickname = name;
        u.coinCount = coins;
        com.TeldeLin.Util.UserSession.refreshPersonData(GiftsTest.app(), null);
        until(() -> com.TeldeLin.Util.UserSession.getUserInfo() != null
                && com.TeldeLin.Util.UserSession.getUserInfo().getCoinCount() == coins);
        return u;
    }

    /** Presses "exchange" and confirms the goods dialog. */
    static void exchange(Activity detail) throws Exception {
        // Checks the button is laid out on screen before clicking it, since performClick alone
        // would work on a hidden view.
        StartProgram.assertOnScreen(detail.findViewById(R.id.exchange_goods_btn));
        detail.findViewById(R.id.exchange_goods_btn).performClick();
        // Lets the confirmation dialog appear before its OK button is looked up.
        StartProgram.settle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
    }

    static String coins(Activity market) {
        return ((TextView) market.findViewById(R.id.tv_coin_remain)).getText().toString();
    }

    /** The last visible view with the id under v, in drawing order. */
    static View lastWithId(View v, int id) {
        // A hidden view is never a match and its subtree is skipped. Each later child's match
        // overwrites an earlier one, so the last match in child order wins, and the result is null
        // when nothing matches.
        View found = v.getId() == id && v.getVisibility() == View.VISIBLE ? v : null;
        if (v.getVisibility() == View.VISIBLE && v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View in = lastWithId(((android.view.ViewGroup) v).getChildAt(i), id);
                found = in != null ? in : found;
            }
        return found;
    }
}
