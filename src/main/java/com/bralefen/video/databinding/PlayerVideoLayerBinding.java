/*
 * Binding class for the player_video_layer layout. The constructor maps the inflated views into
 * fields by their ids, and the dirty-flags word tracks whether a binding pass is due. The static
 * inflate and bind methods are the ways in; bind checks the root's tag before wrapping an existing
 * view.
 */
package com.bralefen.video.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.video.R;
import com.qihoo.qplayer.view.QihooSurfaceView;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * Binding for player_video_layer: the video surface with the danmaku view over it. The layout
 * declares no variables, so a binding pass only clears the dirty flags.
 */
public class PlayerVideoLayerBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Ids map to slots of the bindings array: 1 is the surface and 2 the danmaku view, while
        // slot 0 is the root.
        sViewsWithIds.put(R.id.surface, 1);
        sViewsWithIds.put(R.id.danmu, 2);
    }

    /**
     * Starts with every bit set, so the binding counts as pending until its first pass;
     * invalidateAll narrows it to the single bit 0x1.
     */
    private long mDirtyFlags = -1L;
    // views
    private final android.widget.FrameLayout mboundView0;
    public final QihooSurfaceView surface;
    public final DanmakuView danmu;

    public PlayerVideoLayerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root plus the two views with ids, and no included layouts.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // The root's tag is cleared once the views are mapped, and setRootTag then attaches this
        // binding to the root view.
        this.mboundView0.setTag(null);
        this.surface = (QihooSurfaceView) bindings[1];
        this.danmu = (DanmakuView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Every access to mDirtyFlags takes the instance lock, which keeps the check in
        // hasPendingBindings consistent with the reset in executeBindings.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returning false tells the caller that this layout has no variable of that id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    public static PlayerVideoLayerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static PlayerVideoLayerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (PlayerVideoLayerBinding) DataBindingUtil.inflate(inflater, R.layout.player_video_layer, root, attachToRoot, bindingComponent);
    }

    public static PlayerVideoLayerBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static PlayerVideoLayerBinding bind(View view, DataBindingComponent bindingComponent) {
        // The inflater marks the layout's root with this tag, and any other view is refused with
        // an exception.
        if (!"layout/player_video_layer_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PlayerVideoLayerBinding(bindingComponent, view);
    }
}
