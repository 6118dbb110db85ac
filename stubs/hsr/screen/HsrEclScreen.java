// Stand-in for IBM's screen rendering engine HsrEclScreen: a snapshot of a presentation space, and the way back to it.
package hsr.screen;

import com.ibm.eNetwork.ECL.ECLField;
import com.ibm.eNetwork.ECL.ECLFieldList;
import com.ibm.eNetwork.ECL.ECLPS;
import com.ibm.hats.common.BasicRequestScreen;
import com.ibm.hsr.screen.HsrScreen;

import hsr.context.attributes.HsrEclBidiServices;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class HsrEclScreen implements HsrScreen {

	private static final int ARABIC_CODE_PAGE = 420;
	private static final int HEBREW_CODE_PAGE = 424;

	/** The commands taken from the requests, in order. */
	public Vector keystext = new Vector();

	private final int rows;
	private final int cols;
	private final int codePage;
	private int cursorPos;
	private String command;
	private final String text;
	private final HsrEclScreenFieldList fieldList = new HsrEclScreenFieldList();
	private final Map<HsrEclScreenField, String> changedFields = new LinkedHashMap<HsrEclScreenField, String>();
	private HsrEclBidiServices bidiServices;

	public HsrEclScreen(ECLPS ps) {
		rows = ps.GetSizeRows();
		cols = ps.GetSizeCols();
		codePage = ps.GetCodePage();
		cursorPos = ps.GetCursorPos();
		text = ps.GetString(1, rows * cols);
		ECLFieldList list = ps.GetFieldList();
		for (ECLField field = list.GetFirstField(); field != null; field = list.GetNextField(field)) {
			fieldList.add(new HsrEclScreenField(field.GetStart(), field.GetLength(),
				ps.GetString(field.GetStart(), field.GetLength()), field.IsProtected(), field.isNumeric()));
		}
	}

	public int getSizeRows() {
		return rows;
	}

	public int getSizeCols() {
		return cols;
	}

	public int getSessionSize() {
		return cols;
	}

	public int getCodePage() {
		return codePage;
	}

	public boolean isBidi() {
		return codePage == ARABIC_CODE_PAGE || codePage == HEBREW_CODE_PAGE;
	}

	public int getCursorPos() {
		return cursorPos;
	}

	public String getText() {
		return text;
	}

	public HsrEclScreenFieldList getFieldList() {
		return fieldList;
	}

	public void setHsrBidiServices(HsrEclBidiServices bidiServices) {
		this.bidiServices = bidiServices;
	}

	public void updateFromRequestScreen(BasicRequestScreen brs, HttpServletRequest request) {
		for (BasicRequestScreen.Field posted : brs.getFields()) {
			for (int i = 0; i < fieldList.getFieldCount(); i++) {
				HsrEclScreenField field = fieldList.getField(i);
				if (field.getStart() == posted.start && !field.isProtected()
					&& !field.getText().trim().equals(posted.value))
					changedFields.put(field, posted.value);
			}
		}
		cursorPos = brs.getCursorPosition();
		command = brs.getCommand();
	}

	public void updateECLPS(ECLPS ps, Properties runtimeSettings) {
		for (Map.Entry<HsrEclScreenField, String> changed : changedFields.entrySet()) {
			HsrEclScreenField field = changed.getKey();
			ps.SetText(String.format("%-" + field.getLength() + "s", changed.getValue()), field.getStart());
		}
		ps.SetCursorPos(cursorPos);
		keystext.add(command);
	}

	/** The position just after the last character typed into the field holding the cursor; 0 if it did not change. */
	public int getInsertionPoint() {
		for (Map.Entry<HsrEclScreenField, String> changed : changedFields.entrySet()) {
			HsrEclScreenField field = changed.getKey();
			if (cursorPos >= field.getStart() && cursorPos < field.getStart() + field.getLength())
				return field.getStart() + changed.getValue().length();
		}
		return 0;
	}
}
