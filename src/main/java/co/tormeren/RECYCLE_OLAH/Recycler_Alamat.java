/*
 * Shows the user's saved addresses as cards and sends each card's two address actions to the
 * server. The adapter reads a shared list of list_alamat rows. For each row, onBindViewHolder
 * fills the card and attaches listeners. Each listener builds a parameter map for
 * akun/get_alamat.php, hands it to OkhttpRequester with a request code and the host activity cast
 * to AlamatSaya, then opens a progress dialog. A row whose id_alamat is 0 is treated as an empty
 * placeholder and drawn invisible instead of as an address.
 */
package co.tormeren.RECYCLE_OLAH;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import co.tormeren.AKUN.AlamatSaya;
import co.tormeren.DATA_OBJEK.list_alamat;
import co.tormeren.GueUtils;
import co.tormeren.OkhttpRequester;
import co.tormeren.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Recycler_Alamat extends RecyclerView.Adapter<Recycler_Alamat.ViewHolder>
{
    /**
     * Held by reference from the constructor, so changes the caller makes to this list appear here
     * once the adapter is notified.
     */
    private ArrayList<list_alamat> rvData;
    private Context context;
    /**
     * Supplies strings, the user id and dialogs, and is cast to AlamatSaya in both click handlers,
     * so hosting this adapter in any other activity throws ClassCastException on the first click.
     */
    private Activity activity;

    public Recycler_Alamat(Activity activity, ArrayList<list_alamat> rvData) {
        super();
        this.rvData = rvData;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate( R.layout.cardview_alamat, parent, false);

        // Every card is created as a DataViewHolder, which only forwards to ViewHolder's view
        // lookups.
        return new DataViewHolder(v);
    }
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        //cek jika non-available dia menampilkan response kosong nama,alamat di setText yang object 0 id_alamat
        if(rvData.get(position).getId_alamat()!=0) {
            //           CEK DATA TAMPILKAN SEBAGAI DEFAULT
            if (rvData.get(position).getDefault_ekspedisi() ==1) {
                // The default address gets the default label, hides alamat_linier and is raised to
                // elevation 8, against 2 for the others.
                holder.default_alamat.setVisibility(View.VISIBLE);
                holder.alamat_linier.setVisibility(View.GONE);
                holder.cardview_alamat.setCardElevation(8);
        }else if (rvData.get(position).getDefault_ekspedisi() ==0) {
        holder.default_alamat.setVisibility(View.GONE);
                holder.alamat_linier.setVisibility(View.VISIBLE);
                holder.cardview_alamat.setCardElevation(2);
        }

            // City, street and contact text are set only for real rows; placeholder rows skip this
            // whole block.
            holder.alamat_kota.setText(rvData.get(position).getAlamat_kota());
            holder.alamat_rumah.setText(rvData.get(position).getAlamat_rumah());
            holder.alamat_kontak.setText(rvData.get(position).getAlamat_kontak());

//             CEK CLICK BUTTON DEFAULT ALAMAT
            holder.alamat_utama.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> kirimAlamat = new HashMap<>();
                    // Both listeners post to this same script and differ in their parameters:
                    // set-default sends simpan_alamat "simpan" with the user id and request code
                    // 3, while delete sends "hapus" without a user id and with code 2.
                    kirimAlamat.put("url", activity.getString(R.string.helpclient) + "akun/get_alamat.php");

                    kirimAlamat.put("id_user", GueUtils.id_user(activity));
                    // The id is read from the row at bind time and sent as a decimal string, e.g.
                    // 45 becomes "45".
                    kirimAlamat.put("id_alamat", String.valueOf(rvData.get(position).getId_alamat()));

                    kirimAlamat.put("simpan_alamat", "simpan");
                   /**
                   * Onresponse di SERVER:3 untuk dijalankan di AlamatSaya
                   */
                        new OkhttpRequester(activity, kirimAlamat, 3, (AlamatSaya) activity);
                        // The dialog opens right after the request object is built, and nothing in
                        // this adapter dismisses it.
                        GueUtils.showSimpleProgressDialog(activity, "Tunggu sebentar", "Mengubah alamat pengiriman utama", false);
                }
            });


//                                                         CEK CLICK BUTTON HAPUS ALAMAT
            holder.hapus_alamat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Deletion only happens after confirmation; the "Batal" button has a null
                    // listener, so it just closes the dialog without sending anything.
                    new AlertDialog.Builder(activity)
                            .setTitle("Hapus Alamat")
                            .setMessage("Apa anda yakin ingin menghapus alamat ini?")
                            .setPositiveButton("Hapus Alamat", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    HashMap<String, String> kirimAlamat = new HashMap<>();
                                    kirimAlamat.put("url", activity.getString(R.string.helpclient) + "akun/get_alamat.php");
                                    kirimAlamat.put("id_alamat", String.valueOf(rvData.get(position).getId_alamat()));
                                    kirimAlamat.put("simpan_alamat", "hapus");
                                    // Request code 2 is what separates the delete response from
                                    // the set-default response (code 3) in the AlamatSaya
                                    // callback.
                                    new OkhttpRequester(activity, kirimAlamat, 2, (AlamatSaya) activity);
                                    GueUtils.showSimpleProgressDialog(activity,"Tunggu sebentar","Menghapus Alamat",false);

                                }})
                            .setNegativeButton("Batal", null)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();

                }
            });

        }else{
//            Jika tidak ada data buat menjadi invisible row
            holder.cardview_alamat.setVisibility(View.INVISIBLE);
            // The card is INVISIBLE, so it keeps its slot in the list, while its children are GONE
            // so no content is drawn; no click listeners are attached to such a row.
            holder.default_alamat.setVisibility(View.GONE);
            holder.alamat_linier.setVisibility(View.GONE);
            holder.alamat_kota.setVisibility(View.GONE);
            holder.alamat_rumah.setVisibility(View.GONE);
            holder.alamat_kontak.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // The count includes placeholder rows with id_alamat 0, since they are laid out as
        // invisible cards.
        return rvData.size();
    }

    /**
     * Looks up the card's views once when it is inflated, so binding only sets values and
     * listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        CardView cardview_alamat;
        TextView alamat_kota;
        TextView alamat_rumah;
        TextView alamat_kontak;
        Button alamat_utama;
        TextView default_alamat;
        LinearLayout alamat_linier;
        ImageView hapus_alamat;

        ViewHolder(View itemView)
        {
            super(itemView);

            cardview_alamat = itemView.findViewById(R.id.cardview_alamat);
            alamat_kota = itemView.findViewById(R.id.alamat_kota);
            alamat_rumah = itemView.findViewById(R.id.alamat_rumah);
            alamat_kontak = itemView.findViewById(R.id.alamat_kontak);
            alamat_utama = itemView.findViewById(R.id.alamat_utama);
            default_alamat = itemView.findViewById(R.id.default_alamat);
            alamat_linier = itemView.findViewById(R.id.alamat_linier);
            hapus_alamat = itemView.findViewById(R.id.hapus_alamat);

        }
    }
    // START DATA VIEW HOLDER

    class DataViewHolder extends Recycler_Alamat.ViewHolder
    {
        DataViewHolder(View itemView) { super(itemView); }
    }
}
