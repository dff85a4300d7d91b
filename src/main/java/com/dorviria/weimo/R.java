package com.dorviria.weimo;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        /** @generated */
        public static int app_name = 2131820588;
    }
}
