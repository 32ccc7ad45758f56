// Stand-in for the app's servers: the coin market's goods and exchanges (BBSMarket.php, 1057) and red envelopes (XXBBSRedEnveloper.php, 1058).
package gpbackend;

import com.proto.model.*;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

public class MarketOps {
    static final String MARKET = "sqapi.market.example/BBSMarket.php", ENVELOPES = "api.gamehub.example/XXBBSRedEnveloper.php";
    /** Exchange refusals as GoodsDetailActivity reads them. */
    static final int FORBIDDEN = 1, BALANCE_NOT_ENOUGH = 2, GOODS_NOT_ENOUGH = 3, OUT_OF_DATE = 4;

    /** Goods for coins; codes is the stock, end the last second it can be exchanged. */
    public static class Good {
        public int id, coinCount, price, end;
        public String name, iconUrl = "", imageUrl = "", state = "", usage = "";
        public final Deque<String> codes = new ArrayDeque<>();
    }

    /** A red envelope: shares are the coin amounts not yet taken, got maps a user to {amount, time}. */
    public static class Envelope {
        public int id, rank, end;
        public RedEnvelopeType type = RedEnvelopeType.XXBBSRedEnveloperType_Fans;
        public Store.User sender;
        public final Deque<Integer> shares = new ArrayDeque<>();
        public final Map<Integer, int[]> got = Collections.synchronizedMap(new LinkedHashMap<>());
    }

    public record Bought(int uin, Goods goods) {
    }

    public static final List<Good> goods = new CopyOnWriteArrayList<>();
    public static final List<Bought> bought = new CopyOnWriteArrayList<>();
    public static final List<Envelope> envelopes = new CopyOnWriteArrayList<>();

    public static synchronized Good addGoods(String name, int coinCount, int end, String... codes) {
        Good g = new Good();
        g.id = goods.size() + 1;
        g.name = name;
        g.coinCount = coinCount;
        g.end = end;
        g.codes.addAll(Arrays.asList(codes));
        goods.add(g);
        return g;
    }

    public static synchronized Envelope addEnvelope(Store.User sender, int end, Integer... shares) {
        Envelope e = new Envelope();
        e.id = envelopes.size() + 1;
        e.sender = sender;
        e.end = end;
        e.shares.addAll(Arrays.asList(shares));
        envelopes.add(e);
        return e;
    }

    static void register() {
        // Goods on sale (New) or the user's own (My), from offset appId, page of `page`; both totalCount and page give the next offset.
        Backend.on(MARKET, 1057, ErrorResponse.getDefaultInstance(), 1, false, call -> {
            MarketListRequest r = ((ErrorResponse) call.request()).getListRequest();
            List<Goods> all = new ArrayList<>();
            if (r.getSortType() == RequestType.XXBBSMarketGoodsListType_My) {
                if (call.user() == null)
                    return ErrorResponse.newBuilder().setResult(FORBIDDEN);
                bought.stream().filter(b -> b.uin() == call.user().uin).forEach(b -> all.add(b.goods()));
            } else {
                goods.forEach(g -> all.add(goods(g, "")));
            }
            PageResult2.Builder page = PageResult2.newBuilder();
            all.stream().skip(r.getAppId()).limit(r.getPage()).forEach(page::addItem);
            int next = r.getAppId() + page.getItemCount();
            return ErrorResponse.newBuilder().setMarketList(page.setTotalCount(next).setPage(next));
        });
        // Exchanges goods appId for coins: refused after its end, out of stock or beyond the balance.
        Backend.on(MARKET, 1057, ErrorResponse.getDefaultInstance(), 3, true, call -> {
            Store.User u = call.user();
            int id = ((ErrorResponse) call.request()).getCategoryRequest().getAppId();
            synchronized (MarketOps.class) {
                Good g = goods.stream().filter(x -> x.id == id).findFirst().orElse(null);
                int refusal = g == null ? FORBIDDEN : now() > g.end ? OUT_OF_DATE : g.codes.isEmpty() ? GOODS_NOT_ENOUGH
                        : u.coinCount < g.coinCount ? BALANCE_NOT_ENOUGH : 0;
                if (refusal != 0)
                    return ErrorResponse.newBuilder().setResult(refusal);
                u.coinCount -= g.coinCount;
                Goods mine = goods(g, g.codes.poll());
                bought.add(0, new Bought(u.uin, mine));
                return ErrorResponse.newBuilder().setCategories(ExchangeResponse.newBuilder().setGoods(mine).setUserBalance(u.coinCount));
            }
        });
        // Envelopes in the hall (New) or those the user got (My), from offset appId, packetId many; totalCount is the next offset.
        Backend.on(ENVELOPES, 1058, RedEnvelopeMessage.getDefaultInstance(), 1, false, call -> {
            RedEnvelopeSubmitRequest r = ((RedEnvelopeMessage) call.request()).getSubmitRequest();
            boolean mine = r.getDetail() == RedEnvelopeListType.XXBBSRedEnveloperListType_My;
            if (mine && call.user() == null)
                return RedEnvelopeMessage.newBuilder().setResult(1);
            RedEnvelopeResult.Builder list = RedEnvelopeResult.newBuilder();
            envelopes.stream().filter(e -> !mine || e.got.containsKey(call.user().uin)).skip(r.getAppId()).limit(r.getPacketId())
                    .forEach(e -> list.addItem(view(e, call.user())));
            return RedEnvelopeMessage.newBuilder().setSubmitResult(list.setTotalCount(r.getAppId() + list.getItemCount()));
        });
        // Opens envelope count for the user: a share is added to the balance unless it is out of date, empty or already got.
        Backend.on(ENVELOPES, 1058, RedEnvelopeMessage.getDefaultInstance(), 5, true, call -> {
            Store.User u = call.user();
            int id = ((RedEnvelopeMessage) call.request()).getAdRequest().getCount();
            Envelope e = envelopes.stream().filter(x -> x.id == id).findFirst().orElse(null);
            if (e == null)
                return RedEnvelopeMessage.newBuilder().setResult(1);
            synchronized (MarketOps.class) {
                if (view(e, u).getState() == RedEnvelopeState.XXBBSRedEnveloperState_Normal) {
                    int share = e.shares.poll();
                    u.coinCount += share;
                    e.got.put(u.uin, new int[]{share, now()});
                }
                return RedEnvelopeMessage.newBuilder().setAds(OpenRedEnvelopeResult.newBuilder().setCoinCount(u.coinCount).setRedEnvelope(view(e, u)));
            }
        });
        // Who got envelope appId and how much.
        Backend.on(ENVELOPES, 1058, RedEnvelopeMessage.getDefaultInstance(), 3, false, call -> {
            int id = ((RedEnvelopeMessage) call.request()).getDetailRequest().getAppId();
            HongbaoListResponse.Builder list = HongbaoListResponse.newBuilder();
            for (Envelope e : envelopes)
                if (e.id == id)
                    e.got.forEach((uin, got) -> list.addRecord(HongbaoRecord.newBuilder().setNum(got[0])
                            .setUser(PeopleOps.member(Backend.store.users.get(uin)))));
            return RedEnvelopeMessage.newBuilder().setDetail(list.setTotalCount(list.getRecordCount()));
        });
    }

    static Goods goods(Good g, String code) {
        return Goods.newBuilder().setId(g.id).setName(g.name).setCoinCount(g.coinCount).setPrice(g.price).setStock(g.codes.size())
                .setIconUrl(g.iconUrl).setImageUrl(g.imageUrl).setState(g.state).setUsage(g.usage).setCode(code).build();
    }

    /** The envelope as user u sees it (u null: a visitor). */
    static RedEnvelope view(Envelope e, Store.User u) {
        int[] got = u == null ? null : e.got.get(u.uin);
        RedEnvelopeState state = got != null ? RedEnvelopeState.XXBBSRedEnveloperState_Got
                : now() > e.end ? RedEnvelopeState.XXBBSRedEnveloperState_OutOfDate
                : e.shares.isEmpty() ? RedEnvelopeState.XXBBSRedEnveloperState_Empty : RedEnvelopeState.XXBBSRedEnveloperState_Normal;
        RedEnvelope.Builder v = RedEnvelope.newBuilder().setId(e.id).setType(e.type).setRank(e.rank).setState(state)
                .setRemainCount(e.shares.size()).setSender(PeopleOps.member(e.sender));
        return (got == null ? v : v.setAmount(got[0]).setTime(got[1])).build();
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }
}
