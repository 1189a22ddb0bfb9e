package com.a.a.a;

import com.aldavan.proto.data.bf;
import com.aldavan.proto.data.ce;

/**
 * When called, stores the root in a.g_2 and returns null.
 */
final class b implements bf.g.a {
    @Override
    public ce assignDescriptors(
            bf.g root) {
        a.g_2 = root;
        return null;
    }
}
