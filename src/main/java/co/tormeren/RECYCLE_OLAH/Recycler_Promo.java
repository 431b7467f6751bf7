/*
 * Lists vouchers as cards showing type, amount, minimum spend, code, expiry date and usage limit,
 * with a button that copies the code. onBindViewHolder reads every field from the shared rvData
 * list, and the voucher type decides how the amount is formatted. The copy listener uses the
 * constructor's context for the clipboard and the activity for a Toasty success message.
 */
package co.tormeren.RECYCLE_OLAH;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import co.tormeren.DATA_OBJEK.list_promo;
import co.tormeren.GueUtils;
import co.tormeren.R;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

public class Recycler_Promo extends RecyclerView.Adapter<Recycler_Promo.ViewHolder> {
    private ArrayList<list_promo> rvData;
    private Activity activity;
    private Context context;


    /**
     * Stores both the activity and a separate context: the context provides the clipboard service
     * and the activity hosts the toast.
     */
    public Recycler_Promo(Activity activity, ArrayList<list_promo> rvData, Context context) {
        this.rvData = rvData;
        this.activity = activity;
        this.context = context;


    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_voucher, parent, false);
        return new DataViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {


        // The type label is first set to the uppercased type; the gratis_ongkir case below
        // overrides it.
        holder.tipe_voucher.setText(rvData.get(position).getTipe().toUpperCase());
        // diskon shows the amount followed by a percent sign, and potongan shows it as a price
        // formatted by GueUtils.getAngkaHarga. gratis_ongkir hides the amount, and other types
        // leave the amount view untouched.
        switch (rvData.get(position).getTipe()) {
            case "diskon":
                holder.potongan.setText(rvData.get(position).getJumlah_potongan()+"%");
                break;
            case "potongan":
                holder.potongan.setText(GueUtils.getAngkaHarga(rvData.get(position).getJumlah_potongan()));
                break;
            case "gratis_ongkir":
                holder.tipe_voucher.setText("GRATIS ONGKIR");
                holder.potongan.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // A minimum of exactly "0" hides the label, but its text is still set below.
        if (rvData.get(position).getMinimal_belanja().equals("0")) {

            holder.minimal_belanja.setVisibility(View.GONE);
        }

        holder.minimal_belanja.setText("Minimal Belanja " + GueUtils.getAngkaHarga(rvData.get(position).getMinimal_belanja()));
        holder.kode_voucher.setText(rvData.get(position).getKode_voucher());
        holder.tanggal_berakhir.setText("Berlaku Sampai " + rvData.get(position).getTanggal_berakhir());

        holder.limit.setText("Limit " + rvData.get(position).getLimit_voucher() + " voucher");

        // When tapped, the listener reads the code at the captured position, copies it as plain
        // text labeled Copied Text, and shows a long success toast.
        holder.copy_voucher.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Copied Text", rvData.get(position).getKode_voucher());
                clipboard.setPrimaryClip(clip);

                Toasty.success(activity,"Kode Voucher telah disalin",Toast.LENGTH_LONG,true).show();

            }
        });




    }


    @Override
    public int getItemCount() {
        return rvData.size();
    }

    /**
     * Turns on the view's drawing cache, builds it and returns the cached bitmap that the view
     * holds.
     */
    public Bitmap loadBitmapFromView(View v) {
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap b = v.getDrawingCache();
        return b;
    }

    /**
     * Item ids equal positions, so an id identifies a slot rather than a voucher.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position gets its own view type, so a holder is reused only for the same position;
     * onCreateViewHolder ignores the type.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Looks up the voucher card's text views, copy button and card once per inflation for reuse
     * while binding.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView kode_voucher, tanggal_berakhir, tipe_voucher, minimal_belanja, potongan, limit;
        ImageView copy_voucher;
        CardView cardview_voucher;

        ViewHolder(View itemView) {
            super(itemView);
            cardview_voucher = itemView.findViewById(R.id.cardview_voucher);
            kode_voucher = itemView.findViewById(R.id.kode_voucher);
            tanggal_berakhir = itemView.findViewById(R.id.tanggal_berakhir);
            copy_voucher = itemView.findViewById(R.id.copy_voucher);
            tipe_voucher = itemView.findViewById(R.id.tipe_voucher);
            minimal_belanja = itemView.findViewById(R.id.minimal_belanja);
            potongan = itemView.findViewById(R.id.potongan);
            limit = itemView.findViewById(R.id.limit);

        }
    }

    class DataViewHolder extends ViewHolder {

        DataViewHolder(View v) {
            super(v);
        }
    }

}
