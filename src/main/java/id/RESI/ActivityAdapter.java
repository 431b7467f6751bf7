/*
 * Binds each timeline entry's title, message and date into item_timeline and colours its marker by
 * the entry's status. getHeader exposes each row's date so StickyHeaderDecoration can group
 * consecutive rows under one date.
 */
package id.RESI;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import co.tormeren.R;

/** The rows of the tracking timeline; StickyHeaderDecoration groups them under their dates. */
public class ActivityAdapter extends RecyclerView.Adapter<ActivityAdapter.ViewHolder> {
    /**
     * Indexed by the status's ordinal: the first status value gets the first colour, the second
     * the second, and so on.
     */
    private static final int[] COLORS = {Color.parseColor("#1E88E5"), Color.parseColor("#8E24AA"),
            Color.parseColor("#757575"), Color.parseColor("#FB8C00"), Color.parseColor("#43A047")};

    private final Context context;
    /**
     * Read directly by position; the adapter keeps the caller's list rather than copying it.
     */
    private final List<TimeLineModel> list;

    public ActivityAdapter(Context context, List<TimeLineModel> list) {
        this.context = context;
        this.list = list;
    }

    /** The date header of the row at this position. */
    public String getHeader(int position) {
        // Reads the same list as onBindViewHolder, so headers stay aligned with the rows.
        return list.get(position).getHeader();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_timeline, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TimeLineModel model = list.get(position);
        holder.title.setText(model.getTitle());
        holder.message.setText(model.getMessage());
        holder.date.setText(model.getDate());
        // The marker's colour comes only from the status, not from the row's position.
        holder.marker.setBackgroundColor(COLORS[model.getStatus().ordinal()]);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the four views once per inflated row, so binding only sets text and colour.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title, message, date;
        final View marker;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.timeline_title);
            message = itemView.findViewById(R.id.timeline_message);
            date = itemView.findViewById(R.id.timeline_date);
            marker = itemView.findViewById(R.id.timeline_marker);
        }
    }
}
