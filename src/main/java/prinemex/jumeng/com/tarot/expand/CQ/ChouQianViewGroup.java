/*
 * Holds ninety stick views that start hidden and stacked near the bottom centre, fans them into a
 * three-row grid with staggered fade-in moves, and reports the one the user taps. addQianViews
 * must run before showAllQian. Each stick is moved to its grid cell for real, and made clickable,
 * only when its own animation ends. The first tap goes to the listener set through
 * setOnChouPaiClickListener, then every stick loses its listener so no second pick is possible,
 * and the tapped stick floats up while fading out.
 */
package prinemex.jumeng.com.tarot.expand.CQ;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import prinemex.jumeng.com.tarot.util.Analytics;
import prinemex.jumeng.com.tarot.R;

public class ChouQianViewGroup extends ViewGroup {

    /**
     * Overwritten with each child's measured size in onLayout, so only the last child's values
     * remain.
     */
    private float childHeight = 0, childWidth = 0;

    public ChouQianViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Gives the offered height for EXACTLY and AT_MOST specs and 0 for UNSPECIFIED.
     */
    private int resolveHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        }
        return result;
    }

    /**
     * chouPaiClickListener starts null, so setOnChouPaiClickListener must be called before any
     * stick reaches the grid. Clearing every listener right after forwarding makes the first tap
     * the only pick.
     */
    private OnClickListener childClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            chouPaiClickListener.onClick(v);
            //选中之后其他签不再响应点击
            int childCounts = getChildCount();
            for (int i = 0; i < childCounts; i++) {
                View view = getChildAt(i);
                view.setOnClickListener(null);
            }
            animateDismiss(v);
        }
    };

    /**
     * Lifts the picked stick 300 px while fading it out over one second; fillAfter keeps it hidden
     * instead of snapping back.
     */
    private void animateDismiss(View v) {

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        animationSet.setDuration(1000);

        int startX, startY, endX, endY;
        startX = 0;
        startY = 0;
        endX = 0;
        endY = -300;
        TranslateAnimation translateAnimation = new TranslateAnimation(startX, endX, startY, endY);
        translateAnimation.setDuration(1000);
        translateAnimation.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);

        float fromAlpha, toAlpha;
        fromAlpha = 1;
        toAlpha = 0;
        AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setFillAfter(true);
        animationSet.addAnimation(alphaAnimation);

        v.startAnimation(animationSet);
    }

    private void animateToPosition(final View target, final int targetX, final int targetY, int startOffset) {

        // The translation is relative, so it uses target minus current position: a stick at x=520
        // headed for x=0 moves by -520.
        float offsetX = targetX - target.getX();
        float offsetY = targetY - target.getY();
        TranslateAnimation translateAnimation = new TranslateAnimation(0, offsetX, 0, offsetY);
        translateAnimation.setDuration(1000);
        translateAnimation.setRepeatCount(0);
        translateAnimation.setStartOffset(startOffset);
        translateAnimation.setFillAfter(true);
        final int width = target.getWidth();
        final int height = target.getHeight();
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The animation only draws the stick displaced, so its real bounds are moved here
                // and the animation is cleared; otherwise the stick would still be hit-tested at
                // the stacked spot.
                target.layout(targetX, targetY, width + targetX, height + targetY);
                target.clearAnimation();
                target.setOnClickListener(childClickListener);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        animationSet.setDuration(1000);
        animationSet.addAnimation(translateAnimation);
        animationSet.setRepeatCount(0);
        animationSet.setStartOffset(startOffset);
        animationSet.setFillAfter(true);

        // Fades in from the transparent state left by addQianViews.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setRepeatCount(0);
        alphaAnimation.setStartOffset(startOffset);
        alphaAnimation.setFillAfter(true);
        animationSet.addAnimation(alphaAnimation);

        target.startAnimation(animationSet);
    }

    private int resolveWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        }
        return result;
    }

    private void layoutChildrenInGrid() {
        int childCounts = getChildCount();
        int width = getWidth();
        int height = getHeight();

        float offsetY = height / 3.0f;

        // Integer division: a 1080 px wide group gives 36 px per column.
        float offsetXi = width / 30;

        //每行30支签，依次错开出现
        for (int i = 0; i < childCounts; i++) {
            View view = getChildAt(i);
            // For i = 45: column 45 % 30 = 15 and row 45 / 30 = 1, so with width 1080 the stick
            // goes to left 540, top height / 3.
            int left = (int) (i % 30 * offsetXi);
            int top = (int) (i / 30 * offsetY);
            // Each stick starts 40 ms after the one before, so the last of ninety waits 89 × 40 =
            // 3560 ms.
            animateToPosition(view, left, top, i * 40);
        }
    }

    /**
     * 添加90支签
     */
    public void addQianViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < 90; i++) {
            View view = inflater.inflate(R.layout.qian, null);
            // A one-millisecond fade with fillAfter hides each stick at once, until
            // animateToPosition fades it in.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(1);
            alphaAnimation.setFillAfter(true);
            view.startAnimation(alphaAnimation);
            addView(view);
        }
    }

    /**
     * 必须调用 addQianViews 添加之后才可以调用此方法
     */
    public void showAllQian() {
        layoutChildrenInGrid();
        Analytics.sendEvent("CQ_Step_3_AllQianShow");
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCounts = getChildCount();
        int width = getWidth();
        int height = getHeight();

        for (int i = 0; i < childCounts; i++) {
            View child = getChildAt(i);
            childWidth = child.getMeasuredWidth();
            childHeight = child.getMeasuredHeight();

            // Every child goes to the same spot, centred horizontally with its top 1.5 child
            // heights above the bottom edge. This stack is where the grid animation starts.
            int centerTop = (int) (height - childHeight * 1.5f);
            int centerLeft = width / 2 - (int) childWidth / 2;
            child.layout(centerLeft, centerTop, centerLeft + (int) childWidth, centerTop + (int) childHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int resolveWidth = resolveWidth(widthMeasureSpec);
        int resolveHeight = resolveHeight(heightMeasureSpec);
        // Children get the group's own specs, so a stick may grow as large as the whole group.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(resolveWidth, resolveHeight);

    }

    private OnClickListener chouPaiClickListener = null;

    public void setOnChouPaiClickListener(OnClickListener listener) {
        chouPaiClickListener = listener;
    }
}
