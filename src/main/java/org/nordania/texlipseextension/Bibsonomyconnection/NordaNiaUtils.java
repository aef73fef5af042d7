/*
 * Splits text on any line break (\R, so \r\n too) into its distinct lines, for comparisons that
 * ignore line order.
 */
package org.nordania.texlipseextension.Bibsonomyconnection;

import java.util.Arrays;
import java.util.LinkedHashSet;

public class NordaNiaUtils {

	/**
	 * @return the lines of the text, in order, each once
	 */
	public static LinkedHashSet<String> getLinesAsSet(final String text) {
		return new LinkedHashSet<String>(Arrays.asList(text.split("\\R")));
	}
}
