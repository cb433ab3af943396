// Stand-in for Baidu Mobile Statistics behind the maker's wrapper: the statistics service is
// outside this program, so starting it only notes that it is not there.
package com.privobex.baidu.baidumobstat;

import android.app.Application;
import android.util.Log;

public class BaiduStatis {

    private static final BaiduStatis INSTANCE = new BaiduStatis();

    public static BaiduStatis get() {
        return INSTANCE;
    }

    public void init(Application application) {
        Log.i("BaiduStatis", "统计服务未配置：" + application.getPackageName());
    }
}
