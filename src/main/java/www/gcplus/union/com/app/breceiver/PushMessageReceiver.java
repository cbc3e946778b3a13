package www.gcplus.union.com.app.breceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import www.gcplus.union.com.app.TestActivity;
import www.gcplus.union.com.app.main.MainActivity;

/**
 * 推送接收者 (declared in the manifest): a custom message is handed to MainActivity while it is in
 * the foreground; an opened notification opens TestActivity with the push extras.
 */
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // 自定义消息: MainActivity's MessageReceiver shows it
            if (MainActivity.isForeground) {
                Intent msgIntent = new Intent(MainActivity.MESSAGE_RECEIVED_ACTION);
                // setPackage keeps the broadcast inside this app.
                msgIntent.setPackage(context.getPackageName());
                msgIntent.putExtra(MainActivity.KEY_MESSAGE, intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
                msgIntent.putExtra(MainActivity.KEY_EXTRAS, intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
                context.sendBroadcast(msgIntent);
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // 用户点击打开了通知
            Intent i = new Intent(context, TestActivity.class);
            // Copies all push extras so TestActivity sees the same data.
            i.putExtras(intent);
            // NEW_TASK is needed because a receiver context has no task of its own; CLEAR_TOP
            // closes screens above an existing TestActivity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
        }
    }
}
