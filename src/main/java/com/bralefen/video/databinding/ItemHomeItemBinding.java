/*
 * Fills a home feed card from a HomeItemBean: a cover image, the author avatar, the region and
 * three titles. setModel or invalidateAll marks mDirtyFlags and requests a rebind. executeBindings
 * then walks the model's base, comment and auther parts, tolerating null at each step, and writes
 * the results into the views. Each title falls back to Model.defaultStr when it is null, and that
 * string is read only when at least one title needs it. imageMask and bottomLayout are exposed
 * without data.
 */
package com.bralefen.video.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.bralefen.video.R;

public class ItemHomeItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.imageMask, 7);
        // These views have ids but no binding expressions, so mapBindings places them in slots 7
        // and 8 by id.
        sViewsWithIds.put(R.id.bottomLayout, 8);
    }

    public final android.widget.RelativeLayout bottomLayout;
    public final android.widget.TextView comment;
    public final android.widget.ImageView imageCover;
    public final android.widget.ImageView imageMask;
    public final android.widget.TextView locateLayout;
    public final android.widget.RelativeLayout mainLayout;
    public final android.widget.TextView name;
    private final android.widget.TextView baseTitleView;
    private final android.widget.ImageView autherAvatar;
    private com.bralefen.video.model.HomeItemBean mModel;
    /**
     * Only bits 0x1 (new model) and 0x2 (full refresh) are stored here. Bits 0x4 through 0x80
     * exist only in the local copy inside executeBindings.
     */
    private long mDirtyFlags = -1L;

    public ItemHomeItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Nine slots are filled: 0 main layout, 1 cover, 2 region, 3 base title, 4 comment, 5
        // avatar, 6 name, 7 mask and 8 bottom layout.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.bottomLayout = (android.widget.RelativeLayout) bindings[8];
        this.comment = (android.widget.TextView) bindings[4];
        this.comment.setTag(null);
        this.imageCover = (android.widget.ImageView) bindings[1];
        this.imageCover.setTag(null);
        this.imageMask = (android.widget.ImageView) bindings[7];
        this.locateLayout = (android.widget.TextView) bindings[2];
        this.locateLayout.setTag(null);
        this.mainLayout = (android.widget.RelativeLayout) bindings[0];
        this.mainLayout.setTag(null);
        this.baseTitleView = (android.widget.TextView) bindings[3];
        this.baseTitleView.setTag(null);
        this.autherAvatar = (android.widget.ImageView) bindings[5];
        this.autherAvatar.setTag(null);
        this.name = (android.widget.TextView) bindings[6];
        this.name.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, so a pending 0x1 is replaced. 0x2 still passes every
            // 0x3 test, so all six views are rewritten.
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
     * Only variable id 2 is handled. A value of another type throws ClassCastException at the
     * cast, and other ids return false.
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
     * Null is accepted. On the next pass every text becomes null and both image loaders receive
     * null.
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
     * The model is not observed, so edits to its fields after setModel reach the views only after
     * another setModel or invalidateAll.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags together under the lock means a concurrent setModel adds a
        // new bit for a later pass instead of being wiped out.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean BaseTitleJavaLangObjectNull = false;
        java.lang.String ModelDefault = null;
        com.bralefen.video.model.HomeItemBean Model = mModel;
        java.lang.String CommentModelTitle = null;
        java.lang.String BaseModelImg = null;
        java.lang.String AutherModelTitle = null;
        java.lang.String BaseModelTitle = null;
        boolean CommentTitleJavaLangObjectNull = false;
        java.lang.String BaseTitle = null;
        java.lang.String AutherModelRegion = null;
        boolean AutherTitleJavaLangObjectNull = false;
        com.bralefen.video.model.HomeItemBean.CommentBean CommentModel = null;
        java.lang.String AutherTitle = null;
        com.bralefen.video.model.HomeItemBean.BaseInfo BaseModel = null;
        java.lang.String CommentTitle = null;
        com.bralefen.video.model.HomeItemBean.AutherBean AutherModel = null;
        java.lang.String AutherModelImg = null;

        if ((dirtyFlags & 0x3L) != 0) {


            // If the model is null, all three parts stay null. Every title then counts as null,
            // takes the fallback branch, and since defaultStr cannot be read either, ends up null.
            if (Model != null) {
                // read Model.comment
                CommentModel = Model.comment;
                // read Model.base
                BaseModel = Model.base;
                // read Model.auther
                AutherModel = Model.auther;
            }


            if (CommentModel != null) {
                // read Model.comment.title
                CommentModelTitle = CommentModel.title;
            }
            if (BaseModel != null) {
                // read Model.base.img
                BaseModelImg = BaseModel.img;
                // read Model.base.title
                BaseModelTitle = BaseModel.title;
            }
            if (AutherModel != null) {
                // read Model.auther.title
                AutherModelTitle = AutherModel.title;
                // read Model.auther.region
                AutherModelRegion = AutherModel.region;
                // read Model.auther.img
                AutherModelImg = AutherModel.img;
            }


            // read Model.comment.title == null
            CommentTitleJavaLangObjectNull = (CommentModelTitle) == (null);
            // Each title records its branch in a local bit pair: 0x80 or 0x40 for comment, 0x20 or
            // 0x10 for base, and 0x8 or 0x4 for auther. The higher bit of each pair means the
            // title was null.
            if ((dirtyFlags & 0x3L) != 0) {
                if (CommentTitleJavaLangObjectNull) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
            // read Model.base.title == null
            BaseTitleJavaLangObjectNull = (BaseModelTitle) == (null);
            if ((dirtyFlags & 0x3L) != 0) {
                if (BaseTitleJavaLangObjectNull) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
            // read Model.auther.title == null
            AutherTitleJavaLangObjectNull = (AutherModelTitle) == (null);
            if ((dirtyFlags & 0x3L) != 0) {
                if (AutherTitleJavaLangObjectNull) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }
        }
        // the default string is only needed when one of the titles is null
        if ((dirtyFlags & 0xa8L) != 0) {


            // 0xa8 is 0x80, 0x20 and 0x8 together, the three null bits. For example, with comment
            // title null, base title "Sunset" and auther title "Ann", the bits are 0x80, 0x10 and
            // 0x4. ANDing them with 0xa8 gives 0x80, so defaultStr is read here.
            if (Model != null) {
                // read Model.defaultStr
                ModelDefault = Model.defaultStr;
            }
        }
        // Each title takes defaultStr only when its own null flag is set. In the example above
        // only CommentTitle becomes defaultStr, and if defaultStr is itself null the comment view
        // shows null text.
        if ((dirtyFlags & 0x3L) != 0) {

            // read Model.auther.title == null ? Model.defaultStr : Model.auther.title
            AutherTitle = ((AutherTitleJavaLangObjectNull) ? (ModelDefault) : (AutherModelTitle));
            // read Model.base.title == null ? Model.defaultStr : Model.base.title
            BaseTitle = ((BaseTitleJavaLangObjectNull) ? (ModelDefault) : (BaseModelTitle));
            // read Model.comment.title == null ? Model.defaultStr : Model.comment.title
            CommentTitle = ((CommentTitleJavaLangObjectNull) ? (ModelDefault) : (CommentModelTitle));
        }
        // The region has no fallback, so a null auther or a null region leaves locateLayout with
        // null text.
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.comment, CommentTitle);
            BindingUtils.loadImage(this.imageCover, BaseModelImg);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.locateLayout, AutherModelRegion);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.baseTitleView, BaseTitle);
            BindingUtils.loadRoundedImage(this.autherAvatar, AutherModelImg);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.name, AutherTitle);
        }
    }

    public static ItemHomeItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ItemHomeItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ItemHomeItemBinding) android.databinding.DataBindingUtil.<ItemHomeItemBinding>inflate(inflater, R.layout.item_home_item, root, attachToRoot, bindingComponent);
    }

    public static ItemHomeItemBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ItemHomeItemBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // The view is inflated with no parent and passed to bind, which checks its layout tag
        // before wrapping it.
        return bind(inflater.inflate(R.layout.item_home_item, null, false), bindingComponent);
    }

    public static ItemHomeItemBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ItemHomeItemBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A root whose tag is not this layout's name, including a null tag, throws instead of
        // being bound with the wrong slots.
        if (!"layout/item_home_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemHomeItemBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
        flag mapping end*/

}
