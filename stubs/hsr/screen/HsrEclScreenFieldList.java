// Stand-in for IBM's screen rendering engine HsrEclScreenFieldList: the fields of an HsrEclScreen in screen order.
package hsr.screen;

import java.util.Vector;

public class HsrEclScreenFieldList {

	private final Vector<HsrEclScreenField> fields = new Vector<HsrEclScreenField>();

	void add(HsrEclScreenField field) {
		fields.add(field);
	}

	public int getFieldCount() {
		return fields.size();
	}

	public HsrEclScreenField getField(int i) {
		return fields.get(i);
	}
}
