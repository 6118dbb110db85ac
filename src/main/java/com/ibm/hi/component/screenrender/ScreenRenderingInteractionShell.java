/*
 * Turns a host terminal screen into an HTML form and applies a browser form's input back to that
 * host screen. Construction reads a Properties object and builds the shared context attributes and
 * rendering engine. It optionally attaches a log handler, then loads renderingSet.xml and
 * classSettings.xml into the renderSet and settings tables and initializes the engine with the
 * "main" rendering set. renderHTML wraps a presentation space and renderForm emits script tags,
 * hidden inputs, the engine's rule-based rendering and a focus script, inside a key-handling table
 * unless portal mode is set. updateHost lets the engine turn request parameters into a request
 * screen, applies it to the screen and presentation space, marks a pending field exit where needed
 * and sends the keystrokes, returning PASS or FAIL.
 */
package com.ibm.hi.component.screenrender;

import com.ibm.eNetwork.ECL.ECLField;
import com.ibm.eNetwork.ECL.ECLFieldList;
import com.ibm.eNetwork.ECL.ECLPS;
import com.ibm.eNetwork.ECL.tn5250.Field5250;
import com.ibm.eNetwork.ECL.tn5250.PS5250;
import com.ibm.hats.common.BasicRequestScreen;
import com.ibm.hats.transform.RenderingSet;
import com.ibm.hats.transform.context.WebContextAttributes;
import com.ibm.hats.transform.regions.BlockScreenRegion;
import com.ibm.hsr.engine.HsrEngine;
import com.ibm.hsr.engine.HsrEngineException;
import com.ibm.hsr.screen.HsrScreen;

import hsr.common.ResourceLoader;
import hsr.context.attributes.HsrDBCSSettings;
import hsr.context.attributes.HsrEclBidiServices;
import hsr.screen.HsrEclScreen;
import hsr.screen.HsrEclScreenField;
import hsr.screen.HsrEclScreenFieldList;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One instance owns one engine and one attribs object; createRendering overwrites the form ID,
 * bidi services and codepage on attribs for each render, so calls on the same instance share and
 * replace that state.
 */
public class ScreenRenderingInteractionShell implements Serializable {
	
	/**
	 * Return codes of both updateHost overloads.
	 */
	public static final int PASS = 0;
	public static final int FAIL = 1;

	/**
	 * Keys looked up in the Properties given to the constructor; flag values are compared
	 * case-insensitively against TRUE or FALSE.
	 */
	public static final String SCREENRENDER_JS_REL_PATH = "screenRenderJSPath";
	public static final String SCREENRENDER_DIRECTORY_LOCATION = "screenRenderWebDir";
	public static final String SCREENRENDER_FORMID = "screenRenderFormId";
	public static final String SCREENRENDER_DO_LOGGING = "screenRenderDoLogging";
	public static final String SCREENRENDER_LOGGING_LOCATION = "screenRenderLoggingLocation";
	public static final String SCREENRENDER_IS_IE = "screenRenderIsIE";
	public static final String SCREENRENDER_IS_LINUX = "screenRenderIsLinux";
	public static final String SCREENRENDER_IS_SAFARI = "screenRenderIsSafari";

	/**
	 * String.valueOf yields "true" and "false", the text the flag properties are matched against.
	 */
	public static final String TRUE = String.valueOf(true);
	public static final String FALSE = String.valueOf(false);

	private static final String VALUE_ATTR = "value";
	private static final String DEFAULT_RENDERING_SET_NAME = "main";
	private static final String NAME_ATTR = "name";
	private static final String CLASS_SETTINGS_TAG = "classSettings";
	private static final String CLASS_TAG = "class";
	private static final String SETTING_TAG = "setting";

	public static final String SCREENRENDER_PORTAL = "screenRenderPortal";
	public static final String PORTAL_ON = String.valueOf(true);
	public static final String PORTAL_OFF = String.valueOf(false);

	/**
	 * These names are appended to the directory property with no separator added, so a directory
	 * of "web/" gives "web/renderingSet.xml" while "web" gives "webrenderingSet.xml".
	 */
	private static String xmlClassSetFileName = "classSettings.xml";
	private static String xmlRenderSetFileName = "renderingSet.xml";

    private static String default_location = "";
	private static String default_jsrelpath = "common";
	private static String default_formname = "HSRForm";

	/**
	 * renderSet maps rendering-set names to RenderingSet objects and settings maps class names to
	 * Properties; init replaces both with what the XML files yield.
	 */
	private Hashtable renderSet = new Hashtable();
	private Hashtable settings = new Hashtable();
	private HsrEngine engine;
	private WebContextAttributes attribs;

	private Properties userProps;


	public ScreenRenderingInteractionShell(Properties props) {
		init(props, null, null);
	}

	public ScreenRenderingInteractionShell(Properties props, Handler logHandler, Level logLevel) {
		init(props, logHandler, logLevel);
	}

	/**
	 * The order matters: attribs must exist before the engine is built from it, and the engine
	 * must exist before initLogging reaches its logger.
	 */
	private void init (Properties props, Handler logHandler, Level logLevel) {

		userProps = props;
		initAttribs();

		engine = new HsrEngine(attribs);

		initLogging(logHandler, logLevel);

		String directory = default_location;
		if (props.containsKey(SCREENRENDER_DIRECTORY_LOCATION))
			directory = props.getProperty(SCREENRENDER_DIRECTORY_LOCATION);

		// A file that cannot be read or parsed yields an empty table, so get("main") returns null
		// and that null is what initializeHsrEngine receives.
		renderSet = createDefaultRenderingSettingsFromSystemFile(directory+ xmlRenderSetFileName);
		settings = createClassSettingsFromSystemFile(directory+ xmlClassSetFileName);

		// An engine initialization failure is only printed; the constructor still returns
		// normally.
		try {
			engine.initializeHsrEngine((RenderingSet)renderSet.get(DEFAULT_RENDERING_SET_NAME), settings);
		} catch (HsrEngineException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Defaults are Linux false, IE true, Safari false; only the exact word "true" (any case) turns
	 * Linux or Safari on and only "false" turns IE off, so a value like "yes" keeps the default.
	 */
	private void initAttribs() {
		attribs = new WebContextAttributes();
		attribs.setDBCSSettings(new HsrDBCSSettings());
		boolean isLinux = false;
		if (userProps.containsKey(SCREENRENDER_IS_LINUX))
			if (userProps.getProperty(SCREENRENDER_IS_LINUX).equalsIgnoreCase(TRUE))
				isLinux = true;
		attribs.setIsLinuxOS(isLinux);
		boolean isIE = true;
		if (userProps.containsKey(SCREENRENDER_IS_IE))
			if (userProps.getProperty(SCREENRENDER_IS_IE).equalsIgnoreCase(FALSE))
				isIE = false;
		attribs.setIsInIEViewer(isIE);
		boolean isSafari = false;
		if (userProps.containsKey(SCREENRENDER_IS_SAFARI))
			if (userProps.getProperty(SCREENRENDER_IS_SAFARI).equalsIgnoreCase(TRUE))
				isSafari = true;
		attribs.setIsInSafariViewer(isSafari);
	}

	/**
	 * Unlike initLogging, this always enables logging; a null logger keeps the engine's current
	 * one and a null level means FINEST.
	 */
	public void setLogger(Logger log, Level level) {
		if (log != null)
			engine.setLogger(log);
		Level defLevel = (level != null) ? level : Level.FINEST;
		engine.enableLogging(defLevel);
	}

	/**
	 * Logging is enabled only when screenRenderDoLogging is "true". A supplied handler is added
	 * with its level untouched; otherwise a console handler is created reflectively and given
	 * logLevel, or FINEST when none is given.
	 */
	private void initLogging(Handler logHandler, Level logLevel){

		boolean doLogging = false;
		// Set to enable logging
		if(userProps.containsKey(SCREENRENDER_DO_LOGGING))
			if (userProps.getProperty(SCREENRENDER_DO_LOGGING).equalsIgnoreCase(TRUE))
				doLogging = true;

		// initialize loggers
		if(doLogging){
			if (logHandler==null) {
				Handler handler = null;
				try {
					handler = (Handler)Class.forName("java.util.logging.ConsoleHandler")
						.newInstance();

					Level lLevel = (logLevel != null) ? logLevel: Level.FINEST;
					handler.setLevel(lLevel);
					engine.getLogger().addHandler(handler);
				} catch (Exception ex){
					System.err.println("Exception: logging handler could not be instantiated.");
					ex.printStackTrace();
				}
			} else
				engine.getLogger().addHandler(logHandler);
			Level defLevel = (logLevel != null) ? logLevel : Level.FINEST;
			engine.enableLogging(defLevel);
		}
	}

	public String renderHTML(ECLPS lastScreen) {

		HsrEclScreen hrs = new HsrEclScreen(lastScreen);
		// route to the next step
		return renderHTML(hrs);
	}


	public String renderHTML(HsrEclScreen screen) {
		return renderForm(screen);
	}

	/**
	 * An empty or missing form ID or script path property falls back to "HSRForm" or "common".
	 * Portal mode ("true") drops the table wrapper, switches the KeyboardToggle value to 0 and
	 * swaps KBS.js for an inline isKeySent flag.
	 */
	protected String renderForm(HsrEclScreen hrs) {
		String formID = default_formname;
		if (userProps.containsKey(SCREENRENDER_FORMID) &&
			!userProps.getProperty(SCREENRENDER_FORMID).equalsIgnoreCase(""))
			formID = userProps.getProperty(SCREENRENDER_FORMID);

		String jsPath = default_jsrelpath;
		if (userProps.containsKey(SCREENRENDER_JS_REL_PATH) &&
			!userProps.getProperty(SCREENRENDER_JS_REL_PATH).equalsIgnoreCase(""))
			jsPath = userProps.getProperty(SCREENRENDER_JS_REL_PATH);
		boolean isTable = true;
		if(userProps.containsKey(SCREENRENDER_PORTAL))
			if (userProps.getProperty(SCREENRENDER_PORTAL).equalsIgnoreCase(PORTAL_ON))
				isTable = false;



		// The region spans the whole screen with 1-based bounds; a 24 by 80 screen gives rows 1 to
		// 24 and columns 1 to 80.
		BlockScreenRegion region = new BlockScreenRegion(1, 1, hrs.getSizeRows(), hrs.getSizeCols());

		StringBuffer buf = new StringBuffer();

		buf.append(createJavaScriptTag(isTable, formID, jsPath, hrs.isBidi()));
		if (isTable)
		{
			// The handler names here must match functions defined by the script files emitted just
			// before; the form ID is passed to the keydown handler so it acts on this form.
			buf.append("<TABLE border=1 onkeydown=\"keydownhandlerHSR(event, '"+ formID +
				"');\" onkeypress=\"keypresshandler(event);\" onkeyup=\"keyuphandler(event);" +
				"\" onhelp=\"helpfunction();\"" +
				" oncontextmenu=\"contextfunction(event);\"" +
				" onclick=\"clickhandler(event);\">\n");
			buf.append("<TR><TD>\n");

		}
		buf.append("<CENTER>");
		buf.append(doStartForm(hrs,formID,isTable));
		// If createRendering returned null, StringBuffer.append writes the text "null" into the
		// page.
		buf.append(createRendering(hrs, region, formID));
		buf.append(doEndForm(formID));

		if (isTable ){
			buf.append("</TD>" +
				"</TR>");
			buf.append("</TABLE>");
		}
		buf.append("</CENTER>");
		return buf.toString();
	}

	/**
	 * Any Throwable, including one from interpreting the request parameters, is reported as FAIL.
	 */
	public int updateHost(ECLPS lastScreen, HttpServletRequest request) {
		try
		{
			HsrEclScreen screen = new HsrEclScreen(lastScreen);
			BasicRequestScreen brs = engine.interpretRenderingUpdates(request.getParameterMap());

			return updateHost(screen, brs, lastScreen, request);
		} 
		catch (Throwable e) 
		{
			e.printStackTrace();
			return FAIL;
		}
	}

	public int updateHost(HsrEclScreen screen, BasicRequestScreen brs, ECLPS ps, HttpServletRequest request)
	{
		try 
		{
			// A "refresh" command returns PASS before touching the screen or host; a null command
			// throws and ends in FAIL.
			if (brs.getCommand().equalsIgnoreCase("refresh")) {
				return PASS;
			}
			screen.updateFromRequestScreen(brs, request);

			// Without a presentation space only the screen object is updated and no keys reach the
			// host. Runtime settings come from the class settings entry of that name and are null
			// when classSettings.xml lacks it.
			if (ps != null)
			{
				screen.updateECLPS(ps, (Properties)settings.get("com.ibm.hats.common.RuntimeSettings"));
				
				String text = screen.keystext.lastElement().toString();
				
				int insertionPoint = screen.getInsertionPoint();				
				
				// Runs before SendKeys so the pending field-exit flag is already set when the last
				// keystroke text is sent.
				process5250SpecialKeys(text, insertionPoint, ps);
				
				ps.SendKeys(text);
			}
		} 
		catch (Throwable e) {
			e.printStackTrace();
			return FAIL;
		}		
				
		return PASS;
	}

	/**
	 * Because path starts empty, a non-null jsPath becomes jsPath plus "/", so "common" yields
	 * "common/env.js"; a null or empty jsPath leaves bare file names. bidishape.js is added only
	 * for bidirectional screens.
	 */
	protected String createJavaScriptTag(boolean isTable, String formID,  String jsPath, boolean isBidi){
		String path = "";

		if (jsPath != null) {
			path = path.length() == 0 ?
					jsPath
				: path + "/" + jsPath;
		}

		if (path.length() > 0)
			path = path + "/";

		StringBuffer buffer = new StringBuffer();

		buffer.append("<script type=\"text/javascript\" language=\"javascript\" src=\"");
		buffer.append(path);
		buffer.append("env.js\"></script>\n");

		buffer.append("<script type=\"text/javascript\" language=\"javascript\" src=\"");
		buffer.append(path);
		buffer.append("lxgwfunctions.js\"></script>\n");

		buffer.append("<script type=\"text/javascript\" language=\"javascript\"> activeID=\"default\";");
		buffer.append("formID=\"");
		buffer.append(formID);
		buffer.append("\";</script>\n");

		if (isTable) {
			buffer.append("<script type=\"text/javascript\" language=\"javascript\" src=\"");
			buffer.append(path);
			buffer.append("KBS.js\"></script>\n");
		} else {
			buffer.append("<script type=\"text/javascript\" language=\"javascript\">var isKeySent = false;</script>\n");
		}
		if (isBidi) {
			buffer.append("<script type=\"text/javascript\" language=\"javascript\" src=\"");
			buffer.append(path);
			buffer.append("bidishape.js\"></script>\n");
		}
		return buffer.toString();
	}

	/**
	 * Emits hidden inputs for the default command "[enter]", the cursor position, the keyboard
	 * toggle (1 in table mode, 0 in portal mode), the session size, the form ID as session ID and
	 * an empty session number.
	 */
	protected String doStartForm(HsrEclScreen screen, String formID, boolean isTable) {
		StringBuffer buffer = new StringBuffer();

		buffer.append("<INPUT TYPE=\"HIDDEN\" NAME=\"COMMAND\" VALUE=\"[enter]\" />\n");
		// Cursor position
		buffer.append("<INPUT TYPE=\"HIDDEN\" NAME=\"CURSORPOSITION\" VALUE=\"");
		buffer.append(screen.getCursorPos());
		buffer.append("\" />\n");
		// Keyboard toggle
		buffer.append("<INPUT TYPE=\"HIDDEN\" NAME=\"KeyboardToggle\" VALUE=\"");
		buffer.append(isTable?"1":"0");
		buffer.append("\" />\n");
		// Line Size
		buffer.append("<INPUT TYPE=\"HIDDEN\" NAME=\"LINESIZE\" VALUE=\"");
		buffer.append(screen.getSessionSize());
		buffer.append("\" />\n");
		// Session ID
		buffer.append("<INPUT TYPE=\"HIDDEN\" NAME=\"SESSIONID\" VALUE=\"");
		buffer.append(formID);
		buffer.append("\" />\n");
		// Session Number is left empty
		buffer.append("<INPUT TYPE=\"HIDDEN\" NAME=\"SESSIONNUMBER\" VALUE=\"\" />\n");
		buffer
			.append("<SCRIPT TYPE=\"text/javascript\" LANGUAGE=\"javascript\">");
		buffer.append("windowStatusEnabled=false;");
		// The keyboard-initialized entry is reset only in table mode, the only mode that loads
		// KBS.js.
		if(isTable){
			buffer.append("HATSPortletKBInited['");
			buffer.append(formID);
			buffer.append("']=false;");
		}
		buffer.append("</SCRIPT>");

		return buffer.toString();
	}

	/**
	 * Emitted after the rendered fields, so the inline script runs once those elements are already
	 * in the page.
	 */
	protected String doEndForm(String formID) {
		StringBuffer buffer = new StringBuffer();

        buffer.append("<SCRIPT TYPE=\"text/javascript\" LANGUAGE=\"javascript\">\n" +
                "setInitHatsFocus('" + formID + "');\n" +
                "</script>\n");

		return buffer.toString();
	}

	/**
	 * The bidi services object is set on both attribs and the screen so the engine and the screen
	 * share the same instance. Any exception is printed and null is returned.
	 */
	private String createRendering(HsrEclScreen hrs, BlockScreenRegion region, String formID) {
		String rendering = null;
		
		try 
		{ 
			attribs.setFormID(formID);
			HsrEclBidiServices bidiServices = new HsrEclBidiServices(hrs);
			attribs.setHsrBidiServices(bidiServices);
			hrs.setHsrBidiServices(bidiServices);
		    attribs.put("codepage", new Integer(hrs.getCodePage()));
			rendering = engine.doRuleBasedRendering(hrs, null, null, region);
		} 
		catch (Exception e) 
		{ 
			e.printStackTrace();
		}
		
		return rendering;
	}

	//internal methods to extract local class data
	private Hashtable createClassSettingsFromSystemFile(String filePath) {
		// Any failure, including a null document from loadDocfromFile, ends in an empty table
		// rather than an exception.
		try {
			return ScreenRenderingInteractionShell.loadClassSettings(loadDocfromFile(filePath));
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
		return new Hashtable();
	}
	private Hashtable createDefaultRenderingSettingsFromSystemFile(String filePath) {
		// Same failure rule as the class settings loader: any error yields an empty table.
		try {
			return ScreenRenderingInteractionShell.loadDefaultRenderingSettings(loadDocfromFile(filePath));
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
		return new Hashtable();
	}

	/**
	 * default_location is passed as the directory, so fullPath is used as given; any failure
	 * prints the error and returns null.
	 */
	public static Document loadDocfromFile(String fullPath) {

		try {
			String doc = ScreenRenderingInteractionShell.loadStringfromFile(default_location, fullPath);

			return ResourceLoader.convertStringToDocument(doc);

		}
		catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Serializes to indented UTF-8 XML; an IOException leaves the result as the empty string.
	 */
	public static String convertDocumentToString(Document document) {
		String output = "";
		try {
			OutputFormat format  = new OutputFormat( "XML","UTF-8",true );
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			XMLSerializer serial = new XMLSerializer( bytes,format );
			serial.serialize( document );
			output =  bytes.toString("UTF-8");
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		return output;
	}

	/**
	 * The context class loader's resources are tried first and decoded as UTF-8; an absent or
	 * empty resource falls back to reading the file system path. Any failure returns null.
	 */
	public static String loadStringfromFile(String directory, String filename) {

		String filePath = filename;


		// default_location is the same interned "" literal, so calls from loadDocfromFile skip the
		// join and keep filename unchanged.
		if (directory != "")
			filePath = directory + "/" + filename;
		try {
			// Need to explicitly check if the file is a resource(e.g. in J2EE server)
			// If the resource exists, pull from a resource; else pull from the file system.
			InputStream stream = Thread.currentThread().getContextClassLoader().getResourceAsStream(filePath);
			String str = null;
			if (stream != null) {
				BufferedInputStream in = new BufferedInputStream(stream);
				if(in != null) {
					ByteArrayOutputStream tmp = new ByteArrayOutputStream();
					int c = 0;
					while ( (c = in.read())!=-1){
						tmp.write(c);
					}
					str = new String (tmp.toByteArray(), "UTF-8");
					in.close();
				}
			}
			if(str != null && !"".equalsIgnoreCase(str)) {
			    return str;
			}
			else
			{
				try {
					// This path decodes with the platform default charset, unlike the UTF-8
					// resource path above.
					FileReader dFR = new FileReader(filePath);
					int c = 0;
					StringWriter inputBuffer = new StringWriter();
					while ( (c = dFR.read())!=-1){
						inputBuffer.write(c);
					}
					return inputBuffer.toString();
				}
				catch (Throwable e){
					e.printStackTrace();
				}
			}
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * getElementsByTagName searches all descendants; a repeated setting name keeps the last value,
	 * and a missing attribute is read as an empty string.
	 */
	private static Properties getPropertySettings(Element e) {
		Properties prop = new Properties();

		NodeList lm = e.getElementsByTagName(SETTING_TAG);

		for (int i =0; i <lm.getLength(); i++) {
			Element me = (Element)lm.item(i);
			String name = me.getAttribute(NAME_ATTR);
			String value = me.getAttribute(VALUE_ATTR);
			prop.put(name, value);
		}
		return prop;
	}

	/**
	 * Each renderingSet element is stored under its name attribute, an unnamed one under "main"; a
	 * later element with the same name replaces an earlier one.
	 */
	private static Hashtable loadDefaultRenderingSettings(Document rules) {
		Hashtable renderingSets = new Hashtable();

		NodeList lm = rules.getElementsByTagName("renderingSet");
		int n = lm.getLength();
		for (int i = 0; i < n; i++) {
			Element e = (Element)lm.item(i);
			String rname = e.getAttribute(NAME_ATTR);
			if (rname == null || "".equals(rname))
				rname = DEFAULT_RENDERING_SET_NAME;
			RenderingSet s = new RenderingSet(e, rname);
			renderingSets.put(rname, s);
		}
		return renderingSets;
	}

	/**
	 * Only the first classSettings element is read. getPropertySettings never returns null, so
	 * each class element gets an entry, a repeated class name replacing the earlier one.
	 */
	private static Hashtable loadClassSettings(Document setup) {

		Hashtable classes = new Hashtable();

		Element classSettingsElement = (Element)setup.getElementsByTagName(CLASS_SETTINGS_TAG).item(0);
		if(classSettingsElement != null) {
			NodeList lm = classSettingsElement.getElementsByTagName(CLASS_TAG);
			for (int i =0; i <lm.getLength(); i++) {
				Element e = (Element)lm.item(i);

				String className = e.getAttribute(NAME_ATTR);
				Properties p = getPropertySettings(e);
				if (p != null)
					classes.put(className, p);
			}
		}
		return classes;
	}

	/**
	 * Fills each unprotected field with one '#' per position, or '0' when numeric, and moves the
	 * cursor to the last position of the last such field. A field at 100 with length 5 gives
	 * "#####" and cursor 104. The command is always "[pf1]".
	 */
	public BasicRequestScreen createFakeRequest(ECLPS ps) {
		BasicRequestScreen brs = new BasicRequestScreen();
		int cursorPos = ps.GetCursorPos();
		try
		{
			ECLFieldList fieldlist = ps.GetFieldList();
			ECLField fi = fieldlist.GetFirstField();
			// Counts from 1 and advances only while i is below the count, so GetNextField is never
			// called past the last field.
			for (int i = 1; i <= fieldlist.GetFieldCount(); i++) {
				if (!fi.IsProtected()) {
					int start = fi.GetStart() ;
					int length = fi.GetLength();
					String val = "";
					if (!fi.isNumeric()) {
						for (int j = 0; j < length; j++) {
							val += "#";
						}
					}
					else
					{
						for (int j = 0; j < length; j++) {
							val += "0";
						}
					}
					cursorPos =  start+length-1;
					brs.addField(start, length, val);
				}

				if (i < fieldlist.GetFieldCount())
					fi = fieldlist.GetNextField(fi);
			}
		} catch (Throwable e) 
		{
			// On an exception the fields added so far are kept and the command and cursor are
			// still set below.
			e.printStackTrace();
		}
		brs.setCommand("[pf1]");
		brs.setCursorPosition(cursorPos);
		brs.setSessionNumber("0");
		brs.setKeyboardToggle("1");
		return brs;
	}
	/**
	 * Same filling rule over a screen's field list, indexed from 0; there is no catch here, and a
	 * list that is not an HsrEclScreenFieldList fails the cast.
	 */
	public BasicRequestScreen createFakeRequest(HsrScreen screen) 
	{
		BasicRequestScreen brs = new BasicRequestScreen();
		int cursorPos = screen.getCursorPos();
		HsrEclScreenFieldList fieldlist = (HsrEclScreenFieldList)screen.getFieldList();
		
		for (int i = 0; i < fieldlist.getFieldCount(); i++) 
		{
			HsrEclScreenField fi = (HsrEclScreenField)fieldlist.getField(i);
			if (!fi.getFieldAttributes().isProtected()) {
				int start = fi.getStart() ;
				int length = fi.getLength();
				String val = "";
				if (!fi.getFieldAttributes().isNumeric()) {
					for (int j = 0; j < length; j++) {
						val += "#";
					}
				}
				else
				{
					for (int j = 0; j < length; j++) {
						val += "0";
					}
				}
				cursorPos =  start+length-1;
				brs.addField(start, length, val);
			}
		}
		
		brs.setCommand("[pf1]");
		brs.setCursorPosition(cursorPos);
		brs.setSessionNumber("0");
		brs.setKeyboardToggle("1");
		return brs;
	}

	
	/**
	 * Finds the first input field whose range holds the cursor, then stops. Start and end are
	 * shifted by one for comparison with the cursor, so a field with start 9 and end 18 covers 10
	 * to 19. The handler runs only when the cursor is on that last position and the field is one
	 * of the four field-exit kinds.
	 */
	private void process5250SpecialKeys(String text, int insertionPoint, ECLPS ps)
	{
		Vector fields = ps.GetECLInputFields();
		
		if (fields == null)
		{
			return;
		}
		
		int cursorPos = ps.GetCursorPos();
		
		for (int i=0; i<fields.size();i++)
		{			
			Field5250 the5250Field = (Field5250) fields.elementAt(i);
			if (the5250Field == null)
			{
				//do nothing
			}
			else
			{				
				int inputFirstPos = the5250Field.getStartPos() + 1;
				int inputLastPos = the5250Field.getEndPos() + 1;
				
				if (cursorPos < inputFirstPos || cursorPos > inputLastPos)
				{
					//do nothing
				}
				else
				{
					if(inputLastPos ==  cursorPos )
					{
						if (the5250Field.isFieldExitRequiredField() || the5250Field.isRightAdjustBlankFillField() ||
							the5250Field.isSignedNumericField() || the5250Field.isRightAdjustZeroFillField())
						{
							handleAwaitingFieldExit(the5250Field,inputLastPos, cursorPos, insertionPoint, text, ps);
						}
					}
					break;
				}
			}
		}	
		
	}
	
	/**
	 * Signed numeric fields always set the flag. The other three kinds set it only when the
	 * insertion point is one past the cursor: with cursor 19, insertion point 20 sets it and 19
	 * does not. The flag is only ever set to true here, and the cast requires a 5250 presentation
	 * space; otherwise the exception reaches updateHost as FAIL.
	 */
	private void handleAwaitingFieldExit(Field5250 field,int inputLastPos, int cursorPos, int insertionPoint, String text, ECLPS ps)
	{
		boolean setAwaitingExitKey = false;
		if ((field.isSignedNumericField()))
		{			
			setAwaitingExitKey = true;			
		}
		else if (field.isFieldExitRequiredField() || field.isRightAdjustBlankFillField() || field.isRightAdjustZeroFillField()) 
		{
			if (insertionPoint == cursorPos)
			{					
				setAwaitingExitKey = false;						
			}
			else if (insertionPoint == cursorPos + 1) 
			{								
				setAwaitingExitKey = true;		
			}			
		}
		
		if (setAwaitingExitKey)
		{		
			((PS5250)ps).setAwaitingFieldExitRequiredKey(true);			
		}		
	}	
}
