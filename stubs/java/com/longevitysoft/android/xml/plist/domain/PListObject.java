/*
 * Replacement for the plist library AddressEditActivity imports (not served by any registry):
 * a value of a property list.
 */
package com.longevitysoft.android.xml.plist.domain;

public abstract class PListObject {
}
