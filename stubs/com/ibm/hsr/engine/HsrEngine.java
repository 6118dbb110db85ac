// Stand-in for IBM's screen rendering engine HsrEngine: a plain renderer that shows the screen as it stands,
// without applying rendering-set rules, and reads a form post back into a request screen.
package com.ibm.hsr.engine;

import com.ibm.hats.common.BasicRequestScreen;
import com.ibm.hats.transform.RenderingSet;
import com.ibm.hats.transform.context.WebContextAttributes;
import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hsr.screen.HsrScreen;

import hsr.screen.HsrEclScreenField;
import hsr.screen.HsrEclScreenFieldList;

import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HsrEngine {

	private final WebContextAttributes attribs;
	private Logger logger = Logger.getAnonymousLogger();
	private RenderingSet renderingSet;
	private Hashtable classSettings;

	public HsrEngine(WebContextAttributes attribs) {
		this.attribs = attribs;
		logger.setLevel(Level.OFF);
	}

	public Logger getLogger() {
		return logger;
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	public void enableLogging(Level level) {
		logger.setLevel(level);
	}

	public void initializeHsrEngine(RenderingSet renderingSet, Hashtable classSettings) throws HsrEngineException {
		if (renderingSet == null)
			throw new HsrEngineException("no rendering set");
		this.renderingSet = renderingSet;
		this.classSettings = classSettings;
	}

	/** Null rendering set and class settings: the engine's own apply. */
	public String doRuleBasedRendering(HsrScreen screen, RenderingSet renderingSet, Hashtable classSettings,
		BlockScreenRegion region) throws HsrEngineException {
		if (renderingSet == null && this.renderingSet == null)
			throw new HsrEngineException("engine not initialized");
		HsrEclScreenField[] inputAt = new HsrEclScreenField[screen.getSizeRows() * screen.getSizeCols() + 1];
		HsrEclScreenFieldList fields = screen.getFieldList();
		for (int i = 0; i < fields.getFieldCount(); i++) {
			if (!fields.getField(i).getFieldAttributes().isProtected())
				inputAt[fields.getField(i).getStart()] = fields.getField(i);
		}
		String text = screen.getText();
		StringBuilder html = new StringBuilder("<PRE>");
		int skipTo = 0;
		for (int row = region.startRow; row <= region.endRow; row++) {
			for (int col = region.startCol; col <= region.endCol; col++) {
				int pos = (row - 1) * screen.getSizeCols() + col;
				HsrEclScreenField field = inputAt[pos];
				if (pos < skipTo) {
					continue;
				} else if (field != null) {
					html.append("<INPUT NAME=\"in_").append(pos).append('_').append(field.getLength())
						.append("\" VALUE=\"").append(escape(field.getText().trim()))
						.append("\" MAXLENGTH=\"").append(field.getLength()).append("\">");
					skipTo = pos + field.getLength();
				} else {
					html.append(escape(text.substring(pos - 1, pos)));
				}
			}
			html.append('\n');
		}
		logger.fine("rendered rows " + region.startRow + " to " + region.endRow);
		return html.append("</PRE>").toString();
	}

	/** Reads a servlet's parameter map, whose values are String[]. */
	public BasicRequestScreen interpretRenderingUpdates(Map parameterMap) {
		BasicRequestScreen brs = new BasicRequestScreen();
		for (Object entry : parameterMap.entrySet()) {
			String name = (String)((Map.Entry)entry).getKey();
			String value = ((String[])((Map.Entry)entry).getValue())[0];
			if (name.equals("COMMAND"))
				brs.setCommand(value);
			else if (name.equals("CURSORPOSITION"))
				brs.setCursorPosition(Integer.parseInt(value));
			else if (name.equals("SESSIONNUMBER"))
				brs.setSessionNumber(value);
			else if (name.equals("KeyboardToggle"))
				brs.setKeyboardToggle(value);
			else if (name.startsWith("in_")) {
				String[] parts = name.split("_");
				brs.addField(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), value);
			}
		}
		logger.fine("read request " + brs.getCommand());
		return brs;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
