/*
 * Connects the fragment_player layout to a VideoPageBean model, a PlayerControllerPresenter and a
 * list adapter: it pushes their values into the player screen's views and sends clicks and edits
 * back to the presenter. Setters and observable callbacks only OR bits into mDirtyFlags and ask
 * for a rebind. executeBindings later takes and clears those bits under the same lock and
 * refreshes just the views whose inputs changed. Seven observable slots (0–6) are watched through
 * updateRegistration, and a change reported for a slot maps to one dirty bit. Six click listeners
 * and one after-text listener carry a source id that routes into the two _internalCallback
 * methods, while a two-way listener copies the comment EditText text into presenter.commentToSend.
 */
package com.bralefen.video.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.Converters;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.databinding.generated.callback.AfterTextChanged;
import android.databinding.generated.callback.OnClickListener;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.video.R;
import com.bralefen.video.player.FixedFrameLayout;
import com.bralefen.video.player.PlayerControllerPresenter;
import com.bralefen.video.player.VideoPageBean;

public class FragmentPlayerBinding extends ViewDataBinding implements OnClickListener.Listener, AfterTextChanged.Listener {
    /**
     * No layouts are pulled in through include tags, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to binding-array slots for views found by id rather than by binding tag;
     * filled once in the static block.
     */
    private static final SparseIntArray sViewsWithIds;
    public final ImageView avatar;

    /**
     * Adapter for commentList; set through setAdapter, which marks bit 0x80.
     */
    private BindingBaseAdapter mAdapter;

    /**
     * Source of the profile texts, images and counts; its plain fields are read once per rebind,
     * while isFavor and isFollowed are observed for changes.
     */
    private VideoPageBean mModel;

    public final Button close;
    public final LinearLayout editLayer;

    /**
     * Receives every click and text callback; each handler reads it once and does nothing when it
     * is null.
     */
    private PlayerControllerPresenter mPresenter;
    // views
    private final ImageView backgroundImage;

    /**
     * Inverse half of the two-way text binding: runs when the EditText text changes and writes
     * that text into presenter.commentToSend. If the presenter or its commentToSend is null, the
     * typed text is not stored anywhere.
     */
    private InverseBindingListener videoEditTextListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of presenter.commentToSend.get()
            //         is presenter.commentToSend.set((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(videoEdit);
            // presenter != null
            boolean presenterJavaLangObjectNull = false;
            PlayerControllerPresenter presenter = mPresenter;
            // presenter.commentToSend
            ObservableField<String> presenterCommentToSend = null;
            presenterJavaLangObjectNull = (presenter) != (null);
            // presenter.commentToSend != null
            boolean presenterCommentToSendJavaLangObjectNull = false;

            if (presenterJavaLangObjectNull) {

                presenterCommentToSend = presenter.commentToSend;

                presenterCommentToSendJavaLangObjectNull = (presenterCommentToSend) != (null);
                if (presenterCommentToSendJavaLangObjectNull) {

                    // Setting the field fires its change callback, which marks bit 0x8 and rebinds
                    // videoEdit with the same text; TextViewBindingAdapter.setText leaves a
                    // TextView untouched when the content is unchanged, which keeps this round
                    // trip from repeating.
                    presenterCommentToSend.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    /**
     * One bit per input: 0x1–0x40 for the seven observable slots in onFieldChange order, 0x80
     * adapter, 0x100 model, 0x200 presenter, 0x400 full rebind. It starts at -1 (all bits), but
     * the constructor's invalidateAll replaces that with 0x400 before the first rebind.
     */
    private long mDirtyFlags = -1;

    /**
     * Bound to source id 4 and forwards to presenter.afterTextChanged; attached together with the
     * inverse listener in the full-rebind block.
     */
    private final TextViewBindingAdapter.AfterTextChanged afterTextChangedListener;
    public final EditText videoEdit;
    /**
     * Each click listener carries the source id given in the constructor, which
     * _internalCallbackOnClick uses to pick the presenter call.
     */
    private final View.OnClickListener commentButtonClickListener;
    private final View.OnClickListener closeClickListener;
    private final View.OnClickListener followClickListener;
    private final View.OnClickListener sendClickListener;
    private final View.OnClickListener favorClickListener;
    private final View.OnClickListener commentCountClickListener;
    public final FixedFrameLayout videoLayer;
    public final FrameLayout nameLayer;
    public final RelativeLayout topLayer;
    public final TextView title;



    static {
        // Indices 18–21 follow the tagged views at 0–17, inside the 22 slots that mapBindings
        // fills.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.video_layer, 18);
        sViewsWithIds.put(R.id.top_layer, 19);
        sViewsWithIds.put(R.id.name_layer, 20);
        sViewsWithIds.put(R.id.title, 21);
    }



    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: every mask tested in executeBindings includes 0x400, so
                // this bit alone runs every block and any pending bits add nothing.
                mDirtyFlags = 0x400L;
        }
        // Schedules a pass of executeBindings instead of running it here.
        requestRebind();
    }

    /**
     * Any set bit counts as pending, including one that is marked but not yet executed.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ids 1, 2 and 3 route to the adapter, model and presenter setters; any other id returns
     * false, so a caller can tell the variable does not belong to this layout. A value of the
     * wrong type fails the cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        switch(variableId) {
            case 1 :
                setAdapter((BindingBaseAdapter) variable);
                break;
            case 2 :
                setModel((VideoPageBean) variable);
                break;
            case 3 :
                setPresenter((PlayerControllerPresenter) variable);
                break;
            default:
                variableSet = false;
                break;
            }
        return variableSet;
    }

    /**
     * Bit 0x80 is tested only by the commentList block (mask 0x480), so a new adapter refreshes
     * just the list.
     */
    public void setAdapter(BindingBaseAdapter Adapter) {

        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        // Property id 1 is reported to observers of this binding before the rebind is requested.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public BindingBaseAdapter getAdapter() {
        return mAdapter;
    }
    /**
     * Bit 0x100 is in every model mask (0x500, 0x502, 0x510), so a new model reloads images,
     * texts, the favour state and the follow state together.
     */
    public void setModel(VideoPageBean Model) {

        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public VideoPageBean getModel() {
        return mModel;
    }
    /**
     * Bit 0x200 is in every presenter mask (0x601, 0x604, 0x608, 0x620, 0x640), so a new presenter
     * re-reads and re-registers all five of its observables.
     */
    public void setPresenter(PlayerControllerPresenter Presenter) {

        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public PlayerControllerPresenter getPresenter() {
        return mPresenter;
    }

    /**
     * Called when an observable registered under localFieldId reports a change; the slot numbers
     * match the first argument of updateRegistration in executeBindings. Returning true tells the
     * base class to schedule a rebind; an unknown slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIsInComment((android.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeIsFavorModel((android.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeIsBackground((android.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeCommentToSend((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeIsFollowed((android.databinding.ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeIsEditing((android.databinding.ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeIsSendable((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0, a change of the whole observable, marks the bit; any other field id returns
     * false. The handlers below follow the same pattern, each with its own bit.
     */
    private boolean onChangeIsInComment(android.databinding.ObservableBoolean IsInComment, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeIsFavorModel(android.databinding.ObservableBoolean IsFavor, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeIsBackground(android.databinding.ObservableBoolean IsBackground, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
        }
        return false;
    }
    /**
     * Bit 0x8 drives only the videoEdit text block (mask 0x608).
     */
    private boolean onChangeCommentToSend(android.databinding.ObservableField<java.lang.String> CommentToSend, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeIsFollowed(android.databinding.ObservableBoolean IsFollowed, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeIsEditing(android.databinding.ObservableBoolean IsEditing, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeIsSendable(android.databinding.ObservableBoolean IsSendable, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                        mDirtyFlags |= 0x40L;
                }
                return true;
        }
        return false;
    }

    /**
     * Example: after setPresenter the flags are 0x200. 0x200 & 0x512 is 0, so the model section is
     * skipped, while 0x200 & 0x66d is nonzero and each presenter sub-block runs. After only
     * isEditing changes, the flags are 0x20, so just the 0x620 blocks run.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags in one locked step means changes marked while this
            // method runs set fresh bits and trigger another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableBoolean isInCommentPresenter = null;
        BindingBaseAdapter adapter = mAdapter;
        ObservableBoolean isFavorModel = null;
        ObservableBoolean isBackgroundShownPre = null;
        ObservableField<String> presenterCommentToSend = null;
        int backgroundVisibility = 0;
        VideoPageBean model = mModel;
        boolean isEditing = false;
        boolean isSendable = false;
        String modelAvatar = null;
        ObservableBoolean isFollowedModel = null;
        Drawable videoEditBackground = null;
        String modelCommentCount = null;
        String modelName = null;
        String modelFavorCount = null;
        int editLayerColor = 0;
        String modelBackground = null;
        String presenterCommentToSendGet = null;
        boolean isFavor = false;
        int editingVisibility = 0;
        boolean isBackgroundShown = false;
        int notEditingVisibility = 0;
        boolean isFollowed = false;
        PlayerControllerPresenter presenter = mPresenter;
        String playCountString = null;
        String followButtonText = null;
        ObservableBoolean isEditingPresenter = null;
        boolean isInComment = false;
        String modelWatchCount = null;
        String modelDescription = null;
        ObservableBoolean isSentablePresenter = null;
        int commentLayerVisibility = 0;

        // 0x512 is the union of the model masks below (0x400, 0x100, 0x10, 0x2), so the whole
        // model section is skipped when none of these bits is set.
        if ((dirtyFlags & 0x512L) != 0) {

                // Mask 0x502: full rebind, new model, or an isFavor change.
                if ((dirtyFlags & 0x502L) != 0) {
                    if (model != null) {
                        // read model.isFavor
                        isFavorModel = model.isFavor;
                    }
                    // Registers model.isFavor in slot 1, replacing any earlier one; with a null
                    // model or field the slot is cleared, and isFavor stays false.
                    updateRegistration(1, isFavorModel);

                    if (isFavorModel != null) {
                        // read model.isFavor.get()
                        isFavor = isFavorModel.get();
                    }
                }
                // Plain fields are not observed, so they refresh only when the model is replaced
                // or a full rebind runs. The play count text is the play_count string followed by
                // watchCount; StringBuilder appends a null watchCount, or a missing model, as the
                // text "null".
                if ((dirtyFlags & 0x500L) != 0) {

                    if (model != null) {
                        // read model.avatar
                        modelAvatar = model.avatar;
                        // read model.commentCount
                        modelCommentCount = model.commentCount;
                        // read model.name
                        modelName = model.name;
                        // read model.favorCount
                        modelFavorCount = model.favorCount;
                        // read model.background
                        modelBackground = model.background;
                        // read model.watchCount
                        modelWatchCount = model.watchCount;
                        // read model.description
                        modelDescription = model.description;
                    }

                    // read viewGetResourcesGetString(R.string.play_count) + model.watchCount
                    playCountString = new StringBuilder().append(playCountText.getResources().getString(R.string.play_count)).append(modelWatchCount).toString();
                }
                // With isFollowed true the button shows R.string.follow, otherwise
                // R.string.unfollow; a null model yields false and so the unfollow text.
                if ((dirtyFlags & 0x510L) != 0) {
                    if (model != null) {
                        // read model.isFollowed
                        isFollowedModel = model.isFollowed;
                    }
                    // Slot 4, so later changes to model.isFollowed reach onChangeIsFollowed and
                    // bit 0x10.
                    updateRegistration(4, isFollowedModel);

                    if (isFollowedModel != null) {
                        // read model.isFollowed.get()
                        isFollowed = isFollowedModel.get();
                    }
                    if ((dirtyFlags & 0x510L) != 0) {
                        if (isFollowed) {
                            dirtyFlags |= 0x400000L;
                        }
                        else {
                            dirtyFlags |= 0x200000L;
                        }
                    }

                    // read model.isFollowed.get() ? R.string.follow : R.string.unfollow
                    followButtonText = ((isFollowed) ? (followButton.getResources().getString(R.string.follow)) : (followButton.getResources().getString(R.string.unfollow)));
                }
        }
        // 0x66d is the union of the presenter masks: 0x400, 0x200 and the observable bits 0x1,
        // 0x4, 0x8, 0x20 and 0x40.
        if ((dirtyFlags & 0x66dL) != 0) {

                // The comment layer becomes GONE, not INVISIBLE, whenever isInComment is false or
                // unreachable.
                if ((dirtyFlags & 0x601L) != 0) {
                    if (presenter != null) {
                        // read presenter.isInComment
                        isInCommentPresenter = presenter.isInComment;
                    }
                    // Slot 0; with a null presenter the slot is cleared and commentLayer becomes
                    // GONE.
                    updateRegistration(0, isInCommentPresenter);

                    if (isInCommentPresenter != null) {
                        // read presenter.isInComment.get()
                        isInComment = isInCommentPresenter.get();
                    }
                    if ((dirtyFlags & 0x601L) != 0) {
                        if (isInComment) {
                            dirtyFlags |= 0x1000000L;
                        }
                        else {
                            dirtyFlags |= 0x800000L;
                        }
                    }

                    // read isInComment ? View.VISIBLE : View.GONE
                    commentLayerVisibility = ((isInComment) ? (View.VISIBLE) : (View.GONE));
                }
                // When hidden, the background and progress views use INVISIBLE, so both keep their
                // layout space.
                if ((dirtyFlags & 0x604L) != 0) {
                    if (presenter != null) {
                        // read presenter.isBackgroundShown
                        isBackgroundShownPre = presenter.isBackgroundShown;
                    }
                    updateRegistration(2, isBackgroundShownPre);

                    if (isBackgroundShownPre != null) {
                        // read presenter.isBackgroundShown.get()
                        isBackgroundShown = isBackgroundShownPre.get();
                    }
                    if ((dirtyFlags & 0x604L) != 0) {
                        if (isBackgroundShown) {
                            dirtyFlags |= 0x1000L;
                        }
                        else {
                            dirtyFlags |= 0x800L;
                        }
                    }

                    // read isBackgroundShown ? View.VISIBLE : View.INVISIBLE
                    backgroundVisibility = ((isBackgroundShown) ? (View.VISIBLE) : (View.INVISIBLE));
                }
                // Runs for a full rebind, a new presenter, or a commentToSend change (bit 0x8).
                if ((dirtyFlags & 0x608L) != 0) {
                    if (presenter != null) {
                        // read presenter.commentToSend
                        presenterCommentToSend = presenter.commentToSend;
                    }
                    // Slot 3; a null presenter or field leaves the text value null, and videoEdit
                    // then receives null.
                    updateRegistration(3, presenterCommentToSend);

                    if (presenterCommentToSend != null) {
                        // read presenter.commentToSend.get()
                        presenterCommentToSendGet = presenterCommentToSend.get();
                    }
                }
                // One isEditing flag yields four outputs. While editing, the EditText drops its
                // background drawable, editLayer turns opaque white (-1 is 0xFFFFFFFF) instead of
                // transparent (0), sendButton shows, and the counts and label hide.
                if ((dirtyFlags & 0x620L) != 0) {
                    if (presenter != null) {
                        // read presenter.isEditing
                        isEditingPresenter = presenter.isEditing;
                    }
                    updateRegistration(5, isEditingPresenter);

                    if (isEditingPresenter != null) {
                        // read presenter.isEditing.get()
                        isEditing = isEditingPresenter.get();
                    }
                    if ((dirtyFlags & 0x620L) != 0) {
                        if (isEditing) {
                            dirtyFlags |= 0x4000L | 0x10000L | 0x40000L | 0x100000L;
                        }
                        else {
                            dirtyFlags |= 0x2000L | 0x8000L | 0x20000L | 0x80000L;
                        }
                    }

                    // read isEditing ? null : getDrawableFromResource(videoEdit, R.drawable.player_edit_bg)
                    videoEditBackground = ((isEditing) ? (null) : (DynamicUtil.getDrawableFromResource(videoEdit, R.drawable.player_edit_bg)));
                    // read isEditing ? opaque white : transparent
                    editLayerColor = ((isEditing) ? (-1) : (0));
                    // read isEditing ? View.VISIBLE : View.GONE
                    editingVisibility = ((isEditing) ? (View.VISIBLE) : (View.GONE));
                    // read isEditing ? View.GONE : View.VISIBLE
                    notEditingVisibility = ((isEditing) ? (View.GONE) : (View.VISIBLE));
                }
                // Slot 6 watches the presenter's isSentable; a null presenter leaves sendButton
                // disabled.
                if ((dirtyFlags & 0x640L) != 0) {
                    if (presenter != null) {
                        // read presenter.isSentable
                        isSentablePresenter = presenter.isSentable;
                    }
                    updateRegistration(6, isSentablePresenter);

                    if (isSentablePresenter != null) {
                        // read presenter.isSentable.get()
                        isSendable = isSentablePresenter.get();
                    }
                }
        }
        // Images go through BindingUtils with possibly null strings; texts go through
        // TextViewBindingAdapter.
        if ((dirtyFlags & 0x500L) != 0) {
            BindingUtils.loadRoundedImage(this.avatar, modelAvatar);
            BindingUtils.loadImage(this.backgroundImage, modelBackground);
            TextViewBindingAdapter.setText(this.commentCountText, modelCommentCount);
            TextViewBindingAdapter.setText(this.favorCountText, modelFavorCount);
            TextViewBindingAdapter.setText(this.nameText, modelName);
            TextViewBindingAdapter.setText(this.playCountText, playCountString);
            TextViewBindingAdapter.setText(this.descriptionText, modelDescription);
        }
        // Listeners are attached only on a full rebind; setters and observable changes never touch
        // them, so they are set once after the constructor's invalidateAll.
        if ((dirtyFlags & 0x400L) != 0) {

                this.close.setOnClickListener(closeClickListener);
                this.commentButton.setOnClickListener(commentButtonClickListener);
                this.commentCountText.setOnClickListener(commentCountClickListener);
                this.favorCountText.setOnClickListener(favorClickListener);
                this.sendButton.setOnClickListener(sendClickListener);
                this.followButton.setOnClickListener(followClickListener);
                // Registers one watcher on videoEdit. It carries the after-text callback to the
                // presenter and the inverse listener that copies the text into commentToSend; the
                // before-change and on-change hooks are left null.
                TextViewBindingAdapter.setTextWatcher(this.videoEdit, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, afterTextChangedListener, videoEditTextListener);
            }
        if ((dirtyFlags & 0x620L) != 0) {

                // Converters.convertColorToDrawable turns the int colour into a ColorDrawable for
                // the background.
                ViewBindingAdapter.setBackground(this.editLayer, Converters.convertColorToDrawable(editLayerColor));
                this.commentCountText.setVisibility(notEditingVisibility);
                this.favorCountText.setVisibility(notEditingVisibility);
                this.commentLabel.setVisibility(notEditingVisibility);
                this.sendButton.setVisibility(editingVisibility);
                ViewBindingAdapter.setBackground(this.videoEdit, videoEditBackground);
            }
        // backgroundImage and loadingProgress share one visibility, so they are shown and hidden
        // together.
        if ((dirtyFlags & 0x604L) != 0) {

                this.backgroundImage.setVisibility(backgroundVisibility);
                this.loadingProgress.setVisibility(backgroundVisibility);
            }
        // Mask 0x480: a new adapter or a full rebind.
        if ((dirtyFlags & 0x480L) != 0) {

                this.commentList.setAdapter(adapter);
            }
        // isFavor is shown through the view's selected state.
        if ((dirtyFlags & 0x502L) != 0) {

                this.favorCountText.setSelected(isFavor);
            }
        // sendButton stays disabled whenever isSentable is false or unreachable.
        if ((dirtyFlags & 0x640L) != 0) {

                this.sendButton.setEnabled(isSendable);
        }
        // The selected state and the button text come from the same isFollowed read.
        if ((dirtyFlags & 0x510L) != 0) {

                this.followButton.setSelected(isFollowed);
                TextViewBindingAdapter.setText(this.followButton, followButtonText);
            }
        if ((dirtyFlags & 0x601L) != 0) {

                this.commentLayer.setVisibility(commentLayerVisibility);
            }
        // Writing text here fires the text watcher again, so presenter.afterTextChanged and the
        // inverse listener run; the equality check described at the inverse listener lets this
        // settle.
        if ((dirtyFlags & 0x608L) != 0) {

                TextViewBindingAdapter.setText(this.videoEdit, presenterCommentToSendGet);
            }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // Read once, so every case uses the same reference even if setPresenter runs during the
        // callback.
        PlayerControllerPresenter presenter = mPresenter;

        // Source ids come from the constructor: 1 follow, 2 close, 3 commentButton, 5
        // commentCountText, 6 favorCountText, 7 sendButton. Id 4 belongs to the text listener and
        // has no case here; neither does any unknown id, which does nothing.
        switch(sourceId) {
            // commentCountText passes true, while commentButton (id 3) passes false, both through
            // onCommentListChanged.
            case 5: {
                // presenter.onCommentListChanged(true)
                if (presenter != null) {
                    presenter.onCommentListChanged(true);
                }
                break;
            }
            case 7: {
                // presenter.onSendClick()
                if (presenter != null) {
                    presenter.onSendClick();
                }
                break;
            }
            case 3: {
                // presenter.onCommentListChanged(false)
                if (presenter != null) {
                    presenter.onCommentListChanged(false);
                }
                break;
            }
            case 1: {
                // presenter.onFollowClick()
                if (presenter != null) {
                    presenter.onFollowClick();
                }
                break;
            }
            case 6: {
                // presenter.onLikeClicked()
                if (presenter != null) {
                    presenter.onLikeClicked();
                }
                break;
            }
            case 2: {
                // presenter.onClose()
                if (presenter != null) {
                    presenter.onClose();
                }
                break;
            }
        }

    }
    @Override
    public final void _internalCallbackAfterTextChanged(int sourceId , Editable callbackArg_0) {
        // Reached for source id 4 only; the Editable is not forwarded, and the presenter is just
        // told that the text changed.
        PlayerControllerPresenter presenter = mPresenter;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;

        // presenter.afterTextChanged()
        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {

            presenter.afterTextChanged();
        }
    }
        /**
         * Overloads without a component use DataBindingUtil's default one.
         */
        public static FragmentPlayerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
            return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
        }
    /**
     * With a root, DataBindingUtil inflates fragment_player and builds the binding; the cast
     * expects that layout to map to this class.
     */
    public static FragmentPlayerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
            return (FragmentPlayerBinding)DataBindingUtil.<FragmentPlayerBinding>inflate(inflater, R.layout.fragment_player, root, attachToRoot, bindingComponent);
        }
    public static FragmentPlayerBinding inflate(LayoutInflater inflater) {
            return inflate(inflater, DataBindingUtil.getDefaultComponent());
        }
    /**
     * Without a root, the layout is inflated unattached and passed straight to bind, so the same
     * tag check applies.
     */
    public static FragmentPlayerBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
            return bind(inflater.inflate(R.layout.fragment_player, null, false), bindingComponent);
        }
    public static FragmentPlayerBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The root must carry the tag layout/fragment_player_0; any other tag, including none, throws
     * RuntimeException instead of binding an unrelated view tree.
     */
    public static FragmentPlayerBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/fragment_player_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentPlayerBinding(bindingComponent, view);
    }

    /**
     * Views are pulled from the binding array, then the root tag is set, then the listeners are
     * created, and only then does invalidateAll run, so the first rebind finds every field ready.
     */
    public FragmentPlayerBinding(DataBindingComponent bindingComponent, View root) {
        // 7 is the number of observable slots, matching localFieldId 0–6.
        super(bindingComponent, root, 7);
        // 22 slots: 0–17 come from binding tags, 18–21 from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds);
        this.avatar = (ImageView) bindings[3];
        // Each tagged view has its binding tag cleared once it is captured.
        this.avatar.setTag(null);
        this.close = (Button) bindings[8];
        this.close.setTag(null);
        this.editLayer = (LinearLayout) bindings[12];
        this.editLayer.setTag(null);
        this.contentLayer = (RelativeLayout) bindings[0];
        this.contentLayer.setTag(null);
        this.backgroundImage = (ImageView) bindings[1];
        this.backgroundImage.setTag(null);
        this.commentButton = (Button) bindings[10];
        this.commentButton.setTag(null);
        this.commentList = (ListView) bindings[11];
        this.commentList.setTag(null);
        this.commentCountText = (TextView) bindings[14];
        this.commentCountText.setTag(null);
        this.favorCountText = (TextView) bindings[15];
        this.favorCountText.setTag(null);
        this.commentLabel = (TextView) bindings[16];
        this.commentLabel.setTag(null);
        this.sendButton = (Button) bindings[17];
        this.sendButton.setTag(null);
        this.loadingProgress = (ProgressBar) bindings[2];
        this.loadingProgress.setTag(null);
        this.nameText = (TextView) bindings[4];
        this.nameText.setTag(null);
        this.playCountText = (TextView) bindings[5];
        this.playCountText.setTag(null);
        this.descriptionText = (TextView) bindings[6];
        this.descriptionText.setTag(null);
        this.followButton = (Button) bindings[7];
        this.followButton.setTag(null);
        this.commentLayer = (RelativeLayout) bindings[9];
        this.commentLayer.setTag(null);
        // Found by id through sViewsWithIds, so these four have no binding tag to clear.
        this.nameLayer = (FrameLayout) bindings[20];
        this.title = (TextView) bindings[21];
        this.topLayer = (RelativeLayout) bindings[19];
        this.videoEdit = (EditText) bindings[13];
        this.videoEdit.setTag(null);
        this.videoLayer = (FixedFrameLayout) bindings[18];
        setRootTag(root);
        // listeners
        this.afterTextChangedListener = new AfterTextChanged(this, 4);
        this.commentButtonClickListener = new OnClickListener(this, 3);
        this.closeClickListener = new OnClickListener(this, 2);
        this.followClickListener = new OnClickListener(this, 1);
        this.sendClickListener = new OnClickListener(this, 7);
        this.favorClickListener = new OnClickListener(this, 6);
        this.commentCountClickListener = new OnClickListener(this, 5);
        // Sets the full-rebind bit, so the first executeBindings fills every view and attaches the
        // listeners.
        invalidateAll();
    }
    /**
     * View references used only by the binding itself, filled in by the constructor.
     */
    private final RelativeLayout contentLayer;
    private final Button commentButton;
    private final ListView commentList;
    private final TextView commentCountText;
    private final TextView favorCountText;
    private final TextView commentLabel;
    private final Button sendButton;
    private final ProgressBar loadingProgress;
    private final TextView nameText;
    private final TextView playCountText;
    private final TextView descriptionText;
    private final Button followButton;
    private final RelativeLayout commentLayer;

}
