// Stand-in for TeXlipse's plug-in class: the workbench window and the current project, set by BibOutline.
package net.sourceforge.texlipse;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;

public class TexlipsePlugin {
	private static final TexlipsePlugin plugin = new TexlipsePlugin();
	private static IProject currentProject;
	private Shell shell;

	public static TexlipsePlugin getDefault() {
		return plugin;
	}

	public IWorkbench getWorkbench() {
		// Unlike Eclipse's workbench, its only window is the shell that setCurrent stored.
		return () -> () -> this.shell;
	}

	public static IProject getCurrentProject() {
		return currentProject;
	}

	public static void setCurrent(final Shell shell, final IProject project) {
		plugin.shell = shell;
		currentProject = project;
	}
}
