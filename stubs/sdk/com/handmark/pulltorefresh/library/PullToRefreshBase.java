// Stand-in for the PullToRefresh library's PullToRefreshBase (com.handmark.pulltorefresh.library):
// a layout holding the refreshable view. A drag down while the view shows its start asks the
// OnRefreshListener2 for a refresh, a drag up while it shows its end asks for more, as the mode
// allows; the view stays refreshing until onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> refreshListener;
    private boolean refreshing;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** Shows or hides the refreshing state. */
    protected abstract void showRefreshing(boolean refreshing);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        refreshListener = listener;
    }

    public final void onRefreshComplete() {
        refreshing = false;
        showRefreshing(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return pullDirection(ev.getY() - downY) != 0;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            int direction = pullDirection(ev.getY() - downY);
            if (direction != 0 && !refreshing && refreshListener != null) {
                refreshing = true;
                showRefreshing(true);
                if (direction > 0) {
                    refreshListener.onPullDownToRefresh(this);
                } else {
                    refreshListener.onPullUpToRefresh(this);
                }
            }
        }
        return true;
    }

    /** 1 for a pull down from the start, -1 for a pull up from the end, 0 for neither. */
    private int pullDirection(float dy) {
        if (dy > touchSlop && mode != Mode.PULL_FROM_END && isReadyForPullStart()) {
            return 1;
        }
        if (dy < -touchSlop && mode != Mode.PULL_FROM_START && isReadyForPullEnd()) {
            return -1;
        }
        return 0;
    }
}
