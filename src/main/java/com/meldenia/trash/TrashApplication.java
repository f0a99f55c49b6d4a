package com.meldenia.trash;

import android.app.Application;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$app;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$manager;
import com.alibaba.android.arouter.routes.ARouter$$Group$$user;
import com.blankj.utilcode.util.Utils;

/**
 * Initialises the libraries and registers the route groups, which ARouter cannot find by scanning here.
 */
public class TrashApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        try {
            // ARouter's own group holds its interceptor service, which init looks up once.
            LogisticsCenter.addRouteGroupDynamic("arouter", new ARouter$$Group$$arouter());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ARouter.init(this);
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$app());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$user());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$manager());
    }
}
