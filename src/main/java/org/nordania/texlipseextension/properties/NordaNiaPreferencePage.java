/*
 * Preference page with a checkbox for useNordaNia and a text field for NordaNiaAPIUrl. Both are
 * edited in the plug-in's own preference store, which the connector reads for its base URL.
 */
package org.nordania.texlipseextension.properties;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.nordania.texlipseextension.TexLipseNordaNiaExtension;

/**
 * The plug-in's preferences: whether to use NordaNia and the URL of its API.
 */
public class NordaNiaPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public NordaNiaPreferencePage() {
		// GRID lays out each label and its editor side by side in a two-column grid.
		super(GRID);
	}

	@Override
	protected void createFieldEditors() {
		this.addField(new BooleanFieldEditor("useNordaNia", "Use NordaNia", this.getFieldEditorParent()));
		this.addField(new StringFieldEditor("NordaNiaAPIUrl", "NordaNia API URL:", this.getFieldEditorParent()));
	}

	public void init(final IWorkbench workbench) {
		// The store must be set here, before the field editors load, so they show and save the
		// plug-in's values.
		this.setPreferenceStore(TexLipseNordaNiaExtension.getDefault().getPreferenceStore());
	}
}
