// Stand-in for NordaNia's model class BibTex: entry type, key and fields in their order.
package org.nordania.model;

import java.util.Map;

public class BibTex {
	private final String entrytype;
	private final String bibtexKey;
	private final Map<String, String> fields;

	public BibTex(final String entrytype, final String bibtexKey, final Map<String, String> fields) {
		this.entrytype = entrytype;
		this.bibtexKey = bibtexKey;
		this.fields = fields;
	}

	public String getEntrytype() {
		return this.entrytype;
	}

	public String getBibtexKey() {
		return this.bibtexKey;
	}

	public Map<String, String> getFields() {
		return this.fields;
	}

	public String getMiscField(final String name) {
		return this.fields.get(name);
	}
}
