/*
 * Gives the BibTeX outline a new SynchronizeWithNordaNiaAction on each getAction call, bound to
 * the given tree viewer and resource.
 */
package org.nordania.texlipseextension.actions;

import net.sourceforge.texlipse.extension.BibOutlineActionProvider;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreeViewer;

public class SynchronizeBibTexActionProvider implements BibOutlineActionProvider {

	public Action getAction(final TreeViewer treeView, final IResource res) {
		return new SynchronizeWithNordaNiaAction(treeView, res);
	}

}
