/*
 * A RelativeLayout row that implements Checkable and draws a check mark drawable at its right
 * edge. The checked flag feeds onCreateDrawableState, which adds state_checked, and
 * drawableStateChanged passes the resulting state to the drawable and redraws.
 * setCheckMarkDrawable makes room for the mark by setting the right padding to the mark's width
 * plus the padding recorded by the setPadding override. The constructors install checkmark_middle
 * and switch drawing on so that onDraw runs.
 */
package com.lanretro.mobilesecurity.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import com.lanretro.mobilesecurity.R;

public class CheckedListItem extends RelativeLayout implements Checkable {
    /**
     * A one-element state set, merged into the view's state only while checked.
     */
    private static final int[] CHECKED_STATE_SET = {
        android.R.attr.state_checked
    };

    private boolean checked;
    /**
     * The cached resource id lets setCheckMarkDrawable(int) skip reloading when it gets the same
     * non-zero id again.
     */
    private int checkMarkResId;
    private Drawable checkMarkDrawable;
    private int checkMarkWidth;
    /**
     * Right padding as last recorded by setPadding, which the mark width is added to.
     */
    private int checkPaddingRight;
    private int totalPadding;

    public CheckedListItem(Context context) {
        this(context, null);
    }

    public CheckedListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckedListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // A ViewGroup skips onDraw by default, so drawing is switched on to paint the check mark.
        setWillNotDraw(false);
        setCheckMarkDrawable(R.drawable.checkmark_middle);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        if (checkMarkDrawable != null) {
            int[] myDrawableState = getDrawableState();

            checkMarkDrawable.setState(myDrawableState);

            invalidate();
        }
    }

    /**
     * @see Checkable#isChecked()
     */
    public boolean isChecked() {
        return checked;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so that mergeDrawableStates has room for state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }

        return drawableState;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Drawable checkMark = checkMarkDrawable;
        if (checkMark != null) {
            int height = checkMark.getIntrinsicHeight();

            // the check mark is centred vertically at the right edge
            int y = (getHeight() - height) / 2;

            // For example, a 300-wide row with a 32-wide mark gives left 268 and right 300, and a
            // 60-high row with a 24-high mark gives a top of 18.
            int w = getWidth();
            int right = w;
            int left = right - checkMarkWidth;

            checkMark.setBounds(left, y, right, y + height);
            checkMark.draw(canvas);
        }
    }

    /**
     * Sets the check mark to the given resource id; 0 passes a null drawable.
     * 
     * @param resid
     */
    public void setCheckMarkDrawable(int resid) {
        // The same non-zero id returns early, while 0 always goes on and passes a null drawable.
        if (resid != 0 && resid == checkMarkResId) {
            return;
        }

        checkMarkResId = resid;

        Drawable d = null;
        if (checkMarkResId != 0) {
            d = getResources().getDrawable(checkMarkResId);
        }
        setCheckMarkDrawable(d);
    }

    /**
     * Sets the check mark to the given drawable. A null drawable only resets
     * the right padding.
     * 
     * @param d the drawable to use as the check mark, may be null
     */
    public void setCheckMarkDrawable(Drawable d) {
        if (d != null) {
            if (checkMarkDrawable != null) {
                // remove callback on most recent
                checkMarkDrawable.setCallback(null);
                unscheduleDrawable(checkMarkDrawable);
            }

            // Setting the callback lets the drawable request redraws and animation on this view;
            // the old drawable's callback is removed first.
            d.setCallback(this);
            d.setVisible(getVisibility() == VISIBLE, false);
            // The width is read while the drawable is in the checked state, and then the view's
            // real state is applied.
            d.setState(CHECKED_STATE_SET);
            checkMarkWidth = d.getIntrinsicWidth();
            // For example, a mark 32 wide with a recorded padding of 10 gives a right padding of
            // 42.
            totalPadding = checkMarkWidth + checkPaddingRight;
            d.setState(getDrawableState());
            checkMarkDrawable = d;
        } else {
            totalPadding = checkPaddingRight;
        }

        // The call goes through the overridden setPadding, so afterwards checkPaddingRight holds
        // this total, mark width included.
        setPadding(getPaddingLeft(), getPaddingTop(), totalPadding, getPaddingBottom());
        requestLayout();
    }

    /**
     * @see Checkable#setChecked(boolean)
     */
    public void setChecked(boolean set) {
        // Drawable state is only refreshed when the value actually changes.
        if (checked != set) {
            checked = set;
            refreshDrawableState();
        }
    }

    /**
     * {@inheritDoc}
     * Also records the right padding that the check mark width is added to.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        checkPaddingRight = getPaddingRight();
    }

    /**
     * @see Checkable#toggle()
     */
    public void toggle() {
        setChecked(!checked);
    }
}
