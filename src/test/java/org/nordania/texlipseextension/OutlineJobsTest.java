/*
 * Drives the plug-in end to end through the outline's toolbar. A local NordaNiaServer runs on a
 * free port, and a .bib file holds k1 and k2. BibOutline starts the activator and adds the
 * plug-in's actions, and the preferences point the connector at the local server. The run helper
 * selects an entry, queues an answer for the dialog the action opens, clicks the toolbar item and
 * pumps events. By the tests' use, item 0 synchronizes, item 1 opens the add/edit dialog and item
 * 2 opens the preferences. Assertions then read the server's posts and tags maps or the file on
 * disk.
 */
package org.nordania.texlipseextension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import net.sourceforge.texlipse.BibOutline;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.nordania.server.NordaNiaServer;
import org.nordania.texlipseextension.dialog.AddEditBibTexDialog;
import org.nordania.texlipseextension.dialog.SynchronizeDialog;

/**
 * The jobs as the outline joins the plug-in: its actions on a selected entry, against the NordaNia stand-in.
 */
public class OutlineJobsTest {
	/**
	 * Expected byte for byte as the uploaded post. Server copies in the tests are made from it by
	 * replace.
	 */
	private static final String K1 = "@article{k1,\n  title = {First},\n  year = {2020}\n}";
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Display display;
	private NordaNiaServer nordaNia;
	private File bib;
	private BibOutline outline;
	private IPreferenceStore store;

	@Before
	public void setUp() throws Exception {
		// Port 0 makes the system pick a free port, which setUp reads back for the API URL.
		this.nordaNia = new NordaNiaServer(0);
		this.bib = this.folder.newFile("refs.bib");
		Files.writeString(this.bib.toPath(), K1 + "\n@book{k2,\n  title = {Second}\n}\n");
		this.display = new Display();
		this.outline = new BibOutline(this.display, this.bib);
		this.store = TexLipseNordaNiaExtension.getDefault().getPreferenceStore();
		this.store.setValue("useNordaNia", true);
		// The URL ends with a slash because the connector appends posts/<key> directly.
		this.store.setValue("NordaNiaAPIUrl", "http://localhost:" + this.nordaNia.server.getAddress().getPort() + "/api/");
	}

	@After
	public void tearDown() {
		this.display.dispose();
		this.nordaNia.server.stop(0);
	}

	@Test
	public void preferencesAreKeptForTheNextStartAndOffStopsBothActions() throws Exception {
		// This default comes from the preference initializer that BibOutline runs from plugin.xml.
		assertEquals("http://www.nordania.org/api/", this.store.getDefaultString("NordaNiaAPIUrl"));
		this.store.setValue("useNordaNia", false);
		this.run(2, 0, PreferenceDialog.class, shell -> {
			// The only checkbox on the page is the useNordaNia editor.
			all(shell, Button.class).stream().filter(b -> (b.getStyle() & SWT.CHECK) != 0).findFirst().get().setSelection(true);
			// The URL field is found by its current value, which setUp made start with http.
			all(shell, Text.class).stream().filter(t -> t.getText().startsWith("http")).findFirst().get().setText("http://localhost:1/api/");
			press(shell, Dialog.OK);
		});
		// A new outline starts a new activator, so getDefault now returns an instance whose store
		// is reloaded from the saved file. That is why the store is fetched again.
		new BibOutline(this.display, this.bib);
		this.store = TexLipseNordaNiaExtension.getDefault().getPreferenceStore();
		assertTrue(this.store.getBoolean("useNordaNia"));
		assertEquals("http://localhost:1/api/", this.store.getString("NordaNiaAPIUrl"));

		this.store.setValue("useNordaNia", false);
		final List<String> opened = new ArrayList<String>();
		this.run(0, 0, Dialog.class, shell -> opened.add(shell.getText()));
		this.run(1, 0, Dialog.class, shell -> opened.add(shell.getText()));
		// Both counts must be zero: no dialog opened for either action, and no post reached the
		// server, which the URL on port 1 would not reach anyway.
		assertEquals(0, opened.size() + this.nordaNia.posts.size());
	}

	@Test
	public void synchronizeUploadsANewEntryWithTheTagsOnOkOnly() {
		this.run(0, 0, InputDialog.class, shell -> press(shell, Dialog.CANCEL));
		assertTrue(this.nordaNia.posts.isEmpty());
		this.run(0, 0, InputDialog.class, shell -> {
			all(shell, Text.class).get(0).setText("tag1 tag2");
			press(shell, Dialog.OK);
		});
		// The upload is the BibTexUtils text of k1, which must match K1's layout exactly.
		assertEquals(K1, this.nordaNia.posts.get("k1"));
		assertEquals("tag1 tag2", this.nordaNia.tags.get("k1"));
	}

	@Test
	public void synchronizeMarksChangedLinesAndUpdatesTheFileOrTheServer() throws Exception {
		final String serverCopy = K1.replace("2020", "2021");
		this.nordaNia.posts.put("k1", serverCopy);
		this.nordaNia.tags.put("k1", "kept");
		final List<String> red = new ArrayList<String>();
		this.run(0, 0, SynchronizeDialog.class, shell -> {
			for (final Label label : all(shell, Label.class)) {
				if (label.getBackground().equals(this.display.getSystemColor(SWT.COLOR_RED))) {
					red.add(label.getText());
				}
			}
			press(shell, Dialog.CANCEL);
		});
		// The server line comes first, then the local one. Cancel then copies the server's version
		// into the file.
		assertEquals(Arrays.asList("  year = {2021}", "  year = {2020}"), red);
		assertTrue(Files.readString(this.bib.toPath()).contains(serverCopy));

		// Now the file holds 2021 and the server holds 2020. OK uploads the file's version and
		// sends no tags, so "kept" survives.
		this.nordaNia.posts.put("k1", K1);
		this.run(0, 0, SynchronizeDialog.class, shell -> press(shell, Dialog.OK));
		assertEquals(serverCopy, this.nordaNia.posts.get("k1"));
		assertEquals("kept", this.nordaNia.tags.get("k1"));
	}

	@Test
	public void synchronizeReportsAnUnchangedEntry() {
		final String serverCopy = K1.replace("{First}", "\"First\"");
		this.nordaNia.posts.put("k1", serverCopy);
		final List<String> titles = new ArrayList<String>();
		this.run(0, 0, MessageDialog.class, shell -> {
			titles.add(shell.getText());
			press(shell, Dialog.OK);
		});
		// Quotes versus braces around the title is no change after parsing, so only the "No
		// changes" message appears and the server copy stays untouched.
		assertEquals(Arrays.asList("No changes"), titles);
		assertEquals(serverCopy, this.nordaNia.posts.get("k1"));
	}

	@Test
	public void addEditStoresTheEditedEntryUnderItsKeyAndStaysOpenOnErrors() {
		final List<String> seen = new ArrayList<String>();
		this.run(1, 1, AddEditBibTexDialog.class, shell -> {
			final List<Text> texts = all(shell, Text.class);
			seen.add(texts.get(0).getText());
			texts.get(0).setText("@book{k2, title = {Unclosed}");
			// Queued before the press because openError runs its own modal loop and would block.
			// The queued answer runs inside that loop.
			this.answer(MessageDialog.class, error -> press(error, Dialog.OK));
			press(shell, Dialog.OK);
			// Still open after the parse error, so this records "false".
			seen.add(String.valueOf(shell.isDisposed()));
			texts.get(0).setText("@book{k3, title = {Third}}");
			texts.get(1).setText("new tags");
			press(shell, Dialog.OK);
		});
		assertEquals(Arrays.asList("@book{k2,\n  title = {Second}\n}", "false"), seen);
		assertEquals("@book{k3, title = {Third}}", this.nordaNia.posts.get("k3"));
		assertEquals("new tags", this.nordaNia.tags.get("k3"));
	}

	/** Selects the entry and presses the outline's toolbar button, answering the dialog of the given type. */
	private void run(final int action, final int entry, final Class<?> dialog, final Consumer<Shell> answer) {
		// Tree items follow the order of entries in the file, so entry 0 is k1.
		final Tree tree = this.outline.viewer.getTree();
		tree.setSelection(tree.getItem(entry));
		// The click opens a modal dialog and does not return until it closes. The queued answer
		// runs inside that dialog's event loop.
		this.answer(dialog, answer);
		all(this.outline.shell, ToolBar.class).get(0).getItem(action).notifyListeners(SWT.Selection, new Event());
		// Drains queued runnables whose dialog never appeared, so they cannot fire during a later
		// step.
		while (this.display.readAndDispatch()) {
			// an answer that found no dialog
		}
	}

	/** Answers the next dialog of the type from the event loop; a broken job's dialog is closed. */
	private void answer(final Class<?> dialog, final Consumer<Shell> answer) {
		this.display.asyncExec(() -> {
			for (final Shell shell : this.display.getShells()) {
				// JFace windows keep themselves as their shell's data, so the class check finds
				// the dialog object.
				if (dialog.isInstance(shell.getData())) {
					try {
						answer.accept(shell);
					} finally {
						// Closing in finally keeps a failed or incomplete answer from leaving a
						// modal loop running and hanging the test.
						if (!shell.isDisposed()) {
							shell.close();
						}
					}
					return;
				}
			}
			// With no dialog of the type, every JFace window is closed. The outline's plain shell
			// has no data and is kept.
			for (final Shell shell : this.display.getShells()) {
				if (!shell.isDisposed() && shell.getData() != null) {
					shell.close();
				}
			}
		});
	}

	private static void press(final Shell shell, final int id) {
		for (final Button button : all(shell, Button.class)) {
			// JFace dialog buttons carry their button id as data. If no button has the id, nothing
			// is pressed.
			if (Integer.valueOf(id).equals(button.getData())) {
				button.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
	}

	/**
	 * Depth-first, with a parent before its descendants, so index 0 is the first match in widget
	 * order. For example, in the add/edit dialog Text 0 is the BibTeX field and Text 1 is the tags
	 * field.
	 */
	private static <T> List<T> all(final Composite parent, final Class<T> type) {
		final List<T> found = new ArrayList<T>();
		for (final Control control : parent.getChildren()) {
			if (type.isInstance(control)) {
				found.add(type.cast(control));
			}
			if (control instanceof Composite) {
				found.addAll(all((Composite) control, type));
			}
		}
		return found;
	}
}
