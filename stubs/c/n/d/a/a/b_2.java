// Stand-in for QQ wallet's open API listener (not served), under the shrunk name its callers use.
package c.n.d.a.a;

public interface b_2 {
    void ʻ(c.n.d.a.b.a.b_2 response);
}
