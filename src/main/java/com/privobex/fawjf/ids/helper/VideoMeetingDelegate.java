package com.privobex.fawjf.ids.helper;

import android.util.Log;

/**
 * The permission answers of the video meeting's camera and microphone requests. The meeting
 * service is not configured in this build (see VideoMeetingHelper), so no request waits for one.
 */
public class VideoMeetingDelegate {

    private static final VideoMeetingDelegate INSTANCE = new VideoMeetingDelegate();

    public static VideoMeetingDelegate get() {
        return INSTANCE;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i("VideoMeeting", "无视频会议等待权限结果：" + requestCode);
    }
}
