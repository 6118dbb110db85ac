/*
 * Builds a 24 by 80 sign-on screen and prints the shell's HTML for it. It then posts Enter with
 * two field values through the same shell and prints the result, the rows whose text changed, the
 * cursor and the keys sent.
 */
package com.ibm.hi.component.screenrender;

import com.ibm.eNetwork.ECL.tn5250.Field5250;
import com.ibm.eNetwork.ECL.tn5250.PS5250;

import java.util.Properties;

import org.springframework.mock.web.MockHttpServletRequest;

/** What a web application does with the shell: show a sign-on screen, then post the browser's form back. */
public class SignOnExample {

	public static void main(String[] args) {
		PS5250 ps = new PS5250(24, 80, 37);
		ps.SetText("Sign On", 37);
		ps.SetText("User . . . . .", 161);
		ps.AddField(new Field5250(161, 14, 0x2000));
		ps.AddField(new Field5250(177, 10, 0));
		ps.SetText("Account  . . .", 241);
		ps.AddField(new Field5250(241, 14, 0x2000));
		ps.AddField(new Field5250(257, 6, 0x0300));
		ps.SetCursorPos(177);
		// The snapshot taken before the post lets each row be compared. Row r is
		// GetString((r-1)*80+1, 80) against substring((r-1)*80, r*80); for row 3 that is
		// GetString(161, 80) against substring(160, 240).
		String before = ps.GetString(1, 24 * 80);

		ScreenRenderingInteractionShell shell = new ScreenRenderingInteractionShell(new Properties());
		System.out.println(shell.renderHTML(ps));

		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/screen");
		request.addParameter("COMMAND", "[enter]");
		// 262 is the last position of the numeric field 257..262.
		request.addParameter("CURSORPOSITION", "262");
		request.addParameter("in_177_10", "QUSER");
		request.addParameter("in_257_6", "42");
		int result = shell.updateHost(ps, request);

		System.out.println("result: " + (result == ScreenRenderingInteractionShell.PASS ? "PASS" : "FAIL"));
		for (int row = 1; row <= 24; row++) {
			String line = ps.GetString((row - 1) * 80 + 1, 80);
			if (!line.equals(before.substring((row - 1) * 80, row * 80)))
				System.out.println("row " + row + ": " + line);
		}
		System.out.println("cursor: " + ps.GetCursorPos());
		System.out.println("keys sent: " + ps.GetKeysSent());
	}
}
