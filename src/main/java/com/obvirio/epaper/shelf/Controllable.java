/*
 * Declares start, stop and reset hooks for components that are driven from outside.
 */
package com.obvirio.epaper.shelf;

public interface Controllable {
	void start();
	void stop();
	void reset();
}
