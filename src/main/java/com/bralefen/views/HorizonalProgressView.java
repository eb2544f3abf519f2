/*
 * Horizontal bar that fills from the left in proportion to progress out of MAX, optionally over a
 * full-width background and with rounded ends, then draws thin node markers on top. The fill color
 * is picked at init from a preference switch. Setters store values and invalidate. Color changes
 * are copied into the paints lazily in onDraw through the isNeedSetColor flag, so a new color
 * takes effect on the next draw.
 */
package com.bralefen.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bralefen.R;
import com.bralefen.manager.PreferenceManager;

import java.util.List;

public class HorizonalProgressView extends View {
	private int color_2;
	private Paint paint;
	private float MAX = 100f;
	/**
	 * Width of each node marker as a fraction of the view width, which is 0.5 percent.
	 */
	private float NODE_FRACTOR = 0.005f;
	private boolean inited;
	private int progress;
	private static final int MIN = 0;
	private Paint backPaint;
	private int backColor;
	private Paint nodePaint;
	private List<Integer> mNodeList;
	boolean isNeedSetColor = false;
	private boolean isSetBackColor = false;
	private boolean isRound = false;

	public HorizonalProgressView(Context context) {
		super(context);
		init(context);
	}

	public HorizonalProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HorizonalProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		nodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		if (PreferenceManager.isOpenFanBingBingSwitch()) {
			color_2 = getResources().getColor(R.color.text_pink_bingbing);
		} else {
			color_2 = getResources().getColor(R.color.color_ffcc00);
		}
		paint.setColor(color_2);
		nodePaint.setColor(Color.WHITE);
		inited = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isNeedSetColor) {
			paint.setColor(color_2);
			backPaint.setColor(backColor);
			isNeedSetColor = false;
		}
		// For example, progress 40 with MAX 100 on a 300 px wide view gives a fill 120 px long.
		int length = (int) (progress / MAX * getWidth());
		if (isSetBackColor) {
			if (isRound) {
				// A corner radius of half the height gives fully rounded ends; the radius uses
				// integer division of the height.
				canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), getHeight() / 2, getHeight() / 2, backPaint);
			} else {
				canvas.drawRect(0, 0, getWidth(), getHeight(), backPaint);
			}
		}
		if (isRound) {
			canvas.drawRoundRect(new RectF(0, 0, length, getHeight()), getHeight() / 2, getHeight() / 2, paint);
		} else {
			canvas.drawRect(0, 0, length, getHeight(), paint);
		}
		if (mNodeList != null && mNodeList.size() > 0) {
			for (int i = 0; i < mNodeList.size(); i++) {
				// For example, node value 50 with MAX 100 on a 300 px view starts at 150. Its end
				// is 150 + 1.5 truncated to 151, capped at the view width.
				int nodeStartX = (int) (mNodeList.get(i) * 1.0f * getWidth() / MAX);
				int nodeEndX = Math.min((int) (nodeStartX + getWidth() * NODE_FRACTOR), getWidth());
				canvas.drawRect(nodeStartX, 0, nodeEndX, getHeight(), nodePaint);
			}
		}
	}

	/**
	 * Clamps progress into MIN..MAX, so 150 with MAX 100 becomes 100 and -5 becomes 0.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		if (progress > MAX)
			this.progress = (int) MAX;
		else if (progress < MIN)
			this.progress = MIN;
		if (inited)
			invalidate();
	}

	/**
	 * This neither re-clamps the current progress nor redraws; the new maximum applies from the
	 * next setProgress or draw.
	 */
	public void setMAX(float MAX) {
		this.MAX = MAX;
	}

	/**
	 * Steps progress by one. It returns false without changing anything once progress has reached
	 * MAX.
	 */
	public boolean addProgress() {
		if (progress >= (int) MAX)
			return false;
		else
			setProgress(progress + 1);
		return true;
	}

	public void setColor(int color_2) {
		this.color_2 = color_2;
		isNeedSetColor = true;
		if (inited)
			invalidate();
	}

	public void setBackColor(int color) {
		this.backColor = color;
		isSetBackColor = true;
		isNeedSetColor = true;
		if (inited)
			invalidate();
	}

	/**
	 * No invalidate here, so the shape changes only when something else triggers a redraw.
	 */
	public void setRoundRect(boolean is) {
		this.isRound = is;
	}

	public void setNodeList(List<Integer> list) {
		mNodeList = list;
		invalidate();
	}

	public void setNodeColor(int color) {
		// Takes a color resource id, not a color value, and does not redraw by itself.
		nodePaint.setColor(this.getContext().getResources().getColor(color));
	}
}
