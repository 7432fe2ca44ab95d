// Stand-in for QQ wallet's payment request (not served), under the shrunk names its callers use:
// ʻ app id, ˋ bargainor id, ˉ nonce, ʿ public account, ˆ its hint, ˈ token id, ʾ callback scheme,
// ˏ signature, ˎ signature type, ʽ serial number, ˊ time stamp in seconds.
package c.n.d.a.b.b;

import android.text.TextUtils;

public class a_2 {
    public String ʻ;
    public String ˋ;
    public String ˉ;
    public String ʿ;
    public String ˆ;
    public String ˈ;
    public String ʾ;
    public String ˏ;
    public String ˎ;
    public String ʽ;
    public long ˊ;

    /** The parameter check: every required field is filled. */
    public boolean ʻ() {
        for (String field : new String[]{ʻ, ˋ, ˉ, ˈ, ʾ, ˏ, ˎ, ʽ}) {
            if (TextUtils.isEmpty(field)) {
                return false;
            }
        }
        return ˊ > 0;
    }
}
