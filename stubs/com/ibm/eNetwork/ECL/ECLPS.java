// Stand-in for IBM's host access class library ECLPS: a presentation space with no host behind it.
package com.ibm.eNetwork.ECL;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

public class ECLPS {

	protected Vector<ECLField> fields = new Vector<ECLField>();
	private final int rows;
	private final int cols;
	private final int codePage;
	private final char[] text;
	private int cursorPos = 1;
	private final Vector<String> keysSent = new Vector<String>();

	public ECLPS(int rows, int cols, int codePage) {
		this.rows = rows;
		this.cols = cols;
		this.codePage = codePage;
		text = new char[rows * cols];
		Arrays.fill(text, ' ');
	}

	public int GetSizeRows() {
		return rows;
	}

	public int GetSizeCols() {
		return cols;
	}

	public int GetCodePage() {
		return codePage;
	}

	public int GetCursorPos() {
		return cursorPos;
	}

	public void SetCursorPos(int pos) {
		cursorPos = pos;
	}

	public String GetString(int pos, int length) {
		return new String(text, pos - 1, length);
	}

	public void SetText(String str, int pos) {
		str.getChars(0, Math.min(str.length(), text.length - pos + 1), text, pos - 1);
	}

	public void AddField(ECLField field) {
		fields.add(field);
		fields.sort(Comparator.comparingInt(ECLField::GetStart));
	}

	public ECLFieldList GetFieldList() {
		return new ECLFieldList(fields);
	}

	public Vector GetECLInputFields() {
		return null;
	}

	public void SendKeys(String keys) {
		keysSent.add(keys);
	}

	/** The keys sent, in the order sent: there is no host to take them. */
	public Vector<String> GetKeysSent() {
		return keysSent;
	}
}
