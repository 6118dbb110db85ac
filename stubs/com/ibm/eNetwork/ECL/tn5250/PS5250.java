// Stand-in for IBM's host access class library PS5250: a 5250 presentation space with no host behind it.
package com.ibm.eNetwork.ECL.tn5250;

import com.ibm.eNetwork.ECL.ECLField;
import com.ibm.eNetwork.ECL.ECLPS;

import java.util.Vector;

public class PS5250 extends ECLPS {

	private boolean awaitingFieldExitRequiredKey;

	public PS5250(int rows, int cols, int codePage) {
		super(rows, cols, codePage);
	}

	public Vector GetECLInputFields() {
		Vector<ECLField> inputFields = new Vector<ECLField>();
		for (ECLField field : fields) {
			if (!field.IsProtected())
				inputFields.add(field);
		}
		return inputFields;
	}

	public void setAwaitingFieldExitRequiredKey(boolean awaiting) {
		awaitingFieldExitRequiredKey = awaiting;
	}

	public boolean isAwaitingFieldExitRequiredKey() {
		return awaitingFieldExitRequiredKey;
	}
}
