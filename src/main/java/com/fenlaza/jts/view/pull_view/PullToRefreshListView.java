/*
 * Creates its own ListView inside a FrameLayout and adds pull-to-refresh. onInterceptTouchEvent
 * records where a touch starts and claims the gesture once it moves down past the touch slop while
 * the list is at its top. onTouchEvent then slides the list by half the finger's distance. On
 * release it snaps the list back and calls onRefresh if the pull went further than 50 dp. Callers
 * fill the list through getRefreshableView and set a listener before any release can pass that
 * threshold.
 */
package com.fenlaza.jts.view.pull_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * A FrameLayout holding a ListView. Pulling the list down from its top moves it along, and
 * releasing it past refreshDistance calls the listener's onRefresh.
 */
public class PullToRefreshListView extends FrameLayout {
    private final ListView listView;
    private final int touchSlop;
    private final float refreshDistance;
    private PullRefreshListener listener;
    private float downY;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        addView(listView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 50 dp in pixels: at density 2 a release must be more than 100 px below the start.
        refreshDistance = 50 * getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(PullRefreshListener listener) {
        this.listener = listener;
    }

    public ListView getRefreshableView() {
        return listView;
    }

    private boolean atTop() {
        View first = listView.getChildAt(0);
        // An empty list counts as at its top; otherwise the first child must be item 0, with its
        // top not above the list's top padding.
        return first == null || (listView.getFirstVisiblePosition() == 0 && first.getTop() >= listView.getPaddingTop());
    }

    /**
     * Takes over the touch once the finger moves down past the touch slop while the list is at
     * its top.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }
        // downY is recorded here on ACTION_DOWN, so after the takeover onTouchEvent measures from
        // the original touch point.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getY() - downY > touchSlop && atTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float distance = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Half the distance, clamped at 0: a pull 120 px down moves the list 60 px, and
                // moving above the start leaves it in place.
                listView.setTranslationY(Math.max(0, distance / 2));
                break;
            case MotionEvent.ACTION_UP:
                listView.setTranslationY(0);
                // At density 2, a release 140 px below downY passes the 100 px threshold and
                // triggers onRefresh; one at 90 px only snaps back.
                if (distance > refreshDistance) {
                    listener.onRefresh();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                listView.setTranslationY(0);
                break;
            default:
                break;
        }
        return true;
    }
}
