/*
 * Supplies the recognition engine's user ID and turns its init return code into a message; any
 * code other than 0 and -1 reads as a failed licence check. It also shows a toast when the licence
 * end date is close.
 */
package com.qm.dms.dmscamera.ocr.Utils;

import android.app.Activity;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * OCR 识别核心的授权用户、初始化返回码说明和授权到期提醒。
 */
public class DmsOcrUtils {

    private static final String USER_ID = "qmdms";

    /** 授权用户 ID，也是授权文件（外部缓存目录下 &lt;ID&gt;.lic）的文件名。 */
    public static String getUserId() {
        return USER_ID;
    }

    /** 识别核心初始化返回码的说明。 */
    public static String getMsgByCode(int code) {
        switch (code) {
            case 0:
                return "初始化成功";
            case -1:
                return "不支持的识别类型";
            default:
                return "授权校验未通过";
        }
    }

    /** 授权在 7 天内（含当天）到期时提示剩余天数；到期日格式为 yyyy-MM-dd。 */
    public static void showLicensesEndTime(Activity activity, String endTime) {
        if (endTime == null) {
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            // Today is formatted and parsed back to get its midnight, so both times are whole days
            // in the same time zone.
            long today = format.parse(format.format(new Date())).getTime();
            // Rounding absorbs a daylight-saving hour, and the +1 counts today: an end date of
            // today gives 1 and tomorrow gives 2. The toast therefore appears for end dates from
            // yesterday through six days ahead.
            long days = Math.round((format.parse(endTime).getTime() - today) / (double) TimeUnit.DAYS.toMillis(1)) + 1;
            if (days >= 0 && days <= 7) {
                Toast.makeText(activity, "授权将于" + days + "天后到期", Toast.LENGTH_SHORT).show();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
