// Stand-in for IBM's host access class library Field5250: a 5250 field read from its field format word.
package com.ibm.eNetwork.ECL.tn5250;

import com.ibm.eNetwork.ECL.ECLField;

public class Field5250 extends ECLField {

	private static final int BYPASS = 0x2000;
	private static final int SHIFT_EDIT = 0x0700;
	private static final int NUMERIC_ONLY = 0x0300;
	private static final int DIGITS_ONLY = 0x0500;
	private static final int SIGNED_NUMERIC = 0x0700;
	private static final int FIELD_EXIT_REQUIRED = 0x0040;
	private static final int RIGHT_ADJUST = 0x0007;
	private static final int ZERO_FILL = 0x5;
	private static final int BLANK_FILL = 0x6;

	private final int ffw;

	public Field5250(int start, int length, int ffw) {
		super(start, length, (ffw & BYPASS) != 0, (ffw & SHIFT_EDIT) == NUMERIC_ONLY
			|| (ffw & SHIFT_EDIT) == DIGITS_ONLY || (ffw & SHIFT_EDIT) == SIGNED_NUMERIC);
		this.ffw = ffw;
	}

	/** 0-based position of the field's first character. */
	public int getStartPos() {
		return GetStart() - 1;
	}

	/** 0-based position of the field's last character. */
	public int getEndPos() {
		return GetStart() + GetLength() - 2;
	}

	public boolean isFieldExitRequiredField() {
		return (ffw & FIELD_EXIT_REQUIRED) != 0;
	}

	public boolean isSignedNumericField() {
		return (ffw & SHIFT_EDIT) == SIGNED_NUMERIC;
	}

	public boolean isRightAdjustZeroFillField() {
		return (ffw & RIGHT_ADJUST) == ZERO_FILL;
	}

	public boolean isRightAdjustBlankFillField() {
		return (ffw & RIGHT_ADJUST) == BLANK_FILL;
	}
}
