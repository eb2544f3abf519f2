/*
 * Data-binding class for the activity_player layout that exposes its VerticalViewPager and
 * declares no variables or observed fields. A binding comes from one of the inflate overloads, or
 * from bind on an already inflated view whose tag must match this layout's tag. Rebinding is
 * driven by mDirtyFlags: invalidateAll sets the single flag and requests a rebind, and
 * hasPendingBindings reports that flag. executeBindings only clears the flag, because there is
 * nothing to copy into views.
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

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

public class ActivityPlayerBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Starts with every bit set, so the binding counts as pending until invalidateAll narrows it
     * to the one flag.
     */
    private long mDirtyFlags = -1L;
    // views
    public final VerticalViewPager viewpager;

    public ActivityPlayerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // There is one view slot and no include or id tables, so bindings[0] is the tagged pager
        // view.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.viewpager = (fr.castorflex.android.verticalviewpager.VerticalViewPager) bindings[0];
        // Clears the layout tag that bind checked, so the view no longer carries the marker once
        // it is bound.
        this.viewpager.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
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
        boolean variableSet = false;
        return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are read and cleared under the lock so that a concurrent invalidateAll is not
        // lost; no view work follows.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
    public static ActivityPlayerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityPlayerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityPlayerBinding)DataBindingUtil.inflate(inflater, R.layout.activity_player, root, attachToRoot, bindingComponent);
    }
    public static ActivityPlayerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityPlayerBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Without a parent the view is inflated detached and then checked by bind.
        return bind(inflater.inflate(R.layout.activity_player, null, false), bindingComponent);
    }
    public static ActivityPlayerBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityPlayerBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_player_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityPlayerBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
