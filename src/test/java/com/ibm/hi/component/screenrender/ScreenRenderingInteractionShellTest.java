package com.ibm.hi.component.screenrender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.eNetwork.ECL.tn5250.Field5250;
import com.ibm.eNetwork.ECL.tn5250.PS5250;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ScreenRenderingInteractionShellTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** 24 x 80: protected text on row 2, an input field holding text and an empty numeric input field. */
	static PS5250 signOnScreen() {
		PS5250 ps = new PS5250(24, 80, 37);
		ps.SetText("User <&>", 81);
		ps.AddField(new Field5250(81, 15, 0x2000));
		ps.AddField(new Field5250(101, 10, 0));
		ps.SetText("QSECOFR", 101);
		ps.AddField(new Field5250(181, 6, 0x0300));
		ps.SetCursorPos(101);
		return ps;
	}

	// settings and XML helpers

	@Test
	public void emptyPropertiesLoadSettingsFromClassPathSilently() {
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
		props.setProperty(ScreenRenderingInteractionShell.SCREENRENDER_DIRECTORY_LOCATION, dir.getPath() + "/");

		String html = new ScreenRenderingInteractionShell(props).renderHTML(signOnScreen());

		assertTrue(html, html.contains("NAME=\"in_101_10\""));
		assertEquals(renderingSet, ScreenRenderingInteractionShell.loadStringfromFile(dir.getPath(), "renderingSet.xml"));
		String xml = ScreenRenderingInteractionShell.convertDocumentToString(
			ScreenRenderingInteractionShell.loadDocfromFile(dir.getPath() + "/classSettings.xml"));
		assertTrue(xml, xml.contains("<class name=\"com.ibm.hats.common.RuntimeSettings\">"));
		assertTrue(xml, xml.contains("<setting name=\"a\" value=\"b\"/>"));
	}
}
