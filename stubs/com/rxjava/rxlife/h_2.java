// Stands in for RxLife's entry class (obfuscated com.rxjava.rxlife.h_2, not served): the converter
// that binds an Observable to a lifecycle owner.
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.ObservableConverter;

public class h_2 {
    /** to(owner): observable.to(h_2.c(owner)) gives an f_2 bound to the owner's lifecycle. */
    public static <T> ObservableConverter<T, f_2<T>> c(LifecycleOwner owner) {
        return upstream -> new f_2<>(upstream, owner);
    }
}
