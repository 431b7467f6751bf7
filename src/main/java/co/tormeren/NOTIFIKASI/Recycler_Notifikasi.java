/*
 * Binds a list of notification rows to a RecyclerView, where a null entry in the list stands for a
 * loading row at the end of a paged list. Tapping a card either opens a dialog with the title, the
 * body and a destination rendered as HTML, or hands the row's destination type and value to
 * GueUtils.openNotification. An unread row then also sends a request to get_notif.php carrying its
 * id. The owning screen grows the list through addData. It brackets each page fetch with
 * addNullData before and removeNull or removeLoadingRow after, so the null sits at the end while a
 * fetch is pending.
 */
package co.tormeren.NOTIFIKASI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import co.tormeren.AsyncTaskCompleteListener;
import co.tormeren.GueUtils;
import co.tormeren.OkhttpRequester;
import co.tormeren.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The list object the caller passes in is kept and changed in place by addData, addNullData and
 * removeNull, so the caller's list and this adapter stay in step.
 */
public class Recycler_Notifikasi extends RecyclerView.Adapter<Recycler_Notifikasi.ViewHolder> implements AsyncTaskCompleteListener {

    private ArrayList<list_notif> rvData;
    private Context context;
    /**
     * A value of 1 makes each bound card show the opened-mail icon; any other value leaves the
     * layout's own icon.
     */
    private int status;
    private Activity activity;
    int cek = 0;

    public Recycler_Notifikasi(Activity activity, ArrayList<list_notif> rvData, int status) {
        this.rvData = rvData;
        this.activity = activity;
        this.status = status;
    }

    @Override
    public Recycler_Notifikasi.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Recycler_Notifikasi.ViewHolder viewHolder = null;
        View view;
        // Type 0 comes from getItemViewType for a real row and gets the notification card; type 1,
        // for a null entry, gets the loading layout.
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_notifikasi, parent, false);
            viewHolder = new Recycler_Notifikasi.DataViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            viewHolder = new Recycler_Notifikasi.ProgressViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Loading rows are left as inflated, since they have no data to show.
        if (holder instanceof Recycler_Notifikasi.DataViewHolder) {
            if (status == 1) {
                holder.img_status.setImageResource(R.drawable.mail_open);
            }

            holder.judul.setText(rvData.get(position).getJudul_notif());
            holder.isi.setText(rvData.get(position).getIsi_notif());

            // The listener reads rvData at the position captured when the card was bound.
            holder.cardview_notif.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a destination type of exactly text is shown in-app; every other type is
                    // passed on to GueUtils.
                    if (rvData.get(position).getTipe_tujuan().equals("text")) {
                        try {
                            final Dialog settingsDialog = new Dialog(activity);
                            // requestFeature has to run before setContentView, or the window
                            // rejects it.
                            settingsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                            LayoutInflater layoutInflater = activity.getLayoutInflater();
                            View v2 = layoutInflater.inflate(R.layout.dialog_notif_text, null);
                            settingsDialog.setContentView(v2);
                            // Replaces the default dialog window background, so only the inflated
                            // layout is drawn.
                            settingsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                            TextView text_judul = (TextView) v2.findViewById(R.id.text_judul);
                            TextView text_isi = (TextView) v2.findViewById(R.id.text_isi);
                            TextView tujuan = (TextView) v2.findViewById(R.id.tujuan);
                            Button text_tutup_notif = (Button) v2.findViewById(R.id.text_tutup_notif);

                            text_judul.setText(rvData.get(position).getJudul_notif());
                            text_isi.setText(rvData.get(position).getIsi_notif());

                            // FROM_HTML_MODE_COMPACT exists only from API 24 (N); older devices
                            // fall back to the one-argument fromHtml.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                tujuan.setText(Html.fromHtml(rvData.get(position).getTujuan(), Html.FROM_HTML_MODE_COMPACT));
                            } else {
                                tujuan.setText(Html.fromHtml(rvData.get(position).getTujuan()));
                            }

                            text_tutup_notif.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    settingsDialog.dismiss();
                                }
                            });

                            settingsDialog.show();
                        } catch (Exception e) {

                        }
                    } else {
                        GueUtils.openNotification(activity, rvData.get(position).getTipe_tujuan(), rvData.get(position).getTujuan(),
                                rvData.get(position).getJudul_notif(), rvData.get(position).getIsi_notif());
                    }

                    // Rows built with baca set to true, as SudahDibaca builds them, skip this
                    // request. The reply reaches onTaskCompleted with code 1, whose body is empty.
                    if (!rvData.get(position).getBaca()) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("url", activity.getString(R.string.helpclient) + "akun/get_notif.php");
                        map.put("id_notifikasi", rvData.get(position).getId_notif());
                        new OkhttpRequester(activity, map, 1, Recycler_Notifikasi.this);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry, added by addNullData, is the loading row.
        return rvData.get(position) != null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return rvData.size();
    }

    class ProgressViewHolder extends ViewHolder {
        ProgressViewHolder(View v) {
            super(v);
        }
    }

    class DataViewHolder extends ViewHolder {
        DataViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Both holder subclasses run this constructor, so the loading layout is searched for the same
     * ids, and any id it lacks leaves that field null. onBindViewHolder touches these fields only
     * for data rows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_status;
        TextView judul;
        TextView isi;
        CardView cardview_notif;

        ViewHolder(View v) {
            super(v);

            judul = v.findViewById(R.id.judul_notif);
            isi = v.findViewById(R.id.isi_notif);
            img_status = v.findViewById(R.id.img_status);
            cardview_notif = v.findViewById(R.id.cardview_notif);
        }
    }

    /**
     * Appends the loading row and announces it at its new index: with 3 rows, null goes to index 3
     * and item 3 is inserted.
     */
    public void addNullData() {
        rvData.add(null);
        notifyItemInserted(rvData.size() - 1);
    }

    /**
     * Drops the last entry without checking that it is null, and notifies at the new size, which
     * equals the removed index. For example, 5 entries with null at index 4 become 4, and item 4
     * is removed. An empty list makes remove(-1) throw.
     */
    public void removeNull() {
        rvData.remove(rvData.size() - 1);
        notifyItemRemoved(rvData.size());
    }

    /** Takes the loading row away if the list ends in one, and says whether it did. */
    public boolean removeLoadingRow() {
        // Checking for an empty list first keeps get and removeNull from using an index of -1.
        if (rvData.isEmpty() || rvData.get(rvData.size() - 1) != null) return false;
        removeNull();
        return true;
    }

    /**
     * Appends a page and redraws the whole list rather than announcing only the inserted range.
     */
    public void addData(ArrayList<list_notif> list) {
        rvData.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onTaskCompleted(String response, int requestCode) {

    }

    @Override
    public void onTimeOut() {

    }
}
