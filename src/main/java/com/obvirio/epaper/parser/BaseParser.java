/*
 * Empty abstract base shared by PageParser and ResponseParser; parse stays abstract.
 */
package com.obvirio.epaper.parser;

public abstract class BaseParser implements Parser 
{
    protected BaseParser() 
	{
	}
}
