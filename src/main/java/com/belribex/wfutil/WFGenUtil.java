package com.belribex.wfutil;

import androidx.annotation.Keep;

/**
 * WFGenUtil is a class providing utility methods to generate .wf file
 */

@Keep
public class WFGenUtil {

    static {
        // Runs once on first use of the class; a missing library fails class loading.
        System.loadLibrary("WFUtil");
    }

    /**
     * generate WF file
     * @return succeed or not
     */
    public static boolean genWFFile(String inFolderPath, String outFilePath) {
        // false means generation failed.
        return native_genWFFile(inFolderPath, outFilePath);
    }

    public static native boolean native_genWFFile(String inFolderPath, String outFilePath);
}
