/*
 * Binds a HomeItemBean to a nearby-grid tile that shows a cover image and a rounded author avatar.
 * setModel or invalidateAll sets mDirtyFlags and requests a rebind. executeBindings then reads
 * Model.base.img and Model.auther.img, stopping at any null part, and passes both strings to the
 * image loaders. imageMask is exposed but is not bound to data.
 */
package com.bralefen.video.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.bralefen.video.R;

public class ItemHomeNearbyBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // imageMask has an id but no binding expression, so mapBindings stores it in slot 3 by id.
        sViewsWithIds.put(R.id.imageMask, 3);
    }

    public final android.widget.ImageView imageCover;
    public final android.widget.ImageView imageMask;
    private final android.widget.RelativeLayout rootLayout;
    private final android.widget.ImageView autherAvatar;
    private com.bralefen.video.model.HomeItemBean mModel;
    /**
     * Bit 0x1 means a new model and 0x2 a full refresh. Both pass the 0x3 test in executeBindings.
     */
    private long mDirtyFlags = -1L;

    public ItemHomeNearbyBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots are filled: 0 root layout, 1 cover, 2 avatar and 3 mask.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.imageCover = (android.widget.ImageView) bindings[1];
        this.imageCover.setTag(null);
        this.imageMask = (android.widget.ImageView) bindings[3];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.autherAvatar = (android.widget.ImageView) bindings[2];
        this.autherAvatar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 0x2 drops a pending 0x1, but the 0x3 test still triggers a full pass, so
            // no update is lost.
            mDirtyFlags = 0x2L;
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

    /**
     * Only variable id 2 maps to the model. A wrong type throws ClassCastException, and other ids
     * return false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 2: // model variable id
                setModel((com.bralefen.video.model.HomeItemBean) variable);
                variableSet = true;
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    /**
     * The reference is stored before the dirty bit so the next pass sees it. A null model is
     * allowed.
     */
    public void setModel(com.bralefen.video.model.HomeItemBean Model) {
        this.mModel = Model;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public com.bralefen.video.model.HomeItemBean getModel() {
        return mModel;
    }

    /**
     * Nested fields are not observed, so a changed image string inside the model shows only after
     * setModel or invalidateAll.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and reset in one locked step, so a setModel that arrives mid-pass
        // sets a new bit and schedules another pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.bralefen.video.model.HomeItemBean Model = mModel;
        java.lang.String BaseModelImg = null;
        java.lang.String AutherModelImg = null;
        com.bralefen.video.model.HomeItemBean.BaseInfo BaseModel = null;
        com.bralefen.video.model.HomeItemBean.AutherBean AutherModel = null;

        if ((dirtyFlags & 0x3L) != 0) {


            // With a null model, or a null base or auther, the matching image string stays null
            // and is still passed to the loader below.
            if (Model != null) {
                // read Model.base
                BaseModel = Model.base;
                // read Model.auther
                AutherModel = Model.auther;
            }


            if (BaseModel != null) {
                // read Model.base.img
                BaseModelImg = BaseModel.img;
            }
            if (AutherModel != null) {
                // read Model.auther.img
                AutherModelImg = AutherModel.img;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The cover goes through loadImage and the avatar through loadRoundedImage. Both run
            // whenever either dirty bit is set.
            BindingUtils.loadImage(this.imageCover, BaseModelImg);
            BindingUtils.loadRoundedImage(this.autherAvatar, AutherModelImg);
        }
    }

    public static ItemHomeNearbyBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ItemHomeNearbyBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ItemHomeNearbyBinding) android.databinding.DataBindingUtil.<ItemHomeNearbyBinding>inflate(inflater, R.layout.item_home_nearby, root, attachToRoot, bindingComponent);
    }

    public static ItemHomeNearbyBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ItemHomeNearbyBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // The view is inflated without a parent, then bind checks its tag and wraps it.
        return bind(inflater.inflate(R.layout.item_home_nearby, null, false), bindingComponent);
    }

    public static ItemHomeNearbyBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ItemHomeNearbyBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root tag must name this layout. Any other tag, or none, throws RuntimeException.
        if (!"layout/item_home_nearby_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemHomeNearbyBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
        flag mapping end*/

}
