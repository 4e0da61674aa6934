package swipe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe a row to the left: the row's underlay buttons show in the space it uncovers (at most
 * swipeMax pixels wide); a row swiped off runs the first button's action.
 */
public abstract class SwipeHelper extends ItemTouchHelper.SimpleCallback {

    public interface SwipeListener {
        void onItemSwiped(int position);
    }

    public interface DismissListener {
        void onItemDismissed(int position);
    }

    public static class UnderlayButton {
        private final Context context;
        private final int color;
        private final SwipeListener listener;
        private int icon;

        public UnderlayButton(Context context, int color, SwipeListener listener) {
            this.context = context;
            this.color = color;
            this.listener = listener;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        private void draw(Canvas canvas, RectF rect) {
            Paint paint = new Paint();
            paint.setColor(color);
            canvas.drawRect(rect, paint);
            Drawable drawable = icon != 0 ? ContextCompat.getDrawable(context, icon) : null;
            if (drawable != null) {
                int size = (int) Math.min(rect.width(), rect.height()) / 2;
                int left = (int) rect.centerX() - size / 2;
                int top = (int) rect.centerY() - size / 2;
                drawable.setBounds(new Rect(left, top, left + size, top + size));
                drawable.draw(canvas);
            }
        }
    }

    private final int swipeMax;
    private DismissListener listener;

    public SwipeHelper(Context context, RecyclerView recyclerView, int swipeMax) {
        super(0, ItemTouchHelper.LEFT);
        this.swipeMax = swipeMax;
        new ItemTouchHelper(this).attachToRecyclerView(recyclerView);
    }

    public abstract void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons);

    public void setListener(DismissListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        List<UnderlayButton> buttons = new ArrayList<>();
        instantiateUnderlayButton(viewHolder, buttons);
        if (!buttons.isEmpty())
            buttons.get(0).listener.onItemSwiped(position);
        else if (listener != null)
            listener.onItemDismissed(position);
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) {
            List<UnderlayButton> buttons = new ArrayList<>();
            instantiateUnderlayButton(viewHolder, buttons);
            View item = viewHolder.itemView;
            float width = Math.min(-dX, swipeMax) / Math.max(1, buttons.size());
            float right = item.getRight();
            for (UnderlayButton button : buttons) {
                button.draw(canvas, new RectF(right - width, item.getTop(), right, item.getBottom()));
                right -= width;
            }
        }
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
