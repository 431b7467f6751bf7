/*
 * Shows each shopping-cart row with its picture, name, colour and size chips, quantity stepper and
 * price, and keeps a running cart total in a TextView owned by the host screen. Prices come from
 * GueUtils.hitungHargaOngkir using the item's wholesale tiers, quantity and unit price. The total
 * is added to on first bind and adjusted whenever the plus or minus button changes a row. Per cart
 * id, the final quantity and the composed note are kept in two maps that the host reads through
 * the getters. Deleting a row posts to the server through OkhttpRequester, with the host activity,
 * cast to KeranjangBelanja, as the callback target.
 */
package co.tormeren.RECYCLE_OLAH;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import co.tormeren.DATA_OBJEK.RepeatListener;
import co.tormeren.DATA_OBJEK.list_keranjang;
import co.tormeren.Detail_Barang;
import co.tormeren.GueUtils;
import co.tormeren.KONFIRMASI.KeranjangBelanja;
import co.tormeren.KONFIRMASI.KonfirmasiTranskasiSingle;
import co.tormeren.OkhttpRequester;
import co.tormeren.R;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Adapter over a caller-owned list; every listener set in onBindViewHolder captures the bound
 * position and holder and reads rvData at that index when it fires.
 */
public class Recycler_Keranjang extends RecyclerView.Adapter<Recycler_Keranjang.ViewHolder>
{
    /**
     * Running sum of every counted row price; bind adds to it, and the stepper buttons subtract a
     * row's old price and add its new one.
     */
    private int total_harga = 0;
    /** Rows already added to total_harga: a row drawn again is not counted twice. */
    private final HashSet<Integer> dihitung = new HashSet<>();
    private ArrayList<list_keranjang> rvData;
    private Context context;
    private Activity activity;
    /**
     * Label outside the list that this adapter rewrites with the formatted total followed by ",-"
     * after each change.
     */
    private TextView total_belanja;
    /**
     * Cart id to quantity text; the host reads it through getJumlah_akhir, and out-of-stock rows
     * are stored as "1".
     */
    private HashMap<String, String> jumlah_akhir;
    /**
     * Cart id to the note that is sent, which may carry the chosen colour and size ahead of the
     * user's own text.
     */
    private HashMap<String, String> catatan_hash;

    /**
     * The two maps are not created here, so both getters return null until the first holder has
     * been created.
     */
    public Recycler_Keranjang(Activity activity,ArrayList<list_keranjang> rvData,TextView total_belanja)
    {
        this.rvData = rvData;
        this.activity = activity;
        this.total_belanja = total_belanja;
    }


    /**
     * Creates the two maps on the first call only, then inflates one card with the parent for
     * layout params but without attaching it, which RecyclerView requires.
     */
    @Override
    public Recycler_Keranjang.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // each item has its own view type, so keep the maps across holder creations
        if (jumlah_akhir == null) {
            jumlah_akhir = new HashMap<>();
        }
        if (catatan_hash == null) {
            catatan_hash = new HashMap<>();
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_kerajang_belanja, parent, false);
        return new DataViewHolder(v);
    }

    /**
     * Binds one row in one of two modes chosen by stock: a working row with price, stepper, chips
     * and listeners, or a dimmed out-of-stock row that can only be deleted.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position)
    {
        // The server may send an empty string or the literal text "null" for a missing image; in
        // both cases the load is skipped and the view keeps what it already shows.
        if (!rvData.get(position).getUrl_gambar_barang().equals("") && !rvData.get(position).getUrl_gambar_barang().equals("null"))
        {
            Picasso.with(activity).
                    load(rvData.get(position).getUrl_gambar_barang()).
                    fit().placeholder(R.drawable.progress_image). //Looks set loading
                    into(holder.gambar_barang);
        }

        // Same guard as for the image: a note of "" or "null" leaves the note field as it is.
        if (!rvData.get(position).getCatatan().equals("null") && !rvData.get(position).getCatatan().equals(""))
        {
            holder.catatan.setText(rvData.get(position).getCatatan());
        }

        holder.nama_barang.setText(rvData.get(position).getNama_barang());

        // Stock above zero gives a working row; zero or less falls through to the out-of-stock
        // branch.
        if (rvData.get(position).getStok_barang() > 0)
        {
            if (rvData.get(position).getChipWarna() != null && !rvData.get(position).getChipWarna().isEmpty())
            {
                // Clearing first keeps chips from piling up when the same holder is bound again.
                holder.chip_grup_warna.removeAllViews();
                for(int i = 0; i< rvData.get(position).getChipWarna().size(); i++)
                {

                    String stepName = rvData.get(position).getChipWarna().get(i);

                    Chip chip = (Chip) activity.getLayoutInflater().inflate(R.layout.chip_layout, holder.chip_grup_warna, false);

                    chip.setText(stepName);

                    holder.chip_grup_warna.addView(chip);

                }

                holder.linier_warna.setVisibility(View.VISIBLE);

            }

            if (rvData.get(position).getChipUkuran() != null && !rvData.get(position).getChipUkuran().isEmpty())
            {
                holder.chip_grup_ukuran.removeAllViews();
                for(int i = 0; i< rvData.get(position).getChipUkuran().size(); i++)
                {

                    String stepName = rvData.get(position).getChipUkuran().get(i);

                    Chip chip = (Chip) activity.getLayoutInflater().inflate(R.layout.chip_layout, holder.chip_grup_ukuran, false);

                    chip.setText(stepName);

                    holder.chip_grup_ukuran.addView(chip);

                }

                holder.linier_ukuran.setVisibility(View.VISIBLE);

            }

            holder.jumlah.setText(rvData.get(position).getJumlah_barang());

            // Row price comes from the wholesale tiers, the quantity and the unit price; both
            // strings are parsed here, so a non-numeric quantity or price throws.
            int nilai_produk = GueUtils.hitungHargaOngkir(
                    rvData.get(position).getHargaGrosir(),
                    Integer.parseInt(rvData.get(position).getJumlah_barang()),
                    Integer.parseInt(rvData.get(position).getHarga_barang()),
                    0,
                    null);
            if (dihitung.add(position)) total_harga = total_harga + nilai_produk;

            holder.harga_keranjang.setText(GueUtils.getAngkaHarga(String.valueOf(nilai_produk)));

            // The total is shown again on every bind, so the label reflects all rows counted so
            // far.
            total_belanja.setText(GueUtils.getAngkaHarga(String.valueOf(total_harga)) + ",-");

            // Opens the product detail screen for this row's product id.
            holder.gambar_barang.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Class ActivityClass = Detail_Barang.class;
                    String classString = activity.getClass().getSimpleName();
                    Intent i = new Intent(activity, ActivityClass);
                    i.putExtra("id_barang",rvData.get(position).getId_barang());
                    activity.startActivity(i);
                }
            });

            // Asks for confirmation before deleting; only the positive button sends the request.
            holder.hapus.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                    alertDialog.setMessage("Hapus item dari keranjang?");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Hapus", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            HashMap < String, String > post = new HashMap<>();
                            post.put("url", activity.getString(R.string.helpclient) + "transaksi/delete_cart.php");
                            post.put("id_user",GueUtils.id_user(activity));
                            post.put("id_cart",rvData.get(position).getId_cart());
                            // Request code 1 and the cast mean the host activity must be a
                            // KeranjangBelanja, which handles the server reply.
                            new OkhttpRequester(activity,post,1,(KeranjangBelanja) activity);
                        }
                    });

                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Batal", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            alertDialog.dismiss();
                        }
                    });

                    alertDialog.show();

                }
            });

            //awal data
            jumlah_akhir.put(rvData.get(position).getId_cart(),rvData.get(position).getJumlah_barang());

            // RepeatListener repeats the click while the button is held, with 400 and 100 as its
            // two timing arguments, so each repeat runs the full add step below.
            holder.tambah.setOnTouchListener(new RepeatListener(400, 100, new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {

                    // Rebuilds the old row price from the label by keeping digits only, so a label
                    // such as Rp 50.000 gives 50000; the total is then corrected by the
                    // difference.
                    int harga_lama = Integer.parseInt(holder.harga_keranjang.getText().toString().replaceAll("[^0-9]", ""));
                    // An empty quantity field counts as 0, so the first press gives 1.
                    int jumlah_baru = (holder.jumlah.getText().toString().isEmpty() ? 0 : Integer.parseInt(holder.jumlah.getText().toString())) + 1;

                    // A quantity above stock only shows a warning; the total, price and maps stay
                    // unchanged.
                    if (jumlah_baru > rvData.get(position).getStok_barang())
                    {
                        Toasty.warning(activity, "Jumlah pesanan anda melebih stok produk", Toast.LENGTH_SHORT).show();
                    }else{
                        //TOTAL DIKURANGI HARGA LAMA
                        total_harga = total_harga - harga_lama;

                        //HARGA PER PRODUK
                        int nilai_produk_update = Integer.parseInt(rvData.get(position).getHarga_barang());
                        // Recomputed from scratch, because a wholesale tier can change the unit
                        // price. Example: total 120000, old row 50000 and new row 75000 give
                        // 120000 - 50000 + 75000 = 145000.
                        int harga_baru = GueUtils.hitungHargaOngkir(
                                rvData.get(position).getHargaGrosir(),
                                jumlah_baru,
                                nilai_produk_update,
                                0,
                                null);
                        total_harga = total_harga + harga_baru;
                        total_belanja.setText(GueUtils.getAngkaHarga(String.valueOf(total_harga)) + ",-");
                        holder.harga_keranjang.setText(GueUtils.getAngkaHarga(String.valueOf(harga_baru)));
                        holder.jumlah.setText(String.valueOf(jumlah_baru));
                        // Records the new quantity under the cart id so the host sees the value on
                        // screen.
                        jumlah_akhir.put(rvData.get(position).getId_cart(), String.valueOf(jumlah_baru));
                    }
                }
            }));

            // Mirror of the plus button, with 1 as the lowest quantity.
            holder.kurang.setOnTouchListener(new RepeatListener(400, 100, new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {

                    int harga_lama = Integer.parseInt(holder.harga_keranjang.getText().toString().replaceAll("[^0-9]", ""));

                    // At "1" or when empty nothing happens, so the quantity never drops below 1
                    // through this button.
                    if (!holder.jumlah.getText().toString().equals("1") && !holder.jumlah.getText().toString().isEmpty())
                    {
                        //TOTAL DIKURANGI HARGA LAMA
                        total_harga = total_harga - harga_lama;
                        //HARGA PER PRODUK
                        int nilai_produk = Integer.parseInt(rvData.get(position).getHarga_barang());
                        int jumlah_baru = Integer.parseInt(holder.jumlah.getText().toString()) - 1;
                        int harga_baru = GueUtils.hitungHargaOngkir(
                                rvData.get(position).getHargaGrosir(),
                                jumlah_baru,
                                nilai_produk,
                                0,
                                null);
                        total_harga = total_harga + harga_baru;
                        total_belanja.setText(GueUtils.getAngkaHarga(String.valueOf(total_harga)) + ",-");
                        holder.harga_keranjang.setText(GueUtils.getAngkaHarga(String.valueOf(harga_baru)));
                        holder.jumlah.setText(String.valueOf(jumlah_baru));
                        jumlah_akhir.put(rvData.get(position).getId_cart(), String.valueOf(jumlah_baru));
                    }
                }
            }));

            // Buys this single item once the account status check passes, passing the product id
            // and the quantity shown in the field.
            holder.bayar_item.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    if (GueUtils.onStatusAkunCheck(activity))
                    {
                        Intent i = new Intent(activity, KonfirmasiTranskasiSingle.class);
                        i.putExtra("id_barang",rvData.get(position).getId_barang());
                        i.putExtra("jumlah_item",holder.jumlah.getText().toString());
                        // Sends the raw text of the note field, not the composed note kept in
                        // catatan_hash.
                        i.putExtra("catatan_tambahan",holder.catatan.getText().toString());
                        ((KeranjangBelanja) activity).startActivity(i);
                    }
                }
            });


            // Colour and size selections are folded into catatan_hash; this and the size listener
            // below do the same steps.
            holder.chip_grup_warna.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(ChipGroup group, int checkedId) {

                    String catatan = holder.catatan.getText().toString();
                    // If the field holds a note from the server that already names a colour or
                    // size, it is cleared so that text is not repeated. The clear also fires the
                    // TextWatcher below, which runs setCatatan once before the call at the end.
                    if (catatan.contains("Warna dipilih") || catatan.contains("Ukuran dipilih")) {
                        holder.catatan.setText("");
                    }

                    // With no chip checked the id is View.NO_ID and the lookup gives null, which
                    // selects the matching branch in setCatatan.
                    Chip checked_warna = holder.chip_grup_warna.findViewById(holder.chip_grup_warna.getCheckedChipId());

                    Chip checked_ukuran = holder.chip_grup_ukuran.findViewById(holder.chip_grup_ukuran.getCheckedChipId());

                    setCatatan(checked_warna, checked_ukuran, position, holder.catatan);

                }
            });

            holder.chip_grup_ukuran.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(ChipGroup group, int checkedId) {

                    String catatan = holder.catatan.getText().toString();
                    if (catatan.contains("Warna dipilih") || catatan.contains("Ukuran dipilih")) {
                        holder.catatan.setText("");
                    }

                    Chip checked_warna = holder.chip_grup_warna.findViewById(holder.chip_grup_warna.getCheckedChipId());

                    Chip checked_ukuran = holder.chip_grup_ukuran.findViewById(holder.chip_grup_ukuran.getCheckedChipId());

                    setCatatan(checked_warna, checked_ukuran, position, holder.catatan);

                }
            });

            // Every edit of the note composes it again with the current chip choices, so
            // catatan_hash always follows the typed text.
            holder.catatan.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    Chip checked_warna = holder.chip_grup_warna.findViewById(holder.chip_grup_warna.getCheckedChipId());

                    Chip checked_ukuran = holder.chip_grup_ukuran.findViewById(holder.chip_grup_ukuran.getCheckedChipId());

                    setCatatan(checked_warna, checked_ukuran, position, holder.catatan);
                }
            });

        }else{

            // An out-of-stock row still gets entries in both maps: the current note text and a
            // quantity of "1".
            catatan_hash.put(rvData.get(position).getId_cart(), holder.catatan.getText().toString());
            jumlah_akhir.put(rvData.get(position).getId_cart(), "1");
            // A translucent dark foreground dims the whole card; buy and the normal delete button
            // are hidden and a separate delete button is shown.
            ColorDrawable colorDrawable = new ColorDrawable(0x40000000);
            holder.cvMain.setForeground(colorDrawable);
            holder.cvMain.setClickable(false);
            holder.stok_habis.setVisibility(View.VISIBLE);
            holder.bayar_item.setVisibility(View.INVISIBLE);
            holder.delete_empty.setVisibility(View.VISIBLE);
            holder.hapus.setVisibility(View.INVISIBLE);
            // The field shows 0 even though the map holds "1" for this cart id.
            holder.jumlah.setText("0");
            // Same confirm-and-delete flow as the normal delete button, wired to the button that
            // only out-of-stock rows show.
            holder.delete_empty.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                    alertDialog.setMessage("Hapus item dari keranjang?");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Hapus", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            HashMap < String, String > post = new HashMap<>();
                            post.put("url", activity.getString(R.string.helpclient) + "transaksi/delete_cart.php");
                            post.put("id_user",GueUtils.id_user(activity));
                            post.put("id_cart",rvData.get(position).getId_cart());
                            new OkhttpRequester(activity,post,1,(KeranjangBelanja) activity);
                        }
                    });

                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Batal", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            alertDialog.dismiss();
                        }
                    });

                    alertDialog.show();

                }
            });



        }

    }


    @Override
    public int getItemCount() {
        return rvData.size();
    }
    /**
     * Null before the first holder is created; it holds only the rows bound so far.
     */
    public HashMap<String, String> getJumlah_akhir() {
        return jumlah_akhir;
    }
    public HashMap<String, String> getCatatanHash() {
        return catatan_hash;
    }

    /**
     * Writes the note for this row's cart id, putting each chosen colour and size ahead of the
     * user's text. Example: Merah, XL and "cepat" give "Warna dipilih: Merah.\nUkuran dipilih:
     * XL.\nCatatan Tambahan: cepat".
     */
    private void setCatatan(Chip checked_warna, Chip checked_ukuran, int position, EditText catatan) {

        //JIKA WARNA DAN UKURAN ADA
        if (checked_warna != null && checked_ukuran != null) {
            String sub_catatan = "Warna dipilih: " + checked_warna.getText().toString() + ".\nUkuran dipilih: " + checked_ukuran.getText().toString() + ".\nCatatan Tambahan: " + catatan.getText().toString();
            catatan_hash.put(rvData.get(position).getId_cart(), sub_catatan);

        } else if (checked_warna != null) {
            String sub_catatan = "Warna dipilih: " + checked_warna.getText().toString() + ".\nCatatan Tambahan: " + catatan.getText().toString();
            catatan_hash.put(rvData.get(position).getId_cart(), sub_catatan);

        } else if (checked_ukuran != null) {
            String sub_catatan = "Ukuran dipilih: " + checked_ukuran.getText().toString() + ".\nCatatan Tambahan: " + catatan.getText().toString();
            catatan_hash.put(rvData.get(position).getId_cart(), sub_catatan);

        } else {

            // With no chip checked, the typed text is stored as it is.
            catatan_hash.put(rvData.get(position).getId_cart(), catatan.getText().toString());
        }

    }

    /**
     * Ids equal positions, so they change whenever the list order changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * A distinct view type per position stops RecyclerView from reusing a holder across rows, so
     * the position and holder caught by each listener stay matched to that row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    /**
     * Concrete holder created by onCreateViewHolder; it adds nothing to ViewHolder.
     */
    class DataViewHolder extends Recycler_Keranjang.ViewHolder{

        DataViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Keeps the card's child views found once, so bind does no lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView nama_barang;
        TextView harga_keranjang;
        Button tambah;
        EditText catatan;
        Button kurang;
        Button bayar_item;
        EditText jumlah;
        ImageView gambar_barang;
        CardView cvMain;
        Button hapus;
        TextView stok_habis;
        LinearLayout linier_warna, linier_ukuran;
        ChipGroup chip_grup_warna, chip_grup_ukuran;
        Button delete_empty;

        /**
         * Every view is looked up by its layout id; any that the layout lacks is left null.
         */
        ViewHolder(View itemView) {
            super(itemView);
            nama_barang = itemView.findViewById(R.id.judul_chat);
            harga_keranjang = itemView.findViewById(R.id.harga_barang_fav);
            tambah = itemView.findViewById(R.id.tambah);
            catatan = itemView.findViewById(R.id.catatan_tambahan);
            kurang = itemView.findViewById(R.id.kurang);
            bayar_item = itemView.findViewById(R.id.lihat_diskusi);
            jumlah = itemView.findViewById(R.id.jumlah);
            gambar_barang = itemView.findViewById(R.id.chat_gambar);
            cvMain = itemView.findViewById(R.id.cardview_keranjang);
            hapus = itemView.findViewById(R.id.fav_keranjang);
            stok_habis = itemView.findViewById(R.id.textView78);
            linier_warna = itemView.findViewById(R.id.linier_warna);
            linier_ukuran = itemView.findViewById(R.id.linier_ukuran);
            chip_grup_warna = itemView.findViewById(R.id.chip_grup_warna);
            chip_grup_ukuran = itemView.findViewById(R.id.chip_grup_ukuran);
            delete_empty = itemView.findViewById(R.id.delete_empty);
        }
    }

}
