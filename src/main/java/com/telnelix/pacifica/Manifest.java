/*
 * Holds the app's custom C2D_MESSAGE permission name as a compile-time constant.
 */
package com.telnelix.pacifica;

public final class Manifest {
  public static final class permission {
    /**
     * Permission Name for C2D_MESSAGE
     */
    public static final String C2D_MESSAGE = "com.telnelix.pacifica.permission.C2D_MESSAGE";
  }
}
