/*
 * One app entry that DataHelper.getApps builds from the server's apps list.
 */
package com.torsarel.data;

public class AppInfo {
  public String appId;
  public String name;
  public String icon;

  public AppInfo(String appId, String name, String icon) {
    this.appId = appId;
    this.name = name;
    this.icon = icon;
  }
}
