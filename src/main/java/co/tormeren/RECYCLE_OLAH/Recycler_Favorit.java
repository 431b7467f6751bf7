/*
 * Shows the user's favourite products as cards and handles four actions per card: opening the
 * product detail, buying at once through GueUtils, adding to the cart, and removing the favourite.
 * Add-to-cart and removal both go through OkhttpRequester with this adapter as the listener, told
 * apart by request codes 1 and 2. onTaskCompleted reads only the code 1 reply and shows a
 * confirmation dialog on success. Removal updates the list and the RecyclerView before the server
 * request is sent, and the product name for the dialog is passed from the click to the reply
 * through a field.
 */
package co.tormeren.RECYCLE_OLAH;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import co.tormeren.AsyncTaskCompleteListener;
import co.tormeren.DATA_OBJEK.list_favorite;
import co.tormeren.Detail_Barang;
import co.tormeren.GueUtils;
import co.tormeren.KONFIRMASI.KeranjangBelanja;
import co.tormeren.OkhttpRequester;
import co.tormeren.R;

import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Recycler_Favorit extends RecyclerView.Adapter<Recycler_Favorit.ViewHolder> implements AsyncTaskCompleteListener{
    private ArrayList<list_favorite> rvData;
    private Activity activity;
    private Context context;
    /**
     * Name of the item whose add-to-cart request was sent last. onTaskCompleted reads it, so when
     * two requests overlap the dialog shows the later click's name for both replies.
     */
    private String nama_barang_txt;
    public Recycler_Favorit(Activity mcontext, ArrayList<list_favorite> list) {
        this.rvData = list;
        this.activity = mcontext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_fav, parent, false);
        return new Recycler_Favorit.DataViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        holder.judul_fav.setText(rvData.get(position).getNama_barang());
        holder.harga_fav.setText(GueUtils.getAngkaHarga(rvData.get(position).getHarga_barang()));
        // The weight gets a "gr" suffix, so 250 is shown as "250gr".
        holder.berat_fav.setText(rvData.get(position).getBerat_barang() + "gr");
        holder.cardview_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, Detail_Barang.class);
                intent.putExtra("id_barang", rvData.get(position).getId_barang());
                activity.startActivity(intent);
            }
        });
        holder.bayar_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buying goes ahead only when GueUtils.onStatusAkunCheck returns true. Stock, id,
                // name, colour and size are passed so that beliItem has the item's options.
                if (GueUtils.onStatusAkunCheck(activity)) {
                    GueUtils.beliItem(activity, rvData.get(position).getStok(), rvData.get(position).getId_barang(), rvData.get(position).getNama_barang(), rvData.get(position).getWarna(), rvData.get(position).getUkuran());
                }

            }
        });
        holder.fav_keranjang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parameters for the cart endpoint, posted with request code 1 so the reply
                // reaches the add-to-cart branch of onTaskCompleted.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("url", activity.getString(R.string.helpclient) + "transaksi/cart.php");
                map.put("r", activity.getString(R.string.width_sign_title));
                map.put("id_barang", rvData.get(position).getId_barang());
                map.put("id_user", GueUtils.id_user(activity));
                nama_barang_txt = rvData.get(position).getNama_barang();
                // The name is stored before the request starts, so it is already set when the
                // reply is handled.
                new OkhttpRequester(activity, map, 1, Recycler_Favorit.this);
                GueUtils.showSimpleProgressDialog(activity);
            }
        });
        holder.hapus_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                alertDialog.setMessage("Hapus item dari favorit?");
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Hapus", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The bound position goes stale once earlier items are removed
                        int current = holder.getAdapterPosition();
                        if (current == RecyclerView.NO_POSITION) {
                            return;
                        }
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("url", activity.getString(R.string.helpclient) + "akun/favorite.php");
                        // The id is read before the row is removed, because afterwards current
                        // would point at the next item.
                        map.put("id_favorit", rvData.get(current).getId_favorit());
                        map.put("aksi", "hapus");
                        // The row is removed locally before the request is sent, and
                        // onTaskCompleted does not examine the code 2 reply, so the row disappears
                        // whatever the server answers.
                        rvData.remove(current);
                        notifyItemRemoved(current);
                        // Rebinds the rows after the removed one so their click listeners capture
                        // their new positions. For example, removing index 1 of 5 leaves a size of
                        // 4 and rebinds 4 - 1 = 3 rows, indices 1 to 3.
                        notifyItemRangeChanged(current, rvData.size() - current);
                        new OkhttpRequester(activity, map, 2, Recycler_Favorit.this);
                    }
                });
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Batal", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });
        // Picasso fits the image to the view and shows progress_image while the image loads.
        Picasso.with(activity).load(rvData.get(position).getUrl_gambar_barang()).fit().placeholder(R.drawable.progress_image).into(holder.fav_gambar);
    }

    @Override
    public int getItemCount() {
        return rvData.size();
    }

    @Override
    public void onTaskCompleted(String response, int requestCode) {
        // Only the add-to-cart reply is handled. It is expected to be an object whose cart array
        // has a first element with status "ok".
        if (requestCode == 1) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // A missing or empty cart array throws JSONException, which lands in the catch and
                // shows the generic error toast.
                if (jsonObject.getJSONArray("cart").getJSONObject(0).optString("status").equals("ok")) {
                    final Dialog settingsDialog = new Dialog(activity);
                    // requestFeature has to come before setContentView, as the framework requires.
                    // The transparent window background leaves only the inflated layout's own
                    // background visible.
                    settingsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    View view = activity.getLayoutInflater().inflate(R.layout.add_keranjang_dialog, null);
                    settingsDialog.setContentView(view);
                    settingsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView nama_barang = view.findViewById(R.id.nama_barang_add2);
                    Button keranjang_add = view.findViewById(R.id.keranjang_add);
                    Button lihat_keranjang = view.findViewById(R.id.lihat_keranjang);
                    // lihat_keranjang opens KeranjangBelanja and closes the dialog, while
                    // keranjang_add only closes it and keeps the user on this list.
                    lihat_keranjang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent keranjang = new Intent(activity, KeranjangBelanja.class);
                            activity.startActivity(keranjang);
                            settingsDialog.dismiss();
                        }
                    });
                    keranjang_add.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            settingsDialog.dismiss();
                        }
                    });
                    nama_barang.setText(nama_barang_txt);
                    settingsDialog.show();
                } else {
                    Toasty.error(activity, "Item gagal ditambahkan", Toasty.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toasty.error(activity,"Terjadi kesalahan saat mengambil data", Toasty.LENGTH_LONG, true).show();
                e.printStackTrace();
            }
        }

    }
    @Override
    public void onTimeOut(){

    }
    /**
     * Ids and view types both equal the position, so each row has its own view type and the
     * recycled-view pool keeps separate holders for each row.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
    /**
     * bayar_item is found by the lihat_diskusi ID, and the title and image by judul_chat and
     * chat_gambar; these IDs must exist in cardview_fav.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView judul_fav, harga_fav, berat_fav;
        CardView cardview_fav;
        ImageView fav_gambar;
        Button bayar_item, fav_keranjang;
        ImageButton hapus_fav;

        ViewHolder(View itemView) {
            super(itemView);
            judul_fav = itemView.findViewById(R.id.judul_chat);
            bayar_item = itemView.findViewById(R.id.lihat_diskusi);
            fav_keranjang = itemView.findViewById(R.id.fav_keranjang);
            fav_gambar = itemView.findViewById(R.id.chat_gambar);
            berat_fav = itemView.findViewById(R.id.berat_fav);
            harga_fav = itemView.findViewById(R.id.harga_fav);
            cardview_fav = itemView.findViewById(R.id.cardview_fav);
            hapus_fav = itemView.findViewById(R.id.hapus_fav);
        }
    }

    class DataViewHolder extends ViewHolder {
        DataViewHolder(View v) {
            super(v);
        }
    }
}
