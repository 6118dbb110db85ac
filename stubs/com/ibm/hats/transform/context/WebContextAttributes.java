// Stand-in for IBM's transformation runtime WebContextAttributes: the rendering context, kept in the table.
package com.ibm.hats.transform.context;

import java.util.Hashtable;

public class WebContextAttributes extends Hashtable<Object, Object> {

	public void setDBCSSettings(Object settings) {
		put("DBCSSettings", settings);
	}

	public void setIsLinuxOS(boolean isLinux) {
		put("isLinuxOS", isLinux);
	}

	public void setIsInIEViewer(boolean isIE) {
		put("isInIEViewer", isIE);
	}

	public void setIsInSafariViewer(boolean isSafari) {
		put("isInSafariViewer", isSafari);
	}

	public void setFormID(String formID) {
		put("formID", formID);
	}

	public void setHsrBidiServices(Object bidiServices) {
		put("hsrBidiServices", bidiServices);
	}
}
