/*
 * Grid layout manager that raises its column count on tablets so that columns stay near the width
 * the configured count would give across the full screen. Attaching to a window stores the
 * RecyclerView weakly and recomputes the span count. If the view has no width yet, a one-shot
 * global layout listener repeats the computation after layout. Every span count that is set is
 * copied into the spanCount field, which later computations use as both the default and the
 * minimum.
 */
package com.mivorio.dev623844.app708366;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

  /**
   * Cleared on detach; while it holds nothing, computeSpanCount returns its argument unchanged.
   */
  protected WeakReference<RecyclerView> recyclerRef = new WeakReference<RecyclerView>(null);
  protected int spanCount;

  public ColumnGridLayoutManager(Context context, int spanCount) {
    super(context, spanCount);
  }

  protected final class SpanCountLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private RecyclerView recyclerView;

    public SpanCountLayoutListener(RecyclerView recyclerView) {
      this.recyclerView = recyclerView;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onGlobalLayout() {
      // Removing itself before recomputing makes each registered listener run only once.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
        this.recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      } else {
        this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }
      ((GridLayoutManager) this.recyclerView.getLayoutManager())
          .setSpanCount(computeSpanCount(spanCount));
    }
  }

  protected final int computeSpanCount(final int defaultResult) {
    final RecyclerView recycler = recyclerRef.get();
    if (recycler == null) {
      return defaultResult;
    }

    // Width not known yet -- recompute after the next layout.
    if (recycler.getWidth() == 0) {
      recycler.getViewTreeObserver()
          .addOnGlobalLayoutListener(new SpanCountLayoutListener(recycler));
      return defaultResult;
    }

    Context c = recycler.getContext();
    if (DisplayUtils.isTablet(c)) {
      // Pick the span count whose column width is closest to the target column width
      final int recyclerWidth = recycler.getWidth();
      // Example: a default of 3 on a 1200 px screen targets 400 px columns. A 1800 px RecyclerView
      // tries 3 (600, off by 200), 4 (450, off by 50) and 5 (360, off by 40). Then 6 (300, off by
      // 100) is further off than the previous try, so the loop stops and returns 5.
      final int targetColumnWidth = DisplayUtils.getScreenWidth(c) / defaultResult;
      int bestSpanCount = defaultResult;
      int lastDistance = Integer.MAX_VALUE;
      int bestDistance = Integer.MAX_VALUE;

      // Range of span counts to try.
      final int MIN_SPAN_COUNT = defaultResult;
      final int MAX_SPAN_COUNT = defaultResult + 9;
      // Tries at most nine counts, defaultResult through defaultResult + 8. On a tie the smaller
      // count wins, because only a strictly smaller distance replaces the best.
      for (int testSpanCount = MIN_SPAN_COUNT; testSpanCount < MAX_SPAN_COUNT; testSpanCount++) {
        final int testColumnWidth = recyclerWidth / testSpanCount;
        final int testDistance = Math.abs(testColumnWidth - targetColumnWidth);
        if (testDistance < bestDistance) {
          bestDistance = testDistance;
          bestSpanCount = testSpanCount;
        } else if (testDistance > lastDistance) {
          // We have crossed the optimal number. Stop processing.
          break;
        }
        lastDistance = testDistance;
      }
      return bestSpanCount;
    } else {
      return defaultResult;
    }
  }

  @Override
  public void onAttachedToWindow(final RecyclerView view) {
    super.onAttachedToWindow(view);
    recyclerRef = new WeakReference<RecyclerView>(view);
    // Must follow the assignment above; otherwise computeSpanCount finds no view and keeps the old
    // count.
    setSpanCount(computeSpanCount(spanCount));
  }

  @Override
  public void onDetachedFromWindow(final RecyclerView view, final RecyclerView.Recycler recycler) {
    super.onDetachedFromWindow(view, recycler);
    recyclerRef = new WeakReference<RecyclerView>(null);
  }

  @Override
  public void setSpanCount(final int spanCount) {
    super.setSpanCount(spanCount);
    // Records the applied count so that later recomputations start from it.
    this.spanCount = spanCount;
  }

}
