/*
 * Replacement for the plist library AddressEditActivity imports (not served by any registry):
 * the text of a string value.
 */
package com.longevitysoft.android.util;

public class Stringer {
	private final StringBuilder builder;

	public Stringer(String text) {
		builder = new StringBuilder(text);
	}

	public StringBuilder getBuilder() {
		return builder;
	}
}
