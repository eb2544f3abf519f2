/*
 * Immutable integer rectangle given by x, y, width and height, compared and hashed by all four
 * values.
 */
package com.welsatix.utils;

public class MTArea implements Cloneable
{
  private static final String TAG = "MTArea";

  // Attributes
  private final int mx, my, mw, mh;

  public MTArea( int x, int y, int w, int h )
  {
    mx = x;
    my = y;
    mw = w;
    mh = h;
  }

  public int getX()
  {
    return mx;
  }

  public int getY()
  {
    return my;
  }

  public int getWidth()
  {
    return mw;
  }

  public int getHeight()
  {
    return mh;
  }

  @Override
  public boolean equals( Object obj )
  {
    if ( obj == null )
    {
      return false;
    }

    if ( this == obj )
    {
      return true;
    }

    if ( obj instanceof MTArea )
    {
      MTArea tmpArea = (MTArea) obj;
      // Any MTArea, subclasses included, is equal when all four fields match.
      return (mx == tmpArea.mx) && (my == tmpArea.my) && (mw == tmpArea.mw) && (mh == tmpArea.mh);
    }

    return false;
  }

  @Override
  public int hashCode()
  {
    // Folds the four fields with multiplier 31, e.g. (1,2,3,4) gives ((1*31+2)*31+3)*31+4 = 31810.
    int result = mx;
    result = 31 * result + my;
    result = 31 * result + mw;
    result = 31 * result + mh;
    return result;
  }

  @Override
  public String toString()
  {
    // Joins the fields with 'x', so (1,2,3,4) prints as 1x2x3x4.
    return mx + "x" + my + "x" + mw + "x" + mh;
  }

  @Override
  public MTArea clone() throws CloneNotSupportedException
  {
    return (MTArea) super.clone();
  }
}
