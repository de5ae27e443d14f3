/*
 * Bundles the context, URL, parameters and headers of one HTTP request for RHttpRequest.
 */
package fenlelin.RLib.RHttp.Doc;

import android.content.Context;

import java.util.List;

import org.apache.http.NameValuePair;

public class DocRHttpRequest {
	public Context mcsContext;
	public String mstrURL;
	// POSTはフォーム、GETはクエリとして送る（null可）
	public List<NameValuePair> mcsParams;
	// リクエストヘッダー（null可）
	public List<NameValuePair> mcsHeaders;

	/**
	 * The lists are stored by reference, not copied.
	 */
	public DocRHttpRequest(Context csContext, String strURL, List<NameValuePair> csParams, List<NameValuePair> csHeaders) {
		mcsContext = csContext;
		mstrURL = strURL;
		mcsParams = csParams;
		mcsHeaders = csHeaders;
	}
}
