// Stand-in for IBM's screen rendering engine HsrEngineException.
package com.ibm.hsr.engine;

public class HsrEngineException extends Exception {

	public HsrEngineException(String message) {
		super(message);
	}
}
