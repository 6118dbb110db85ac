// Stand-in for IBM's transformation runtime BasicRequestScreen: what a form post asks of the screen.
package com.ibm.hats.common;

import java.util.Vector;

public class BasicRequestScreen {

	/** A posted input field. */
	public static class Field {
		public final int start;
		public final int length;
		public final String value;

		Field(int start, int length, String value) {
			this.start = start;
			this.length = length;
			this.value = value;
		}
	}

	private final Vector<Field> fields = new Vector<Field>();
	private String command;
	private int cursorPosition;
	private String sessionNumber;
	private String keyboardToggle;

	public void addField(int start, int length, String value) {
		fields.add(new Field(start, length, value));
	}

	public Vector<Field> getFields() {
		return fields;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public int getCursorPosition() {
		return cursorPosition;
	}

	public void setCursorPosition(int cursorPosition) {
		this.cursorPosition = cursorPosition;
	}

	public void setSessionNumber(String sessionNumber) {
		this.sessionNumber = sessionNumber;
	}

	public void setKeyboardToggle(String keyboardToggle) {
		this.keyboardToggle = keyboardToggle;
	}
}
