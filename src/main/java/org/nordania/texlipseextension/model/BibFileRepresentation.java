package org.nordania.texlipseextension.model;

import bibtex.parser.ParseException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.nordania.common.enums.SerializeBibtexMode;
import org.nordania.model.BibTex;
import org.nordania.model.util.BibTexUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

/**
 * Representation of a Bibtex-File (class instance variable) including all entries in it
 *
 */
public class BibFileRepresentation {
	/**
	 * detected (parsed) bibtex-entries from given file
	 */
	private Map<String,BibFileEntryData> entries;
	/**
	 * The bibtex file which (can) contains one or more entries
	 */
	private final IFile ifile;
	/**
	 * Current bibtex-file content
	 */
	private StringBuffer fileContent;

	public BibFileRepresentation(final IFile ifile) {
		this.ifile = ifile;
		this.build();
	}

	/**
	 * Stores all entries from bibtex file.
	 */
	private void build(){
		// Every call rereads the file from disk and replaces both the map and the cached content.
		this.entries = new HashMap<String, BibFileEntryData>();
		this.fileContent = new StringBuffer();
		try {
			final BufferedReader reader = new BufferedReader(new InputStreamReader(this.ifile.getContents(),this.ifile.getCharset()));
			String currentLine;
			String currentEntry = "";
			// Example: "@article{smith2020," matches p, and the key becomes "smith2020" after
			// splitting at "{" and ",". Both patterns must match the whole line.
			final Pattern p = Pattern.compile("\\s*@.*\\{.*,"); // detect begin  of new entry
			// Matches "}@book{k2,", where one line closes the previous entry and opens the next.
			final Pattern p2 = Pattern.compile("\\}.*@.*\\{.*,");  // detect begin of new entry and end of old (if }AND@ ...

			int counter = 0,
				start = 0; // line from where on data belongs to current entry
			StringBuffer data = new StringBuffer();

			// counter is the zero-based index of the line being read. Every branch advances it
			// exactly once.
			while((currentLine = reader.readLine())!=null) {
				this.fileContent.append(currentLine + System.getProperty("line.separator"));
				data.append(currentLine + System.getProperty("line.separator"));

				if(currentLine.matches(p.pattern())) // new entry
				{
					currentEntry = currentLine.split("\\{")[1];
					currentEntry = currentEntry.split(",")[0];

					// start is the header line's index.
					start = counter++;
				} else if(currentLine.matches(p2.pattern())) {// end of old entry AND begin of new one
					// The previous entry keeps only "}" in place of the shared line.
					String modifiedData = data.toString().replace(currentLine, "}") + System.getProperty("line.separator");
					try {
						// counter++ is evaluated before parsing, so the count advances even if
						// parsing fails. Entries that fail to parse are dropped, and a repeated
						// key replaces the earlier one.
						this.entries.put(currentEntry, new BibFileEntryData(modifiedData, start, counter++));
					} catch (final ParseException e)	{
						e.printStackTrace();
					}

					data = new StringBuffer();
					// Without its leading "}", the line becomes the first line of the next entry.
					currentLine = currentLine.replaceFirst("\\}", "");
					data.append(currentLine + System.getProperty("line.separator"));
					currentEntry = currentLine.split("\\{")[1];
					currentEntry = currentEntry.split(",")[0];

					// The new entry starts on the shared line, which counter has already passed.
					start = counter - 1;

				} else if (currentLine.matches("\\s*}")) {// end of entry

					try {
						this.entries.put(currentEntry, new BibFileEntryData(data.toString(), start,counter++));
					} catch (final ParseException e) {
						e.printStackTrace();
					}
					// Text between entries collects in data and is parsed as part of the next
					// entry.
					data = new StringBuffer();

				} else counter++;

			}

			reader.close();
		} catch (final CoreException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}


	public IFile getFile(){
		return this.ifile;
	}

	/**
	 * Removing the given set of (selected) bibtex-entries from the local file
	 * @param bibs
	 * @return false if the file could not be written
	 */
	private boolean deleteEntriesFromFile(final List<String> bibs){
		try {
			final StringBuilder builder = new StringBuilder();
			// The lines of the given entries are dropped; all other text stays in place.
			final String[] lines = this.fileContent.toString().split(System.getProperty("line.separator"), -1);
			for(final String k : bibs) {
				final int[] position = this.entries.containsKey(k) ? this.entries.get(k).getPosition() : new int[] {0, -1};
				for(int i = position[0]; i <= position[1]; i++) {
					// A line such as "}@book{k2," keeps the part of the entry that stays.
					final boolean shared = lines[i].matches("\\}.*@.*\\{.*,");
					lines[i] = !shared ? null : i == position[1] ? lines[i].replaceFirst("\\}", "") : "}";
				}
			}
			for(int i = 0; i < lines.length - 1; i++) {
				if(lines[i] != null)	{
					builder.append(lines[i]);
					builder.append(System.getProperty("line.separator"));
				}
			}
			final ByteArrayInputStream in = new ByteArrayInputStream(builder.toString().getBytes(this.ifile.getCharset()));
			this.ifile.setContents(in, IFile.FORCE, null);
			return true;
		} catch (final CoreException e) {
			e.printStackTrace();
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * @return detected BibFileEntryData from current bibtex file
	 */
	public Map<String,BibFileEntryData> getEntries(){
		this.build();
		return this.entries;
	}

	/**
	 * Rereads the file. A key not present, or an entry that fails to parse, gives "".
	 */
	public String getBibData(final String bibTexKey){
		this.build();
		final String back = this.entries.get(bibTexKey) == null ? null : BibTexUtils.toBibtexString(this.entries.get(bibTexKey).getBibTex());
		if(back!=null){
			return back;
		} else return "";
	}

	/**
	 * Each replaced entry is removed and then appended again, so updated entries move to the end
	 * of the file.
	 */
	public boolean updateEntriesInFile(final List<BibTex> bibTexEntries){
		this.build();
		final List<String> keysToDelete = new ArrayList<String>();
		for(final BibTex bib : bibTexEntries)
		{
			keysToDelete.add(bib.getBibtexKey());
		}

		// Nothing is appended if the old entries could not be removed.
		return this.deleteEntriesFromFile(keysToDelete) && this.writeEntriesToFile(bibTexEntries);
	}

	private synchronized boolean writeEntriesToFile(final List<BibTex> bibTexEntries) {
		try {
			final StringBuilder buf = new StringBuilder();
			for (final BibTex bib : bibTexEntries) {
				final String data = BibTexUtils.toBibtexString(bib, SerializeBibtexMode.PARSED_MISCFIELDS);
				buf.append(data);
				// This keeps the next entry from starting on the same line.
				if(!data.endsWith(System.getProperty("line.separator"))) {
					buf.append(System.getProperty("line.separator"));
				}
			}

			this.ifile.appendContents(new ByteArrayInputStream(buf.toString().getBytes(this.ifile.getCharset())),	IFile.FORCE,null);
			return true;
		} catch (final IOException e) {
			e.printStackTrace();
		} catch (final CoreException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Checks the map from the last build without rereading. It returns false and writes nothing if
	 * the key already exists.
	 */
	public boolean writeEntryToFile(final BibTex bib){
		final List<BibTex> toWrite = new ArrayList<BibTex>();

		if(!this.entries.keySet().contains(bib.getBibtexKey()))
		{
			toWrite.add(bib);
			return this.writeEntriesToFile(toWrite);
		} else return false;
	}
}
