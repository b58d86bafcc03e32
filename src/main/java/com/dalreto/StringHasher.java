/*
 * Same polynomial as String.hashCode: "ab" gives 31*97+98 = 3105, with overflow wrapping.
 */
package com.dalreto;

public final class StringHasher {
	/* Java like Hash calculation */
	public static int javaStyleHash(String str) {
		int hash = 0;
		if (str.length() > 0) {
			for (char ch : str.toCharArray()) {
				hash = 31 * hash + ch;
			}
		}
		return hash;
	}
}
