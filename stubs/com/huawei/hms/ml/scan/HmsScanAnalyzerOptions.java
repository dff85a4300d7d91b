// Stand-in for HMS Scan Kit's HmsScanAnalyzerOptions: how a picture is decoded.
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
    /** A photo is searched harder than a camera frame. */
    public final boolean photoMode;

    private HmsScanAnalyzerOptions(boolean photoMode) {
        this.photoMode = photoMode;
    }

    public static class Creator {
        private boolean photoMode;

        /**
         * The stand-in decodes every code type ZXing reads, which the app's call asks for anyway.
         */
        public Creator setHmsScanTypes(int type, int... moreTypes) {
            return this;
        }

        public Creator setPhotoMode(boolean photoMode) {
            this.photoMode = photoMode;
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(photoMode);
        }
    }
}
