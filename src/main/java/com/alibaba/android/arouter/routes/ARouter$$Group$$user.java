/*
 * Registers the nineteen activity routes of the "user" group into the map the router supplies.
 * Each put maps a path to a RouteMeta holding the activity class, its lowercased path, the group
 * name and fixed priority and extra values. The router reads that map to turn a path string into
 * an activity to start. No state is kept between calls.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.meldenia.user.activity.AboutActivity;
import com.meldenia.user.activity.AccessReagentActivity;
import com.meldenia.user.activity.AddCourseActivity;
import com.meldenia.user.activity.BatteryActivity;
import com.meldenia.user.activity.DryTrashActivity;
import com.meldenia.user.activity.HarmTrashActivity;
import com.meldenia.user.activity.LobsterActivity;
import com.meldenia.user.activity.MyAccessActivity;
import com.meldenia.user.activity.MyBudgetActivity;
import com.meldenia.user.activity.NoddleActivity;
import com.meldenia.user.activity.PaperActivity;
import com.meldenia.user.activity.RecyclableTrashActivity;
import com.meldenia.user.activity.TakeawayActivity;
import com.meldenia.user.activity.TeaActivity;
import com.meldenia.user.activity.TrashCaptureActivity;
import com.meldenia.user.activity.UserActivity;
import com.meldenia.user.activity.WaterActivity;
import com.meldenia.user.activity.WetTrashActivity;
import com.meldenia.user.activity.ZongziActivity;

import java.util.Map;

/**
 * Holds no fields, so everything it produces goes into the map argument, which belongs to the
 * caller.
 */
public class ARouter$$Group$$user implements IRouteGroup {
  /**
   * atlas must not be null, because the first put would then throw a NullPointerException and no
   * route would be added.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The null parameter-type map, priority -1 and extra Integer.MIN_VALUE are the same on every
    // line here. Only the key, the class and the lowercased path change from route to route.
    atlas.put("/user/AboutActivity", RouteMeta.build(RouteType.ACTIVITY, AboutActivity.class, "/user/aboutactivity", "user", null, -1, -2147483648));
    atlas.put("/user/AccessReagentActivity", RouteMeta.build(RouteType.ACTIVITY, AccessReagentActivity.class, "/user/accessreagentactivity", "user", null, -1, -2147483648));
    atlas.put("/user/AddCourseActivity", RouteMeta.build(RouteType.ACTIVITY, AddCourseActivity.class, "/user/addcourseactivity", "user", null, -1, -2147483648));
    atlas.put("/user/BatteryActivity", RouteMeta.build(RouteType.ACTIVITY, BatteryActivity.class, "/user/batteryactivity", "user", null, -1, -2147483648));
    atlas.put("/user/DryTrashActivity", RouteMeta.build(RouteType.ACTIVITY, DryTrashActivity.class, "/user/drytrashactivity", "user", null, -1, -2147483648));
    atlas.put("/user/HarmTrashActivity", RouteMeta.build(RouteType.ACTIVITY, HarmTrashActivity.class, "/user/harmtrashactivity", "user", null, -1, -2147483648));
    // As an example, the key "/user/LobsterActivity" holds a RouteMeta whose stored path is
    // "/user/lobsteractivity" and whose destination is LobsterActivity.class. A lookup by key
    // therefore needs the mixed-case form.
    atlas.put("/user/LobsterActivity", RouteMeta.build(RouteType.ACTIVITY, LobsterActivity.class, "/user/lobsteractivity", "user", null, -1, -2147483648));
    atlas.put("/user/MyAccessActivity", RouteMeta.build(RouteType.ACTIVITY, MyAccessActivity.class, "/user/myaccessactivity", "user", null, -1, -2147483648));
    atlas.put("/user/MyBudgetActivity", RouteMeta.build(RouteType.ACTIVITY, MyBudgetActivity.class, "/user/mybudgetactivity", "user", null, -1, -2147483648));
    atlas.put("/user/NoddleActivity", RouteMeta.build(RouteType.ACTIVITY, NoddleActivity.class, "/user/noddleactivity", "user", null, -1, -2147483648));
    atlas.put("/user/PaperActivity", RouteMeta.build(RouteType.ACTIVITY, PaperActivity.class, "/user/paperactivity", "user", null, -1, -2147483648));
    // The key and the stored path differ only in letter case. Code that compares against the
    // RouteMeta path sees "/user/recyclabletrashactivity" rather than the key.
    atlas.put("/user/RecyclableTrashActivity", RouteMeta.build(RouteType.ACTIVITY, RecyclableTrashActivity.class, "/user/recyclabletrashactivity", "user", null, -1, -2147483648));
    atlas.put("/user/TakeawayActivity", RouteMeta.build(RouteType.ACTIVITY, TakeawayActivity.class, "/user/takeawayactivity", "user", null, -1, -2147483648));
    atlas.put("/user/TeaActivity", RouteMeta.build(RouteType.ACTIVITY, TeaActivity.class, "/user/teaactivity", "user", null, -1, -2147483648));
    atlas.put("/user/TrashCaptureActivity", RouteMeta.build(RouteType.ACTIVITY, TrashCaptureActivity.class, "/user/trashcaptureactivity", "user", null, -1, -2147483648));
    atlas.put("/user/UserActivity", RouteMeta.build(RouteType.ACTIVITY, UserActivity.class, "/user/useractivity", "user", null, -1, -2147483648));
    atlas.put("/user/WaterActivity", RouteMeta.build(RouteType.ACTIVITY, WaterActivity.class, "/user/wateractivity", "user", null, -1, -2147483648));
    atlas.put("/user/WetTrashActivity", RouteMeta.build(RouteType.ACTIVITY, WetTrashActivity.class, "/user/wettrashactivity", "user", null, -1, -2147483648));
    // All nineteen keys are distinct, so the map grows by nineteen entries when none of them was
    // present before. Any key that was already there is overwritten instead.
    atlas.put("/user/ZongziActivity", RouteMeta.build(RouteType.ACTIVITY, ZongziActivity.class, "/user/zongziactivity", "user", null, -1, -2147483648));
  }
}
