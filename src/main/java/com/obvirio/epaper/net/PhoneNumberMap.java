/*
 * Holds a fixed table from device ids to phone numbers, filled once when the class loads, and a
 * static test for whether a string is an absolute http or https URL; the request URL builder uses
 * that test to decide whether to prepend the server base URL.
 */
package com.obvirio.epaper.net;

import java.util.Hashtable;

public final class PhoneNumberMap {
	private static Hashtable phoneNumberMap = null;
	
	static {
		phoneNumberMap = new Hashtable();   			
		
		// device id -> phone number
		phoneNumberMap.put("354579041297438", "8610000000001");
		phoneNumberMap.put("356440041976240", "8610000000002");
		phoneNumberMap.put("354672040628891", "8610000000003");
		phoneNumberMap.put("865145000358223", "8610000000004");
		phoneNumberMap.put("354707040927446", "8610000000005");
		phoneNumberMap.put("863664000593532", "8610000000004");
		phoneNumberMap.put("866160000000054", "8610000000006");
		phoneNumberMap.put("355302041831729", "8610000000007");
		phoneNumberMap.put("355302046074341", "8610000000008");
		phoneNumberMap.put("865145000350733", "8610000000009");
		phoneNumberMap.put("866259000000526","8610000000010");
		phoneNumberMap.put("356299042304111","8610000000011");
	};

	/**
	 * Returns whether the string starts with http:// or https://.
	 */
	public static boolean isHttpUrl(String maybeUrl){
		boolean isUrl = false;
		if(maybeUrl!=null){
			if(maybeUrl.toLowerCase().startsWith("http://")){
				isUrl = true;
			}else if(maybeUrl.toLowerCase().startsWith("https://")){
				isUrl = true;
			}
		}
		return isUrl;
	}
}
