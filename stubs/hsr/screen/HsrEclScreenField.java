// Stand-in for IBM's screen rendering engine HsrEclScreenField: a field of an HsrEclScreen and its text.
package hsr.screen;

public class HsrEclScreenField {

	private final int start;
	private final int length;
	private final String text;
	private final boolean isProtected;
	private final boolean numeric;

	HsrEclScreenField(int start, int length, String text, boolean isProtected, boolean numeric) {
		this.start = start;
		this.length = length;
		this.text = text;
		this.isProtected = isProtected;
		this.numeric = numeric;
	}

	public int getStart() {
		return start;
	}

	public int getLength() {
		return length;
	}

	public String getText() {
		return text;
	}

	/** The field is its own attributes here. */
	public HsrEclScreenField getFieldAttributes() {
		return this;
	}

	public boolean isProtected() {
		return isProtected;
	}

	public boolean isNumeric() {
		return numeric;
	}
}
