// Stand-in for NordaNia's SerializeBibtexMode: how BibTexUtils writes misc fields.
package org.nordania.common.enums;

public enum SerializeBibtexMode {
	PARSED_MISCFIELDS
}
