/*
 * Stores a boolean and a string given to the constructor and returns each unchanged.
 */
package com.telbetec.esptouch;

public class EsptouchResult implements IEsptouchResult{

	private final boolean mIsSuc;
	private String mBssid;
	
	public EsptouchResult(boolean isSuc, String bssid){
		mIsSuc = isSuc;
		mBssid = bssid;
	}
	
	@Override
	public boolean isSuc() {
		return mIsSuc;
	}

	@Override
	public String getBssid() {
		return mBssid;
	}

}
