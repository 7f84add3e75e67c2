/*
 * Wraps any non-null object as a cache key whose identity is the object itself. Equality and hash
 * code delegate to the wrapped object. The disk-cache digest is fed the bytes of its toString() in
 * the CHARSET constant inherited from Key. Two keys match only when the wrapped objects are equal,
 * and the constructor rejects null before anything is stored.
 */
package com.bumptech.glide.q;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

/**
 * An {@link com.bumptech.glide.load.Key} that uses the {@link Object#toString()} representation of
 * an object to generate an id.
 */
public final class ObjectKey implements Key {
  private final Object object;

  public ObjectKey(@NonNull Object object) {
    Preconditions.checkNotNull(object);
    this.object = object;
  }

  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    messageDigest.update(object.toString().getBytes(CHARSET));
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof ObjectKey) {
      ObjectKey other = (ObjectKey) o;
      return object.equals(other.object);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return object.hashCode();
  }

  @Override
  public String toString() {
    return "ObjectKey{object=" + object + "}";
  }
}
