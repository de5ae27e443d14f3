/*
 * Carries the result of one HTTP request.
 */
package fenlelin.RLib.RHttp.Doc;

import org.apache.http.HttpResponse;

public class DocRHttpResponse {
	// 応答がなかった場合はnull
	public HttpResponse mhttpResponse = null;
}
