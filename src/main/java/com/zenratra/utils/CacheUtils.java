package com.zenratra.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A small object cache on disk: each key is one file of a serialized object in the app's files
 * directory, so what is put survives a restart of the app. Errors are thrown to the caller.
 */
public class CacheUtils {

    private final File dir;

    private CacheUtils(File dir) {
        this.dir = dir;
    }

    public static CacheUtils get(Context context) {
        File dir = new File(context.getFilesDir(), "CacheUtils");
        dir.mkdirs();
        return new CacheUtils(dir);
    }

    public void putObject(String key, Serializable value) throws Exception {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
            out.writeObject(value);
        }
    }

    /**
     * The object put under the key; null when there is none.
     */
    public Object getObject(String key) throws Exception {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        }
    }

    public void remove(String key) {
        new File(dir, key).delete();
    }
}
