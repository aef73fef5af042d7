/*
 * Toolbar action that compares one selected BibTeX entry with its server copy and starts the
 * matching step. run collects ReferenceEntry keys from the tree selection, picks one, and
 * initialises the BibFileInteractions singleton with the outline's resource. When the
 * "useNordaNia" preference is set, it asks for tags to upload an entry not yet on the server. For
 * a changed entry it opens SynchronizeDialog, and otherwise it reports that nothing differs.
 */
package org.nordania.texlipseextension.actions;

import java.util.HashSet;
import java.util.Set;

import net.sourceforge.texlipse.TexlipsePlugin;
import net.sourceforge.texlipse.model.ReferenceEntry;

import org.nordania.texlipseextension.Bibsonomyconnection.BibFileInteractions;
import org.nordania.texlipseextension.TexLipseNordaNiaExtension;
import org.nordania.texlipseextension.dialog.SynchronizeDialog;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchWindow;

public class SynchronizeWithNordaNiaAction extends Action {
	private final TreeViewer treeView;
	private final IResource res;

	public SynchronizeWithNordaNiaAction(final TreeViewer treeView, final IResource res) {
		this.treeView = treeView;
		this.res = res;
		this.setToolTipText("Synchronize with NordaNia");
		this.setImageDescriptor(TexLipseNordaNiaExtension.getImageDescriptor("nordaNia"));
	}

	@Override
	public void run() {
		final TreeItem[] ti = this.treeView.getTree().getSelection();
		if(ti==null)return;
		final Set<String> keys = new HashSet<String>();

		for (final Item i : ti) {
			final Object selectedElement = i.getData();
			if(selectedElement instanceof ReferenceEntry){
				final ReferenceEntry re = (ReferenceEntry) selectedElement;
				keys.add(re.key);
			}
		}
		if (keys.size() > 0) {
			final IWorkbenchWindow window = TexlipsePlugin.getDefault().getWorkbench().getActiveWorkbenchWindow();
			// HashSet order is unspecified, so with several entries selected any one may be
			// chosen; a key such as "ref; smith2010" is cut to "smith2010".
			String bibKey = keys.iterator().next();
			if (bibKey.contains("; ")) {
				bibKey = bibKey.split("; ")[1];
			}
			// bibKey is reassigned above, so the anonymous dialog cannot capture it; this set
			// carries the final key into buttonPressed.
			final Set<String> bibKeys = new HashSet<String>();
			bibKeys.add(bibKey);

			// The cast requires the outline resource to be a file; the singleton is initialised
			// here, before every getInstance call below.
			BibFileInteractions.initSingleton((IFile) res);
			if (TexLipseNordaNiaExtension.getDefault().getPreferenceStore().getBoolean("useNordaNia")) {
				if (!BibFileInteractions.getInstance().existsOnServer(bibKey)){
					final InputDialog input = new InputDialog(window.getShell(),"Upload in NordaNia", "Please specify the tags for the entry: " + bibKey,"",null){// Needed to get tags
						@Override
						protected void buttonPressed(final int buttonId) {
							// InputDialog's own buttonPressed stores the typed text on OK, so it
							// runs first for getValue to return the tags.
							super.buttonPressed(buttonId);
							if(buttonId==Dialog.OK){
								BibFileInteractions.getInstance().addEntryToNordaNia(bibKeys.iterator().next(), getValue());// ok pressed
							}
						}
					};
					input.open();
				} else if (BibFileInteractions.getInstance().keyHasDuplicateWithChanges(bibKey)) {
					final SynchronizeDialog syncDia = new SynchronizeDialog(window.getShell(),bibKey);
					syncDia.open();
				} else {
					MessageDialog.openInformation(window.getShell(), "No changes", "There are no differences between the local and the online entry." );
				}
			}
		}
	}
}
