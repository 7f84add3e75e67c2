// Stands in for RxHttp's GET request (not served): the answer's JSON parsed by Gson, fetched on an
// io thread, delivered on the main thread; a failed request answers from RxHttpPlugins' cache.
package rxhttp.wrapper.param;

import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import rxhttp.RxHttpPlugins;

public class RxHttpNoBodyParam {
    private final HttpUrl.Builder url;

    RxHttpNoBodyParam(HttpUrl url) {
        this.url = url.newBuilder();
    }

    /** A query parameter. */
    public RxHttpNoBodyParam add(String key, Object value) {
        url.addQueryParameter(key, String.valueOf(value));
        return this;
    }

    public <T> Observable<T> asClass(Class<T> type) {
        HttpUrl httpUrl = url.build();
        return Observable.fromCallable(() -> new Gson().fromJson(fetch(httpUrl), type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static String fetch(HttpUrl url) throws IOException {
        String body;
        try (Response response = RxHttp.client().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + url);
            body = response.body().string();
        } catch (IOException e) {
            String cached = RxHttpPlugins.read(url);
            if (cached == null) throw e;
            return cached;
        }
        if (RxHttp.debug) Log.d("RxHttp", url + " -> " + body);
        RxHttpPlugins.write(url, body);
        return body;
    }
}
