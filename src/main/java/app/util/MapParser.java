/*
 * Static parser that turns a separated tags text into an insertion-ordered map from Attribute to
 * value.
 */
package app.util;

import app.Attribute;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapParser {

	private MapParser() {
	}

	/**
	 * Splits "name=value" tags on the separator; a tag without "=" keeps an empty value.
	 */
	public static Map<Attribute, String> parse(String text, String separator) {
		Map<Attribute, String> map = new LinkedHashMap<>();
		if (!StringUtils.isNotEmpty(text)) {
			return map;
		}
		// The separator is quoted, so characters such as "." or "|" split literally; with ";" the
		// text "a=1;b; c = 2" gives a=1, b with an empty value, and c=2.
		for (String tag : text.split(java.util.regex.Pattern.quote(separator))) {
			int eq = tag.indexOf('=');
			String name = (eq < 0 ? tag : tag.substring(0, eq)).trim();
			if (name.length() > 0) {
				// A repeated name overwrites the earlier value but keeps its first position in the
				// LinkedHashMap.
				map.put(new Attribute(name), eq < 0 ? "" : tag.substring(eq + 1).trim());
			}
		}
		return map;
	}
}
