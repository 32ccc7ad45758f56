// Stand-in for the app's servers: upload tokens (XXQiNiuStorageManager.php) and the Qiniu form upload they allow.
package gpbackend;

import com.proto.model.*;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class UploadOps {
    static final String VIDEO_HOST = "v.service.example";
    /** Who asked for each open token and the title the video goes by. */
    record Pending(int uin, String title) {
    }
    static final Map<String, Pending> pending = new java.util.concurrent.ConcurrentHashMap<>();

    static void register() {
        Store s = Backend.store;
        // A file is named by its md5 (PhotoInfo.name); a known one needs no upload (existFlag 1).
        Backend.on(VIDEO_HOST + "/api/qiniu/XXQiNiuStorageManager.php", 2001, QiNiuFileUploadProto.getDefaultInstance(), 1, true, call -> {
            UploadInfo info = ((QiNiuFileUploadProto) call.request()).getRequest();
            String key = info.getFile().getName();
            if (key.isEmpty())
                return QiNiuFileUploadProto.newBuilder().setResult(1);
            String path = VIDEO_HOST + "/video/" + key;
            UploadTokenResponse.Builder token = UploadTokenResponse.newBuilder().setShareUrl("http://" + path);
            if (s.files.containsKey(path)) {
                token.setExistFlag(1);
            } else {
                String t = UUID.randomUUID().toString();
                s.uploadTokens.put(t, path);
                pending.put(t, new Pending(call.user().uin, info.getTitle()));
                token.setExistFlag(0).setToken(t);
            }
            return QiNiuFileUploadProto.newBuilder().setUploadToken(token);
        });
        Backend.onRaw("upload.qiniu.com/", (query, body) -> {
            Map<String, String> form = multipart(body);
            String token = form.getOrDefault("token", ""), path = s.uploadTokens.remove(token);
            Pending by = pending.remove(token);
            if (path == null || !path.endsWith("/" + form.get("key")) || !form.containsKey("file"))
                return "{\"success\":false}".getBytes(StandardCharsets.UTF_8);
            s.files.put(path, form.get("file").getBytes(StandardCharsets.ISO_8859_1));
            VideoOps.add(by.uin(), by.title(), "http://" + path);
            return "{\"success\":true}".getBytes(StandardCharsets.UTF_8);
        });
    }

    /** The fields of a multipart/form-data body, each value as ISO-8859-1 text (one char a byte); none if cut short. */
    static Map<String, String> multipart(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, String> form = new HashMap<>();
        int eol = text.indexOf("\r\n");
        if (!text.startsWith("--") || eol < 0 || !text.endsWith("\r\n" + text.substring(0, eol) + "--\r\n"))
            return form;
        String boundary = "\r\n" + text.substring(0, eol);
        for (String part : ("\r\n" + text).split(java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (end < 0 || name < 0 || name > end)
                continue;
            form.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(end + 4));
        }
        return form;
    }
}
