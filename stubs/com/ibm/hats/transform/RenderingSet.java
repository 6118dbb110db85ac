// Stand-in for IBM's transformation runtime RenderingSet: a named rendering set element.
package com.ibm.hats.transform;

import org.w3c.dom.Element;

public class RenderingSet {

	private final Element element;
	private final String name;

	public RenderingSet(Element element, String name) {
		this.element = element;
		this.name = name;
	}
}
