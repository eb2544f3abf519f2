/*
 * Computes pixel sizes for the gift popup from dimension resources and the screen width. The grid
 * has two rows of cells, each one fifth of the screen wide, and the popup height adds the bottom
 * bar and the top padding to that grid.
 */
package com.bralefen.detail.gift;

import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.utils.DensityUtil;

public class SceneUtils {
    public static int getGiftPopupHeight() {
        return getBottomBarHeight() + getGridViewHeight() + getTopPaddingHeight();
    }

    public static int getBottomBarHeight() {
        return BaseApplication.getContext().getResources().getDimensionPixelSize(R.dimen.gift_bottom_bar_height);
    }
    public static int getTopPaddingHeight(){
        return BaseApplication.getContext().getResources().getDimensionPixelSize(R.dimen.gift_top_padding_height);
    }
    public static int getGridViewHeight() {
        return getGridItemHeight() * 2;
    }
    /**
     * Cells are taller than wide: on a 1080px-wide screen the width is 216, times 5/4 gives 270,
     * and then 5dp converted by DensityUtil is subtracted.
     */
    public static int getGridItemHeight(){
        return getGridItemWidth() * 5 / 4 - DensityUtil.dip2px(5f);
    }
    public static int getGridItemWidth(){
        return BaseApplication.getContext().getResources().getDisplayMetrics().widthPixels/5;
    }
    public static int getIndicatorHeight(){
        return BaseApplication.getContext().getResources().getDimensionPixelSize(R.dimen.gift_indicator_height);
    }
    public static int getIndicatorTopMargin(){
        return BaseApplication.getContext().getResources().getDimensionPixelSize(R.dimen.gift_indicator_margin_top);
    }
    public static int getPhotoTopMargin(){
        return DensityUtil.dip2px(2f);
    }
    /**
     * Two thirds of the cell width, so a 216px cell gives a 144px photo.
     */
    public static int getPhotoWidthHeight(){
        return (getGridItemWidth() * 2) / 3;
    }
}
