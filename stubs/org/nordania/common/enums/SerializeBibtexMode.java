// Stand-in for NordaNia's SerializeBibtexMode: how BibTexUtils writes misc fields.
package org.nordania.common.enums;

public enum SerializeBibtexMode {
	/** misc fields are written as fields of their own */
	PARSED_MISCFIELDS
}
