/*
 * Registers the four activity routes of the "app" group. loadInto puts one RouteMeta per path into
 * the map the router passes in, and the router later resolves paths from that map. The class keeps
 * no state, so each call only writes entries into the caller's map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.meldenia.trash.activity.CompanyListActivity;
import com.meldenia.trash.activity.LoginActivity;
import com.meldenia.trash.activity.RegisterStepOneActivity;
import com.meldenia.trash.activity.RegisterStepTwoActivity;

import java.util.Map;

public class ARouter$$Group$$app implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key keeps the class name's case, while the path stored inside RouteMeta is the
    // lowercased form. For this line, the key is "/app/CompanyListActivity" and the stored path is
    // "/app/companylistactivity".
    atlas.put("/app/CompanyListActivity", RouteMeta.build(RouteType.ACTIVITY, CompanyListActivity.class, "/app/companylistactivity", "app", null, -1, -2147483648));
    atlas.put("/app/LoginActivity", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/app/loginactivity", "app", null, -1, -2147483648));
    atlas.put("/app/RegisterStepOneActivity", RouteMeta.build(RouteType.ACTIVITY, RegisterStepOneActivity.class, "/app/registersteponeactivity", "app", null, -1, -2147483648));
    atlas.put("/app/RegisterStepTwoActivity", RouteMeta.build(RouteType.ACTIVITY, RegisterStepTwoActivity.class, "/app/registersteptwoactivity", "app", null, -1, -2147483648));
  }
}
