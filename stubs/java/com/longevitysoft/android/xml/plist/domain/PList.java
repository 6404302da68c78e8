/*
 * Replacement for the plist library AddressEditActivity imports (not served by any registry):
 * a parsed property list.
 */
package com.longevitysoft.android.xml.plist.domain;

public class PList {
	private final PListObject rootElement;

	public PList(PListObject rootElement) {
		this.rootElement = rootElement;
	}

	public PListObject getRootElement() {
		return rootElement;
	}
}
