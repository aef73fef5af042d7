// Stand-in for the Eclipse workbench's IWorkbench, which needs a running OSGi platform.
package org.eclipse.ui;

public interface IWorkbench {
	IWorkbenchWindow getActiveWorkbenchWindow();
}
