/*
 * Registers the eleven activity routes of the "manager" group. loadInto fills the caller's map
 * with path-to-RouteMeta entries, and the router then reads that map to resolve a path to its
 * activity class. No fields are kept, so the map passed in is the only thing changed.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.meldenia.manager.activity.AccessManagerActivity;
import com.meldenia.manager.activity.AddLabActivity;
import com.meldenia.manager.activity.AddLibraryActivity;
import com.meldenia.manager.activity.AddReagentActivity;
import com.meldenia.manager.activity.AdminActivity;
import com.meldenia.manager.activity.CasCaptureActivity;
import com.meldenia.manager.activity.ChooseReagentActivity;
import com.meldenia.manager.activity.CourseAuditActivity;
import com.meldenia.manager.activity.LabManagerActivity;
import com.meldenia.manager.activity.ReagentManagerActivity;
import com.meldenia.manager.activity.UserManagerActivity;

import java.util.Map;

/**
 * Has no fields, so loadInto can run more than once. Each repeat call puts the same keys again,
 * and Map.put replaces the earlier entries rather than adding duplicates.
 */
public class ARouter$$Group$$manager implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The RouteMeta.build arguments are, in order: route type, destination class, path, group,
    // parameter-type map, priority and extra. Here they are null for the map, so no typed
    // parameters are declared, -1 for priority, and Integer.MIN_VALUE for extra. Every line in
    // this method uses these same three values.
    atlas.put("/manager/AccessManagerActivity", RouteMeta.build(RouteType.ACTIVITY, AccessManagerActivity.class, "/manager/accessmanageractivity", "manager", null, -1, -2147483648));
    atlas.put("/manager/AddLabActivity", RouteMeta.build(RouteType.ACTIVITY, AddLabActivity.class, "/manager/addlabactivity", "manager", null, -1, -2147483648));
    atlas.put("/manager/AddLibraryActivity", RouteMeta.build(RouteType.ACTIVITY, AddLibraryActivity.class, "/manager/addlibraryactivity", "manager", null, -1, -2147483648));
    atlas.put("/manager/AddReagentActivity", RouteMeta.build(RouteType.ACTIVITY, AddReagentActivity.class, "/manager/addreagentactivity", "manager", null, -1, -2147483648));
    atlas.put("/manager/AdminActivity", RouteMeta.build(RouteType.ACTIVITY, AdminActivity.class, "/manager/adminactivity", "manager", null, -1, -2147483648));
    // Each key is the class's simple name under "/manager/". For example, CasCaptureActivity gives
    // the key "/manager/CasCaptureActivity" and the stored path "/manager/cascaptureactivity".
    atlas.put("/manager/CasCaptureActivity", RouteMeta.build(RouteType.ACTIVITY, CasCaptureActivity.class, "/manager/cascaptureactivity", "manager", null, -1, -2147483648));
    atlas.put("/manager/ChooseReagentActivity", RouteMeta.build(RouteType.ACTIVITY, ChooseReagentActivity.class, "/manager/choosereagentactivity", "manager", null, -1, -2147483648));
    atlas.put("/manager/CourseAuditActivity", RouteMeta.build(RouteType.ACTIVITY, CourseAuditActivity.class, "/manager/courseauditactivity", "manager", null, -1, -2147483648));
    atlas.put("/manager/LabManagerActivity", RouteMeta.build(RouteType.ACTIVITY, LabManagerActivity.class, "/manager/labmanageractivity", "manager", null, -1, -2147483648));
    atlas.put("/manager/ReagentManagerActivity", RouteMeta.build(RouteType.ACTIVITY, ReagentManagerActivity.class, "/manager/reagentmanageractivity", "manager", null, -1, -2147483648));
    // Every entry in this method passes the group "manager", which matches the first segment of
    // its key.
    atlas.put("/manager/UserManagerActivity", RouteMeta.build(RouteType.ACTIVITY, UserManagerActivity.class, "/manager/usermanageractivity", "manager", null, -1, -2147483648));
  }
}
