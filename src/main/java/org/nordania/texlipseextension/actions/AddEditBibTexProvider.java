/*
 * Gives the BibTeX outline a new AddEditBibTex action on each getAction call, and keeps the last
 * tree viewer and resource it received in protected fields.
 */
package org.nordania.texlipseextension.actions;

import net.sourceforge.texlipse.extension.BibOutlineActionProvider;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreeViewer;

public class AddEditBibTexProvider implements BibOutlineActionProvider {
	protected TreeViewer treeView;
	protected IResource resource;

	public Action getAction(final TreeViewer treeView, final IResource res) {
		this.treeView = treeView;
		this.resource = res;
		return new AddEditBibTex(treeView, this.resource);
	}
}
