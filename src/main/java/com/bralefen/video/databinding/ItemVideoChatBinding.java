/*
 * Binds a CommentBean to a chat row showing an avatar, a nickname, a title and a time value.
 * setModel or invalidateAll marks mDirtyFlags and requests a rebind. executeBindings then copies
 * img, createline, nickname and title from the model, turns createline into text with
 * String.valueOf, and writes all four values to the views. Nested changes are not observed, so the
 * views update only when the model is set again or the binding is invalidated.
 */
package com.bralefen.video.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.bralefen.video.R;

public class ItemVideoChatBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * This is null because every view in the layout is reached through a binding slot; no view is
     * found by id alone.
     */
    private static final android.util.SparseIntArray sViewsWithIds = null;
    public final android.widget.ImageView avatar;
    public final android.widget.TextView name;
    public final android.widget.TextView time;
    private final android.widget.RelativeLayout rootLayout;
    private final android.widget.TextView titleView;
    private com.bralefen.video.model.CommentBean mModel;
    /**
     * Bit 0x1 means a new model and 0x2 a full refresh. The initial -1 is replaced by 0x2 in the
     * constructor.
     */
    private long mDirtyFlags = -1L;

    public ItemVideoChatBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Five slots are filled: 0 root layout, 1 avatar, 2 name, 3 time and 4 title.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.avatar = (android.widget.ImageView) bindings[1];
        this.avatar.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView = (android.widget.TextView) bindings[4];
        this.titleView.setTag(null);
        this.name = (android.widget.TextView) bindings[2];
        this.name.setTag(null);
        this.time = (android.widget.TextView) bindings[3];
        this.time.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigning rather than ORing drops a pending 0x1, but 0x2 still passes the 0x3 test, so
        // every view is rewritten.
        synchronized (this) {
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
     * Only variable id 2 is accepted, and it must be a CommentBean or the cast throws. Other ids
     * return false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 2: // model variable id
                setModel((com.bralefen.video.model.CommentBean) variable);
                variableSet = true;
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    /**
     * Null is allowed. The next pass then shows null text, a null avatar string and "0" for the
     * time.
     */
    public void setModel(com.bralefen.video.model.CommentBean Model) {
        this.mModel = Model;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public com.bralefen.video.model.CommentBean getModel() {
        return mModel;
    }

    /**
     * Returning false means edits to the model's fields after setModel are not picked up on their
     * own.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing the flags in one locked step means a setModel during this pass
        // leaves a fresh bit and triggers another pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String ModelImg = null;
        // Defaults to 0, so a null model still produces the string "0" below.
        long ModelCreateline = 0;
        com.bralefen.video.model.CommentBean Model = mModel;
        java.lang.String ModelNickname = null;
        java.lang.String ModelTitle = null;
        java.lang.String ModelCreatelineJavaLangString = null;

        if ((dirtyFlags & 0x3L) != 0) {


            // The four fields are copied only when a model is present; otherwise the defaults
            // above are used.
            if (Model != null) {
                // read Model.img
                ModelImg = Model.img;
                // read Model.createline
                ModelCreateline = Model.createline;
                // read Model.nickname
                ModelNickname = Model.nickname;
                // read Model.title
                ModelTitle = Model.title;
            }


            // read String.valueOf(Model.createline)
            ModelCreatelineJavaLangString = java.lang.String.valueOf(ModelCreateline);
        }
        // String.valueOf prints the raw number without formatting. For example, createline 1500
        // becomes "1500" in the time view.
        if ((dirtyFlags & 0x3L) != 0) {

            BindingUtils.loadRoundedImage(this.avatar, ModelImg);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, ModelTitle);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.name, ModelNickname);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.time, ModelCreatelineJavaLangString);
        }
    }

    public static ItemVideoChatBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ItemVideoChatBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ItemVideoChatBinding) android.databinding.DataBindingUtil.<ItemVideoChatBinding>inflate(inflater, R.layout.item_video_chat, root, attachToRoot, bindingComponent);
    }

    public static ItemVideoChatBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ItemVideoChatBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // The view is inflated with no parent and passed to bind, which checks its tag.
        return bind(inflater.inflate(R.layout.item_video_chat, null, false), bindingComponent);
    }

    public static ItemVideoChatBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ItemVideoChatBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view whose tag is not this layout's name, or that has no tag, throws instead of being
        // bound.
        if (!"layout/item_video_chat_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemVideoChatBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
        flag mapping end*/

}
