// Stands in for RxHttp's generated entry class (not served): the OkHttpClient, the debug
// flag and GET requests against the base URL, the system property "backend.url".
package rxhttp.wrapper.param;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class RxHttp {
    private static OkHttpClient client;
    static boolean debug;

    public static void init(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /** With debug each request and its answer are logged. */
    public static void setDebug(boolean debug, boolean segmentPrint) {
        RxHttp.debug = debug;
    }

    /** A GET request to the path, relative to the base URL. */
    public static RxHttpNoBodyParam get(String path) {
        return new RxHttpNoBodyParam(HttpUrl.get(System.getProperty("backend.url", "http://localhost:8089/")).resolve(path));
    }

    static OkHttpClient client() {
        if (client == null) client = new OkHttpClient();
        return client;
    }
}
