// Stand-in for HMS Scan Kit's HmsScanBase: the code type flags.
package com.huawei.hms.ml.scan;

public class HmsScanBase {
    public static final int QRCODE_SCAN_TYPE = 1;
}
