/*
 * Declares a single refresh hook for components that can reload what they show.
 */
package com.obvirio.epaper.shelf;

public interface Refreshable {

	void refresh();

}
