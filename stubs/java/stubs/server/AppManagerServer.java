// Stand-in for the maker's app manager server (force-update info and GCM device registration API).
// Own code written from the app's callers (RBaseSplashActivity2, RXmlParser, RGCMHttpRequest), not
// the maker's server. JDK only; listens on 127.0.0.1.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppManagerServer {
	public static final String PATH_DEVICES = "/api/v1/android/devices";

	private final HttpServer mcsServer;
	private final File mcsForceUpdateXml;
	private final List<Map<String, String>> mcsDevices = new CopyOnWriteArrayList<Map<String, String>>();
	private volatile boolean mbPrint = false;

	private AppManagerServer(HttpServer csServer, File csForceUpdateXml) {
		mcsServer = csServer;
		mcsForceUpdateXml = csForceUpdateXml;
	}

	public static AppManagerServer start(int nPort, File csForceUpdateXml) {
		try {
			HttpServer csServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), nPort), 0);
			AppManagerServer csApp = new AppManagerServer(csServer, csForceUpdateXml);
			csServer.createContext("/", csApp::Handle);
			csServer.start();
			return csApp;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		mcsServer.stop(0);
	}

	// 受け取った端末登録フォーム（デコード済み、受信順）
	public List<Map<String, String>> getDevices() {
		return new ArrayList<Map<String, String>>(mcsDevices);
	}

	private void Handle(HttpExchange csExchange) throws IOException {
		String strMethod = csExchange.getRequestMethod();
		String strPath = csExchange.getRequestURI().getPath();
		if (mbPrint) {
			System.out.println(strMethod + " " + csExchange.getRequestURI());
		}
		if (PATH_DEVICES.equals(strPath) && "GET".equals(strMethod)
				&& mcsForceUpdateXml != null && mcsForceUpdateXml.isFile()) {
			// ファイルは毎回読む（テストが書き換えられるように）
			byte[] bytes = Files.readAllBytes(mcsForceUpdateXml.toPath());
			csExchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			csExchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream os = csExchange.getResponseBody()) {
				os.write(bytes);
			}
		} else if (PATH_DEVICES.equals(strPath) && "POST".equals(strMethod)) {
			String strBody = new String(csExchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, String> mapForm = new LinkedHashMap<String, String>();
			for (String strPair : strBody.split("&")) {
				if (strPair.isEmpty()) {
					continue;
				}
				int nEq = strPair.indexOf('=');
				String strKey = nEq < 0 ? strPair : strPair.substring(0, nEq);
				String strValue = nEq < 0 ? "" : strPair.substring(nEq + 1);
				mapForm.put(URLDecoder.decode(strKey, StandardCharsets.UTF_8), URLDecoder.decode(strValue, StandardCharsets.UTF_8));
			}
			mcsDevices.add(mapForm);
			csExchange.sendResponseHeaders(201, -1);
		} else {
			csExchange.sendResponseHeaders(404, -1);
		}
		csExchange.close();
	}

	// 引数: [ポート(既定 18080)] [強制アップデート XML のパス]
	public static void main(String[] args) {
		int nPort = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		File csXml = args.length > 1 ? new File(args[1]) : null;
		AppManagerServer csApp = start(nPort, csXml);
		csApp.mbPrint = true;
		System.out.println("AppManagerServer on http://localhost:" + nPort + " xml=" + csXml);
	}
}
