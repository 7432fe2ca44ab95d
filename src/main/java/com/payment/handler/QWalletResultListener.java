package com.payment.handler;

/**
 * On QQ wallet's response, hands the activity's result intent to the QPay platform, whose result
 * rule sends the pay broadcast.
 */
public class QWalletResultListener implements c.n.d.a.a.b_2 {
    public final QWalletPayHandler handler;

    public QWalletResultListener(QWalletPayHandler handler) {
        this.handler = handler;
    }

    @Override
    public void ʻ(c.n.d.a.b.a.b_2 response) {
        handler.platform.handleResult(handler.activity.getIntent());
    }
}
