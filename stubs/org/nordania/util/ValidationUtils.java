// Stand-in for NordaNia's ValidationUtils.
package org.nordania.util;

import java.util.Collection;

public class ValidationUtils {

	/**
	 * @return true if the array is neither null nor empty
	 */
	public static boolean present(final Object[] array) {
		return array != null && array.length > 0;
	}

	/**
	 * @return true if the collection is neither null nor empty
	 */
	public static boolean present(final Collection<?> collection) {
		return collection != null && !collection.isEmpty();
	}
}
