// Stand-in for danikula videocache's CacheListener: told, on the main thread, how much of a URL
// HttpProxyCacheServer has cached.
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {

    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
