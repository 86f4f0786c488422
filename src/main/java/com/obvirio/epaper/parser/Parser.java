/*
 * Contract for turning an XML input stream into a Node tree or throwing ParseException.
 */
package com.obvirio.epaper.parser;

import com.obvirio.epaper.model2.Node;

import java.io.InputStream;

public interface Parser 
{
	public Node parse(InputStream in) throws ParseException; 
}
