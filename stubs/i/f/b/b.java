// Stands in for RxHttp's CacheMode (obfuscated i.f.b.b, not served).
package i.f.b;

public enum b {
    /** Network first; the cached answer when the network request fails. */
    REQUEST_NETWORK_FAILED_READ_CACHE
}
