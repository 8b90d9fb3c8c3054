/*
 * Helpers for HTML fragments shown in the app, plus two small number formatters. delHTMLTag strips
 * markup down to plain text. replaceWidth caps img widths for the device, and for list items it
 * first runs replaceSpace, which trims &nbsp; from span text through sideTrim. getSubjectDes
 * converts line breaks and then calls replaceWidth. The public static temp fields are scratch
 * space that replaceWidth and replaceSpace overwrite on each match, so after a call they hold the
 * last match, and every caller shares them.
 */
package gwy.lorratix.app.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类描述：字符串工具类
 */
public class StringUtils {
    private static final String REGEX_HTML = "<[^>]+>";
    private static final String REGEX_SCRIPT = "<script[^>]*?>[\\s\\S]*?<\\/script>";
    private static final String REGEX_SPACE = "\\s*|\t|\r|\n";
    private static final String REGEX_STYLE = "<style[^>]*?>[\\s\\S]*?<\\/style>";
    public static String temp = null;
    public static String temp2 = null;
    public static String Temp = null;
    public static String Temp2 = null;
    public static String tempString = null;

    /**
     * 去除html标签
     *
     * @param htmlStr html串
     * @return 纯字符串
     */
    public static String delHTMLTag(String htmlStr) {
        // Script and style blocks are removed first, together with their content, because the
        // generic tag pattern alone would drop only the tags and leave the script or style body as
        // text.
        Pattern p_script = Pattern.compile(REGEX_SCRIPT, Pattern.CASE_INSENSITIVE);
        Matcher m_script = p_script.matcher(htmlStr);
        htmlStr = m_script.replaceAll(""); //过滤script标签

        Pattern p_style = Pattern.compile(REGEX_STYLE, Pattern.CASE_INSENSITIVE);
        Matcher m_style = p_style.matcher(htmlStr);
        htmlStr = m_style.replaceAll(""); //过滤style标签

        Pattern p_html = Pattern.compile(REGEX_HTML, Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(htmlStr);
        htmlStr = m_html.replaceAll(""); //过滤html标签

        // Whitespace is removed entirely rather than collapsed, so "<p>a b</p>" ends as "ab".
        Pattern p_blank = Pattern.compile(REGEX_SPACE, Pattern.CASE_INSENSITIVE);
        Matcher m_blank = p_blank.matcher(htmlStr);
        htmlStr = m_blank.replaceAll("");  //过滤所有空格符号

        return htmlStr.trim();
    }

    /**
     * 计算img的width，并把height属性替换掉
     *
     * @param devWidth      设备宽度
     * @param isItem        列表视图中的不同与详情的视图
     * @param scale         详情视图中图片宽度相对设备宽度的比例
     */
    public static String replaceWidth(String html, float devWidth, boolean isItem, float scale) {
        if (html == null)
            return "";
        if (isItem) {//列表视图中去除span内容两侧的&nbsp;
            html = replaceSpace(html);
        }
        String str = html;
        // Every height= in the whole string becomes alt=, not only those inside img tags, so no
        // tag keeps a height attribute.
        if (str.contains("height=")) {
            str = str.replaceAll("height=", "alt=");
        }

        // Group 1 is the width value up to the next quote, and each match runs from <img to the
        // first /> after it.
        String regEx = "<img[\\w\\W]*?width=[\"|']?([\\w\\W]*?)(\"|')[\\w\\W]*?/>";

        StringBuffer buf = new StringBuffer();
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        while (m.find()) {
            Temp = m.group(0);
            temp = m.group(1);

            // Integer.valueOf throws on a width it cannot parse, such as "100px", and the tag is
            // then kept unchanged.
            try {
                if (isItem) {

                    // List items are capped at 80% of devWidth. Example: devWidth 1080 and
                    // width="900" gives 900 >= 864, so the tag gets width="864.0".
                    if (Integer.valueOf(temp) >= devWidth * 0.8) {
                        if (Temp.contains("width=\"" + temp + "\"")) {
                            Temp = Temp.replace("width=\"" + temp + "\"", "width=\"" + devWidth * 0.8 + "\"");
                        } else if (Temp.contains("width='" + temp + "'")) {
                            Temp = Temp.replace("width='" + temp + "'", "width=\"" + devWidth * 0.8 + "\"");
                        }

                    }
                } else {
                    // In detail view only widths at or above the full device width are rewritten,
                    // to devWidth * scale, for example "918.0" for 1080 * 0.85.
                    if (Integer.valueOf(temp) >= devWidth) {
                        if (Temp.contains("width=\"" + temp + "\"")) {
                            Temp = Temp.replace("width=\"" + temp + "\"", "width=\"" + devWidth * scale + "\"");
                        } else if (Temp.contains("width='" + temp + "'")) {
                            Temp = Temp.replace("width='" + temp + "'", "width=\"" + devWidth * scale + "\"");
                        }
                    }
                }


            } catch (Exception e) {

            }

            // quoteReplacement keeps any $ or \ in the tag from being read as a group reference.
            m.appendReplacement(buf, Matcher.quoteReplacement(Temp));
        }
        m.appendTail(buf);
        return buf.toString();
    }

    public static String replaceSpace(String str) {
        // The leading greedy [\s\S]* makes group 1 the content of the last span, and the trailing
        // one swallows the rest, so each call makes at most one match.
        String regEx = "[\\s\\S]*<span[\\s\\S]*?>([\\s\\S]*?)\\<\\/span>[\\s\\S]*";
        temp2 = null;
        Temp2 = null;
        StringBuffer buf = new StringBuffer();
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        while (m.find()) {
            Temp2 = m.group(0);
            tempString = temp2 = m.group(1);
            // Example: " &nbsp;hi&nbsp; " loses its spaces, then its &nbsp; at both ends, giving
            // "hi".
            temp2 = StringUtils.sideTrim(temp2.trim(), "&nbsp;");
            // Only the span text captured by group 1 is replaced within the match.
            Temp2 = Temp2.substring(0, m.start(1) - m.start(0)) + temp2.trim() + Temp2.substring(m.end(1) - m.start(0));
            m.appendReplacement(buf, Matcher.quoteReplacement(Temp2));
        }
        m.appendTail(buf);
        return buf.toString();
    }


    /**
     * 去除两端由trimstr整体重复组成的部分。并返回相应的string。
     *
     * @param stream 待处理字符串
     */
    public static String sideTrim(String stream, String trimstr) {
        if (stream == null || stream.length() == 0 || trimstr == null || trimstr.length() == 0)
            return stream;

        // trimstr is a literal sequence, repeated: with "&nbsp;", "&nbsp;a&nbsp;" trims to "a".
        String regpattern = "(?:" + Pattern.quote(trimstr) + ")*+";
        Pattern pattern = Pattern.compile(regpattern);

        // Trailing copies are found by reversing both the text and the token, so that lookingAt,
        // which anchors at the start, can match them.
        StringBuffer buffer = new StringBuffer(stream).reverse();
        Matcher matcher = Pattern.compile("(?:" + Pattern.quote(new StringBuilder(trimstr).reverse().toString()) + ")*+").matcher(buffer);

        // to match from right
        if (matcher.lookingAt()) {
            int epos = matcher.end();
            stream = new StringBuffer(buffer.substring(epos)).reverse().toString();
        }
        // to match from left
        matcher = pattern.matcher(stream);

        // Only whole copies are removed, so "&nbsp;&nbsp" drops its first copy and keeps "&nbsp".
        if (matcher.lookingAt()) {
            int epos = matcher.end();
            stream = stream.substring(epos);
        }

        return stream;
    }

    /**
     * 获取课程描述,并将换行符转换成html标签<br/>
     */
    public static String getSubjectDes(String decript, float devWidth) {
        if (decript != null && !decript.isEmpty()) {
            // Images are then capped at the full device width and resized to 85% of it.
            decript = decript.replace(System.getProperty("line.separator"), "<br/>");
            decript = replaceWidth(decript, devWidth, false, 0.85f);
        }
        return decript;
    }

    public static String getScale(long currentSize, long totalSize) {
        String scale = "";
        // Checking this first means a totalSize of 0 with a non-negative currentSize gives "100%"
        // without dividing.
        if (currentSize >= totalSize) {
            scale = "100%";
        } else {
            float temp = ((float) currentSize / totalSize);
            // Float division can round to 1 when currentSize is just below a large totalSize, and
            // this keeps such cases at "100%".
            if (temp >= 1) {
                scale = "100%";
            } else {
                // The percentage is truncated, so 3 of 7 gives 0.428... and "42%".
                scale = (int) (temp * 100) + "%";
            }
        }
        return scale;
    }

    public static String getPrice(float coursePrice) {
        // The price is divided by 1000, so 12500 gives "12.5" and 10000 gives "10.0".
        float fPrice = coursePrice / 1000.0f;
        return String.valueOf(fPrice);

    }

}
