/*
 * Two app-wide flags any class can set; both start false.
 */
package state;

public class AppState {
    // 主页面首页已加载
    public static boolean mainReady;
    // 闪屏已关闭
    public static boolean splashDismissed;
}
