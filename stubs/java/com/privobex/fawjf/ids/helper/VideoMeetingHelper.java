// Stand-in for the RongCloud IM / video-meeting service behind the maker's wrapper: no such
// service is reachable here, so the connection is never made and is reported as failed.
package com.privobex.fawjf.ids.helper;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class VideoMeetingHelper {

    private static final VideoMeetingHelper INSTANCE = new VideoMeetingHelper();

    public static VideoMeetingHelper get() {
        return INSTANCE;
    }

    public void initRongCloud(Application application) {
        Log.i("VideoMeeting", "视频会议服务未配置");
    }

    public void connectRongCloud(Context context, OnConnectCallback callback) {
        Log.i("VideoMeeting", "视频会议服务连接失败：服务未配置");
        if (callback != null) {
            callback.onConnect(false);
        }
    }

    public interface OnConnectCallback {
        void onConnect(boolean connected);
    }
}
