/*
 * Fetches the force-update document. It builds a request for the given URL with no further
 * parameters, runs it through the inherited executor, and returns the response body as a stream
 * for the XML parser.
 */
package fenlelin.RLib.RBase.innerLib;

import android.content.Context;

import java.io.InputStream;

import fenlelin.RLib.RHttp.Doc.DocRHttpRequest;
import fenlelin.RLib.RHttp.Doc.DocRHttpResponse;
import fenlelin.RLib.RHttp.RHttpRequest;

/**
 * アプリ内固有の通信処理は全てこちらに実装する。
 */
public class HttpRequest extends RHttpRequest {

    public InputStream GetForceUpdateInfo(Context csContext, String strURL) {
        DocRHttpRequest dRequest = new DocRHttpRequest(csContext, strURL, null, null);
        DocRHttpResponse dRespons = super.RHttpRequestExecute(dRequest, 1);
        return super.GetInputStremFromResponseInfo(dRespons);
    }
}
