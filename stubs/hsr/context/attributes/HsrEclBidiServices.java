// Stand-in for IBM's screen rendering engine HsrEclBidiServices: keeps the screen it serves.
package hsr.context.attributes;

import hsr.screen.HsrEclScreen;

public class HsrEclBidiServices {

	private final HsrEclScreen screen;

	public HsrEclBidiServices(HsrEclScreen screen) {
		this.screen = screen;
	}
}
