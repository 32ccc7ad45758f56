// Stand-in for the app's servers: game gifts with their code stock, taking a code for honey, and each user's gifts (GameGift.php, 1702).
package gpbackend;

import com.proto.model.*;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

public class GiftOps {
    static final String URL = "api.gift.example/GameGift.php";

    /** A gift of one game; codes is the stock left, exchange/use are [begin, end] in epoch seconds. */
    public static class Gift {
        public int id, honeyPrice, total, exchangeBegin, exchangeEnd, useBegin, useEnd;
        public String packageName, appName, name, iconUrl = "", gameUrl = "", state = "", usage = "";
        public final Deque<String> codes = new ArrayDeque<>();
    }

    /** A code a user took. */
    public record Taken(int uin, Gift gift, String code) {
    }

    public static final List<Gift> gifts = new CopyOnWriteArrayList<>();
    public static final List<Taken> taken = new CopyOnWriteArrayList<>();

    /** Adds a gift whose stock is the given codes. */
    public static synchronized Gift add(String packageName, String appName, String name, int honeyPrice, int exchangeEnd, int useEnd, String... codes) {
        Gift g = new Gift();
        g.id = gifts.size() + 1;
        g.packageName = packageName;
        g.appName = appName;
        g.name = name;
        g.honeyPrice = honeyPrice;
        g.exchangeEnd = exchangeEnd;
        g.useEnd = useEnd;
        g.codes.addAll(Arrays.asList(codes));
        g.total = codes.length;
        gifts.add(g);
        return g;
    }

    static void register() {
        // Games that have gifts, optionally those whose name holds the keyword: category = offset, giftId = count.
        Backend.on(URL, 1702, GiftMessage.getDefaultInstance(), 11, false, call -> {
            GiftStatusRequest r = ((GiftMessage) call.request()).getStatusRequest();
            Map<String, GiftItem.Builder> games = new LinkedHashMap<>();
            for (Gift g : gifts) {
                if (!g.appName.contains(r.getName()))
                    continue;
                GiftItem.Builder game = games.computeIfAbsent(g.packageName, k -> GiftItem.newBuilder().setPackageName(k)
                        .setAppName(g.appName).setName(g.appName).setIconUrl(g.iconUrl).setGameFile(PhotoInfo.newBuilder().setUrl(g.gameUrl)));
                game.setGiftCount(game.getGiftCount() + 1);
            }
            GiftListResponse.Builder list = GiftListResponse.newBuilder();
            games.values().stream().skip(r.getCategory()).limit(r.getGiftId()).forEach(list::addGift);
            return GiftMessage.newBuilder().setStatusResponse(list.setNextOffset(r.getCategory() + list.getGiftCount()));
        });
        // One game's gifts after the cursor id: accountName = package, version = cursor, giftId = count.
        Backend.on(URL, 1702, GiftMessage.getDefaultInstance(), 1, false, call -> {
            GiftCodeRequest r = ((GiftMessage) call.request()).getCodeRequest();
            GameGiftListResponse.Builder list = GameGiftListResponse.newBuilder();
            gifts.stream().filter(g -> g.packageName.equals(r.getAccountName()) && g.id > r.getVersion()).limit(r.getGiftId())
                    .forEach(g -> list.addGift(data(g, codeOf(call.user(), g))));
            return GiftMessage.newBuilder().setCodeResponse(list);
        });
        // Takes a code of gift appId: refused when out of date, out of stock or short of honey.
        Backend.on(URL, 1702, GiftMessage.getDefaultInstance(), 5, true, call -> {
            Store.User u = call.user();
            Gift g = find(((GiftMessage) call.request()).getInfoRequest().getAppId());
            if (g == null)
                return GiftMessage.newBuilder().setResult(1);
            GetGameGiftResponse.Builder reply = GetGameGiftResponse.newBuilder();
            synchronized (GiftOps.class) {
                String had = codeOf(u, g);
                if (had == null && (now() < g.exchangeBegin || now() > g.exchangeEnd))
                    reply.setResult(GetGameGiftResult.XXGetGameGiftResult_OutOfDate);
                else if (had == null && g.codes.isEmpty())
                    reply.setResult(GetGameGiftResult.XXGetGameGiftResult_OutOfCount);
                else if (had == null && u.honeyCount < g.honeyPrice)
                    reply.setResult(GetGameGiftResult.XXGetGameGiftResult_Honey_Not_Enough);
                else {
                    if (had == null) {
                        u.honeyCount -= g.honeyPrice;
                        taken.add(new Taken(u.uin, g, g.codes.poll()));
                    }
                    reply.setResult(GetGameGiftResult.XXGetGameGiftResult_Got).setGift(data(g, codeOf(u, g)));
                }
            }
            return GiftMessage.newBuilder().setInfoResponse(reply);
        });
        // The user's gifts still usable (My_Got) or past their use period (My_OutOfDate): page = start index.
        Backend.on(URL, 1702, GiftMessage.getDefaultInstance(), 9, true, call -> {
            GiftListRequest r = ((GiftMessage) call.request()).getListRequest();
            boolean overdue = r.getOrder() == GiftListType.XXGameGiftSoftDataListType_My_OutOfDate;
            GiftListResponse.Builder list = GiftListResponse.newBuilder();
            taken.stream().filter(t -> t.uin() == call.user().uin && (t.gift().useEnd < now()) == overdue)
                    .skip(r.getPage()).limit(r.getPageSize())
                    .forEach(t -> list.addGameGift(GameGiftData.newBuilder().addGift(data(t.gift(), t.code()))
                            .setGame(GameItem.newBuilder().setPackageName(t.gift().packageName).setSoftData(SoftData.newBuilder()
                                    .setName(t.gift().appName).setApp(App.newBuilder().setGameFile(PhotoInfo.newBuilder().setUrl(t.gift().gameUrl)))))));
            return GiftMessage.newBuilder().setListResponse(list.setNextIndex(r.getPage() + list.getGameGiftCount()));
        });
    }

    static GiftData data(Gift g, String code) {
        GiftData.Builder d = GiftData.newBuilder().setId(g.id).setName(g.name).setPackageName(g.packageName)
                .setHoneyPrice(g.honeyPrice).setRemainCount(g.codes.size()).setTotalCount(g.total)
                .setExchangeStartTime(g.exchangeBegin).setExchangeEndTime(g.exchangeEnd).setUseStartTime(g.useBegin)
                .setUseEndTime(g.useEnd).setIcon(PhotoInfo.newBuilder().setUrl(g.iconUrl)).setState(g.state).setUsage(g.usage);
        return code == null ? d.build() : d.setCode(code).build();
    }

    static String codeOf(Store.User u, Gift g) {
        for (Taken t : taken)
            if (u != null && t.uin() == u.uin && t.gift() == g)
                return t.code();
        return null;
    }

    static Gift find(int id) {
        for (Gift g : gifts)
            if (g.id == id)
                return g;
        return null;
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }
}
