// Stand-in for TeXlipse's BibOutlineActionProvider: what a plug-in adds to the BibTeX outline's toolbar.
package net.sourceforge.texlipse.extension;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreeViewer;

public interface BibOutlineActionProvider {
	Action getAction(TreeViewer treeView, IResource res);
}
