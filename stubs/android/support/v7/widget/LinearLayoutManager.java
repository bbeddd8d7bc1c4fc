/*
 * Stand-in for the Android support library's LinearLayoutManager (android.support.v7.widget),
 * which no registry here serves: it stacks the RecyclerView's item views from the top, each as
 * wide as the list. Called members only.
 */
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Measures and stacks every child with no scrolling, unlike the library's manager, which lays out
 * only the views that fit the visible area.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }

    @Override
    public void onMeasure(RecyclerView view, int widthSpec, int heightSpec) {
        int width = View.MeasureSpec.getSize(widthSpec);
        int childWidth = View.MeasureSpec.makeMeasureSpec(width - view.getPaddingLeft() - view.getPaddingRight(), View.MeasureSpec.EXACTLY);
        int height = view.getPaddingTop() + view.getPaddingBottom();
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            int childHeight = params != null && params.height > 0
                    ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            child.measure(childWidth, childHeight);
            height += child.getMeasuredHeight();
        }
        view.setMeasured(width, View.resolveSize(height, heightSpec));
    }

    @Override
    public void onLayoutChildren(RecyclerView view) {
        int top = view.getPaddingTop();
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            child.layout(view.getPaddingLeft(), top, view.getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight();
        }
    }
}
