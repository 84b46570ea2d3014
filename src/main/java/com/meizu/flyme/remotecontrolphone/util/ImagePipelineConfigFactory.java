/*
 * Builds the image pipeline configuration: a bitmap memory cache of fixed size, two disk caches
 * under the external storage root, and downsampling during decode.
 */
package com.meizu.flyme.remotecontrolphone.util;

import android.content.Context;
import android.os.Environment;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class ImagePipelineConfigFactory {

    public static ImagePipelineConfig createConfig(Context ctx) {
        // The one-element array lets the anonymous Supplier capture a final reference; it returns
        // the same params object on every call, so the limits never change at runtime.
        final MemoryCacheParams[] params = new MemoryCacheParams[1];
        // Arguments in order: a 28 MB cache (29,360,128 bytes), no limit on entry count, a 28 MB
        // eviction queue, no limit on eviction queue entries, and no limit on the size of one
        // entry.
        params[0] = new MemoryCacheParams(
                28 * (1 << 20),// 28MB
                Integer.MAX_VALUE,
                28 * (1 << 20), //28MB
                Integer.MAX_VALUE,
                Integer.MAX_VALUE);

        Supplier<MemoryCacheParams> mSupplierMemoryCacheParams = new Supplier<MemoryCacheParams>() {
            public MemoryCacheParams getMemoryCacheParams() {
                return params[0];
            }

            @Override
            public MemoryCacheParams get() {
                return getMemoryCacheParams();
            }
        };

        // Images requested as small use this directory, capped at 30 MB and cut to 15 MB or 10 MB
        // when disk space runs low or very low.
        DiskCacheConfig smallImageDiskCacheConfig =
                DiskCacheConfig.newBuilder(ctx)
                        .setBaseDirectoryPath(Environment.getExternalStorageDirectory().getAbsoluteFile())
                        .setBaseDirectoryName("frecso_small")
                        .setMaxCacheSize(30 * (1 << 20))
                        .setMaxCacheSizeOnLowDiskSpace(15 * (1 << 20))
                        .setMaxCacheSizeOnVeryLowDiskSpace(10 * (1 << 20))
                        .build();

        // All other images share this main cache, capped at 100 MB with the same low-space limits.
        DiskCacheConfig mainDiskCacheConfig =
                DiskCacheConfig.newBuilder(ctx)
                        .setBaseDirectoryPath(Environment.getExternalStorageDirectory().getAbsoluteFile())
                        .setBaseDirectoryName("frecso_big")
                        .setMaxCacheSize(100 * (1 << 20))
                        .setMaxCacheSizeOnLowDiskSpace(15 * (1 << 20))
                        .setMaxCacheSizeOnVeryLowDiskSpace(10 * (1 << 20))
                        .build();

        return ImagePipelineConfig.newBuilder(ctx)
                .setBitmapMemoryCacheParamsSupplier(mSupplierMemoryCacheParams)
                .setMainDiskCacheConfig(mainDiskCacheConfig)
                .setSmallImageDiskCacheConfig(smallImageDiskCacheConfig)
                .setDownsampleEnabled(true)
                .build();
    }

}
