/*
 * A FrameLayout that takes every touch landing in a middle band, from 16dp below its top padding
 * to 72dp above its bottom padding, away from its children; touches outside that band still reach
 * the children.
 */
package club.ralbelio.utility.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class InterceptorFrameLayout extends FrameLayout {

    public InterceptorFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptorFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        float topPadding = getTopClickablePadding();
        float bottomPadding = getBottomClickablePadding();

        Log.d("CleanPhone", "Y: " + event.getY());
        return event.getY() > topPadding
                && event.getY() < (getHeight() - bottomPadding);
    }

    private float getTopClickablePadding() {
        Resources r = getResources();
        return getPaddingTop() + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16, r.getDisplayMetrics());
    }

    private float getBottomClickablePadding() {
        Resources r = getResources();
        return getPaddingBottom() + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                72, r.getDisplayMetrics());
    }
}
