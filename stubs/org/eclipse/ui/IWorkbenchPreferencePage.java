// Stand-in for the Eclipse workbench's IWorkbenchPreferencePage, which needs a running OSGi platform.
package org.eclipse.ui;

import org.eclipse.jface.preference.IPreferencePage;

public interface IWorkbenchPreferencePage extends IPreferencePage {
	/**
	 * Called once after the page is created.
	 */
	void init(IWorkbench workbench);
}
