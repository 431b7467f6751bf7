package id.RESI;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the date header above the first row of each date, and keeps the current date's header
 * pinned to the top of the list while its rows scroll under it.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    private static final int HEIGHT = 56;

    private final ActivityAdapter adapter;
    private final Paint background = new Paint();
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickyHeaderDecoration(ActivityAdapter adapter) {
        this.adapter = adapter;
        background.setColor(Color.parseColor("#EEEEEE"));
        text.setColor(Color.BLACK);
        text.setTextSize(32);
    }

    /** Whether the row at this position starts a new date. */
    boolean hasHeader(int position) {
        return position == 0 || !adapter.getHeader(position).equals(adapter.getHeader(position - 1));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, position != RecyclerView.NO_POSITION && hasHeader(position) ? HEIGHT : 0, 0, 0);
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int pinnedBottom = HEIGHT;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) continue;
            if (i == 0) {
                // The pinned header is pushed up by the next date's header as it arrives.
                View next = parent.getChildAt(1);
                int nextPosition = next == null ? RecyclerView.NO_POSITION : parent.getChildAdapterPosition(next);
                if (nextPosition != RecyclerView.NO_POSITION && hasHeader(nextPosition)) {
                    pinnedBottom = Math.min(HEIGHT, next.getTop() - HEIGHT);
                }
                draw(canvas, parent, adapter.getHeader(position), pinnedBottom);
            } else if (hasHeader(position)) {
                draw(canvas, parent, adapter.getHeader(position), child.getTop());
            }
        }
    }

    private void draw(Canvas canvas, RecyclerView parent, String header, int bottom) {
        canvas.drawRect(0, bottom - HEIGHT, parent.getWidth(), bottom, background);
        canvas.drawText(header, 24, bottom - HEIGHT / 3f, text);
    }
}
