/*
 * Looks up resource ids by name in this app's package for the drawable, mipmap, raw and string
 * types through Resources.getIdentifier, which returns 0 when no such resource exists.
 */
package app.util;

import android.content.Context;

/**
 * Resources 相关辅助类
 */
public class ResourceIds {

    public static int getDrawableId(Context context, String imageName) {

        return context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
    }

    public static int getMipmapId(Context context, String imageName) {

        try {
            return context.getResources().getIdentifier(imageName, "mipmap", context.getPackageName());

        } catch (Exception e) {

            e.printStackTrace();
        }
        // Only getMipmapId catches exceptions and returns -1 then, so its callers must treat both
        // 0 and -1 as not found.
        return -1;
    }

    /**
     * 获取原始资源文件的ID
     */
    public static int getRawId(Context context, String fileName) {

        return context.getResources().getIdentifier(fileName, "raw", context.getPackageName());

    }

    public static int getStringId(Context context, String fileName) {

        return context.getResources().getIdentifier(fileName, "string", context.getPackageName());

    }
}
