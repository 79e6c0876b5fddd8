/*
 * Gson target for the call-logs response; the JSON array named call_logs becomes the list that
 * getCallLogs returns, or null when that key is absent.
 */
package com.Mirelin.network.match;

import com.Mirelin.model.GlobalCallLog;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Classe de correspondance serveur => APP
 */
public class GlobalCallLogs__ {

	@SerializedName("call_logs")
	private List<GlobalCallLog> callLogs;

	public List<GlobalCallLog> getCallLogs(){
		return callLogs;
	}
	
}
