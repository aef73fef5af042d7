/*
 * Checks BibFileRepresentation on real temporary files. Entry positions are zero-based start and
 * end lines, and an entry may start on the line where the previous one ends. Entries that do not
 * parse are left out. An updated entry is removed and appended at the end, and writing an existing
 * key is refused. An entry's hash is its stored intrahash field, or else its SimHash.
 */
package org.nordania.texlipseextension.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sourceforge.texlipse.LocalResources;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.nordania.bibtex.parser.PostBibTeXParser;
import org.nordania.model.BibTex;
import org.nordania.model.util.SimHash;

/**
 * The rules of the .bib model: entry lines, dropped entries, updates and hashes.
 */
public class BibFileRepresentationTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private BibFileRepresentation open(final String content) throws Exception {
		final File file = this.folder.newFile("refs.bib");
		Files.writeString(file.toPath(), content);
		// LocalResources wraps the temporary file as an IFile that reads and writes the disk
		// directly.
		return new BibFileRepresentation(LocalResources.file(file));
	}

	@Test
	public void entriesKeepTheirLinesAndEntriesThatFailAreDropped() throws Exception {
		final Map<String, BibFileEntryData> entries = this.open("@article{k1,\n  title = {A}\n}@book{k2,\n  title = {B}\n}\n@misc{bad,\n  title = {C\n}\n").getEntries();
		assertEquals(Set.of("k1", "k2"), entries.keySet());
		assertArrayEquals(new int[] { 0, 2 }, entries.get("k1").getPosition());
		assertArrayEquals(new int[] { 2, 4 }, entries.get("k2").getPosition());
	}

	@Test
	public void updatedEntriesMoveToTheEndOtherTextStaysAndExistingKeysAreNotWrittenAgain() throws Exception {
		final BibFileRepresentation rep = this.open("@misc{bad,\n  title = {C\n}\n@article{k1,\n  title = {A}\n}@book{k2,\n  title = {B}\n}\n");
		final BibTex k1 = new PostBibTeXParser().parseBibTeX("@article{k1, title = {New}}");
		assertTrue(rep.updateEntriesInFile(List.of(k1)));
		final Map<String, BibFileEntryData> entries = rep.getEntries();
		assertEquals(3, entries.get("k2").getStartPosition());
		assertEquals(6, entries.get("k1").getStartPosition());
		assertEquals("New", entries.get("k1").getBibTex().getMiscField("title"));
		// The unparsed entry's text stays in the file, but no data is returned for its key.
		assertEquals("", rep.getBibData("bad"));

		assertFalse(rep.writeEntryToFile(k1));
		assertTrue(rep.writeEntryToFile(new PostBibTeXParser().parseBibTeX("@misc{k3, title = {C}}")));
		assertEquals(9, rep.getEntries().get("k3").getStartPosition());
	}

	@Test
	public void hashIsTheStoredIntrahashOrTheSimHash() throws Exception {
		final Map<String, BibFileEntryData> entries = this.open("@article{k1,\n  intrahash = {abc}\n}\n@book{k2,\n  title = {B}\n}\n").getEntries();
		assertEquals("abc", entries.get("k1").getHash());
		// k2 has no intrahash field, so its hash is computed from the entry.
		assertEquals(SimHash.getSimHash2(entries.get("k2").getBibTex()), entries.get("k2").getHash());
	}
}
