/*
 * Reads single fields from a JSON text with org.json and falls back to a default when the text
 * cannot be parsed or the key is missing or of the wrong type.
 */
package com.minovel.batterysaver2.innerLib;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONPerser {

	//アップデートフラグを取得
	public static int PerserUpdateData(String strJson){
		//JSONを解析して、アップデートを取得
		int nUpdateFlag = 1;
		// A parse failure or a missing "force_update" key leaves the default of 1 in place, so bad
		// input is reported as an update flag of 1.
		try {
			JSONObject jsonRootObject = new JSONObject(strJson);
			nUpdateFlag = jsonRootObject.getInt("force_update");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return nUpdateFlag;
	}
	
	
	//強制アップデートのURL
	public static String PerserUpdateURL(String strJson){
		//JSONを解析して、URLを取得
		String strURL = "";
		// Any failure here returns the empty string instead of throwing.
		try {
			JSONObject jsonRootObject = new JSONObject(strJson);
			strURL = jsonRootObject.getString("force_url");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return strURL;
	}

}
