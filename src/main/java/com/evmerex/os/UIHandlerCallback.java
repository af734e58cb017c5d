package com.evmerex.os;

/**
 * Interface used to implement optionSelected method, and called when
 * a specific user interface is done/closed (so UIMethod invocations are non-blocking)
 */
public interface UIHandlerCallback {
	/**
	 * Receives the chosen option index or dialog return code.
	 */
	void optionSelected(int option);
}
