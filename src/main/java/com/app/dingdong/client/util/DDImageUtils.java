/*
 * Copies an image into the app cache under a chosen name, so that an upload can send it under that
 * name. The source must be a regular file. It is streamed over in 8 KB blocks, and any copy
 * failure is turned into FileNotFoundException, so callers handle one exception type.
 */
package com.app.dingdong.client.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image files for upload.
 */
public class DDImageUtils {

    /** Copies the image at path into the cache folder as fileName, the name the upload carries. */
    public static File getUploadFile(Context context, String path, String fileName) throws FileNotFoundException {
        File source = new File(path);
        if (!source.isFile()) {
            throw new FileNotFoundException(path);
        }
        // An existing cache file with the same fileName is overwritten.
        File target = new File(context.getCacheDir(), fileName);
        try {
            InputStream in = new FileInputStream(source);
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
        } catch (IOException e) {
            // The I/O cause is kept only as text in the message.
            throw new FileNotFoundException("cannot copy " + path + ": " + e.getMessage());
        }
        return target;
    }
}
