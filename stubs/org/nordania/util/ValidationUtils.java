// Stand-in for NordaNia's ValidationUtils.
package org.nordania.util;

import java.util.Collection;

public class ValidationUtils {

	public static boolean present(final Object[] array) {
		return array != null && array.length > 0;
	}

	public static boolean present(final Collection<?> collection) {
		return collection != null && !collection.isEmpty();
	}
}
