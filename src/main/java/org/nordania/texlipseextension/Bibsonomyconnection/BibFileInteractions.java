/*
 * Keeps one shared object that links a single .bib file's parsed entries with the NordaNia posts
 * of the same BibTeX keys. getInstance returns null until initSingleton runs, and each later call
 * replaces both the file and the connector. Local entries are turned into text by BibTexUtils and
 * PUT through the connector. Server posts come back as BibTex objects, which the file
 * representation writes into the file. Nothing from the server is cached, so every server-side
 * method makes its own request.
 */
package org.nordania.texlipseextension.Bibsonomyconnection;

import java.util.Collections;

import org.eclipse.core.resources.IFile;
import org.nordania.model.BibTex;
import org.nordania.model.util.BibTexUtils;
import org.nordania.texlipseextension.model.BibFileEntryData;
import org.nordania.texlipseextension.model.BibFileRepresentation;

/**
 * Moves the entries of one bibtex file between the file and NordaNia.
 */
public class BibFileInteractions {
	private static BibFileInteractions instance;
	private final BibFileRepresentation fileRep;
	private final NordaNiaConnector connector = new NordaNiaConnector();

	private BibFileInteractions(final IFile file) {
		this.fileRep = new BibFileRepresentation(file);
	}

	/**
	 * Makes the instance work on the given file.
	 */
	public static void initSingleton(final IFile file) {
		instance = new BibFileInteractions(file);
	}

	public static BibFileInteractions getInstance() {
		return instance;
	}

	/**
	 * @throws IllegalArgumentException if the file has no entry with the key
	 */
	public BibTex getEntryFromFile(final String bibKey) {
		// The map is keyed by BibTeX key. Entries the file representation could not parse are left
		// out of it, so their keys also throw here.
		final BibFileEntryData data = this.fileRep.getEntries().get(bibKey);
		if (data == null) {
			throw new IllegalArgumentException("No entry " + bibKey + " in the file");
		}
		return data.getBibTex();
	}

	/**
	 * @return the server's entry with the key, or null
	 */
	public BibTex getEntryFromNordaNia(final String bibKey) {
		return this.connector.getPost(bibKey);
	}

	public boolean existsOnServer(final String bibKey) {
		return this.getEntryFromNordaNia(bibKey) != null;
	}

	/**
	 * Uploads the local entry with the given space separated tags.
	 */
	public void addEntryToNordaNia(final String bibKey, final String tags) {
		this.connector.storePost(bibKey, BibTexUtils.toBibtexString(this.getEntryFromFile(bibKey)), tags);
	}

	/**
	 * @return true if the server has the key and its lines differ from the local entry's
	 */
	public boolean keyHasDuplicateWithChanges(final String bibKey) {
		final BibTex serverEntry = this.getEntryFromNordaNia(bibKey);
		// Compares line sets, so reordered or repeated lines count as no change. For example, a
		// server line with year {2021} against a local line with {2020} makes the sets differ and
		// gives true. Both sides pass through the same BibTex-to-text conversion, so only
		// differences that survive parsing can count.
		return serverEntry != null && !NordaNiaUtils.getLinesAsSet(BibTexUtils.toBibtexString(serverEntry)).equals(NordaNiaUtils.getLinesAsSet(BibTexUtils.toBibtexString(this.getEntryFromFile(bibKey))));
	}

	/**
	 * Stores the local entry on the server; the post keeps its tags.
	 * @throws IllegalArgumentException if the server did not store it
	 */
	public void updateEntryInNordaNia(final String bibKey) {
		// Passing null tags leaves the tags parameter off the request URI.
		if (!this.connector.storePost(bibKey, BibTexUtils.toBibtexString(this.getEntryFromFile(bibKey)), null)) {
			throw new IllegalArgumentException("NordaNia did not store " + bibKey);
		}
	}

	/**
	 * Replaces the local entry with the server's copy.
	 * @throws IllegalArgumentException if the file was not updated
	 */
	public void updateFile(final String bibKey) {
		// The server entry is fetched again here rather than taken from an earlier call.
		if (!this.fileRep.updateEntriesInFile(Collections.singletonList(this.getEntryFromNordaNia(bibKey)))) {
			throw new IllegalArgumentException("The file was not updated with " + bibKey);
		}
	}
}
