/*
 * Toolbar action for a BibTeX outline tree that opens an add/edit dialog for one selected entry.
 * run reads the tree selection and collects the keys of the selected ReferenceEntry items. It
 * picks one key and rereads the current project file through BibFileRepresentation. When the
 * "useNordaNia" preference is set, it hands that entry's BibTeX text to AddEditBibTexDialog.
 */
package org.nordania.texlipseextension.actions;

import java.util.HashSet;
import java.util.Set;

import net.sourceforge.texlipse.TexlipsePlugin;
import net.sourceforge.texlipse.model.ReferenceEntry;

import org.nordania.texlipseextension.Bibsonomyconnection.NordaNiaConnector;
import org.nordania.texlipseextension.TexLipseNordaNiaExtension;
import org.nordania.texlipseextension.dialog.AddEditBibTexDialog;
import org.nordania.texlipseextension.model.BibFileRepresentation;
import org.nordania.util.ValidationUtils;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchWindow;

public class AddEditBibTex extends Action {
	/**
	 * Separator inside outline keys; only the segment after its first occurrence is used as the
	 * BibTeX key.
	 */
	private final static String BIBTEX_KEY_SPLIT = "; ";
	private final IResource res;
	private final TreeViewer treeView;


	public AddEditBibTex(final TreeViewer treeView, final IResource res) {
		this.treeView = treeView;
		this.res = res;
		this.setToolTipText("Add/Edit BibTex");
		this.setImageDescriptor(TexLipseNordaNiaExtension.getImageDescriptor("nordaNiaTags"));
	}

	@Override
	public void run() {
		final TreeItem[] ti = this.treeView.getTree().getSelection();
		if(ValidationUtils.present(ti)){
			final Set<String> keys = new HashSet<String>();
			for (final Item i : ti) {
				final Object selectedElement = i.getData();
				if(selectedElement instanceof ReferenceEntry){
					final ReferenceEntry re = (ReferenceEntry) selectedElement;
					keys.add(re.key);
				}
			}
			// Keys sit in a HashSet, whose iteration order is unspecified, so with several entries
			// selected any one of them may be the one edited.
			if (ValidationUtils.present(keys)) {
				final IWorkbenchWindow window = TexlipsePlugin.getDefault().getWorkbench().getActiveWorkbenchWindow();
				String bibKey = keys.iterator().next();
				// Keeps the second "; "-separated segment: "ref; smith2010" gives "smith2010", and
				// "a; b; c" gives "b".
				if (bibKey.contains(BIBTEX_KEY_SPLIT)) {
					bibKey = bibKey.split(BIBTEX_KEY_SPLIT)[1];
				}
				// getBibData rereads the file and gives "" for a key it does not find.
				final BibFileRepresentation fileRep = new BibFileRepresentation(NordaNiaConnector.getCurrentFile(TexlipsePlugin.getCurrentProject()));
				if (TexLipseNordaNiaExtension.getDefault().getPreferenceStore().getBoolean("useNordaNia")) {
					final AddEditBibTexDialog dia = new AddEditBibTexDialog(window.getShell(), fileRep.getBibData(bibKey));
					dia.open();
				}

			}
		}
	}
}
