package app.util;

import android.content.Context;

/**
 * Resources 相关辅助类
 */
public class ResourceIds {

    public static int getDrawableId(Context context, String imagName) {

        // getIdentifier returns 0 when no resource of that name and type exists in this package.
        int resId = context.getResources().getIdentifier(imagName, "drawable", context.getPackageName());
        return resId;
    }

    public static int getMipmapId(Context context, String imagName) {

        try {
            int resId = context.getResources().getIdentifier(imagName, "mipmap", context.getPackageName());
            return resId;

        } catch (Exception e) {

            e.printStackTrace();
        }
        // -1 comes only from an exception; a missing name still yields 0, so callers should check
        // both.
        return -1;
    }

    /**
     * 获取原始资源文件的ID
     */
    public static int getRawId(Context context, String fileName) {

        int resId = context.getResources().getIdentifier(fileName, "raw", context.getPackageName());
        return resId;

    }

    public static int getStringId(Context context, String fileName) {

        int resId = context.getResources().getIdentifier(fileName, "string", context.getPackageName());
        return resId;

    }
}
