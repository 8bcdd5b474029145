/*
 * Holds the app's custom Android permission names as string constants, grouped in the nested
 * permission class so code can refer to them without retyping the literal.
 */
package com.nortevex.ecgtoc;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Each value starts with the app package name.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.nortevex.ecgtoc.permission.C2D_MESSAGE";
        public static final String MESSAGE="com.nortevex.ecgtoc.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE="com.nortevex.ecgtoc.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG="com.nortevex.ecgtoc.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER="com.nortevex.ecgtoc.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER="com.nortevex.ecgtoc.permission.PUSH_WRITE_PROVIDER";
    }
}
