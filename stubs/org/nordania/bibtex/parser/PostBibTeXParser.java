// Stand-in for NordaNia's PostBibTeXParser; the parsing itself is jbibtex's.
package org.nordania.bibtex.parser;

import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jbibtex.BibTeXEntry;
import org.jbibtex.BibTeXParser;
import org.jbibtex.Key;
import org.jbibtex.Value;
import org.nordania.model.BibTex;

import bibtex.parser.ParseException;

public class PostBibTeXParser {

	/**
	 * @return the first entry of the text, field names in lower case
	 * @throws ParseException if the text holds no entry or does not parse
	 */
	public BibTex parseBibTeX(final String bibtex) throws ParseException {
		try {
			for (final BibTeXEntry entry : new BibTeXParser().parse(new StringReader(bibtex)).getEntries().values()) {
				final Map<String, String> fields = new LinkedHashMap<String, String>();
				for (final Map.Entry<Key, Value> field : entry.getFields().entrySet()) {
					fields.put(field.getKey().getValue().toLowerCase(), field.getValue().toUserString());
				}
				return new BibTex(entry.getType().getValue().toLowerCase(), entry.getKey().getValue(), fields);
			}
		} catch (final Exception e) {
			throw new ParseException(String.valueOf(e.getMessage()));
		}
		throw new ParseException("No BibTeX entry found");
	}
}
