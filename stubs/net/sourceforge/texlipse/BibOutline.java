// Stand-in for Eclipse and TeXlipse's BibTeX outline: the window that starts this plug-in as the host
// would, lists a .bib file's entries and shows the actions and preference pages that plugin.xml names.
package net.sourceforge.texlipse;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import net.sourceforge.texlipse.extension.BibOutlineActionProvider;
import net.sourceforge.texlipse.model.ReferenceEntry;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.osgi.framework.BundleActivator;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BibOutline {
	/** the outline's window */
	public final Shell shell;
	/** the entries of the file */
	public final TreeViewer viewer;

	/**
	 * Opens the outline of the .bib file and starts the plug-in on the class path.
	 */
	public BibOutline(final Display display, final File file) throws Exception {
		this.shell = new Shell(display);
		this.shell.setText(file.getName());
		this.shell.setLayout(new GridLayout());
		final ToolBarManager toolBar = new ToolBarManager(SWT.FLAT);
		toolBar.createControl(this.shell);
		this.viewer = new TreeViewer(this.shell, SWT.MULTI | SWT.BORDER);
		this.viewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		final Matcher keys = Pattern.compile("@\\w+\\s*\\{\\s*([^,\\s]+)\\s*,").matcher(Files.readString(file.toPath()));
		while (keys.find()) {
			final TreeItem item = new TreeItem(this.viewer.getTree(), SWT.NONE);
			item.setText(keys.group(1));
			item.setData(new ReferenceEntry(keys.group(1)));
		}

		final URL pluginXml = BibOutline.class.getResource("/plugin.xml");
		// The activator named in the manifest is started below with a null BundleContext, whereas
		// an OSGi framework always passes a real one.
		final Manifest manifest = new Manifest(new URL(pluginXml, "META-INF/MANIFEST.MF").openStream());
		((BundleActivator) create(manifest.getMainAttributes().getValue("Bundle-Activator"))).start(null);
		final PreferenceManager preferences = new PreferenceManager();
		final IFile ifile = LocalResources.file(file);
		final NodeList elements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(pluginXml.openStream()).getElementsByTagName("*");
		for (int i = 0; i < elements.getLength(); i++) {
			final Element element = (Element) elements.item(i);
			final String className = element.getAttribute("class");
			// Elements are matched by tag name alone, whatever extension point holds them, unlike
			// Eclipse's extension registry. Initializers run eagerly here, during construction.
			switch (element.getTagName()) {
			case "initializer":
				((AbstractPreferenceInitializer) create(className)).initializeDefaultPreferences();
				break;
			case "page":
				preferences.addToRoot(new PreferenceNode(element.getAttribute("id"), element.getAttribute("name"), null, className) {
					@Override
					public void createPage() {
						super.createPage();
						((IWorkbenchPreferencePage) this.getPage()).init(TexlipsePlugin.getDefault().getWorkbench());
					}
				});
				break;
			case "actionProvider":
				toolBar.add(((BibOutlineActionProvider) create(className)).getAction(this.viewer, ifile));
				break;
			}
		}
		toolBar.add(new Action("Preferences") {
			@Override
			public void run() {
				new PreferenceDialog(BibOutline.this.shell, preferences).open();
			}
		});
		toolBar.update(true);
		TexlipsePlugin.setCurrent(this.shell, LocalResources.project(file.getAbsoluteFile().getParentFile()));
		this.shell.setSize(420, 480);
		this.shell.open();
	}

	private static Object create(final String className) throws Exception {
		return Class.forName(className).getConstructor().newInstance();
	}

	/**
	 * Shows the outline of the .bib file args[0] until its window is closed.
	 */
	public static void main(final String[] args) throws Exception {
		final Display display = new Display();
		final BibOutline outline = new BibOutline(display, new File(args[0]));
		while (!outline.shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		display.dispose();
	}
}
