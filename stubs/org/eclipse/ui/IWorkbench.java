// Stand-in for the Eclipse workbench's IWorkbench, which needs a running OSGi platform.
package org.eclipse.ui;

public interface IWorkbench {
	/**
	 * @return the window the user works in
	 */
	IWorkbenchWindow getActiveWorkbenchWindow();
}
