/*
 * Checked exception, with no message or cause, that both parsers throw when parsing fails.
 */
package com.obvirio.epaper.parser;

public final class ParseException extends Exception 
{
	public ParseException()
	{
		super();
	}
}
