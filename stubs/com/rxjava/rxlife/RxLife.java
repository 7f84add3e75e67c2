// Stands in for RxLife's entry class (not served): the converter that binds an Observable to a
// lifecycle owner.
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.ObservableConverter;

public class RxLife {
    /** observable.to(RxLife.to(owner)) gives an ObservableLife bound to the owner's lifecycle. */
    public static <T> ObservableConverter<T, ObservableLife<T>> to(LifecycleOwner owner) {
        return upstream -> new ObservableLife<>(upstream, owner);
    }
}
