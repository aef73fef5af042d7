// Stand-in for the Eclipse workbench's IWorkbenchPreferencePage, which needs a running OSGi platform.
package org.eclipse.ui;

import org.eclipse.jface.preference.IPreferencePage;

public interface IWorkbenchPreferencePage extends IPreferencePage {
	void init(IWorkbench workbench);
}
