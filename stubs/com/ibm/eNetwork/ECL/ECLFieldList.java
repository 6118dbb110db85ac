// Stand-in for IBM's host access class library ECLFieldList: the fields of a presentation space in screen order.
package com.ibm.eNetwork.ECL;

import java.util.List;

public class ECLFieldList {

	private final List<ECLField> fields;

	public ECLFieldList(List<ECLField> fields) {
		this.fields = fields;
	}

	public int GetFieldCount() {
		return fields.size();
	}

	public ECLField GetFirstField() {
		return fields.isEmpty() ? null : fields.get(0);
	}

	public ECLField GetNextField(ECLField field) {
		int next = fields.indexOf(field) + 1;
		return next < fields.size() ? fields.get(next) : null;
	}
}
