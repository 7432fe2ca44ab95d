// Stand-in for QQ wallet's base response (not served), under the shrunk names its callers use:
// ʻ the result code (0 success), ʼ its message.
package c.n.d.a.b.a;

public class b_2 {
    public int ʻ;
    public String ʼ;

    /** Whether the call succeeded. */
    public boolean ʻ() {
        return ʻ == 0;
    }
}
