package com.obvirio.epaper.net;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.obvirio.epaper.log.EpaperLog;

public final class SimOperatorReader {
    private final String mcc = "460";
    private Context context;
    private TelephonyManager telephonyManager;
    
    public SimOperatorReader(Context context) {
        super();
        this.context = context;
        this.telephonyManager = 
        		(TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
    }
    
    /***
     * Returns the five-digit MCC+MNC (mobile country code + mobile network code)
     * of the provider of the SIM, or null when the SIM card is not ready.
     */
    public String getSimOperatorCode(){
    	
    	String simOperatorCode = null;
    	
    	if(telephonyManager!=null){
    		// The operator is only read when the SIM is ready; in any other state the result is
    		// null.
    		if(telephonyManager.getSimState()==TelephonyManager.SIM_STATE_READY){
    			simOperatorCode = telephonyManager.getSimOperator();
    		}else
    			EpaperLog.error("The sim card is not ready");
    	}
        
    	// Any code that is not exactly five characters gives null, so callers can take
    	// substring(3) as the MNC.
    	if(simOperatorCode!=null&&simOperatorCode.length()==5)
    		return simOperatorCode; 
    	else
    		return null;        
    }
}
