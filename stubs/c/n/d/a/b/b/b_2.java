// Stand-in for QQ wallet's payment response (not served), under the shrunk names its callers use.
package c.n.d.a.b.b;

public class b_2 extends c.n.d.a.b.a.b_2 {
    private final boolean payByWeChat;

    public b_2(boolean payByWeChat) {
        this.payByWeChat = payByWeChat;
    }

    /** Whether the payment was made through WeChat. */
    public boolean ʽ() {
        return payByWeChat;
    }
}
