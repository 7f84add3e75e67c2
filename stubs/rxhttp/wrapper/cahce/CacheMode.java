// Stands in for RxHttp's CacheMode (not served); the library spells its package "cahce".
package rxhttp.wrapper.cahce;

public enum CacheMode {
    /** Network first; the cached answer when the network request fails. */
    REQUEST_NETWORK_FAILED_READ_CACHE
}
