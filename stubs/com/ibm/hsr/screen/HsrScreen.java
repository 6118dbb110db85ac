// Stand-in for IBM's screen rendering engine HsrScreen: the screen as the engine reads it.
package com.ibm.hsr.screen;

import hsr.screen.HsrEclScreenFieldList;

public interface HsrScreen {

	int getSizeRows();

	int getSizeCols();

	int getCursorPos();

	/** The screen's text, row after row. */
	String getText();

	HsrEclScreenFieldList getFieldList();
}
