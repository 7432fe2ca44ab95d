package com.belribex.wfutil;

import androidx.annotation.Keep;

import java.io.IOException;

/**
 * The WFParser is a native wrapper for reading .wf files
 */
public class WFParser {

    /**
     * Shared by all instances so native_init runs at most once per process. It is set before the
     * call, so a failing native_init is not retried.
     */
    public static boolean initialized = false;

    static {
        System.loadLibrary("WFUtil");
    }

    @Keep
    public long nativeContext;

    @Keep
    public static class Chunk {

        /**
         * The full path of the chunk
         */
        public String path;

        /**
         * The name of the chunk file or folder name
         */
        public String name;

        /**
         * The parent folder of the chunk
         */
        public String parent;

        /**
         * Indicate whether the chunk is a directory
         */
        public boolean isDir;

        public String getName() {
            return name;
        }

        public String getParent() {
            return parent;
        }

        public String getPath() {
            return path;
        }

        public boolean isDir() {
            return isDir;
        }

        @Override
        public String toString() {
            return "Chunk{" +
                    "isDir=" + isDir +
                    ", path='" + path + '\'' +
                    ", name='" + name + '\'' +
                    ", parent='" + parent + '\'' +
                    '}';
        }
    }

    /**
     * Global init happens once, then every instance gets its own native_setup.
     */
    public WFParser() {
        if(!initialized) {
            initialized = true;
            native_init();
        }
        native_setup();
    }

    /**
     * Static, so it needs no parser instance or data source.
     */
    public static native boolean native_unzipWFFile(String wfFilePath, String outputFolderPath);

    private native void native_setup();

    private native String native_version();

    private native void native_setDataSource(String wfPath) throws IOException;

    private native String[] native_getAllChunkPaths();

    private native Chunk[] native_list(String path);

    private native byte[] native_loadDataByPath(String chunkPath);

    private native void native_finalize();

    private native void native_release();

    public native static void native_init();

    @Override
    public void finalize() throws Throwable {
        native_finalize();
        super.finalize();
    }

    public void release() {
        native_release();
    }

    public byte[] loadDataByPath(String chunkPath) {
        return native_loadDataByPath(chunkPath);
    }

    /**
     * set the data source to work
     * @param wfPath the .wf file path
     * @throws IOException IOException
     */
    public void setDataSource(String wfPath) throws IOException {
        native_setDataSource(wfPath);
    }

    /**
     * List all path of files and folders under the specified folder
     * @param parentFolder the parent folder
     * @return all chunks within the folder
     */
    public Chunk[] list(String parentFolder) {
        return this.native_list(parentFolder);
    }
}
