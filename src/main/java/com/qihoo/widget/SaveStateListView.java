/*
 * Adjusts the state a ListView saves before returning it. When the superclass state's reflected
 * firstId field is negative, the field is set to 0. A viewTop of 0 is then replaced by the current
 * top offset of the first child. Any reflection failure is printed, and the state, possibly partly
 * changed, is still returned.
 */
package com.qihoo.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import java.lang.reflect.Field;

public class SaveStateListView extends ListView {

	@TargetApi(21)
	public SaveStateListView(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	public SaveStateListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SaveStateListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SaveStateListView(Context context) {
		super(context);
	}

	/**
	 * getDeclaredField looks only at the state's exact runtime class, so a missing field throws
	 * NoSuchFieldException to the caller.
	 */
	private void saveInstanceState(Parcelable parcelable) throws NoSuchFieldException, IllegalAccessException, IllegalArgumentException {
		if (parcelable == null) {
			return;
		}

		Field first_field = parcelable.getClass().getDeclaredField("firstId");
		first_field.setAccessible(true);
		long firstId = first_field.getLong(parcelable);

		if (firstId < 0) {
			first_field.setLong(parcelable, 0);

			Field viewtop_field = parcelable.getClass().getDeclaredField("viewTop");
			viewtop_field.setAccessible(true);
			int viewtop = viewtop_field.getInt(parcelable);

			// For example, a first child whose top is -40 stores viewTop -40, so the partial
			// scroll offset is preserved.
			if (getChildCount() > 0 && viewtop == 0) {
				View child = getChildAt(0);
				if (child != null) {
					viewtop = child.getTop();
					viewtop_field.setInt(parcelable, viewtop);
				}
			}
		}
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable parcelable = super.onSaveInstanceState();

		try {
			saveInstanceState(parcelable);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return parcelable;
	}
}
