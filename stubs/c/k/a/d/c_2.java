// Stand-in for the app's download client (not served), under the shrunk names its callers use: the
// callback that downloads into dir/fileName. Hooks: start ʻ(request), progress ʼ(progress),
// success ʼ(response with the file) and error ʻ(response).
package c.k.a.d;

import java.io.File;

public abstract class c_2 {
    public final String dir;
    public final String fileName;

    public c_2(String dir, String fileName) {
        this.dir = dir;
        this.fileName = fileName;
    }

    public void ʻ(c.k.a.k.b.c_2<File, ? extends c.k.a.k.b.c_2> request) {
    }

    public void ʼ(c.k.a.j.d_2 progress) {
    }

    public abstract void ʼ(c.k.a.j.e<File> response);

    public void ʻ(c.k.a.j.e<File> response) {
    }
}
