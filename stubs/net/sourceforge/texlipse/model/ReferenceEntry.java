// Stand-in for TeXlipse's ReferenceEntry: one entry of the BibTeX outline.
package net.sourceforge.texlipse.model;

public class ReferenceEntry {
	public String key;

	public ReferenceEntry(final String key) {
		this.key = key;
	}
}
