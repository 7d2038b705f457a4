// Stand-in for the support library's DrawerLayout: a FrameLayout whose children with a start or end
// layout_gravity are drawers, hidden until opened; an open drawer is drawn over a dimmed content with its
// shadow, and a touch outside it closes it.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    private static final int SCRIM_COLOR = 0x99000000;
    private Drawable mShadow;

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isDrawer(child)) {
            child.setVisibility(GONE);
            // A drawer takes the touches that fall on it, so they don't reach the content below.
            child.setClickable(true);
        }
    }

    /**
     * The gravity is ignored, so one shadow serves drawers on either side; the library keeps one
     * per side.
     */
    public void setDrawerShadow(int resId, int gravity) {
        mShadow = getContext().getDrawable(resId);
        invalidate();
    }

    /**
     * This opens at once without sliding. With no drawer on that side it throws
     * NullPointerException, where the library throws IllegalArgumentException.
     */
    public void openDrawer(int gravity) {
        findDrawer(gravity).setVisibility(VISIBLE);
    }

    public void closeDrawer(int gravity) {
        findDrawer(gravity).setVisibility(GONE);
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    /**
     * Only a touch-down outside an open drawer closes it. There is no edge swipe to open or drag
     * to close, as there is in the library.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (isDrawer(child) && child.getVisibility() == VISIBLE
                        && (ev.getX() < child.getLeft() || ev.getX() >= child.getRight())) {
                    child.setVisibility(GONE);
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (!isDrawer(child) || child.getVisibility() != VISIBLE) {
            return super.drawChild(canvas, child, drawingTime);
        }
        canvas.drawColor(SCRIM_COLOR);
        boolean more = super.drawChild(canvas, child, drawingTime);
        if (mShadow != null) {
            boolean left = absoluteSide(child) == Gravity.LEFT;
            int width = mShadow.getIntrinsicWidth();
            mShadow.setBounds(left ? child.getRight() : child.getLeft() - width, child.getTop(),
                    left ? child.getRight() + width : child.getLeft(), child.getBottom());
            mShadow.draw(canvas);
        }
        return more;
    }

    private View findDrawer(int gravity) {
        int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            if (isDrawer(getChildAt(i)) && absoluteSide(getChildAt(i)) == side) return getChildAt(i);
        }
        return null;
    }

    private boolean isDrawer(View child) {
        if (((LayoutParams) child.getLayoutParams()).gravity == LayoutParams.UNSPECIFIED_GRAVITY) return false;
        int side = absoluteSide(child);
        return side == Gravity.LEFT || side == Gravity.RIGHT;
    }

    private int absoluteSide(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }
}
