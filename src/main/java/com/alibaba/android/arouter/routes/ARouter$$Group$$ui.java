/*
 * Registers three screen paths under the "ui" group by filling the router's shared atlas map,
 * mapping each path to the activity class that opens for it.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zallenix.qianjiao.view.activity.MainActivity;
import com.zallenix.qianjiao.view.activity.WebViewActivity;
import com.zallenix.qianjiao.view.activity.login.LoginPhoneActivity_;

import java.util.Map;

/**
 * The screens' routes.
 */
public class ARouter$$Group$$ui implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each path serves as both the map key and the route's own path, and its group "ui" matches
    // the name the root table registers this class under.
    atlas.put("/ui/login/phone", RouteMeta.build(RouteType.ACTIVITY, LoginPhoneActivity_.class, "/ui/login/phone", "ui", null, -1, Integer.MIN_VALUE));
    atlas.put("/ui/webview", RouteMeta.build(RouteType.ACTIVITY, WebViewActivity.class, "/ui/webview", "ui", null, -1, Integer.MIN_VALUE));
    atlas.put("/ui/common/main", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/ui/common/main", "ui", null, -1, Integer.MIN_VALUE));
  }
}
