/*
 * Sends HTTP requests through the Apache client and reads their bodies. RHttpRequestExecute builds
 * either a form POST or a GET with a query string from a DocRHttpRequest, adds any headers, sets
 * connect and read timeouts and executes the request on a new client. On IOException the response
 * field stays null. GetInputStremFromResponseInfo then returns the body stream only for a
 * status-200 response that has an entity, and null otherwise, so callers check a single null for
 * every failure.
 */
package fenlelin.RLib.RHttp;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import fenlelin.RLib.RHttp.Doc.DocRHttpRequest;
import fenlelin.RLib.RHttp.Doc.DocRHttpResponse;

/**
 * 通信処理の基底クラス。
 */
public class RHttpRequest {
	/**
	 * Applied both to connecting and to waiting for data, 5 seconds each.
	 */
	private static final int TIMEOUT_MS = 5000;

	// nMethod 0:POST(フォーム) 1:GET。通信できなかった場合mhttpResponseはnull
	public DocRHttpResponse RHttpRequestExecute(DocRHttpRequest dRequest, int nMethod) {
		DocRHttpResponse dResponse = new DocRHttpResponse();
		try {
			HttpRequestBase csRequest;
			// 0 selects POST, and every other value selects GET.
			if (nMethod == 0) {
				HttpPost csPost = new HttpPost(dRequest.mstrURL);
				if (dRequest.mcsParams != null) {
					// Parameters are sent URL-encoded in UTF-8 as the form body; with null params
					// the POST has no body.
					csPost.setEntity(new UrlEncodedFormEntity(dRequest.mcsParams, "UTF-8"));
				}
				csRequest = csPost;
			} else {
				String strURL = dRequest.mstrURL;
				if (dRequest.mcsParams != null && !dRequest.mcsParams.isEmpty()) {
					strURL += (strURL.contains("?") ? "&" : "?") + URLEncodedUtils.format(dRequest.mcsParams, "UTF-8");
				}
				csRequest = new HttpGet(strURL);
			}
			if (dRequest.mcsHeaders != null) {
				for (NameValuePair csHeader : dRequest.mcsHeaders) {
					csRequest.addHeader(csHeader.getName(), csHeader.getValue());
				}
			}

			HttpParams csParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(csParams, TIMEOUT_MS);
			HttpConnectionParams.setSoTimeout(csParams, TIMEOUT_MS);
			// A new client is made for each call, so no connections are shared.
			dResponse.mhttpResponse = new DefaultHttpClient(csParams).execute(csRequest);
		} catch (IOException e) {
			// Network failures and the encoding exception from the form entity land here, leaving
			// mhttpResponse null.
			e.printStackTrace();
		}
		return dResponse;
	}

	// ステータス200で本文がある場合のみストリームを返す
	public InputStream GetInputStremFromResponseInfo(DocRHttpResponse dResponse) {
		if (dResponse == null || dResponse.mhttpResponse == null) {
			return null;
		}
		HttpEntity csEntity = dResponse.mhttpResponse.getEntity();
		// Non-200 responses, such as 201 or 404, yield null even when they have a body.
		if (csEntity == null || dResponse.mhttpResponse.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		try {
			// The caller receives the open content stream and should close it.
			return csEntity.getContent();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
