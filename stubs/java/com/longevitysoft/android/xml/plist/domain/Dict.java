/*
 * Replacement for the plist library AddressEditActivity imports (not served by any registry):
 * a dictionary value, its keys in file order.
 */
package com.longevitysoft.android.xml.plist.domain;

import java.util.LinkedHashMap;
import java.util.Map;

public class Dict extends PListObject {
	private final Map<String, PListObject> configMap = new LinkedHashMap<String, PListObject>();

	public Map<String, PListObject> getConfigMap() {
		return configMap;
	}
}
