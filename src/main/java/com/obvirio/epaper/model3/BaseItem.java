package com.obvirio.epaper.model3;

import java.io.Serializable;

/**
 * Shared base of Article and LocalPaper; name is public and set directly, apart from their own
 * fields.
 */
public class BaseItem implements Serializable{
	public String name;
}
