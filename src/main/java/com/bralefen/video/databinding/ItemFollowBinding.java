/*
 * Binds one HomeItemBean to a follow-list row that holds a checkbox and an avatar image inside a
 * relative layout. Callers get an instance from inflate or bind and then call setModel. Each
 * change sets a bit in mDirtyFlags and requests a rebind. The framework later calls
 * executeBindings, which reads and clears those bits under the object lock and passes the author
 * image string to the avatar loader. Only the avatar is driven by data; the checkbox is exposed
 * for callers to handle themselves.
 */
package com.bralefen.video.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.bralefen.video.R;

public class ItemFollowBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // cb_follow has an id but no binding expression, so mapBindings finds it by id and stores
        // it in slot 2.
        sViewsWithIds.put(R.id.cb_follow, 2);
    }

    public final android.widget.CheckBox cbFollow;
    public final android.widget.ImageView imgAvatar;
    private final android.widget.RelativeLayout rootLayout;
    private com.bralefen.video.model.HomeItemBean mModel;
    /**
     * Bit 0x1 means a new model and 0x2 means a full refresh. The starting value of -1 is replaced
     * by 0x2 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public ItemFollowBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots are filled: 0 is the root layout, 1 is the avatar and 2 is the checkbox.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.cbFollow = (android.widget.CheckBox) bindings[2];
        this.imgAvatar = (android.widget.ImageView) bindings[1];
        this.imgAvatar.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, so a pending 0x1 is dropped. 0x2 alone still passes
            // the 0x3 test in executeBindings, so the avatar is still rebound.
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
     * Only variable id 2 is accepted. A value that is not a HomeItemBean throws ClassCastException
     * at the cast, and any other id returns false without changing state.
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
     * The reference is stored before bit 0x1 is set, so the next pass reads this model. Null is
     * accepted and leads to a null image string.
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
     * Returning false means nothing inside the model is observed. Changing Model.auther.img after
     * setModel leaves the avatar stale until setModel or invalidateAll runs again.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags under the lock means a setModel that runs during this pass
        // sets a fresh bit and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.bralefen.video.model.HomeItemBean Model = mModel;
        java.lang.String AutherModelImg = null;
        com.bralefen.video.model.HomeItemBean.AutherBean AutherModel = null;

        if ((dirtyFlags & 0x3L) != 0) {


            // A null model or a null auther leaves AutherModelImg null, and that null is still
            // passed to loadRoundedImage.
            if (Model != null) {
                // read Model.auther
                AutherModel = Model.auther;
            }


            if (AutherModel != null) {
                // read Model.auther.img
                AutherModelImg = AutherModel.img;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            BindingUtils.loadRoundedImage(this.imgAvatar, AutherModelImg);
        }
    }

    public static ItemFollowBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ItemFollowBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ItemFollowBinding) android.databinding.DataBindingUtil.<ItemFollowBinding>inflate(inflater, R.layout.item_follow, root, attachToRoot, bindingComponent);
    }

    public static ItemFollowBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ItemFollowBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.item_follow, null, false), bindingComponent);
    }

    public static ItemFollowBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ItemFollowBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root tag names the layout. A view from another layout, or one with no tag, makes
        // equals return false and throws.
        if (!"layout/item_follow_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemFollowBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
        flag mapping end*/

}
