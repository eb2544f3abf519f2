/*
 * Fixed integer ids, one per name, counting up from zero.
 */
package com.bralefen.video;

public class BR {
  public static final int _all = 0;

  public static final int adapter = 1;

  public static final int model = 2;

  public static final int presenter = 3;
}
