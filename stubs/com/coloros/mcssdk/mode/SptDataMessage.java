// Stand-in for the OPPO push SDK (not served): a pass-through data message.
package com.coloros.mcssdk.mode;

public class SptDataMessage {
    private final String content;

    public SptDataMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "SptDataMessage{content=" + content + "}";
    }
}
