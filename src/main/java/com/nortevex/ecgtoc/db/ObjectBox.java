/*
 * Holds one static BoxStore: init builds it from MyObjectBox's model with the application context,
 * and get returns it, null until init has run.
 */
package com.nortevex.ecgtoc.db;

import com.nortevex.ecgtoc.bean.entity.MyObjectBox;
import com.nortevex.ecgtoc.global.LocalApplication;

import io.objectbox.BoxStore;
import io.objectbox.BoxStoreBuilder;
import io.objectbox.exception.FileCorruptException;

public class ObjectBox {
    private static BoxStore boxStore;

    public static void init() {
        BoxStoreBuilder builder = MyObjectBox.builder().androidContext(LocalApplication.getInstance());
        try {
            boxStore = builder.build();
        } catch (FileCorruptException ex) {
            // On a corrupt file the build is retried from the previous commit; a second failure
            // reaches the caller.
            builder.usePreviousCommit();
            boxStore = builder.build();
        }
    }

    public static BoxStore get() {
        return boxStore;
    }
}
