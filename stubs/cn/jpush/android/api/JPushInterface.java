/*
 * Stand-in for the JPush SDK's JPushInterface (not served): setTags and setAlias. With no JPush
 * service here each succeeds at once and, as the SDK does, hands its result (error code 0) to the
 * app's JPushMessageReceiver, the receiver that the manifest declares for RECEIVE_MESSAGE.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.Set;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushInterface {
    public static void setTags(Context context, int sequence, Set<String> tags) {
        Intent intent = new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            try {
                ((JPushMessageReceiver) Class.forName(info.activityInfo.name).newInstance()).onTagOperatorResult(context, new JPushMessage(0));
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void setAlias(Context context, int sequence, String alias) {
        Intent intent = new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            try {
                ((JPushMessageReceiver) Class.forName(info.activityInfo.name).newInstance()).onAliasOperatorResult(context, new JPushMessage(0));
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
