// Stand-in for NordaNia's BibTexUtils: writes a BibTex as BibTeX text.
package org.nordania.model.util;

import java.util.Map;

import org.nordania.common.enums.SerializeBibtexMode;
import org.nordania.model.BibTex;

public class BibTexUtils {

	/**
	 * @return "@type{key,", one "  name = {value}," line a field (the last without comma) and "}"
	 */
	public static String toBibtexString(final BibTex bib) {
		final StringBuilder buf = new StringBuilder("@" + bib.getEntrytype() + "{" + bib.getBibtexKey() + ",");
		String separator = "\n";
		for (final Map.Entry<String, String> field : bib.getFields().entrySet()) {
			buf.append(separator + "  " + field.getKey() + " = {" + field.getValue() + "}");
			separator = ",\n";
		}
		return buf.append("\n}").toString();
	}

	/**
	 * All fields are kept as fields of their own, so every mode writes the same text.
	 */
	public static String toBibtexString(final BibTex bib, final SerializeBibtexMode mode) {
		return toBibtexString(bib);
	}
}
