/*
 * Constants naming the actions on a paper; they carry no fields or behavior.
 */
package com.obvirio.epaper.activities;

/*package*/enum PaperAction {
	LOCK,
	UNLOCK,
	DELETE, 
	STOP,
	RESTART
}
