package org.scribe;

public final class R {
    public static final class layout {
        /**
         * Compile-time constant: callers inline this value, so changing it requires recompiling
         * them.
         */
        public static final int main_layout=0x7f0400b9;
    }
}
