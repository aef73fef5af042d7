/*
 * Plug-in activator that publishes its running instance in a static field. Between start and stop,
 * other classes reach the plug-in's preference store and images through getDefault.
 */
package org.nordania.texlipseextension;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class TexLipseNordaNiaExtension extends AbstractUIPlugin {
	public static final String PLUGIN_ID = "org.nordania.texlipseextension";

	private static TexLipseNordaNiaExtension plugin;

	@Override
	public void start(final BundleContext context) throws Exception {
		super.start(context);
		// Set only after the superclass start, so getDefault gives null before start and after
		// stop.
		plugin = this;
	}

	@Override
	public void stop(final BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * @return the shared instance
	 */
	public static TexLipseNordaNiaExtension getDefault() {
		return plugin;
	}

	/**
	 * @return the image descriptor of icons/&lt;name&gt;.png in this plug-in
	 */
	public static ImageDescriptor getImageDescriptor(final String name) {
		// The name has no extension; for example, "sync" resolves to icons/sync.png.
		return imageDescriptorFromPlugin(PLUGIN_ID, "icons/" + name + ".png");
	}
}
