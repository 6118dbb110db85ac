/*
 * Drives the screen rendering shell through stub presentation spaces: loading settings from a
 * directory or the class path, rendering HTML, publishing log records, writing a form post back to
 * the screen, and building fake requests. The signOnScreen fixture gives each test a fresh
 * presentation space. The post helper builds a new shell for every call, so one post can affect
 * the next only through what it wrote into the presentation space. Positions are 1-based
 * throughout, and an input is named in_<start>_<length>.
 */
package com.ibm.hi.component.screenrender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.eNetwork.ECL.ECLField;
import com.ibm.eNetwork.ECL.ECLPS;
import com.ibm.eNetwork.ECL.tn5250.Field5250;
import com.ibm.eNetwork.ECL.tn5250.PS5250;
import com.ibm.hats.common.BasicRequestScreen;

import hsr.screen.HsrEclScreen;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;

public class ScreenRenderingInteractionShellTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** 24 x 80: protected text on row 2, an input field holding text and an empty numeric input field. */
	static PS5250 signOnScreen() {
		// The screen is 24 rows of 80 with code page 37. Position 81 is row 2, column 1; 101 is
		// row 2, column 21; 181 is row 3, column 21.
		PS5250 ps = new PS5250(24, 80, 37);
		ps.SetText("User <&>", 81);
		// Under Field5250 here, 0x2000 sets the bypass bit, so this field is protected and the
		// text at 81..95, including the label, renders as text. The 0x0300 at 181 selects the
		// numeric-only shift.
		ps.AddField(new Field5250(81, 15, 0x2000));
		ps.AddField(new Field5250(101, 10, 0));
		// A field holds no text of its own. HsrEclScreen reads its content with GetString(start,
		// length), so text placed here becomes the field's value, padded to "QSECOFR   ".
		ps.SetText("QSECOFR", 101);
		ps.AddField(new Field5250(181, 6, 0x0300));
		// The cursor starts at 101 so that tests can tell whether a post moved it.
		ps.SetCursorPos(101);
		return ps;
	}

	/** Posts name, value pairs to updateHost as the servlet container would. */
	static int post(ECLPS ps, String... params) {
		// Parameters come as name, value pairs. An odd count makes params[i + 1] throw
		// ArrayIndexOutOfBoundsException.
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/");
		for (int i = 0; i < params.length; i += 2)
			request.addParameter(params[i], params[i + 1]);
		return new ScreenRenderingInteractionShell(new Properties()).updateHost(ps, request);
	}

	// settings and XML helpers

	@Test
	public void emptyPropertiesLoadSettingsFromClassPathSilently() {
		// System.err is captured during construction, and the finally block restores it even if
		// the constructor throws. An empty capture means that loading settings with no directory
		// property printed nothing.
		PrintStream err = System.err;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setErr(new PrintStream(captured));
		try {
			new ScreenRenderingInteractionShell(new Properties());
		} finally {
			System.setErr(err);
		}
		assertEquals("", captured.toString());
	}

	@Test
	public void webDirSettingsAreLoadedAndXmlHelpersReadThem() throws Exception {
		File dir = tmp.newFolder();
		String renderingSet = "<renderingSet name=\"main\"/>";
		Files.write(new File(dir, "renderingSet.xml").toPath(), renderingSet.getBytes("UTF-8"));
		Files.write(new File(dir, "classSettings.xml").toPath(), ("<classSettings><class name=\"com.ibm.hats.common.RuntimeSettings\">"
			+ "<setting name=\"a\" value=\"b\"/></class></classSettings>").getBytes("UTF-8"));
		Properties props = new Properties();
		// The directory property is given with a trailing separator. The helpers below take the
		// directory and the file name apart (91), or a full path (93).
		props.setProperty(ScreenRenderingInteractionShell.SCREENRENDER_DIRECTORY_LOCATION, dir.getPath() + "/");

		String html = new ScreenRenderingInteractionShell(props).renderHTML(signOnScreen());

		assertTrue(html, html.contains("NAME=\"in_101_10\""));
		assertEquals(renderingSet, ScreenRenderingInteractionShell.loadStringfromFile(dir.getPath(), "renderingSet.xml"));
		String xml = ScreenRenderingInteractionShell.convertDocumentToString(
			ScreenRenderingInteractionShell.loadDocfromFile(dir.getPath() + "/classSettings.xml"));
		assertTrue(xml, xml.contains("<class name=\"com.ibm.hats.common.RuntimeSettings\">"));
		assertTrue(xml, xml.contains("<setting name=\"a\" value=\"b\"/>"));

		// The rendering set is rewritten without a name, and a new shell must still render the
		// input field.
		Files.write(new File(dir, "renderingSet.xml").toPath(), "<renderingSet/>".getBytes("UTF-8"));
		html = new ScreenRenderingInteractionShell(props).renderHTML(signOnScreen());
		assertTrue(html, html.contains("NAME=\"in_101_10\""));
	}

	@Test
	public void aResourceIsReadWholeWhenItsStreamArrivesInParts() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		// Every resource name gets the same two-part SequenceInputStream. A read on it returns at
		// most the bytes of its current part, so the assertion holds only if the whole stream is
		// read to its end. An empty directory sends the lookup to the context class loader.
		Thread.currentThread().setContextClassLoader(new ClassLoader(loader) {
			public InputStream getResourceAsStream(String name) {
				return new SequenceInputStream(new ByteArrayInputStream("<renderingSet ".getBytes()),
					new ByteArrayInputStream("name=\"main\"/>".getBytes()));
			}
		});
		try {
			assertEquals("<renderingSet name=\"main\"/>", ScreenRenderingInteractionShell.loadStringfromFile("", "renderingSet.xml"));
		} finally {
			Thread.currentThread().setContextClassLoader(loader);
		}
	}

	// render

	@Test
	public void rendersTheScreenInTheTableForm() {
		PS5250 ps = signOnScreen();
		// The cursor is moved to 105 so that the hidden CURSORPOSITION is shown to come from the
		// presentation space, not from the fixture default.
		ps.SetCursorPos(105);

		String html = new ScreenRenderingInteractionShell(new Properties()).renderHTML(ps);

		assertTrue(html, html.contains("src=\"common/KBS.js\""));
		assertTrue(html, html.contains("<TABLE"));
		assertTrue(html, html.contains("NAME=\"CURSORPOSITION\" VALUE=\"105\""));
		assertTrue(html, html.contains("NAME=\"LINESIZE\" VALUE=\"80\""));
		assertTrue(html, html.contains("NAME=\"SESSIONID\" VALUE=\"HSRForm\""));
		// The label "User <&>" must come out HTML-escaped.
		assertTrue(html, html.contains("User &lt;&amp;&gt;"));
		// The value is trimmed of its padding, and the input name and MAXLENGTH carry the field's
		// start and length. The empty numeric field gives VALUE="".
		assertTrue(html, html.contains("<INPUT NAME=\"in_101_10\" VALUE=\"QSECOFR\" MAXLENGTH=\"10\">"));
		assertTrue(html, html.contains("<INPUT NAME=\"in_181_6\" VALUE=\"\" MAXLENGTH=\"6\">"));
	}

	@Test
	public void portalAndBidiChangeTheScripts() {
		Properties props = new Properties();
		// Portal mode is expected to drop the table and add the isKeySent script. The form id
		// replaces "HSRForm" and the script path replaces "common".
		props.setProperty(ScreenRenderingInteractionShell.SCREENRENDER_PORTAL, "true");
		props.setProperty(ScreenRenderingInteractionShell.SCREENRENDER_FORMID, "portletForm");
		props.setProperty(ScreenRenderingInteractionShell.SCREENRENDER_JS_REL_PATH, "scripts");

		String html = new ScreenRenderingInteractionShell(props).renderHTML(signOnScreen());

		assertFalse(html, html.contains("<TABLE"));
		assertTrue(html, html.contains("var isKeySent = false;"));
		assertTrue(html, html.contains("NAME=\"SESSIONID\" VALUE=\"portletForm\""));
		assertTrue(html, html.contains("src=\"scripts/env.js\""));
		assertFalse(html, html.contains("bidishape.js"));

		// HsrEclScreen treats code page 424 as bidi, so the shaping script is expected here but
		// not on the code page 37 portal page above.
		String hebrew = new ScreenRenderingInteractionShell(new Properties()).renderHTML(new PS5250(24, 80, 424));
		assertTrue(hebrew, hebrew.contains("src=\"common/bidishape.js\""));
	}

	@Test
	public void loggingPublishesOnlyWhenEnabled() {
		// The records list is shared by all three shells, so the counts are cumulative. No record
		// is published by default, one comes with SCREENRENDER_DO_LOGGING, and one more comes from
		// a logger set through setLogger at FINE.
		final List<LogRecord> records = new ArrayList<LogRecord>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				records.add(record);
			}
			public void flush() {
			}
			public void close() {
			}
		};
		new ScreenRenderingInteractionShell(new Properties(), handler, null).renderHTML(signOnScreen());
		assertEquals(0, records.size());

		Properties props = new Properties();
		props.setProperty(ScreenRenderingInteractionShell.SCREENRENDER_DO_LOGGING, "true");
		new ScreenRenderingInteractionShell(props, handler, null).renderHTML(signOnScreen());
		assertEquals(1, records.size());

		ScreenRenderingInteractionShell shell = new ScreenRenderingInteractionShell(new Properties());
		Logger logger = Logger.getAnonymousLogger();
		logger.addHandler(handler);
		shell.setLogger(logger, Level.FINE);
		shell.renderHTML(signOnScreen());
		assertEquals(2, records.size());
	}

	// update the host

	@Test
	public void enterWritesTheFieldsMovesTheCursorAndSendsTheCommand() {
		PS5250 ps = signOnScreen();

		// The cursor at 183 lies inside the numeric field 181..186. The posted values must be
		// left-justified and space-padded to the field length: "JOE" becomes 10 characters and
		// "42" becomes 6. Exactly one key is sent.
		int result = post(ps, "COMMAND", "[enter]", "CURSORPOSITION", "183", "in_101_10", "JOE", "in_181_6", "42");

		assertEquals(ScreenRenderingInteractionShell.PASS, result);
		assertEquals("JOE       ", ps.GetString(101, 10));
		assertEquals("42    ", ps.GetString(181, 6));
		assertEquals(183, ps.GetCursorPos());
		assertEquals(Arrays.asList("[enter]"), ps.GetKeysSent());
	}

	@Test
	public void refreshChangesNothingAndAPostWithoutCommandFails() {
		PS5250 ps = signOnScreen();
		// A snapshot of all 1920 positions, compared after both posts.
		String text = ps.GetString(1, 24 * 80);

		// "refresh" passes and a post without COMMAND fails. Afterwards the text, the cursor at
		// 101 and the empty key list must all be unchanged.
		assertEquals(ScreenRenderingInteractionShell.PASS, post(ps, "COMMAND", "refresh", "CURSORPOSITION", "183", "in_101_10", "JOE"));
		assertEquals(ScreenRenderingInteractionShell.FAIL, post(ps, "CURSORPOSITION", "183", "in_101_10", "JOE"));

		assertEquals(text, ps.GetString(1, 24 * 80));
		assertEquals(101, ps.GetCursorPos());
		assertEquals(Collections.emptyList(), ps.GetKeysSent());
	}

	/**
	 * A single 5-character input field covers 101..105 with the given format word. The helper
	 * reports whether the post left the presentation space awaiting a Field Exit key.
	 */
	static boolean awaitsFieldExit(int ffw, String typed, int cursor) {
		PS5250 ps = new PS5250(24, 80, 37);
		ps.AddField(new Field5250(101, 5, ffw));
		post(ps, "COMMAND", "[enter]", "CURSORPOSITION", String.valueOf(cursor), "in_101_5", typed);
		return ps.isAwaitingFieldExitRequiredKey();
	}

	@Test
	public void fieldExitIsAwaitedWhenARequiredFieldIsTypedFullOrASignedFieldEnds() {
		// 0x0040 marks field-exit-required. The full "ABCDE" with the cursor on the last position
		// 105 awaits the key; one character short, or the cursor at 104, does not. 0x0700 is
		// signed numeric, where "12" with the cursor at 105 awaits the key.
		assertTrue(awaitsFieldExit(0x0040, "ABCDE", 105));
		assertFalse(awaitsFieldExit(0x0040, "ABCD", 105));
		assertFalse(awaitsFieldExit(0x0040, "ABCDE", 104));
		assertTrue(awaitsFieldExit(0x0700, "12", 105));
	}

	@Test
	public void aPlainPresentationSpaceTakesAPost() {
		// A plain ECLPS, whose GetECLInputFields returns null in the stub, must still accept a
		// post: "X" is padded to 5 and [pf3] is sent.
		ECLPS ps = new ECLPS(24, 80, 37);
		ps.AddField(new ECLField(1, 5, false, false));

		assertEquals(ScreenRenderingInteractionShell.PASS, post(ps, "COMMAND", "[pf3]", "CURSORPOSITION", "2", "in_1_5", "X"));
		assertEquals("X    ", ps.GetString(1, 5));
		assertEquals(Arrays.asList("[pf3]"), ps.GetKeysSent());
	}

	// fake request

	static String describe(BasicRequestScreen brs) {
		// Renders a request as "command at cursor" followed by start_length=value for each field,
		// in request order.
		StringBuilder buf = new StringBuilder(brs.getCommand() + " at " + brs.getCursorPosition());
		for (BasicRequestScreen.Field field : brs.getFields())
			buf.append(' ').append(field.start).append('_').append(field.length).append('=').append(field.value);
		return buf.toString();
	}

	@Test
	public void fakeRequestsFillEveryInputFieldAlikeFromEitherScreen() {
		PS5250 ps = signOnScreen();
		ScreenRenderingInteractionShell shell = new ScreenRenderingInteractionShell(new Properties());

		// The snapshot and the presentation space must give the same fake request. Command [pf1],
		// cursor 186 (the last position of the last input field), the alphanumeric field filled
		// with ten '#', the numeric field with six '0', and the protected field left out.
		assertEquals("[pf1] at 186 101_10=########## 181_6=000000", describe(shell.createFakeRequest(ps)));
		assertEquals("[pf1] at 186 101_10=########## 181_6=000000", describe(shell.createFakeRequest(new HsrEclScreen(ps))));
	}
}
