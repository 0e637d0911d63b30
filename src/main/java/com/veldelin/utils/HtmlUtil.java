/*
 * Escapes stray "<" characters in server text while leaving recognised HTML tags in place.
 * getFormatString cuts the text into pieces at each "<" and asks checkTag whether that point
 * starts with one of the known prefixes in the tag table. Matching pieces are copied unchanged,
 * and the other pieces have their "<" turned into "&lt;".
 */
package com.veldelin.utils;

import java.util.ArrayList;
import java.util.List;

public class HtmlUtil {

	/**
	 * All entries are lower case and are matched with startsWith against the lowercased rest of
	 * the text. So "<B>" and "<b>" both match, and a tag is recognised by its opening characters
	 * alone; "<script>" matches no entry and gets escaped.
	 */
	private static String[] tag = { "<a href=\"", "<a ", "<a>", "</a>", "<b ",
			"<b>", "</b>", "<big ", "<big>", "</big>", "<blockquote ",
			"<blockquote>", "</blockquote>", "<br>", "<br/>", "< br>", "<cite ",
			"<cite>", "</cite>", "<dfn ", "<dfn>", "</dfn>", "<div>", "</div>",
			"<div ", "<em ", "<em>", "</em>", "<font color=\"", "<font size=\"",
			"<font face=\"", "</font>", "<h1 ", "<h1>", "</h1>", "<h2 ",
			"<h2>", "</h2>", "<h3 ", "<h3>", "</h3>", "<h4 ", "<h4>", "</h4>",
			"<h5 ", "<h5>", "</h5>", "<h6 ", "<h6>", "</h6>", "<i ", "<i>",
			"</i>", "<img ", "</img>", "<small ", "<small>", "</small>",
			"<strike ", "<strike>", "</strike>", "<strong ", "<strong>",
			"</strong>", "<sub ", "<sub>", "</sub>", "<sup ", "<sup>", "</sup>",
			"<tt ", "<tt>", "</tt>", "<u ", "<u>", "</u>", "<p>", "</p>",
			"<p ", "<ul ", "<ul>", "</ul>", "<ol ", "<ol>", "</ol>", "<li ",
			"<li>", "</li>", "<code ", "<code>", "</code>", "<center ",
			"<center>", "</center>", "<s ", "<s>", "</s>", "<table ",
			"<table>", "</table>", "<tr ", "<tr>", "</tr>", "<th ", "<th>",
			"</th>", "<td ", "<td>", "</td>", "<span ", "<span>", "</span>",
			"<html ", "<html>", "</html>", "<body ", "<body>", "</body>",
			"<tbody>", "</tbody>", "<dl>", "</dl>", "<dt>", "</dt>", "<dd>",
			"</dd>", "<dir>", "</dir>", "<head>", "</head>", "<hr />",
			"<link ", "<q>", "</q>" };

	/**
	 * Splits the text at every "<". Each piece runs up to the next "<", and text before the first
	 * "<" stays with the first piece. For example, "1<2 <i>x" becomes "1&lt;2 <i>x". Text with no
	 * "<" is returned unchanged; null throws.
	 */
	public static String getFormatString(String response) {
		String newStr = response;
		List<Integer> symbolPosition = new ArrayList<Integer>();
		// indexOf finds the next "<" at or after i, and the loop's i++ then steps past it. Each
		// position is therefore recorded once, in increasing order.
		for (int i = 0; i < response.length(); i++) {
			i = response.indexOf("<", i);
			if (i < 0)
				break;
			symbolPosition.add(i);
		}
		if (symbolPosition.size() != 0) {
			StringBuilder sb = new StringBuilder();
			for (int j = 0; j < symbolPosition.size(); j++) {
				// Takes everything from this "<" to the end, lowercased, although checkTag only
				// tests its beginning.
				String b = response.substring(symbolPosition.get(j),
						response.length()).toLowerCase();
				boolean check = checkTag(b);
				if (!check) {
					// The first piece starts at index 0, so any text before the first "<" is
					// copied with it. Each piece holds exactly one "<", so replace escapes just
					// that one.
					if (j == 0) {
						if (symbolPosition.size() == 1) {
							sb = sb.append(response.replace("<", "&lt;"));
						} else {
							sb = sb.append(response.substring(0,
									symbolPosition.get(j + 1)).replace("<",
									"&lt;"));
						}
					} else if (j + 1 == symbolPosition.size()) {
						sb = sb.append(response.substring(symbolPosition.get(j),
								response.length()).replace("<", "&lt;"));
					} else {
						sb = sb.append(response.substring(
								symbolPosition.get(j),
								symbolPosition.get(j + 1)).replace("<", "&lt;"));
					}
				} else {
					if (j == 0) {
						if (symbolPosition.size() == 1) {
							sb = sb.append(response);
						} else {
							sb = sb.append(response.substring(0,
									symbolPosition.get(j + 1)));
						}
					} else if (j + 1 == symbolPosition.size()) {
						sb = sb.append(response.substring(symbolPosition.get(j),
								response.length()));
					} else {
						sb = sb.append(response.substring(
								symbolPosition.get(j),
								symbolPosition.get(j + 1)));
					}
				}
			}
			newStr = sb.toString();
		}
		return newStr;
	}

	/**
	 * Returns true at the first prefix that matches, scanning the tag table in order.
	 */
	private static boolean checkTag(String response) {
		boolean inTag = false;
		for (String aTag : tag) {
			if (response.startsWith(aTag)) {
				inTag = true;
				break;
			}
		}
		return inTag;
	}
}
