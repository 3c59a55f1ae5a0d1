package com.app.dingdong.client.util.http.cache;

/**
 * How OkHttpUtils uses its reply cache: NET network only; CACHE_OR_NET a cached reply younger than
 * the cache time, else the network; CACHE_AND_NET the cached reply first (cache()), then the
 * network (ok()).
 */
public enum Strategy {
    NET,
    CACHE_OR_NET,
    CACHE_AND_NET
}
