// Stand-in for NordaNia's SimHash: a hash that identifies a publication.
package org.nordania.model.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

import org.nordania.model.BibTex;

public class SimHash {

	public static String getSimHash2(final BibTex bib) {
		final String text = bib.getEntrytype() + "|" + bib.getMiscField("title") + "|" + bib.getMiscField("author") + "|" + bib.getMiscField("year");
		try {
			final MessageDigest md5 = MessageDigest.getInstance("MD5");
			return HexFormat.of().formatHex(md5.digest(text.toLowerCase().replaceAll("[^a-z0-9|]", "").getBytes(StandardCharsets.UTF_8)));
		} catch (final NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
