/*
 * Splits a post's text into numbered photo URL entries and the text with its image tags removed,
 * and has two small string checks. buildContentMap pairs each image tag it finds with the photo at
 * the same position; trimTrailingNewline strips newlines from the end by calling itself.
 */
package com.TeldeLin.Util.common;

import android.text.TextUtils;

import com.proto.model.PhotoInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发帖内容处理
 *
 */
public class ContentUtil {

    /**
     * 提取内容中的图片标签，生成包含图片地址、图片数和去除标签后内容的Map
     *
     */
    public static Map buildContentMap(String content, List<PhotoInfo> photos) {
        Map map = new HashMap();
        // The optional leading newline is part of the match, so removing a tag also removes the
        // line break before it.
        String regEx = "((\n)?<图)(.+?)(>)"; // 表示以(可选的换行加)<图开头、以>结尾的字符串
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(content);

        int counter = 0;
        if (photos != null) {
            // Given "hi\n<图1>x<图2>" and two photos, this writes smallpic1/bigpic1 and
            // smallpic2/bigpic2, sets picNum to "2" and content to "hix". Tags beyond the photo
            // list are removed but not counted. A null photo stops the counter, so every later tag
            // is skipped as well.
            while (m.find()) {
                if (counter < photos.size() && photos.get(counter) != null) {
                    // not blank
                    map.put("smallpic" + (counter + 1), photos.get(counter).getSmallPicUrl());
                    map.put("bigpic" + (counter + 1), photos.get(counter).getBigPicUrl());
                    counter++;
                }
            }
        }
        map.put("picNum", counter + "");
        // replaceAll resets the matcher first, so it still sees every tag after the find loop.
        // When photos is null, picNum is "0" and the tags are still removed.
        map.put("content", m.replaceAll("").trim());
        return map;
    }

    /**
     * 判断字符串是否只有数字和英文
     *
     */
    public static boolean isAlphanumeric(String str) {
        Pattern p = Pattern.compile("[a-zA-Z0-9]+");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * 去除字符串中末尾的换行，包括多个
     *
     */
    public static String trimTrailingNewline(String message) {
        // Each call drops one trailing '\n', so "a\n\n" becomes "a". A text ending in "\r\n" keeps
        // its "\r". Null and empty input are returned unchanged.
        if (!TextUtils.isEmpty(message)
                && message.lastIndexOf("\n") == message.length() - 1) {
            return trimTrailingNewline(message.substring(0, message.length() - 1));
        }
        return message;
    }

}
