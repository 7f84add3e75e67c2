// Stands in for RxHttp's GET request (obfuscated i.f.i.r, not served): the answer's JSON parsed by
// Gson, fetched on an io thread, delivered on the main thread; a failed request answers from i.e_2's cache.
package i.f.i;

import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;

import i.e_2;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class r {
    private final HttpUrl.Builder url;

    r(HttpUrl url) {
        this.url = url.newBuilder();
    }

    /** add(key, value): a query parameter. */
    public r q(String key, Object value) {
        url.addQueryParameter(key, String.valueOf(value));
        return this;
    }

    /** asClass(type) */
    public <T> Observable<T> b(Class<T> type) {
        HttpUrl httpUrl = url.build();
        return Observable.fromCallable(() -> new Gson().fromJson(fetch(httpUrl), type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static String fetch(HttpUrl url) throws IOException {
        String body;
        try (Response response = p.client().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + url);
            body = response.body().string();
        } catch (IOException e) {
            String cached = e_2.read(url);
            if (cached == null) throw e;
            return cached;
        }
        if (p.debug) Log.d("RxHttp", url + " -> " + body);
        e_2.write(url, body);
        return body;
    }
}
