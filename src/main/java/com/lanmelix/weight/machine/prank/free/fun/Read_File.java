/*
 * Opens the named asset through the context's AssetManager, copies it into memory in 4096-byte
 * chunks and decodes the bytes as UTF-8; any I/O failure is rethrown unchecked.
 */
package com.lanmelix.weight.machine.prank.free.fun;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a text file from the app's assets.
 */
public class Read_File {

    private final Context context;

    public Read_File(Context context) {
        this.context = context;
    }

    /**
     * Returns the whole text of the named asset.
     */
    public String LoadData(String inFile) {
        try (InputStream in = context.getAssets().open(inFile)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 only at end of stream, and each pass writes just the n bytes it got.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A missing asset name also lands here, since open throws an IOException for it.
            throw new RuntimeException(e);
        }
    }
}
