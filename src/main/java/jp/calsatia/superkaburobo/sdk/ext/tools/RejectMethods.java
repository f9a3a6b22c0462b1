/*
 * Holds one shared set of strings of the form System.name, built once when the class is
 * initialized. getInstance and getSet both hand out that same object, so a change made through any
 * caller is seen by all callers.
 */
package jp.calsatia.superkaburobo.sdk.ext.tools;

import java.util.HashSet;
import java.util.Set;

/**
 * 例外が発生する関数をまとめた定数集合
 */
class RejectMethods {
    Set<String> rejects = new HashSet<>();
    static RejectMethods instance = new RejectMethods();

    private RejectMethods() {
        init();
    }

    private void init() {
        // java
        rejects.add("System.exit");
        rejects.add("System.getenv");
        rejects.add("System.getProperties");
        rejects.add("System.getProperty");
        rejects.add("System.SecurityManager");
        rejects.add("System.load");
        rejects.add("System.loadLibrary");
        rejects.add("System.mapLibraryName");
        rejects.add("System.setProperties");
        rejects.add("System.setProperty");
        rejects.add("System.setSecurityManager");
    }

    public static final RejectMethods getInstance() {
        return instance;
    }

    public Set<String> getSet() {
        return rejects;
    }
}
