/*
 * Gives text helpers for measuring and cleaning post text. It weighs CJK characters and
 * punctuation for display length, counts them, and checks blank or empty strings. It strips line
 * breaks or numbered image tags, and turns plain text with line breaks into an HTML Spanned.
 * getDisplayLength relies on isCjkChar, while countCjkChars repeats the same block test inline, so
 * the two lists must be changed together.
 */
package com.TeldeLin.Util.common;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

import java.lang.Character.UnicodeBlock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用于处理和text相关的一些函数
 *
 */
public class TextUtil {

    /**
     * 计算显示文字的长度，中文字符及中文标点计2，其他文字计1。
     *
     */
    public static long getDisplayLength(CharSequence textSequence) {
        double chineseNum = 0;// 中文字符以及中文标点的长度
        double otherNum = 0;// 其他文字数
        for (int i = 0; i < textSequence.length(); i++) {
            char tempChar = textSequence.charAt(i);
            // "你好a" weighs 2+2+1 = 5. Each char is one UTF-16 unit, so a surrogate pair such as an
            // emoji counts as two units of 1.
            if (isCjkChar(tempChar)) {
                chineseNum += 2;
            } else {
                otherNum++;
            }
        }

        // Both sums only ever hold whole numbers, so rounding does not change the total.
        return Math.round(chineseNum + otherNum);
    }

    /**
     * 非ASCII码(中文字符和中文标点)
     *
     */
    public static boolean isCjkChar(char c) {
        UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(c);

        // These blocks also cover ASCII-looking marks such as the em dash and curly quotes in
        // General Punctuation, and full-width Latin letters. Each of these counts as CJK here.
        return unicodeBlock == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || unicodeBlock == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || unicodeBlock == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || unicodeBlock == UnicodeBlock.GENERAL_PUNCTUATION
                || unicodeBlock == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || unicodeBlock == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    public static boolean isBlank(String string) {
        // "  " is blank but not empty; isEmpty below only treats null and "" as empty.
        return string == null || string.trim().length() == 0;
    }

    public static boolean isEmpty(String string) {
        return string == null || string.length() == 0;
    }

    /**
     * 获得字符串中汉字的个数(包括标点)
     *
     */
    public static int countCjkChars(String string) {
        int count = 0;
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(c);
            // The same block list as isCjkChar; keep the two in step.
            if (unicodeBlock == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                    || unicodeBlock == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                    || unicodeBlock == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                    || unicodeBlock == UnicodeBlock.GENERAL_PUNCTUATION
                    || unicodeBlock == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                    || unicodeBlock == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
                ++count;
            }
        }
        return count;
    }

    /**
     * 去掉文章中的回车
     *
     */
    public static String removeLineBreaks(String string) {
        // Every '\r' and '\n' is removed on its own, so "a\r\nb" becomes "ab". Null gives ""
        // rather than null.
        if (string != null) {
            String p = "\r|\n";
            Pattern pattern = Pattern.compile(p);
            Matcher matcher = pattern.matcher(string);
            return matcher.replaceAll("");
        }
        else {
            return "";
        }
    }

    /**
     * @return the string with those string of image tags removed
     */
    public static String removeImageTags(String string) {
        // Only "<图" followed by digits and ">" is removed, e.g. "<图12>". "<图a>" stays, although
        // ContentUtil's pattern would remove it.
        return string.replaceAll("<图\\d*>", "");
    }

    /**
     * is url ?
     *
     */
    public static boolean isUrl(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * 字符串转 HTML str
     *
     */
    public static Spanned toHtmlSpanned(String source) {
        if (source == null) {
            return null;
        }
        Spanned ss = null;
        try {
            // "\r\n" must be replaced first. Otherwise the lone-"\n" and lone-"\r" passes would
            // each insert a break, giving two <br/> for one line end.
            String regEx = "\r\n";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(source);
            source = m.replaceAll("<br/>");

            regEx = "\n";
            p = Pattern.compile(regEx);
            m = p.matcher(source);
            source = m.replaceAll("<br/>");

            regEx = "\r";
            p = Pattern.compile(regEx);
            m = p.matcher(source);
            source = m.replaceAll("<br/>");

            ss = Html.fromHtml(source);
        } catch (Exception e) {
            // If parsing throws, the text is shown as plain spans, with the <br/> tags already
            // inserted left visible.
            ss = new SpannableString(source);
        }
        return ss;
    }
}
