/*
 * Registers a default for the API URL preference in the plugin's preference store, so reads of
 * that key get a value before the user saves one.
 */
package org.nordania.texlipseextension.properties;

import org.nordania.texlipseextension.TexLipseNordaNiaExtension;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

public class PreferenceInitializer extends AbstractPreferenceInitializer {
	
	public PreferenceInitializer() {
	}
	
	public void initializeDefaultPreferences() {
		final IPreferenceStore store = TexLipseNordaNiaExtension.getDefault().getPreferenceStore();
		
		//################################
		// NordaNia Preferences
		//################################
		// API Attributes
		store.setDefault("NordaNiaAPIUrl", "http://www.nordania.org/api/");
	}

}
