// Stand-in for IBM's host access class library ECLField: a field of a presentation space, 1-based start.
package com.ibm.eNetwork.ECL;

public class ECLField {

	private final int start;
	private final int length;
	private final boolean isProtected;
	private final boolean numeric;

	public ECLField(int start, int length, boolean isProtected, boolean numeric) {
		this.start = start;
		this.length = length;
		this.isProtected = isProtected;
		this.numeric = numeric;
	}

	public int GetStart() {
		return start;
	}

	public int GetLength() {
		return length;
	}

	public boolean IsProtected() {
		return isProtected;
	}

	public boolean isNumeric() {
		return numeric;
	}
}
