/*
 * Declares a store in which a topic can be marked with saveTopic and later checked with hasTopic.
 */
package com.obvirio.epaper.shelf;

public interface TopicStatus
{
	boolean saveTopic(String topic);

	boolean hasTopic(String topic);
}
