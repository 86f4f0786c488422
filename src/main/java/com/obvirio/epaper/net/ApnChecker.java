package com.obvirio.epaper.net;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Checks the preferred APN row from the telephony provider against the operator code of the
 * inserted SIM.
 */
public final class ApnChecker {
	private static final Uri carriersUri = Uri.parse("content://telephony/carriers");
	private static final Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");
	
	private static String defaultNumeric = "46000";
	private static String defaultMnc = "00";
	
	private SimOperatorReader simReader;
	private Context context;

	public ApnChecker(Context context) {
		super();
		this.context = context;
		this.simReader = new SimOperatorReader(context);
	}	
	
	/**
	 * Returns whether the preferred APN is the current cmwap proxy
	 * of the operator of the inserted SIM card.
	 */
	public final boolean isCmwapProxyActive(){
		boolean isCmwapProxyActive = false;
		//get preferred apn from android telephony
		Cursor pcars = context.getContentResolver().query(preferApnUri,
				null, null, null, null);
			
		if (pcars != null) {
			try {
				//omit records until find out matched one
				while (pcars.moveToNext()) {
					String pnumeric = pcars.getString(pcars.getColumnIndex("numeric"));
					// Only the APN name is compared ignoring case, so "CMWAP" matches; proxy and port
					// must match exactly.
					String apn = pcars.getString(pcars.getColumnIndex("apn"));
					String port = pcars.getString(pcars.getColumnIndex("port"));
					String proxy = pcars.getString(pcars.getColumnIndex("proxy"));
					String mnc = pcars.getString(pcars.getColumnIndex("mnc"));
					String mcc = pcars.getString(pcars.getColumnIndex("mcc"));
					String current = pcars.getString(pcars.getColumnIndex("current"));
				
					// A row with any empty field is skipped, never matched.
					if( TextUtils.isEmpty(apn)||TextUtils.isEmpty(proxy)||TextUtils.isEmpty(port)||
					    TextUtils.isEmpty(pnumeric)||TextUtils.isEmpty(mnc)||
					    TextUtils.isEmpty(mcc)||TextUtils.isEmpty(current))
						continue;
					if(apn.equalsIgnoreCase("cmwap")&&proxy.equals("10.0.0.172")&&port.equals("80")
					   &&mcc.equals("460")){
						String simOperator = simReader.getSimOperatorCode();
						// mnc part of the sim operator code
						String operatorMnc = TextUtils.isEmpty(simOperator)?null:simOperator.substring(3);	
						// The row's MNC, its full numeric code and the "current" flag of "1" must all
						// agree with the SIM; the first such row ends the scan.
						if(mnc.equals(operatorMnc)&&
						   pnumeric.equals(simReader.getSimOperatorCode())&&current.equals("1")){						
							isCmwapProxyActive = true;						
							break;
						}
					}
				}
			} finally {
				pcars.close();
			}
		} 
		
		return isCmwapProxyActive;
	}
}
