// Stands in for RxHttp's CookieStore (not served): a cookie jar kept in a file
// in the given folder, so cookies outlive the process.
package rxhttp.wrapper.cookie;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class CookieStore implements CookieJar {
    private final File file;

    public CookieStore(File dir) {
        this.file = new File(dir, "cookies");
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        Map<String, Cookie> kept = new LinkedHashMap<>();
        for (Cookie cookie : read()) kept.put(key(cookie), cookie);
        for (Cookie cookie : cookies) kept.put(key(cookie), cookie);
        file.getParentFile().mkdirs();
        try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
            for (Cookie cookie : kept.values()) {
                if (cookie.expiresAt() > System.currentTimeMillis()) {
                    sink.writeUtf8(cookie.domain() + "\t" + cookie + "\n");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        // Each request rereads and parses the whole file here, whereas RxHttp's CookieStore also
        // keeps cookies in memory.
        for (Cookie cookie : read()) {
            if (cookie.matches(url)) cookies.add(cookie);
        }
        return cookies;
    }

    private List<Cookie> read() {
        List<Cookie> cookies = new ArrayList<>();
        if (!file.exists()) return cookies;
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            String line;
            while ((line = source.readUtf8Line()) != null) {
                String[] parts = line.split("\t", 2);
                Cookie cookie = Cookie.parse(new HttpUrl.Builder().scheme("http").host(parts[0]).build(), parts[1]);
                if (cookie != null && cookie.expiresAt() > System.currentTimeMillis()) cookies.add(cookie);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cookies;
    }

    private static String key(Cookie cookie) {
        return cookie.name() + "\t" + cookie.domain() + "\t" + cookie.path();
    }
}
