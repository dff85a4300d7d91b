package navconfig;

import com.obdara.app.uiconfig.LayoutItem;

import java.util.List;

/** The style and items of a menu (the left drawer). */
public class NavStyleConfig {
    private String textColor;
    private List<LayoutItem> menuItems;

    public String getTextColor() {
        return textColor;
    }

    public List<LayoutItem> getMenuItems() {
        return menuItems;
    }
}
