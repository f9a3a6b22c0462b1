/*
 * Builds a set of slash-separated names that covers whole JDK packages (such as java/net or
 * java/util/zip), single .class files in java.lang, java.util and java.io, and one class from this
 * package's own tools. The constructor is private and fills the set through init, so getInstance
 * is the only way to get an instance. getSet then hands that instance's mutable set to whoever
 * asks. Entries come in two shapes, bare package paths and paths ending in .class, so code that
 * reads the set has to handle both forms.
 */
package jp.calsatia.superkaburobo.sdk.ext.tools;

import java.util.HashSet;
import java.util.Set;

/**
 * 例外が発生するクラスと例外をまとめた定数集合
 */
class RejectClasses {
    /**
     * This field is package-private and not final, so any code in this package can read or replace
     * it directly without going through getSet. Because it is a HashSet, a repeated add is ignored
     * and iteration does not follow insertion order.
     */
    Set<String> rejects = new HashSet<>();

    private RejectClasses() {
        // The set is filled in the constructor, so each instance is complete before getInstance
        // returns it.
        init();
    }

    /**
     * Names use '/' in place of '.', as in class-file paths. Package entries have no trailing
     * slash or .class suffix, so java/nio/channels and java/nio/channels/spi are two separate
     * strings even though one is a prefix of the other.
     */
    private void init() {
        // java_ext
        rejects.add("jp/calsatia/superkaburobo/sdk/ext/tools/KaburoboCompiler");

        // java
        rejects.add("java/applet");
        rejects.add("java/awt");
        rejects.add("java/beans");
        rejects.add("java/beancontext");
        rejects.add("java/lang/reflect");
        // From here java.lang is listed class by class with the .class suffix rather than as one
        // package entry, so other java.lang classes are not named by this set.
        rejects.add("java/lang/ClassLoader.class");
        rejects.add("java/lang/Compiler.class");
        rejects.add("java/lang/InheritableThreadLocal.class");
        rejects.add("java/lang/Process.class");
        rejects.add("java/lang/ProcessBuilder.class");
        rejects.add("java/lang/Runtime.class");
        rejects.add("java/lang/RuntimePermission.class");
        rejects.add("java/lang/SecurityManager.class");
        rejects.add("java/lang/Thread.class");
        rejects.add("java/lang/ThreadGroup.class");
        rejects.add("java/lang/ThreadLocal.class");
        rejects.add("java/net");
        rejects.add("java/nio/channels");
        rejects.add("java/nio/channels/spi");
        rejects.add("java/rmi");
        rejects.add("java/security");
        rejects.add("java/sql");
        rejects.add("java/util/PropertyResourceBundle.class");
        rejects.add("java/util/ResourceBundle.class");
        rejects.add("java/util/Timer.class");
        rejects.add("java/util/TimerTask.class");
        rejects.add("java/util/jar");
        rejects.add("java/util/logging");
        rejects.add("java/util/prefs");
        rejects.add("java/util/zip");

        // java io
        rejects.add("java/io/Closeable.class");
        rejects.add("java/io/DataInput.class");
        rejects.add("java/io/DataOutput.class");
        rejects.add("java/io/Externalizable.class");
        rejects.add("java/io/FileFilter.class");
        rejects.add("java/io/FilenameFilter.class");
        rejects.add("java/io/Flushable.class");
        rejects.add("java/io/ObjectInput.class");
        rejects.add("java/io/ObjectInputValidation.class");
        rejects.add("java/io/ObjectOutput.class");
        rejects.add("java/io/ObjectStreamConstants.class");
        rejects.add("java/io/BufferedInputStream.class");
        rejects.add("java/io/BufferedOutputStream.class");
        rejects.add("java/io/BufferedReader.class");
        rejects.add("java/io/BufferedWriter.class");
        rejects.add("java/io/ByteArrayInputStream.class");
        rejects.add("java/io/ByteArrayOutputStream.class");
        rejects.add("java/io/CharArrayReader.class");
        rejects.add("java/io/CharArrayWriter.class");
        rejects.add("java/io/DataInputStream.class");
        rejects.add("java/io/DataOutputStream.class");
        rejects.add("java/io/File.class");
        rejects.add("java/io/FileDescriptor.class");
        rejects.add("java/io/FileInputStream.class");
        rejects.add("java/io/FileOutputStream.class");
        rejects.add("java/io/FilePermission.class");
        rejects.add("java/io/FileReader.class");
        rejects.add("java/io/FileWriter.class");
        rejects.add("java/io/FilterInputStream.class");
        rejects.add("java/io/FilterOutputStream.class");
        rejects.add("java/io/FilterReader.class");
        rejects.add("java/io/FilterWriter.class");
        rejects.add("java/io/InputStream.class");
        rejects.add("java/io/InputStreamReader.class");
        rejects.add("java/io/LineNumberInputStream.class");
        rejects.add("java/io/LineNumberReader.class");
        rejects.add("java/io/ObjectInputStream.class");
        rejects.add("java/io/ObjectInputStream/GetField.class");
        rejects.add("java/io/ObjectOutputStream.class");
        rejects.add("java/io/ObjectOutputStream/PutField.class");
        rejects.add("java/io/ObjectStreamClass.class");
        rejects.add("java/io/ObjectStreamField.class");
        rejects.add("java/io/OutputStream.class");
        rejects.add("java/io/OutputStreamWriter.class");
        rejects.add("java/io/PipedInputStream.class");
        rejects.add("java/io/PipedOutputStream.class");
        rejects.add("java/io/PipedReader.class");
        rejects.add("java/io/PipedWriter.class");
        rejects.add("java/io/PrintStream.class");
        rejects.add("java/io/PrintWriter.class");
        rejects.add("java/io/PushbackInputStream.class");
        rejects.add("java/io/PushbackReader.class");
        rejects.add("java/io/RandomAccessFile.class");
        rejects.add("java/io/Reader.class");
        rejects.add("java/io/SequenceInputStream.class");
        rejects.add("java/io/SerializablePermission.class");
        rejects.add("java/io/StreamTokenizer.class");
        rejects.add("java/io/StringBufferInputStream.class");
        rejects.add("java/io/StringReader.class");
        rejects.add("java/io/StringWriter.class");
        rejects.add("java/io/Writer.class");
        rejects.add("java/io/CharConversionException.class");
        rejects.add("java/io/EOFException.class");
        rejects.add("java/io/FileNotFoundException.class");
        rejects.add("java/io/InterruptedIOException.class");
        rejects.add("java/io/InvalidClassException.class");
        rejects.add("java/io/InvalidObjectException.class");
        rejects.add("java/io/IOException.class");
        rejects.add("java/io/NotActiveException.class");
        rejects.add("java/io/NotSerializableException.class");
        rejects.add("java/io/ObjectStreamException.class");
        rejects.add("java/io/OptionalDataException.class");
        rejects.add("java/io/StreamCorruptedException.class");
        rejects.add("java/io/SyncFailedException.class");
        rejects.add("java/io/UnsupportedEncodingException.class");
        rejects.add("java/io/UTFDataFormatException.class");
        rejects.add("java/io/WriteAbortedException.class");
    }

    /**
     * Each call returns a fresh instance, so every caller gets its own set and changes one caller
     * makes do not reach another; the cost is that the whole set is rebuilt on every call.
     */
    public static final RejectClasses getInstance() {
        return new RejectClasses();
    }

    /**
     * Returns the live field, not a copy, so edits made through the returned set change this
     * instance's set.
     */
    public Set<String> getSet() {
        return rejects;
    }
}
