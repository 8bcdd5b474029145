// Stand-in for Huawei ScanKit (HmsScan), written for this project.
package com.huawei.hms.ml.scan;

import java.io.Serializable;

public class HmsScan implements Serializable {
    private final String originalValue;

    public HmsScan(String originalValue) {
        this.originalValue = originalValue;
    }

    public String getOriginalValue() {
        return originalValue;
    }

    public String getShowResult() {
        return originalValue;
    }
}
