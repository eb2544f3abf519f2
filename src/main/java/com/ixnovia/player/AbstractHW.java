/*
 * Base type with no-op methods that all return 0; HWFactory returns its subclasses.
 */
package com.ixnovia.player;

import android.view.Surface;

public class AbstractHW {
	public int setSurface(Surface i_surface)
	{
		return 0;
	}
	
	public int SethwListener()
	{
		return 0;
	}
	
	public int init()
	{
		return 0;
	}
	
    public int release()
    {
		return 0;
    }
}
