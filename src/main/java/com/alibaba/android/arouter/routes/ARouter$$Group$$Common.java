/*
 * Fills a caller-supplied route map with the two activity routes of the "common" group, one
 * RouteMeta entry per path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zallenix.qianjiao.target.view.activity.SuccessfulActivity;
import com.zallenix.qianjiao.target.view.activity.VisitorBindAccountActivity;

import java.util.Map;

public class ARouter$$Group$$Common implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key keeps its capitals while the path stored in RouteMeta is lowercase, and putting
    // an existing key replaces the earlier entry.
    atlas.put("/Common/Successful", RouteMeta.build(RouteType.ACTIVITY, SuccessfulActivity.class, "/common/successful", "common", null, -1, Integer.MIN_VALUE));
    atlas.put("/Common/VisitorBindAccount", RouteMeta.build(RouteType.ACTIVITY, VisitorBindAccountActivity.class, "/common/visitorbindaccount", "common", null, -1, Integer.MIN_VALUE));
  }
}
