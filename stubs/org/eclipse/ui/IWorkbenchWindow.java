// Stand-in for the Eclipse workbench's IWorkbenchWindow, which needs a running OSGi platform.
package org.eclipse.ui;

import org.eclipse.swt.widgets.Shell;

public interface IWorkbenchWindow {
	Shell getShell();
}
