/*
 * Holds the app's JPush message permission name as a constant for code to use.
 */
package com.cn.bravarel;

public final class Manifest {
  public static final class permission {
    /**
     * JPush message permission
     */
    public static final java.lang.String JPUSH_MESSAGE = "com.cn.bravarel.permission.JPUSH_MESSAGE";
  }
}
