/*
 * Dialog that shows BibTeX text in an editable multi-line field above a tags field. On OK it
 * parses the edited text and PUTs the text to NordaNia under the key found in it. Because the key
 * comes from the edited text, changing the key stores a different post. A parse error shows an
 * error box and leaves the dialog open with the edits intact.
 */
package org.nordania.texlipseextension.dialog;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.nordania.bibtex.parser.PostBibTeXParser;
import org.nordania.model.BibTex;
import org.nordania.texlipseextension.Bibsonomyconnection.NordaNiaConnector;

import bibtex.parser.ParseException;

/**
 * Dialog for editing a bibtex entry and its tags and storing both in NordaNia under the entry's key.
 */
public class AddEditBibTexDialog extends Dialog {
	private final String bibtex;
	/**
	 * Both text fields stay null until createDialogArea builds the widgets, so okPressed relies on
	 * the dialog having been opened.
	 */
	private Text bibtexText;
	private Text tagsText;

	public AddEditBibTexDialog(final Shell shell, final String bibtex) {
		super(shell);
		this.bibtex = bibtex;
	}

	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		shell.setText("Add/Edit BibTex");
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		final Composite composite = (Composite) super.createDialogArea(parent);
		this.bibtexText = new Text(composite, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
		this.bibtexText.setText(this.bibtex);
		final GridData data = new GridData(GridData.FILL_BOTH);
		// Preferred size in pixels; FILL_BOTH lets the field grow past it with the dialog.
		data.widthHint = 450;
		data.heightHint = 200;
		this.bibtexText.setLayoutData(data);
		new Label(composite, SWT.NONE).setText("Tags (separated by spaces):");
		this.tagsText = new Text(composite, SWT.BORDER);
		this.tagsText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return composite;
	}

	/**
	 * Stores the text under its parsed key with the tags; text that does not parse keeps the dialog open.
	 */
	@Override
	protected void okPressed() {
		try {
			final BibTex bib = new PostBibTeXParser().parseBibTeX(this.bibtexText.getText());
			// The raw text is stored as typed, not re-serialized from the parsed entry. The tags
			// text is never null here, so the tags parameter is always sent, even when empty.
			new NordaNiaConnector().storePost(bib.getBibtexKey(), this.bibtexText.getText(), this.tagsText.getText());
			// Closing happens only after the store call, so a parse failure skips it and the
			// dialog stays open.
			super.okPressed();
		} catch (final ParseException e) {
			MessageDialog.openError(this.getShell(), "Invalid BibTeX", e.getMessage());
		}
	}
}
