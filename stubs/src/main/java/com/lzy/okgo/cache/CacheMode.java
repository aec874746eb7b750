/*
 * Stand-in for the OkGo HTTP client (com.lzy.okgo, not served by any registry): the cache modes.
 * Only the one this project uses.
 */
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
