/*
 * Replacement for the plist library AddressEditActivity imports (not served by any registry):
 * a string value. AddressEditActivity reads its field "str" by reflection.
 */
package com.longevitysoft.android.xml.plist.domain;

import com.longevitysoft.android.util.Stringer;

public class PListString extends PListObject {
	private final Stringer str;

	public PListString(String text) {
		str = new Stringer(text);
	}
}
