/*
 * Sends a push registration id to a server and reports the outcome as an HTTP status code.
 * PostGCMRegAPI builds form fields for the app package, registration id, device id from
 * RDeviceManager, default time zone, brand, manufacturer plus model and SDK level. It posts them
 * through the inherited RHttpRequestExecute.
 */
package fenlelin.RLib.RGCM;

import android.content.Context;
import android.os.Build;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import fenlelin.RLib.RDeviceManager;
import fenlelin.RLib.RHttp.Doc.DocRHttpRequest;
import fenlelin.RLib.RHttp.Doc.DocRHttpResponse;
import fenlelin.RLib.RHttp.RHttpRequest;

public class RGCMHttpRequest extends RHttpRequest {
    public int PostGCMRegAPI(Context csContext, String strRegURL, String strRegID) {
        // The capacity of 7 matches the seven fields added below.
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(7);
        nameValuePair.add(new BasicNameValuePair("device[package]", csContext.getPackageName()));
        nameValuePair.add(new BasicNameValuePair("device[registration_id]", strRegID));
        nameValuePair.add(new BasicNameValuePair("device[uuid]", RDeviceManager.GetUUID(csContext)));
        nameValuePair.add(new BasicNameValuePair("device[timezone]", TimeZone.getDefault().getID()));
        nameValuePair.add(new BasicNameValuePair("device[carrier]", Build.BRAND));
        // Manufacturer and model are joined by one space, so "Acme" and "X1" give "Acme X1".
        nameValuePair.add(new BasicNameValuePair("device[model_name]", Build.MANUFACTURER + " " + Build.MODEL));
        nameValuePair.add(new BasicNameValuePair("device[version]", String.valueOf(Build.VERSION.SDK_INT)));
        // A missing response, HTTP response or status line is reported as 401, so callers that
        // test for 201 treat it as a failed registration.
        int nCode = 0;

        DocRHttpRequest dRequest = new DocRHttpRequest(csContext, strRegURL, nameValuePair, null);
        DocRHttpResponse dRespons = super.RHttpRequestExecute(dRequest, 0);
        if (dRespons == null || dRespons.mhttpResponse == null || dRespons.mhttpResponse.getStatusLine() == null) {
            nCode = HttpURLConnection.HTTP_UNAUTHORIZED;
        }
        else {
            nCode = dRespons.mhttpResponse.getStatusLine().getStatusCode();
        }
        return nCode;
    }
}
