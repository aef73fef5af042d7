package org.nordania.texlipseextension.model;

import bibtex.parser.ParseException;

import java.io.IOException;

import org.nordania.bibtex.parser.PostBibTeXParser;
import org.nordania.model.BibTex;
import org.nordania.model.util.SimHash;

/**
 *
 * Representation of BibtexEntryData, including entry position in a file and the entry itself.
 *
 */
public class BibFileEntryData {
	private final int[] position;
	private final BibTex bibData;

	/**
	 * Parses one entry's text. ParseException and IOException reach the caller. start and end are
	 * line indexes in the file.
	 */
	public BibFileEntryData(final String data, final int start, final int end) throws ParseException, IOException {
		final PostBibTeXParser p = new PostBibTeXParser();
		this.bibData = p.parseBibTeX(data);
		this.position = new int[2];
		this.position[0] = start;
		this.position[1] = end;
	}

	/**
	 * @return hash code of bibTex entry
	 */
	public String getHash (){
		// A stored "intrahash" misc field wins. Otherwise SimHash.getSimHash2 computes a hash from
		// the entry.
		String hash = this.bibData.getMiscField("intrahash");
		if (hash == null) {
			hash = SimHash.getSimHash2(this.bibData);
		}
		return hash;
	}

	public int getStartPosition(){
		return this.position[0];

	}

	public int getEndPosition() {
		return this.position[1];
	}

	public int[] getPosition(){
		// This returns the internal array, so writes through it change this entry's position.
		return this.position;
	}

	/**
	 * Updating the given position
	 * @param start
	 * @param end
	 */
	public void setPosition(final int start, final int end) {
		this.position[0]=start;
		this.position[1]=end;
	}


	public BibTex getBibTex() {
		return this.bibData;
	}
}
