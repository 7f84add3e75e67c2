// Stands in for RxHttp's plugin settings (not served): the response cache in a
// folder, its size limit and mode, and the query parameters left out of the cache key.
package rxhttp;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import okhttp3.HttpUrl;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;
import rxhttp.wrapper.cahce.CacheMode;

public class RxHttpPlugins {
    private static File cacheDir;
    private static long maxSize;
    private static CacheMode cacheMode;
    private static final Set<String> excludedKeys = new HashSet<>();

    public static void setCache(File dir, long maxSize, CacheMode cacheMode) {
        RxHttpPlugins.cacheDir = dir;
        RxHttpPlugins.maxSize = maxSize;
        RxHttpPlugins.cacheMode = cacheMode;
    }

    /** Query parameters left out of the cache key. */
    public static void setExcludeCacheKeys(String... keys) {
        excludedKeys.addAll(Arrays.asList(keys));
    }

    /** The cached answer for the url, or null. */
    public static synchronized String read(HttpUrl url) throws IOException {
        if (cacheMode != CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE || !file(url).exists()) return null;
        try (BufferedSource source = Okio.buffer(Okio.source(file(url)))) {
            return source.readUtf8();
        }
    }

    /** Keeps the answer for the url, then drops the oldest answers over maxSize. */
    public static synchronized void write(HttpUrl url, String body) throws IOException {
        if (cacheDir == null) return;
        cacheDir.mkdirs();
        try (BufferedSink sink = Okio.buffer(Okio.sink(file(url)))) {
            sink.writeUtf8(body);
        }
        File[] files = cacheDir.listFiles();
        Arrays.sort(files, (x, y) -> Long.compare(y.lastModified(), x.lastModified()));
        long total = 0;
        for (File f : files) {
            total += f.length();
            if (total > maxSize) f.delete();
        }
    }

    private static File file(HttpUrl url) {
        HttpUrl.Builder key = url.newBuilder();
        for (String name : excludedKeys) key.removeAllQueryParameters(name);
        return new File(cacheDir, ByteString.encodeUtf8(key.build().toString()).md5().hex());
    }
}
