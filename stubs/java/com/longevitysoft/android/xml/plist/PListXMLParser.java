/*
 * Replacement for the plist library AddressEditActivity imports (not served by any registry). It
 * hands the parsing on to dd-plist and turns dictionaries into Dict and every other value into a
 * PListString of its text.
 */
package com.longevitysoft.android.xml.plist;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.longevitysoft.android.xml.plist.domain.PListString;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class PListXMLParser {
	private PListXMLHandler handler;

	public void setHandler(PListXMLHandler handler) {
		this.handler = handler;
	}

	public PListXMLHandler getHandler() {
		return handler;
	}

	/**
	 * Parses the list into the handler. A list that can't be parsed throws IllegalStateException.
	 */
	public void parse(InputStream in) throws IllegalStateException, IOException {
		try {
			handler.setPlist(new PList(convert(PropertyListParser.parse(in))));
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static PListObject convert(NSObject object) {
		if (object instanceof NSDictionary) {
			Dict dict = new Dict();
			for (Map.Entry<String, NSObject> entry : ((NSDictionary) object).entrySet()) {
				dict.getConfigMap().put(entry.getKey(), convert(entry.getValue()));
			}
			return dict;
		}
		return new PListString(object.toString());
	}
}
