/*
 * Chooses the hardware backend by media style: 0 builds EngineEx, any other value HwTrasCtrl, each
 * given the index.
 */
package com.ixnovia.player;

import com.hw.ctrl.HwTrasCtrl;
import com.ralrito.core.EngineEx;

public class HWFactory {
	HWFactory()
	{
		
	}
	public static AbstractHW get_hw_ins(int i_nMediaStyle, int i_nIdx ) {
		AbstractHW hwins;
		if (i_nMediaStyle == 0) {
			hwins = new EngineEx(i_nIdx);
		} else {
			hwins = new HwTrasCtrl(i_nIdx);
		}
		return hwins;
	}
}
