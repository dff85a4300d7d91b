/*
 * App-wide statics: one constant and two mutable fields any class may read or replace; tests reset
 * hongbaoMode by hand.
 */
package constants;

import com.obdara.app.modes.HongbaoMode;
import com.obdara.app.uiconfig.LayoutItem;

public class Constants {
    // 应用编号，随接口请求发送
    public static final String appCode = "obdara";
    // 最近一次领取到的红包
    public static HongbaoMode hongbaoMode;
    // 当前显示的页面（标题和地址）
    public static LayoutItem currentPage;
}
