package com.jaldedex.ringtone.jfsued.math;

import android.app.Application;

import i.f.i.p;
import i.f.l.a;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpInitializer {
    static {
        new OkHttpClient.Builder().build();
    }

    public static void init(Application application) {
        // If external storage is unavailable, getExternalCacheDir returns null and the File
        // becomes the bare relative name.
        File cacheFolder = new File(application.getExternalCacheDir(), "RxHttpCookie");
        a.c sslParams = a.c();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cookieJar(new i.f.e.a(cacheFolder))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .sslSocketFactory(sslParams.a, sslParams.b)
                .build();

        p.m(okHttpClient);
        p.p(true, true);

        // The same null case applies to this folder.
        i.e_2.h(new File(application.getExternalCacheDir(), "RxHttpCache"), 100000L,
                i.f.b.b.REQUEST_NETWORK_FAILED_READ_CACHE);

        i.e_2.j("time");
    }

}
