// Stand-in for the app's servers: accounts on userAccount.php (salted login, registration, SMS codes, passwords, phone, nickname, head image) and userUico.php.
package gpbackend;

import com.proto.model.*;

import com.proto.message.codec.Crypto;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * gameportal: ApiMessage cmd 15 (type 101 asks the salt, 102 logs in with md5(salt + password)), cmd 9 (reset with
 * phone + code, or change with the old password), cmd 7 nickname, cmd 23 nickname, gender and head image.
 * gamebox (https): AccountMessage type 1 register, 3 send an SMS code, 5 check a code (binding or unbinding a phone).
 * userUico.php: the query's uico is the envelope (ApiMessage cmd 11, the photo) Crypto-sealed with the client's key and
 * Base64'd, the body is the image; the reply is the ApiMessage in an envelope, sealed the same way.
 */
public class AccountOps {
    static final String PORTAL = "userapi.gameportal.example/userAccount.php";
    static final String BOX = "userapi.gamebox.example/userAccount.php";
    static final byte[] UICO_KEY = "REPLACE_WITH_PACKET_KEY".getBytes();

    /** An account: its user, name ("" for a phone account), phone ("" when none), salt and md5(salt + password). */
    public static class Account {
        public Store.User user;
        public String name, phone, salt, hash;
    }

    public static final List<Account> accounts = new CopyOnWriteArrayList<>();
    /** The SMS code last sent to each phone, as the user would read it, and what it was asked for. */
    public static final Map<String, String> codes = new ConcurrentHashMap<>();
    static final Map<String, CheckCode> codeTypes = new ConcurrentHashMap<>();
    static final SecureRandom random = new SecureRandom();

    public static synchronized Account add(String name, String phone, String password) {
        Account a = new Account();
        a.user = Backend.store.addUser(name.isEmpty() ? phone : name);
        a.name = name;
        a.phone = phone;
        a.salt = Long.toHexString(random.nextLong());
        a.hash = md5(a.salt + password);
        accounts.add(a);
        return a;
    }

    /** The account a login name names, by account name or phone. */
    public static Account find(String login) {
        for (Account a : accounts)
            if (!login.isEmpty() && (login.equals(a.name) || login.equals(a.phone)))
                return a;
        return null;
    }

    static Account byPhone(String phone) {
        for (Account a : accounts)
            if (!phone.isEmpty() && phone.equals(a.phone))
                return a;
        return null;
    }

    static Account of(Store.User u) {
        for (Account a : accounts)
            if (a.user == u)
                return a;
        return null;
    }

    static boolean codeFits(String phone, String code, CheckCode type) {
        return code.equals(codes.get(phone)) && type == codeTypes.get(phone);
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Another user holds this nickname. */
    static boolean nicknameTaken(String nickname, Store.User me) {
        for (Store.User u : Backend.store.users.values())
            if (u != me && nickname.equals(u.nickname))
                return true;
        return false;
    }

    /** Serves the photo's bytes and makes it u's head image. */
    static void setHead(Store.User u, PhotoInfo photo, byte[] data) {
        String path = "userapi.gameportal.example/uico/" + photo.getName() + (photo.getFileType() == FileType.FT_PNG ? ".png" : ".jpg");
        Backend.store.files.put(path, data);
        u.avatarUrl = "http://" + path;
    }

    static void register() {
        Backend.on(PORTAL, 1205, ApiMessage.getDefaultInstance(), 15, false, call -> {
            LoginRequest r = ((ApiMessage) call.request()).getLoginRequest();
            Account a = find(r.getUserName());
            ApiMessage.Builder reply = ApiMessage.newBuilder();
            if (a == null)
                return reply.setCode(1028);
            if (r.getType() == 101)
                return reply.setAuthInfo(AuthInfo.newBuilder().setSalt(a.salt));
            if (!a.hash.equals(r.getPassword()))
                return reply.setCode(1026);
            a.user.loginKey = UUID.randomUUID().toString();
            return reply.setAuthInfo(AuthInfo.newBuilder().setLoginKey(a.user.loginKey).setUserId(a.user.uin));
        });
        Backend.on(PORTAL, 1205, ApiMessage.getDefaultInstance(), 9, false, call -> {
            UpdateRequest r = ((ApiMessage) call.request()).getUpdateRequest();
            ApiMessage.Builder reply = ApiMessage.newBuilder();
            if (r.hasProvince()) {
                Account a = byPhone(r.getProvince());
                if (a == null || !codeFits(r.getProvince(), r.getCity(), CheckCode.XXSMSCodeReqType_Pwd))
                    return reply.setCode(3);
                codes.remove(r.getProvince());
                a.hash = md5(a.salt + r.getRegion());
                return reply;
            }
            Account a = of(call.user());
            if (a == null)
                return reply.setCode(1004);
            if (!a.hash.equals(md5(a.salt + r.getAddress())))
                return reply.setCode(1026);
            a.hash = md5(a.salt + r.getRegion());
            return reply;
        });
        Backend.on(PORTAL, 1205, ApiMessage.getDefaultInstance(), 7, false, call -> {
            String nickname = ((ApiMessage) call.request()).getFieldRequest().getValue();
            ApiMessage.Builder reply = ApiMessage.newBuilder();
            if (call.user() == null)
                return reply.setCode(1004);
            if (nicknameTaken(nickname, call.user()))
                return reply.setCode(1006);
            call.user().nickname = nickname;
            return reply;
        });
        Backend.on(PORTAL, 1205, ApiMessage.getDefaultInstance(), 23, false, call -> {
            UserInfoRequest r = ((ApiMessage) call.request()).getUserInfoRequest();
            ApiMessage.Builder reply = ApiMessage.newBuilder();
            Store.User u = call.user();
            if (u == null)
                return reply.setCode(1004);
            if (nicknameTaken(r.getNickname(), u))
                return reply.setCode(1006);
            u.nickname = r.getNickname();
            u.gender = r.getGender().getNumber();
            if (r.hasPhoto())
                setHead(u, r.getPhoto(), r.getPhoto().getData().toByteArray());
            return reply;
        });
        Backend.onRaw("userapi.gameportal.example/userUico.php", (query, body) -> {
            byte[] sealed = Base64.getMimeDecoder().decode(URLDecoder.decode(query.replaceFirst("^uico=", ""), StandardCharsets.UTF_8));
            Packet request = Packet.parseFrom(Crypto.decrypt(sealed, sealed.length, UICO_KEY));
            Store.User u = Backend.store.users.get((int) request.getHeader().getUserId());
            ApiMessage.Builder reply = ApiMessage.newBuilder().setVersion(1).setCmd(12);
            if (u == null || !u.loginKey.equals(request.getHeader().getLoginKey()))
                reply.setCode(1004);
            else
                setHead(u, ApiMessage.parseFrom(request.getBody()).getUploadRequest().getPhoto(), body);
            byte[] packet = Packet.newBuilder().setHeader(PacketHeader.newBuilder().setVersion(request.getHeader().getVersion()))
                    .setBody(reply.build().toByteString()).build().toByteArray();
            return Base64.getEncoder().encode(Crypto.encrypt(packet, packet.length, UICO_KEY));
        });

        Backend.on(BOX, 1205, AccountMessage.getDefaultInstance(), 3, false, call -> {
            SendSmsCodeRequest r = ((AccountMessage) call.request()).getSendSmsCodeRequest();
            CheckCode type = r.getReqType();
            Account a = byPhone(r.getPhoneNum());
            AccountMessage.Builder reply = AccountMessage.newBuilder();
            if (a != null && (type == CheckCode.XXSMSCodeReqType_Reg || type == CheckCode.XXSMSCodeReqType_Bind))
                return reply.setResult(1003);
            if (a == null && (type == CheckCode.XXSMSCodeReqType_Pwd || type == CheckCode.XXSMSCodeReqType_UnBind))
                return reply.setResult(1028);
            // No SMS is sent: the six-digit code is only kept in codes, from which a test reads
            // it, whereas the real service texts it to the phone.
            codes.put(r.getPhoneNum(), String.format("%06d", random.nextInt(1000000)));
            codeTypes.put(r.getPhoneNum(), type);
            return reply;
        });
        Backend.on(BOX, 1205, AccountMessage.getDefaultInstance(), 5, false, call -> {
            CheckSmsCodeRequest r = ((AccountMessage) call.request()).getCheckSmsCodeRequest();
            String phone = r.getPhoneNum();
            CheckCode type = r.getReqType();
            AccountMessage.Builder reply = AccountMessage.newBuilder();
            if (!codeFits(phone, r.getSmsCode(), type))
                return reply.setResult(1002);
            if (type == CheckCode.XXSMSCodeReqType_Bind || type == CheckCode.XXSMSCodeReqType_UnBind) {
                Account a = of(call.user());
                if (a == null)
                    return reply.setResult(1004);
                if (type == CheckCode.XXSMSCodeReqType_UnBind && !phone.equals(a.phone))
                    return reply.setResult(1002);
                a.phone = type == CheckCode.XXSMSCodeReqType_Bind ? phone : "";
                codes.remove(phone);
            }
            return reply;
        });
        Backend.on(BOX, 1205, AccountMessage.getDefaultInstance(), 1, false, call -> {
            RegisterRequest r = ((AccountMessage) call.request()).getRegisterRequest();
            String phone = r.getPhoneNum();
            AccountMessage.Builder reply = AccountMessage.newBuilder();
            if (!phone.isEmpty()) {
                if (byPhone(phone) != null)
                    return reply.setResult(1003);
                if (!codeFits(phone, r.getSmsCode(), CheckCode.XXSMSCodeReqType_Reg))
                    return reply.setResult(1002);
                codes.remove(phone);
            } else if (r.getAccount().isEmpty()) {
                return reply.setResult(1998);
            }
            if (find(r.getAccount()) != null)
                return reply.setResult(1001);
            Account a = add(r.getAccount(), phone, r.getPassword());
            return reply.setRegisterResponse(RegisterResponse.newBuilder()
                    .setAuthInfo(AuthInfo.newBuilder().setLoginKey(a.user.loginKey).setUserId(a.user.uin)));
        });
    }
}
