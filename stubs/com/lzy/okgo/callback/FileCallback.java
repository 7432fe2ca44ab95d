// Stand-in for the OkGo HTTP client (not served): the callback whose request downloads into
// dir/fileName; its success response's body is the file.
package com.lzy.okgo.callback;

import java.io.File;

public abstract class FileCallback extends AbsCallback<File> {
    public final String dir;
    public final String fileName;

    public FileCallback(String dir, String fileName) {
        this.dir = dir;
        this.fileName = fileName;
    }
}
