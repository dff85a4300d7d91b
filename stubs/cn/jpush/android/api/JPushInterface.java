/*
 * Stand-in for the JPush SDK's JPushInterface (not served): setTags and setAlias. With no JPush
 * service here each succeeds at once and, as the SDK does, hands its result (error code 0) to the
 * app's JPushMessageReceiver, the receiver that the manifest declares for RECEIVE_MESSAGE.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushInterface {
    public static void setTags(Context context, int sequence, Set<String> tags) {
        for (JPushMessageReceiver receiver : receivers(context)) {
            receiver.onTagOperatorResult(context, new JPushMessage(0));
        }
    }

    public static void setAlias(Context context, int sequence, String alias) {
        for (JPushMessageReceiver receiver : receivers(context)) {
            receiver.onAliasOperatorResult(context, new JPushMessage(0));
        }
    }

    /** The app's receivers that the manifest declares for RECEIVE_MESSAGE. */
    private static List<JPushMessageReceiver> receivers(Context context) {
        Intent intent = new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").setPackage(context.getPackageName());
        List<JPushMessageReceiver> receivers = new ArrayList<>();
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            try {
                receivers.add((JPushMessageReceiver) Class.forName(info.activityInfo.name).newInstance());
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
        return receivers;
    }
}
