/*
 * Null-safe check that text still has characters left after trimming.
 */
package app.util;

public final class StringUtils {

	private StringUtils() {
	}

	public static boolean isNotEmpty(String text) {
		return text != null && text.trim().length() > 0;
	}
}
