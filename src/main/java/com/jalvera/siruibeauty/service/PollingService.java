package com.jalvera.siruibeauty.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.jalvera.siruibeauty.MainActivity;
import com.jalvera.siruibeauty.R;
import com.jalvera.siruibeauty.net.SRequestParams;
import com.jalvera.siruibeauty.utils.CommonUtils;
import com.jalvera.siruibeauty.utils.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * Each start runs one PollingThread once. count lives as long as the service, so only every second
 * start fetches messages.
 */
public class PollingService extends Service {

    public static final String ACTION = "com.jalvera.siruibeauty.service.PollingService";

    private NotificationManager mManager;
    int count = 0;

    @Override
    public void onCreate() {
        Log.e("PollingService", "onCreate");
        //开启通知的方法
        initNotifiManager();
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.e("PollingService", "onStart");
        new PollingThread().start();
    }

    /**
     * 初始化通知的方法
     */
    private void initNotifiManager() {
        mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void showNotification(CommonUtils.MsgType type, String title, String content, String size){
        Log.e("PollingService", "showNotification");
        //定义一个Intent
        Intent intent = new Intent(x.app(), MainActivity.class);
        intent.putExtra("msgType", type);
        intent.putExtra("msgSize", size);
        //定义一个PendingIntent，参数Context，请求码，要运行的intent，标志
        PendingIntent pendingIntent = PendingIntent.getActivity(x.app(), type.ordinal(), intent, PendingIntent.FLAG_CANCEL_CURRENT);

        //定义一个notification
        Notification notification = new NotificationCompat.Builder(x.app())
                //设置显示在状态栏的通知提示信息
                .setTicker("通知来了")
                //设置通知的图标
                .setLargeIcon(BitmapFactory.decodeResource(x.app().getResources(), R.mipmap.ic_launcher))
                //设置通知内容的标题
                .setContentTitle(title)
                //设置通知内容
                .setContentText(content)
                .setSmallIcon(R.mipmap.ic_launcher)
                //设置通知时间，默认为系统发出通知的时间，通常不用设置
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)  //设置该通知的优先级
                .setAutoCancel(true)//设置这个标志当用户单击面板就可以让通知将自动取消
                .setOngoing(false)//ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务用户积极参与(如播放音乐)或以某种方式正在等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND)//向通知添加声音和振动效果
                .setContentIntent(pendingIntent)//Intent：点击该通知后要跳转的Activity
                .build();

        // The id is fixed per type, so a new notice of the same type replaces the shown one
        // instead of stacking.
        mManager.notify(type.ordinal(), notification);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("Service:onDestroy");
    }

    /**
     * 工作线程
     *
     */
    class PollingThread extends Thread {

        @Override
        public void run() {
            Log.e("PollingService", "Polling..." + count);
            count++;
            // Starts 1, 2, 3 and 4 give count 1 to 4, so messages are fetched on the 2nd and 4th
            // start.
            if(count%2 == 0) {
                //获取新消息并通知
                gainMsg();
                Log.e("PollingService", "New message!" + count);
            }
        }

    }

    //获取服务器的最新消息
    public void gainMsg(){

        NetUtils.getJson(new SRequestParams(R.string.url_app_msg), new NetUtils.XCallBack() {
            @Override
            public void onResponse(JSONObject result) {
                Log.e("PollingService","gainMsg onResponse result:" + result);
                try{
                    // Any status other than 1 is ignored without a notification.
                    if(result.getInt("status") == 1){
                        JSONObject msgCounts = result.getJSONObject("result");
                        String system_count = msgCounts.getString("SYS_messages");
                        String chat_count = msgCounts.getString("CHAT_messages");
                        String sec = result.getString("sec");
                        String msg = result.getString("msg");
                        // A non-numeric "sec" throws NumberFormatException, which the
                        // JSONException handler does not catch.
                        CommonUtils.MSG_CD_SEC = Integer.parseInt(sec);

                        // Only chat messages add to the badge size. With SYS 3 and CHAT 2, two
                        // notifications show but the badge reads "2".
                        int size = 0;

                        //系统消息
                        if(!system_count.isEmpty() && Integer.parseInt(system_count) > 0){
                            showNotification(CommonUtils.MsgType.SYS, "系统消息", "有"+ system_count + "条消息未读。", system_count);
                        }

                        //医生消息
                        if(!chat_count.isEmpty() && Integer.parseInt(chat_count) > 0){
                            size += Integer.parseInt(chat_count);
                            showNotification(CommonUtils.MsgType.CHAT, "来自医生的消息", "有"+ chat_count + "条消息未读。", chat_count);
                        }

                        if(size > 0){
                            // No badge update happens when MainActivity has no live instance; the
                            // notifications are still posted.
                            MainActivity activity = MainActivity.getInstance();
                            if(activity != null) {
                                activity.showMsgSize(String.valueOf(size));
                            }
                        }

                    }

                }catch(JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject result) {
                Log.e("PollingService","gainMsg onFail result:" + result);
            }
        });

    }

}
