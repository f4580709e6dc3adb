/*
 * Checks one asset directory for an exact file name. list reads only that level, so files in
 * subfolders are not found, and an IOException from listing reaches the caller.
 */
package com.calmevel.android.swellpro.util.file;

import android.content.res.AssetManager;

import java.io.IOException;

/**
 * 用于检查asset文件是否存在
 */
public class AssetFiles {
    public static boolean containsAsset(AssetManager am, String path, String filename) throws IOException {
        for (String name : am.list(path)) {
            if (name.equals(filename))
                return true;
        }
        return false;
    }
}
