// Stand-in for Huawei ScanKit (HmsScanAnalyzerOptions), written for this project.
// ScanUtil's ZXing decode reads every format from a still picture, so there is nothing to choose.
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
    public static class Creator {
        public Creator setPhotoMode(boolean photoMode) {
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions();
        }
    }
}
