/*
 * Declares one custom permission name as a string constant.
 */
package com.zalrevio.weizhushou;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.zalrevio.weizhushou3.permission.MIPUSH_RECEIVE";
  }
}
