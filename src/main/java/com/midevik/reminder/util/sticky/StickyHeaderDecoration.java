/*
 * Draws group headers over a RecyclerView and keeps the current group's header pinned at the top.
 * getItemOffsets reserves header height above each item whose header ID differs from the previous
 * position's, and onDrawOver paints a header above those items and above the first visible child.
 * Header holders come from the adapter, are measured and laid out once, cached by header ID and
 * rebound for each position.
 */
package com.midevik.reminder.util.sticky;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.midevik.reminder.LApplication;
import com.midevik.reminder.R;

import java.util.HashMap;
import java.util.Map;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
	private StickyHeaderAdapter adapter;
	/**
	 * Holds one holder per header ID and never evicts it. IDs restart at 0 on every reload, so a
	 * cached header is bound again with the position that asks for it.
	 */
	private Map<Long, RecyclerView.ViewHolder> headerViewCache;
	/**
	 * When true, header height counts as 0, so items get no top gap and headers are drawn over
	 * item content.
	 */
	private boolean headerOverlay;

	/**
	 * Subtracted from each child's left edge so the header starts that far left of the item.
	 */
	private final int headerMargin;

	public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
		this(adapter, false);
	}

	public StickyHeaderDecoration(StickyHeaderAdapter adapter, boolean headerOverlay) {
		this.adapter = adapter;
		this.headerViewCache = new HashMap<>();
		this.headerOverlay = headerOverlay;
		this.headerMargin = (int) LApplication.getContext().getResources().getDimension(R.dimen.reminder_item_margin);
	}

	/**
	 * Non-first children get their header just above them. For the first visible child the header
	 * is pinned at y 0 unless the next group's header would collide; with headerHeight 40, next
	 * child top 60 and next header height 40, nextOffset is 60 - 80 = -20, pushing the pinned
	 * header 20 pixels up.
	 */
	private int getHeaderOffset(RecyclerView rv, View child, View header, int adapterPosition, int layoutPosition) {
		final int headerHeight = getHeaderHeight(header);
		final int top = (int) child.getY() - headerHeight;

		int offset = top;
		if (layoutPosition == 0) {
			int count = rv.getChildCount();
			long currentId = adapter.getHeaderId(adapterPosition);
			// find next view with header and compute the offscreen push if needed
			for (int i = 1; i < count; i++) {
				int adapterPositionHere = rv.getChildAdapterPosition(rv.getChildAt(i));
				if (adapterPositionHere != RecyclerView.NO_POSITION) {
					long nextId = adapter.getHeaderId(adapterPositionHere);
					if (nextId != currentId) {
						final int nextTop = (int) rv.getChildAt(i).getY();
						final int nextOffset = nextTop - (headerHeight + getHeaderView(rv, adapterPositionHere).itemView.getHeight());
						if (nextOffset < 0) {
							return nextOffset;
						} else {
							break;
						}
					}
				}
			}

			// No collision found, so the pinned header stays at the top even when the child has
			// scrolled above it.
			offset = Math.max(0, top);
		}
		return offset;
	}

	private int getHeaderHeight(View header) {
		return headerOverlay ? 0 : header.getHeight();
	}

	/**
	 * Headers are never attached to the view tree, so a new one is measured at the list's exact
	 * width and unconstrained height and laid out at 0,0 here; without this draw would paint a
	 * zero-sized view.
	 */
	private RecyclerView.ViewHolder getHeaderView(RecyclerView rv, int position) {
		long key = adapter.getHeaderId(position);
		if (headerViewCache.containsKey(key)) {
			adapter.onBindHeaderViewHolder(headerViewCache.get(key), position);
			return headerViewCache.get(key);
		} else {
			RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(rv);
			View header = holder.itemView;
			adapter.onBindHeaderViewHolder(holder, position);

			// Width Spec
			int widthSpec = View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY);
			// Height Spec
			int heightSpec;
			heightSpec = View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.UNSPECIFIED);

			// Child Width Spec
			int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
					rv.getPaddingLeft() + rv.getPaddingRight(),
					header.getLayoutParams().width);
			// Child Height Spec
			int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
					rv.getPaddingTop() + rv.getPaddingBottom(),
					header.getLayoutParams().height);
			// Child Measure
			header.measure(childWidth, childHeight);

			// Child Layout
			header.layout(
					0,
					0,
					header.getMeasuredWidth(),
					header.getMeasuredHeight());

			headerViewCache.put(key, holder);
			return holder;
		}
	}

	/**
	 * Position 0 always starts a group; otherwise a group starts where the header ID changes from
	 * the previous position.
	 */
	private boolean isNewHeaderPosition(int position) {
		if (position == 0) {
			return true;
		}
		long headerId = adapter.getHeaderId(position);
		long previousId = adapter.getHeaderId(position - 1);
		return headerId != previousId;
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int childCount = parent.getChildCount();

		// The first visible child always gets a header so the current group's label stays on
		// screen; other children get one only where a group starts.
		for (int layoutPos = 0; layoutPos < childCount; layoutPos++) {
			View child = parent.getChildAt(layoutPos);

			int adapterPosition = parent.getChildAdapterPosition(child);
			if (adapterPosition != RecyclerView.NO_POSITION && (layoutPos == 0 || isNewHeaderPosition(adapterPosition))) {
				View header = getHeaderView(parent, adapterPosition).itemView;

				c.save();
				final int left = child.getLeft() - headerMargin;
				final int top = getHeaderOffset(parent, child, header, adapterPosition, layoutPos);

				if (layoutPos == 0) {
					// The pinned header is drawn 5 pixels higher than its computed offset.
					c.translate(left, top - 5);
				} else {
					c.translate(left, top);
				}

				header.draw(c);
				c.restore();
			}
		}
	}

	/**
	 * Reserves the header's height above the first item of each group so the drawn header does not
	 * cover it; with overlay on the gap is 0.
	 */
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int adapterPosition = parent.getChildAdapterPosition(view);
		if (adapterPosition != RecyclerView.NO_POSITION && isNewHeaderPosition(adapterPosition)) {
			View header = getHeaderView(parent, adapterPosition).itemView;
			outRect.set(0, getHeaderHeight(header), 0, 0);
		} else {
			outRect.set(0, 0, 0, 0);
		}
	}
}
