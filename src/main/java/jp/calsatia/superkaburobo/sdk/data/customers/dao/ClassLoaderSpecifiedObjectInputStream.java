/*
 * Deserializes objects from a stream and turns to a chosen class loader whenever the default class
 * resolution cannot find a class named in the stream. A null loader is replaced by the loader that
 * loaded this stream class.
 */
package jp.calsatia.superkaburobo.sdk.data.customers.dao;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

public class ClassLoaderSpecifiedObjectInputStream extends ObjectInputStream {

    /** ClassLoader */
    private final ClassLoader loader;

    /** コンストラクタ */
    public ClassLoaderSpecifiedObjectInputStream(InputStream in, ClassLoader loader)
            throws IOException {
        super(in);
        if (loader == null) {
            this.loader = getClass().getClassLoader();
        } else {
            this.loader = loader;
        }
    }

    @Override
    protected Class<?> resolveClass(ObjectStreamClass classDesc)
            throws IOException, ClassNotFoundException {
        try {
            return super.resolveClass(classDesc);
        } catch (ClassNotFoundException e) {
            // Passing false loads the class without running its static initializers.
            return Class.forName(classDesc.getName(), false, loader);
        }
    }
}
