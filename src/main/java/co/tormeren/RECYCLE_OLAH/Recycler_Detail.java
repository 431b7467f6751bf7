/*
 * Binds the items of an order to cards of the cardview_detail_pesanan layout, showing each item's
 * name, formatted price, quantity, image and note, and showing the shipping block only once per
 * cart. Items are grouped by comparing each item's cart number with the item before it, so items
 * of one cart must sit next to each other in the list. Items whose status is "dikirim", "diterima"
 * or "selesai" get a tracking button that opens a DialogLacak with the cart's product names,
 * receipt number and courier. The host activity must be a DetailPesanan, because the adapter casts
 * to it both for the fragment manager and for its delivery views.
 */
package co.tormeren.RECYCLE_OLAH;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import co.tormeren.DATA_OBJEK.list_detail;
import co.tormeren.Detail_Barang;
import co.tormeren.GueUtils;
import co.tormeren.R;
import co.tormeren.RIWAYAT_TRANSAKSI.DetailPesanan;
import co.tormeren.RIWAYAT_TRANSAKSI.DialogLacak;

import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Recycler_Detail extends RecyclerView.Adapter<Recycler_Detail.ViewHolder> {
    /**
     * The adapter keeps the list passed to the constructor rather than a copy, so any change the
     * caller makes to that list needs a notify call.
     */
    private ArrayList<list_detail> rvData;
    private Activity activity;
    private Context context;
    /**
     * Cart number used during one bind call. It is set again from the previous item at the start
     * of each bind, so no value carries over from an earlier bind.
     */
    private String cek = "";

    public Recycler_Detail(Activity mcontext, ArrayList<list_detail> list) {
        this.rvData = list;
        this.activity = mcontext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_detail_pesanan, parent, false);
        return new Recycler_Detail.DataViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Recycler_Detail.ViewHolder holder, final int position) {
        holder.detail_judul.setText(rvData.get(position).getNama_barang());
        holder.detail_harga_barang.setText(GueUtils.getAngkaHarga(String.valueOf(rvData.get(position).getHarga_barang())));
        holder.detail_jumlah.setText(rvData.get(position).getJumlah_barang());

        // The text "null" is treated like an empty URL, and in both cases no image load is
        // started.
        if (!rvData.get(position).getUrl_gambar_barang().equals("null") && !rvData.get(position).getUrl_gambar_barang().equals("")) {
            Picasso.with(activity).load( rvData.get(position).getUrl_gambar_barang()).fit().placeholder(R.drawable.progress_image).into(holder.detail_gambar);
        }
        String status = rvData.get(position).getStatus_pengiriman();
        if (status.equals("dikirim") || status.equals("diterima") || status.equals("selesai")) {
            holder.btn_cek_resi.setVisibility(View.VISIBLE);
            holder.btn_cek_resi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    args.putString("nomor_keranjang", rvData.get(position).getNomor_keranjang());
                    String id_keranjang = rvData.get(position).getNomor_keranjang();
                    StringBuilder produc_list = new StringBuilder();
                    // Collects the name of every item that shares this cart number, each followed
                    // by ", ". For items Kaos and Topi in one cart, the argument is "Kaos, Topi, "
                    // with the trailing separator kept.
                    for (int iterator = 0; iterator < rvData.size() ; iterator++) {
                        if (id_keranjang.equals(rvData.get(iterator).getNomor_keranjang())) {
                            produc_list.append(rvData.get(iterator).getNama_barang()).append(", ");
                        }
                    }

                    args.putString("list_produk", produc_list.toString());
                    args.putString("resi", rvData.get(position).getResi());
                    args.putString("kurir", rvData.get(position).getEkspedisi());
                    // This cast requires the adapter to be hosted by DetailPesanan; with any other
                    // activity, a click throws ClassCastException.
                    FragmentManager fm = ((DetailPesanan)activity).getSupportFragmentManager();
                    DialogLacak dialogLacak = new DialogLacak();
                    dialogLacak.setArguments(args);
                    dialogLacak.show(fm,"LACAK");
                }
            });
        }
        // The note is hidden when it is empty or the text "null"; otherwise it is shown with a
        // "Catatan :" prefix.
        if ((rvData.get(position).getCatatan().equals("")) || rvData.get(position).getCatatan().equals("null")) {
            holder.catatan.setVisibility(View.GONE);
        }else {
            holder.catatan.setText("Catatan :" + rvData.get(position).getCatatan());
        }
        // Shipping cost and address are shown only on the first item of each cart
        this.cek = position == 0 ? "" : rvData.get(position - 1).getNomor_keranjang();
        holder.detail_ongkir.setVisibility(View.VISIBLE);
        // Position 0 always takes this branch because cek was just set to the "" literal. For
        // carts A, A, B: position 0 shows shipping, position 1 hides it because its predecessor is
        // also A, and position 2 shows it because A differs from B.
        if (this.cek == "") {
            this.cek = rvData.get(position).getNomor_keranjang();
            holder.detail_harga_ongkir.setText(GueUtils.getAngkaHarga(String.valueOf(rvData.get(position).getOngkos_kirim())));
            // An expedition of exactly DELIVERY is shown bare, while any other courier name gets
            // an "Ekspedisi" heading line.
            if (rvData.get(position).getEkspedisi().equals("DELIVERY")) {
                holder.detail_ekspedisi.setText(rvData.get(position).getEkspedisi());
            } else {
                holder.detail_ekspedisi.setText("Ekspedisi\n" + rvData.get(position).getEkspedisi());
            }

            // The delivery JSON is parsed only when the expedition contains DELIVERY and the data
            // is neither empty nor "null". The result goes to views of the activity, not of the
            // card, so when several such carts are bound the last one wins. optString leaves the
            // text empty when nama_jalan is absent.
            if (rvData.get(position).getEkspedisi().contains("DELIVERY") && !rvData.get(position).getDelivery_data().equals("") && !rvData.get(position).getDelivery_data().equals("null")) {
                try {
                    JSONObject object = new JSONObject(rvData.get(position).getDelivery_data());
                    ((DetailPesanan)activity).linier_detail_delivery.setVisibility(View.VISIBLE);
                    ((DetailPesanan)activity).linier_detail_pengiriman.setVisibility(View.GONE);
                    TextView delivery_data = activity.findViewById(R.id.lokasi_delivery_txt);
                    delivery_data.setText(object.optString("nama_jalan"));
                } catch (JSONException e) {
                    // A malformed delivery string is only logged, and the activity-level delivery
                    // views then stay as they were.
                    e.printStackTrace();
                }
            } else {
                // Without delivery data, the card's own address block shows city, province and ",
                // Kode Pos " followed by the postal code, plus the sender's name and phone.
                holder.linier_detail_pengiriman.setVisibility(View.VISIBLE);
                holder.lokasi_kirim.setText(rvData.get(position).getKota() + ", " + rvData.get(position).getProvinsi() + ", Kode Pos " + rvData.get(position).getKode_pos());
                holder.nama_pengirim.setText(rvData.get(position).getNama_pengirim());
                holder.no_hp.setText(rvData.get(position).getNo_hp());
            }
        } else if (this.cek.equals(rvData.get(position).getNomor_keranjang())) {
            holder.detail_ongkir.setVisibility(View.GONE);
        } else if (!this.cek.equals(rvData.get(position).getNomor_keranjang())) {
            // A cart that follows a different cart. Unlike the first branch, this path always adds
            // the Ekspedisi heading and always fills the card's address block, without checking
            // for DELIVERY.
            this.cek = rvData.get(position).getNomor_keranjang();
            holder.detail_harga_ongkir.setText(GueUtils.getAngkaHarga(String.valueOf(rvData.get(position).getOngkos_kirim())));
            holder.detail_ekspedisi.setText("Ekspedisi\n" + rvData.get(position).getEkspedisi());
            holder.linier_detail_pengiriman.setVisibility(View.VISIBLE);
            holder.lokasi_kirim.setText(rvData.get(position).getKota() + ", " + rvData.get(position).getProvinsi() + ", Kode Pos " + rvData.get(position).getKode_pos());
            holder.nama_pengirim.setText(rvData.get(position).getNama_pengirim());
            holder.no_hp.setText(rvData.get(position).getNo_hp());
        }
        // Only items whose dihapus value is 0 open Detail_Barang with their id_barang. Any other
        // value makes the card show a warning toast instead.
        if (rvData.get(position).getDihapus() == 0) {
            holder.detail_cardview_keranjang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, Detail_Barang.class);
                    intent.putExtra("id_barang", rvData.get(position).getId_barang());
                    activity.startActivity(intent);
                }
            });
        } else {
            holder.detail_cardview_keranjang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toasty.warning(activity, "Produk ini telah dihapus", Toasty.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return rvData.size();
    }

    /**
     * Looks up every child view once per inflated card. IDs such as judul_chat and chat_gambar
     * must exist in cardview_detail_pesanan, or the later setText and image calls fail on a null
     * view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView detail_judul, detail_harga_barang, detail_jumlah, detail_harga_ongkir, detail_ekspedisi, lokasi_kirim, nama_pengirim, no_hp, catatan;
        CardView detail_ongkir, detail_cardview_keranjang;
        LinearLayout linier_detail_pengiriman;
        ImageView detail_gambar;
        Button btn_cek_resi;

        ViewHolder(View itemView) {
            super(itemView);
            detail_harga_ongkir = itemView.findViewById(R.id.detail_harga_ongkir);
            detail_ekspedisi = itemView.findViewById(R.id.detail_ekspedisi);
            detail_judul = itemView.findViewById(R.id.judul_chat);
            detail_harga_barang = itemView.findViewById(R.id.detail_harga_barang);
            detail_jumlah = itemView.findViewById(R.id.detail_jumlah);
            catatan = itemView.findViewById(R.id.catatan_detail);
            linier_detail_pengiriman = itemView.findViewById(R.id.linier_detail_pengiriman);
            detail_gambar = itemView.findViewById(R.id.chat_gambar);
            lokasi_kirim = itemView.findViewById(R.id.lokasi_kirim);
            nama_pengirim = itemView.findViewById(R.id.nama_pemesan);
            no_hp = itemView.findViewById(R.id.no_hp);
            detail_ongkir = itemView.findViewById(R.id.cardview_detail_ongkir);
            detail_cardview_keranjang = itemView.findViewById(R.id.detail_cardview_keranjang);
            btn_cek_resi = itemView.findViewById(R.id.btn_cek_resi);
        }

    }

    /**
     * Concrete holder built by onCreateViewHolder; it adds nothing to ViewHolder.
     */
    class DataViewHolder extends ViewHolder {
        DataViewHolder(View v) {
            super(v);
        }
    }
}
