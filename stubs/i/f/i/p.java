// Stands in for RxHttp's generated entry class (obfuscated i.f.i.p, not served): the OkHttpClient,
// the debug flag and GET requests against the base URL, the system property "backend.url".
package i.f.i;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class p {
    private static OkHttpClient client;
    static boolean debug;

    /** init(OkHttpClient) */
    public static void m(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /** setDebug(debug, segmentPrint): with debug each request and its answer are logged. */
    public static void p(boolean debug, boolean segmentPrint) {
        p.debug = debug;
    }

    /** get(path): a GET request to the path, relative to the base URL. */
    public static r n(String path) {
        return new r(HttpUrl.get(System.getProperty("backend.url", "http://localhost:8089/")).resolve(path));
    }

    static OkHttpClient client() {
        if (client == null) client = new OkHttpClient();
        return client;
    }
}
