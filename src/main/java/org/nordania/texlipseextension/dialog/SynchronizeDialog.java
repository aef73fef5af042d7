/*
 * Side-by-side dialog that lists a server copy and a local copy of one BibTeX entry line by line
 * and marks in red the lines found in only one copy. createDialogArea fetches both copies through
 * the BibFileInteractions singleton and serialises them with BibTexUtils. The two buttons then
 * call updateEntryInNordaNia or updateFile for the key. Any IllegalArgumentException message is
 * shown before the dialog closes.
 */
package org.nordania.texlipseextension.dialog;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.nordania.model.BibTex;
import org.nordania.model.util.BibTexUtils;
import org.nordania.texlipseextension.Bibsonomyconnection.BibFileInteractions;
import org.nordania.texlipseextension.Bibsonomyconnection.NordaNiaUtils;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog for (optional) updating bibtex entries on the server and the client. Given the bibkey of one entry, there's an update of this entry
 * either on the server or the local bibfile.
 *
 */
public class SynchronizeDialog extends Dialog {

	// the bibkey of the entry
	private final String bibKey;

	public SynchronizeDialog(Shell shell, String bibKey) {
		super(shell);
		this.bibKey = bibKey;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		final Composite composite = (Composite) super.createDialogArea(parent);
		// Two equal-width columns: server lines go in the left group and local lines in the right.
		composite.setLayout(new GridLayout(2,true));

		final Group lgroup = new Group(composite,SWT.SHADOW_IN);
		lgroup.setLayout(new GridLayout());

		final Group rgroup = new Group(composite,SWT.SHADOW_IN);
		rgroup.setLayout(new GridLayout());

		Label serverLabel = new Label(lgroup,1);
		serverLabel.setText("Server:");
		Label lokalLabel = new Label(rgroup,1);
		lokalLabel.setText("Lokal:");

		// A null key leaves both groups holding only their headings.
		if(bibKey!=null) // get entries from server and local
		{
			BibTex serverEntry = null,
			localEntry = null;
			// An entry that cannot be fetched, whether through a thrown IllegalArgumentException
			// or a null result, ends the method with null and no line labels.
			try {
				serverEntry = BibFileInteractions.getInstance().getEntryFromNordaNia(bibKey);
				localEntry = BibFileInteractions.getInstance().getEntryFromFile(bibKey);
			} catch (IllegalArgumentException e) {
				return null;
			}

			if(localEntry==null || serverEntry==null) return null;

			// Linked sets keep each copy's line order but hold a repeated line only once.
			LinkedHashSet<String> serverLines = NordaNiaUtils.getLinesAsSet(BibTexUtils.toBibtexString(serverEntry));
			LinkedHashSet<String> localLines = NordaNiaUtils.getLinesAsSet(BibTexUtils.toBibtexString(localEntry));

			Set<String> differences = new HashSet<String>(); // differences to mark

			// Builds the symmetric difference of the two line sets, so a line present in both
			// copies is never marked, wherever it sits.
			for(String k : serverLines) {
				if(!localLines.contains(k))
					differences.add(k);
			}

			for(String k : localLines) {
				if(!serverLines.contains(k))
					differences.add(k);
			}

			// Runs to the longer copy's length. For the shorter copy, toArray()[i] throws an
			// ArrayIndexOutOfBoundsException after the label is created, so that label stays
			// blank. With 5 server and 3 local lines, rows 3 and 4 on the right are empty and the
			// columns stay aligned.
			for(int i = 0;i<Math.max(serverLines.size(), localLines.size());i++) {
				try { // server
					Label labelServer = new Label(lgroup,1);
					labelServer.setText((String) serverLines.toArray()[i]);

					if(differences.contains(serverLines.toArray()[i]))
						labelServer.setBackground(parent.getShell().getDisplay().getSystemColor(SWT.COLOR_RED));
				} catch (IndexOutOfBoundsException e) {}

				try { // local
					Label labelLocal= new Label(rgroup,1);
					labelLocal.setText((String) localLines.toArray()[i]);

					if(differences.contains(localLines.toArray()[i]))
						labelLocal.setBackground(parent.getShell().getDisplay().getSystemColor(SWT.COLOR_RED));
				} catch (IndexOutOfBoundsException e) {	}
			}
		}

		return composite;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// The OK and CANCEL ids are reused for the two update directions, so buttonPressed tells
		// them apart by id alone.
		this.createButton(parent, Dialog.OK, "Update on server", true);
		this.createButton(parent, Dialog.CANCEL, "Update in local file", false);
	}

	@Override
	protected void buttonPressed(final int buttonId) {
		// Any id other than OK updates the local file.
		if(buttonId == Dialog.OK){
			try {
				BibFileInteractions.getInstance().updateEntryInNordaNia(bibKey);
			} catch (IllegalArgumentException e) {
				MessageDialog.openError(getShell(), "Update on server", e.getMessage());
			}
		} else {
			try {
				BibFileInteractions.getInstance().updateFile(bibKey);
			} catch (IllegalArgumentException e) {
				MessageDialog.openError(getShell(), "Update in local file", e.getMessage());
			}
		}

		// The superclass closes the dialog after the update, or after its error is shown.
		super.buttonPressed(buttonId);
	}
}
