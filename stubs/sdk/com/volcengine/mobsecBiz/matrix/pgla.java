// Stand-in for the security module's hidden-string lookup. It decodes nothing: the text argument
// comes back as it is (the calls in this repo pass an empty text and no bytes).
package com.volcengine.mobsecBiz.matrix;

public final class pgla {
    private pgla() {
    }

    public static Object a(int kind, int flags, long key, String text, byte[] data) {
        return text;
    }
}
