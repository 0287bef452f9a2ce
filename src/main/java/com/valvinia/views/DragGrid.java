package com.valvinia.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A grid whose tiles can be put in another order: a long press picks a tile up, it follows the
 * finger (drawn over the grid while its own cell stays empty), and each time it passes over
 * another cell the adapter moves it there (DragAdapterListener.exchange). The first noMoreNum
 * tiles are fixed: they can be neither picked up nor taken over.
 */
public class DragGrid extends GridView {

    /** What the adapter of a DragGrid does while a tile is dragged. */
    public interface DragAdapterListener {
        /** Moves the item at dragPosition to dropPosition. */
        void exchange(int dragPosition, int dropPosition);

        /** Whether the cell of the dragged item is drawn empty. */
        void setShowDropItem(boolean show);
    }

    private int mNoMoreNum = 0;
    private int mDragPosition = INVALID_POSITION;
    private Bitmap mDragBitmap;
    private float mDragX;
    private float mDragY;
    private float mOffsetX;
    private float mOffsetY;
    private final Paint mDragPaint = new Paint();

    public DragGrid(Context context) {
        this(context, null);
    }

    public DragGrid(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.gridViewStyle);
    }

    public DragGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDragPaint.setAlpha(200);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return startDrag(position);
            }
        });
    }

    /** Sets how many tiles at the start of the grid stay where they are. */
    public void setNoMoreNum(int noMoreNum) {
        mNoMoreNum = Math.max(0, noMoreNum);
    }

    public boolean isDragging() {
        return mDragPosition != INVALID_POSITION;
    }

    /** Picks up the tile at position; false if it is fixed or not there. */
    boolean startDrag(int position) {
        ListAdapter adapter = getAdapter();
        if (!(adapter instanceof DragAdapterListener) || position < mNoMoreNum
                || position >= adapter.getCount()) {
            return false;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        if (child != null && child.getWidth() > 0 && child.getHeight() > 0) {
            mDragBitmap = Bitmap.createBitmap(child.getWidth(), child.getHeight(), Bitmap.Config.ARGB_8888);
            child.draw(new Canvas(mDragBitmap));
            mOffsetX = mDragX - child.getLeft();
            mOffsetY = mDragY - child.getTop();
        }
        mDragPosition = position;
        ((DragAdapterListener) adapter).setShowDropItem(true);
        invalidate();
        return true;
    }

    /** Moves the dragged tile to the cell under (x, y), if that cell may take it. */
    void dragTo(int x, int y) {
        mDragX = x;
        mDragY = y;
        int dropPosition = pointToPosition(x, y);
        ListAdapter adapter = getAdapter();
        if (dropPosition != INVALID_POSITION && dropPosition != mDragPosition
                && dropPosition >= mNoMoreNum && adapter instanceof DragAdapterListener) {
            ((DragAdapterListener) adapter).exchange(mDragPosition, dropPosition);
            mDragPosition = dropPosition;
        }
        invalidate();
    }

    /** Puts the dragged tile down where it is. */
    void stopDrag() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof DragAdapterListener) {
            ((DragAdapterListener) adapter).setShowDropItem(false);
        }
        mDragPosition = INVALID_POSITION;
        if (mDragBitmap != null) {
            mDragBitmap.recycle();
            mDragBitmap = null;
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDragX = ev.getX();
            mDragY = ev.getY();
        }
        return isDragging() || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDragX = ev.getX();
            mDragY = ev.getY();
        }
        if (isDragging()) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    dragTo((int) ev.getX(), (int) ev.getY());
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragTo((int) ev.getX(), (int) ev.getY());
                    stopDrag();
                    break;
                default:
                    break;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isDragging() && mDragBitmap != null) {
            canvas.drawBitmap(mDragBitmap, mDragX - mOffsetX, mDragY - mOffsetY, mDragPaint);
        }
    }
}
