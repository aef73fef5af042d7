// Stand-in for the Eclipse workbench's AbstractUIPlugin, which needs a running OSGi platform.
package org.eclipse.ui.plugin;

import java.io.IOException;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public abstract class AbstractUIPlugin implements BundleActivator {
	private PreferenceStore preferenceStore;

	public void start(final BundleContext context) throws Exception {
	}

	public void stop(final BundleContext context) throws Exception {
	}

	/**
	 * @return the plug-in's preferences, loaded from "&lt;package&gt;.prefs" when saved before
	 */
	public IPreferenceStore getPreferenceStore() {
		if (this.preferenceStore == null) {
			// Eclipse keeps these preferences under the plug-in id in the workspace, not in this
			// file.
			this.preferenceStore = new PreferenceStore(this.getClass().getPackageName() + ".prefs");
			try {
				this.preferenceStore.load();
			} catch (final IOException e) {
				// nothing saved yet
			}
		}
		return this.preferenceStore;
	}

	/**
	 * @return the image at the path of the plug-in, found on the class path
	 */
	public static ImageDescriptor imageDescriptorFromPlugin(final String pluginId, final String path) {
		// Ignores pluginId, which Eclipse uses to find the bundle.
		return ImageDescriptor.createFromURL(AbstractUIPlugin.class.getResource("/" + path));
	}
}
