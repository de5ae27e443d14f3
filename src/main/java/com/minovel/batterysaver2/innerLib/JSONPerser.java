package com.minovel.batterysaver2.innerLib;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONPerser {

	//アップデートフラグを取得
	public static int PerserUpdateData(String strJson){
		//JSONを解析して、アップデートを取得
		int nCount = 1;
		try {
			JSONObject jsonRootObject = new JSONObject(strJson);
			nCount = jsonRootObject.getInt("force_update");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return nCount;
	}
	
	
	//強制アップデートのURL
	public static String PerserUpdateURL(String strJson){
		//JSONを解析して、URLを取得
		String strCount = "";
		try {
			JSONObject jsonRootObject = new JSONObject(strJson);
			strCount = jsonRootObject.getString("force_url");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return strCount;
	}

}
