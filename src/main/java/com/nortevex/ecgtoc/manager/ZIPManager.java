/*
 * Zips srcFiles into the archive src and returns that archive, choosing the library by Android
 * version.
 */
package com.nortevex.ecgtoc.manager;

import android.os.Build;

import cn.hutool.core.util.ZipUtil;

import com.nortevex.ecgtoc.utils.MyZipUtil;

import java.io.File;

/**
 * 功能简述:Zip工具类
 * 功能详细描述: 涉及到ZipUtil和自定义ZipUtil
 */
public class ZIPManager {

    /**
     * Android 8.0及以上使用hutool的ZipUtil压缩，以下使用自定义MyZipUtil
     */
    public static File zipFiles(File src, File... srcFiles) {
        File outFile;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // true is hutool's withSrcDir option, keeping a source folder's own name in entry
            // paths.
            outFile = ZipUtil.zip(src, true, srcFiles);
        } else {
            outFile = MyZipUtil.zipFiles(src, srcFiles);
        }
        return outFile;
    }
}
