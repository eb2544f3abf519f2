/*
 * Static integer helpers for divisors, multiples, clamping, range tests and alignment.
 */
package com.welsatix.utils;

public class MTMath {
  private final static String TAG = "MTMath";		     //Log tag

  public static int maxCommonDivisor(int m,int n)	     //欧几里得算法(辗转相除法)求最大公约数
  {
    // Swaps so m >= n; n must be nonzero or m%n throws ArithmeticException. E.g. (12,18) ->
    // (18,12) -> (12,6) -> 6.
    if(m<n){
      int temp=m;
      m=n;
      n=temp;
    }
    if(m%n==0){
      return n;
    }
    else{
      return maxCommonDivisor(n,m%n);
    }
  }

  public static int maxCommonDivisor2(int m,int n) //欧几里得算法(辗转相除法)求最大公约数(非递归方式)
  {
    int j,r;
    if(m<n){
      j=m;
      m=n;
      n=j;
    }
    while(m%n!=0){
      r=m%n;
      m=n;
      n=r;
    }
    return n;
  }

  public static int minCommonMultiple(int m,int n)	     //求最小公倍数
  {
    // Valid only while m*n fits in an int, since the product is formed before dividing; e.g. (4,6)
    // gives 24/2 = 12.
    return (m*n/MTMath.maxCommonDivisor(m, n));
  }

  public static int minCommonMultiple3(int m,int n,int t) //求三个数中的最小公倍数
  {
    return MTMath.minCommonMultiple(m, MTMath.minCommonMultiple(n, t));
  }

  public static int limited(int x, int min, int max) {
    return (x < min) ? min : (x > max) ? max : x;
  }

  public static double limited(double x, double min, double max) {
    return (x < min) ? min : (x > max) ? max : x;
  }

  public static boolean isRange(int x, int min, int max) {
    return ((x >= min) && (x <= max)) ? true : false;
  }

  public static boolean isRange(double x, double min, double max) {
    return ((x >= min) && (x <= max)) ? true : false;
  }

  public static int Align(int x,int align) {
    // Rounds x down to a multiple of align when align is a power of two: Align(13,4) = 13 & ~3 =
    // 12.
    return x & (~(align-1));
  }

}
