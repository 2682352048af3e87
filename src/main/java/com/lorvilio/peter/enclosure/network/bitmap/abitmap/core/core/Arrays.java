/*
 * Passes straight to java.util.Arrays.asList, so the list is fixed-size and backed by the given
 * array.
 */
package com.lorvilio.peter.enclosure.network.bitmap.abitmap.core.core;

import java.util.List;

/**
 * 数组工具：asList 即 java.util.Arrays.asList。
 */
public class Arrays {

	@SafeVarargs
	public static <T> List<T> asList(T... array) {
		return java.util.Arrays.asList(array);
	}
}
