/*
 * A RecyclerView that attaches an ItemTouchHelper to itself in every constructor, so that swiping
 * a row to the left reports that row's adapter position to a GroupsRecyclerViewListener. While a
 * row is being swiped, the callback paints a coloured strip with an icon behind it and then lets
 * ItemTouchHelper draw the row as it moves. Set the listener through setSwipeListener before any
 * swipe can complete, because onSwiped calls it with no null check.
 */
package pe.gardano.printerserverapp.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import pe.gardano.printerserverapp.R;

public class GroupsRecyclerView extends RecyclerView {

    /**
     * One Paint shared by every onChildDraw call; its colour is set again before each fill.
     */
    private Paint paint = new Paint();
    private GroupsRecyclerViewListener swipeListener;

    public GroupsRecyclerView(Context context) {
        super(context);
        initSwipe();
    }

    public GroupsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSwipe();
    }

    public GroupsRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSwipe();
    }

    /**
     * Drag flags are 0 and the swipe flags are LEFT only, so rows can be swiped left but never
     * dragged to a new order.
     */
    private void initSwipe() {

        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The position is passed on unchanged; updating the adapter after the swipe is
                // left to the listener.
                int position = viewHolder.getAdapterPosition();
                if (direction == ItemTouchHelper.LEFT) {
                    swipeListener.onSwipeToLeft(position);
                } else {
                    swipeListener.onSwipeToRight(position);
                }

            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    View itemView = viewHolder.itemView;
                    // The icon is a square one third of the row height, inset by that same third.
                    // For a 96 px row, width is 32, and the icon spans 32 to 64 px from the side
                    // edge and from the top.
                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
                    float width = height / 3;
                    // A dX above zero means the row has moved right, so the strip is drawn from
                    // the row's left edge with the edit drawable. Otherwise the strip runs back by
                    // |dX| from the right edge and shows the delete drawable.
                    if (dX > 0) {
                        paint.setColor(Color.parseColor("#388E3C"));
                        RectF background = new RectF(itemView.getLeft(), itemView.getTop(), dX, itemView.getBottom());
                        c.drawRect(background, paint);
                        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_edit_white_24dp);
                        RectF icon_dest = new RectF(itemView.getLeft() + width, itemView.getTop() + width, itemView.getLeft() + 2 * width, itemView.getBottom() - width);
                        c.drawBitmap(icon, null, icon_dest, paint);
                    } else {
                        paint.setColor(Color.parseColor("#D32F2F"));
                        RectF background = new RectF(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                        c.drawRect(background, paint);
                        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_white_24dp);
                        RectF icon_dest = new RectF(itemView.getRight() - 2 * width, itemView.getTop() + width, itemView.getRight() - width, itemView.getBottom() - width);
                        c.drawBitmap(icon, null, icon_dest, paint);
                    }
                }
                // This is called after the background is painted so that the default translation
                // draws the row itself on top of the strip.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(this);
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public void setSwipeListener(GroupsRecyclerViewListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public interface GroupsRecyclerViewListener {
        void onSwipeToLeft(int position);

        void onSwipeToRight(int position);
    }
}
