/*
 * Text helpers for HTML shown in views and for display numbers: stripping tags, capping img
 * widths, trimming &nbsp; around span text, and formatting percentages, prices and counts.
 * replaceWidth can call replaceSpace, which calls sideTrim. Both replaceWidth and replaceSpace
 * keep their per-match values in public static fields, which all callers share.
 */
package com.example.utils;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	private static final String REGEX_SCRIPT = "<script[^>]*?>[\\s\\S]*?<\\/script>";
	private static final String REGEX_STYLE = "<style[^>]*?>[\\s\\S]*?<\\/style>";
	private static final String REGEX_HTML = "<[^>]+>";
	/**
	 * The \s* branch matches any run of whitespace, so delHTMLTag removes every space, tab and
	 * line break, including those between words.
	 */
	private static final String REGEX_SPACE = "\\s*|\t|\r|\n";

	/**
	 * @param htmlStr
	 * @return 删除Html标签
	 */
	public static String delHTMLTag(String htmlStr) {
		// Script and style blocks are removed first, so their contents go and not only their tags;
		// for example, "<p>a b</p>" ends as "ab".
		Pattern p_script = Pattern.compile(REGEX_SCRIPT, Pattern.CASE_INSENSITIVE);
		Matcher m_script = p_script.matcher(htmlStr);
		htmlStr = m_script.replaceAll(""); // 过滤script标签

		Pattern p_style = Pattern.compile(REGEX_STYLE, Pattern.CASE_INSENSITIVE);
		Matcher m_style = p_style.matcher(htmlStr);
		htmlStr = m_style.replaceAll(""); // 过滤style标签

		Pattern p_html = Pattern.compile(REGEX_HTML, Pattern.CASE_INSENSITIVE);
		Matcher m_html = p_html.matcher(htmlStr);
		htmlStr = m_html.replaceAll(""); // 过滤html标签

		Pattern p_space = Pattern.compile(REGEX_SPACE, Pattern.CASE_INSENSITIVE);
		Matcher m_space = p_space.matcher(htmlStr);
		htmlStr = m_space.replaceAll(""); // 过滤空格回车标签
		return htmlStr.trim(); // 返回文本字符串
	}

	public static String temp = null;
	public static String temp2 = null;
	public static String Temp = null;
	public static String Temp2 = null;
	public static String tempString = null;

	/**
	 * Every "height=" in the text becomes "alt=", which drops fixed heights. For each img with a
	 * quoted width: for an item, widths of at least 0.8 × devWidth become 0.8 × devWidth;
	 * otherwise, widths of at least devWidth become devWidth × scale. With devWidth 400 and isItem
	 * true, width="500" becomes width="320.0". A width that is not an integer throws inside the
	 * try, and the tag is kept unchanged.
	 */
	public static String replaceWidth(String html, float devWidth, boolean isItem, float scale) {
		String regEx = "<img[\\w\\W]*?width=[\"|']?([\\w\\W]*?)(\"|')[\\w\\W]*?/>";
		if (html == null)
			return "";
		if (isItem) {
			html = replaceSpace(html);
		}
		if (html.contains("height=")) {
			html = html.replaceAll("height=", "alt=");
		}
		StringBuffer sb = new StringBuffer();
		Pattern pat = Pattern.compile(regEx);
		Matcher mat = pat.matcher(html);

		while (mat.find()) {
			Temp = mat.group(0);
			temp = mat.group(1);
			try {
				if (isItem) {
					if (Integer.valueOf(temp) >= devWidth * 0.8) {
						if (Temp.contains("width=\"" + temp + "\"")) {
							Temp = Temp.replace("width=\"" + temp + "\"", "width=\"" + devWidth * 0.8 + "\"");
						} else if (Temp.contains("width='" + temp + "'")) {
							Temp = Temp.replace("width='" + temp + "'", "width=\"" + devWidth * 0.8 + "\"");
						}
					}
				} else {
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
			// Temp is quoted so '$' and '\' in a tag are copied as they are.
			mat.appendReplacement(sb, Matcher.quoteReplacement(Temp));
		}
		mat.appendTail(sb);
		return sb.toString();
	}

	/**
	 * The greedy leading [\s\S]* makes one match cover the whole text, with group 1 holding the
	 * content of the last span, so only that span is trimmed; "<span>&nbsp;Hi&nbsp;</span>"
	 * becomes "<span>Hi</span>".
	 */
	public static String replaceSpace(String str) {
		String regEx = "[\\s\\S]*<span[\\s\\S]*?>([\\s\\S]*?)\\<\\/span>[\\s\\S]*";
		temp2 = null;
		Temp2 = null;
		StringBuffer sb = new StringBuffer();
		Pattern pat = Pattern.compile(regEx);
		Matcher mat = pat.matcher(str);
		while (mat.find()) {
			Temp2 = mat.group(0);
			temp2 = mat.group(1);
			tempString = temp2;
			temp2 = sideTrim(temp2.trim(), "&nbsp;");
			// Replaces only the span text captured by group 1 within the match.
			Temp2 = Temp2.substring(0, mat.start(1) - mat.start(0)) + temp2.trim() + Temp2.substring(mat.end(1) - mat.start(0));
			mat.appendReplacement(sb, Matcher.quoteReplacement(Temp2));
		}
		mat.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Strips whole repeats of trimstr from the end by matching its reverse at the start of the
	 * reversed text, then strips them from the front; "&nbsp;&nbsp;ab&nbsp;" gives "ab". A null or
	 * empty argument returns stream unchanged.
	 */
	public static String sideTrim(String stream, String trimstr) {
		if (stream == null || stream.length() == 0 || trimstr == null || trimstr.length() == 0) {
			return stream;
		} else {
			// trimstr is matched literally as a whole unit, so "&nbsp;" strips only repeated
			// whole entities from either end.
			String regpattern = "(?:" + Pattern.quote(trimstr) + ")*+";

			Pattern pattern = Pattern.compile(regpattern);
			StringBuffer buffer = new StringBuffer(stream).reverse();
			Matcher matcher = Pattern.compile("(?:" + Pattern.quote(new StringBuffer(trimstr).reverse().toString()) + ")*+").matcher(buffer);
			int epos;
			if (matcher.lookingAt()) {
				epos = matcher.end();
				stream = new StringBuffer(buffer.substring(epos)).reverse().toString();
			}

			matcher = pattern.matcher(stream);
			if (matcher.lookingAt()) {
				epos = matcher.end();
				stream = stream.substring(epos);
			}
			return stream;
		}
	}

	/**
	 * Turns platform line separators into <br/> and shrinks img widths of at least devWidth to
	 * 0.85 × devWidth; null or empty input is returned as it is.
	 */
	public static String getSubjectDes(String decript, float devWidth) {
		if (decript != null && !decript.isEmpty()) {
			decript = decript.replace(System.getProperty("line.separator"), "<br/>");
			decript = replaceWidth(decript, devWidth, false, (float) 0.85);
		}
		return decript;
	}

	/**
	 * 获取完成的百分比
	 * 
	 * @param currentSize
	 * @param totalSize
	 * @return
	 */
	public static String getScale(long currentSize, long totalSize) {
		// Truncates rather than rounds, so 999 of 1000 gives "99%". A current size at or above the
		// total, including 0 of 0, gives "100%".
		String scale = "";
		if (currentSize >= totalSize) {
			scale = "100%";
		} else {
			float fScale = (float) currentSize / (float) totalSize;
			if (fScale >= 1) {
				scale = "100%";
			} else {
				int iScale = (int) (fScale * 100);
				scale = iScale + "%";
			}
		}
		return scale;
	}

	/**
	 * 获取价格
	 * 
	 * @param coursePrice
	 * @return
	 */
	public static String getPrice(float coursePrice) {
		// Divides by 1000 as a float, so 12500 gives "12.5" and 12000 gives "12.0".
		float fPrice = coursePrice / 1000;
		String price = String.valueOf(fPrice);
		return price;
	}

	/**
	 * Below 1000 the number is shown as it is. Below 10000 it is shown in thousands with two
	 * decimals plus "k" (1234 gives "1.23k"). Below 100000000 it is shown in ten-thousands plus
	 * "w" (25000 gives "2.50w"). All larger values show the fixed text "1亿".
	 */
	public static String formatCount(int view_count) {
		String count = "";
		if (view_count < 1000) {
			count = String.valueOf(view_count);
		} else if (view_count >= 1000 && view_count < 10000) {
			count = scaleNum(2, view_count / 1000f) + "k";
		} else if (view_count >= 10000 && view_count < 100000000) {
			count = scaleNum(2, view_count / 10000f) + "w";
		} else {
			count = "1亿";
		}
		return count;
	}

	/**
	 * A scale of 2 gives two decimals; any other value gives one.
	 */
	public static String scaleNum(int scale, float num) {
		String scaleFormat = null;
		if (scale == 2) {
			scaleFormat = "0.00";
		} else {
			scaleFormat = "0.0";
		}
		DecimalFormat fnum = new DecimalFormat(scaleFormat);
		return fnum.format(num);
	}

	/**
	 * Up to 9999 the number is shown as it is. Up to 99999999 it is shown in 万 with one decimal
	 * (12345 gives "1.2万"). Above that it is shown in 亿.
	 */
	public static String formatNum(int num) {
		String count = "";
		if (num <= 9999) {
			count = String.valueOf(num);
		} else if (num > 9999 && num <= 99999999) {
			count = scaleNum(1, num / 10000f) + "万";
		} else {
			count = scaleNum(1, num / 100000000f) + "亿";
		}
		return count;
	}
}
