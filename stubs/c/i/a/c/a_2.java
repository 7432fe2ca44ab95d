// Stand-in for the app's HTTP client (not served), under the shrunk names its callers use: the
// callback of a request. Its hooks run on the main thread.
package c.i.a.c;

import c.i.a.j.e_2;

public abstract class a_2 {

    /** The server answered with a 2xx status. */
    public abstract void ʼ(e_2 response);

    /** The request failed, or the server answered with another status. */
    public void ʻ(e_2 response) {
    }

    /** A successful answer's body is being read: bytes read so far, and its length (-1 unknown). */
    public void onProgress(long read, long total) {
    }
}
