/*
 * Fills RecyclerView rows for several kinds of list from one adapter: category tiles, featured or
 * product cards, and custom-page grid cells. The constructor fixes a list kind code (cek) and an
 * orientation flag. onCreateViewHolder turns that pair into a layout and one of four holder
 * subclasses, and onBindViewHolder then tests the holder's class to decide how to cast each list
 * element and fill its views. Because both steps depend on the same cek, the element class in
 * rvData must match it: ListKategori for 2, ListUnggulan for 3 and 8, ListKostum for 4, and
 * list_data_barang_utama for 6. Tapping a row starts another activity with the row's id in the
 * Intent extras.
 */
package co.tormeren.FRAGMENT_UTAMA;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import co.tormeren.DATA_OBJEK.list_data_barang_utama;
import co.tormeren.Detail_Barang;
import co.tormeren.FRAGMENT_UTAMA.DATA_TAMPILAN.ListKategori;
import co.tormeren.FRAGMENT_UTAMA.DATA_TAMPILAN.ListKostum;
import co.tormeren.FRAGMENT_UTAMA.DATA_TAMPILAN.ListUnggulan;
import co.tormeren.GueUtils;
import co.tormeren.KategoriActivity;
import co.tormeren.KostumPage;
import co.tormeren.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * All four holders share the inner ViewHolder base type, so the adapter's single generic parameter
 * can cover every row kind it creates.
 */
public class RecyclerUmum extends RecyclerView.Adapter<RecyclerUmum.ViewHolder> {
    /*
       Deklarasi data type
    */
    private ArrayList<?> rvData;
    /**
     * Serves as the Picasso context, the Intent context and the caller of startActivity in every
     * click listener.
     */
    private Activity activity;
    /**
     * List kind code read only by onCreateViewHolder; it alone picks the holder class and
     * therefore which element class the bindings cast to.
     */
    int cek;

    /**
     * 1 selects the vertical layouts and any other value the horizontal or home layouts; in the
     * featured binding, 0 also decides how an unused discount row is hidden.
     */
    int orientasi=0;

    //Constructor
    public RecyclerUmum(Activity activity,ArrayList<?> rvData,int orientasi,int cek) {
        // The caller's list reference is stored as is, so the item count and bindings see later
        // changes to that list once the adapter is notified of them.
        this.rvData = rvData;
        this.activity = activity;
        this.orientasi = orientasi;
        this.cek = cek;
    }


    //membuat View Holder sesuai jenis list (cek) dan orientasi
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The viewType argument is not read, so every row of one adapter gets the same layout
        // chosen by cek and orientasi; codes 3 and 8 build identical featured holders.
        if (cek == 2){
            View view;

            // Example: cek 2 with orientasi 1 inflates cardview_kategori_vertical, and with
            // orientasi 0 it inflates cardview_kategori_home.
            if (orientasi == 1){
                // attachToRoot is false because RecyclerView attaches the row itself; passing
                // parent still lets the layout's root layout params take effect.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_kategori_vertical, parent, false);
            }else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_kategori_home, parent, false);
            }
            return new KategoriViewHolder(view);
        }else if(cek == 3){
            View view;

            if (orientasi == 1){
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_list_utama, parent, false);
            }else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_list_utama_horizontal, parent, false);
            }
            return new ListUnggulanHolder(view);
        }else if(cek == 4){
            View view;

            if (orientasi == 1){
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_grid, parent, false);
            }else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_grid_horizontal, parent, false);
            }
            return new ListKostumHolder(view);
        }else if(cek == 6){
            // Code 6 has a single vertical layout whatever orientasi is, and that layout must also
            // define the prov view that ListDaftarBarang looks up.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_list_utama, parent, false);
            return new ListDaftarBarang(view);
        }else if(cek == 8){
            View view;

            if (orientasi == 1){
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_list_utama, parent, false);
            }else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_list_utama_horizontal, parent, false);
            }
            return new ListUnggulanHolder(view);
        }else {
            return null;
        }
    }

    //Bind elemen pada holder dengan data
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        //Bind elemen pada cardview_kategori_home (Kategori)
        if(holder instanceof KategoriViewHolder){
            // The listener below captures this list and the position as bound, so it reads
            // whichever element sits at that position at click time.
            final ArrayList<?> list = rvData;

            final KategoriViewHolder holder_01 = (KategoriViewHolder)holder;
            // The cast holds only when the adapter was built with cek 2 and ListKategori elements.
            holder_01.txt_kategori_home.setText(((ListKategori) rvData.get(position)).getNama_kategori());

            // Loading is skipped for a null URL, an empty one, or the literal text "null", leaving
            // the ImageView with whatever it already holds.
            if (((ListKategori) rvData.get(position)).getGambar_kategori() != null) {
                if (!((ListKategori) rvData.get(position)).getGambar_kategori().equals("")){

                    if (orientasi == 1){

                        if (!((ListKategori) rvData.get(position)).getGambar_kategori().equals("") && !((ListKategori) rvData.get(position)).getGambar_kategori().equals("null")){
                            // Vertical tiles load the image at its own size; the home layout below
                            // adds fit(), so Picasso scales it to the ImageView's measured bounds.
                            Picasso.with(activity)
                                    .load(((ListKategori) rvData.get(position)).getGambar_kategori())
                                    .placeholder(R.drawable.progress_image)
                                    .into(holder_01.img_kategori_home);
                        }



                    }else {
                        if (!((ListKategori) rvData.get(position)).getGambar_kategori().equals("") && !((ListKategori) rvData.get(position)).getGambar_kategori().equals("null")){
                            Picasso.with(activity)
                                    .load(((ListKategori) rvData.get(position)).getGambar_kategori())
                                    .fit()
                                    .placeholder(R.drawable.progress_image)
                                    .into(holder_01.img_kategori_home);
                        }

                    }

                }
            }

            // Opens KategoriActivity with this row's category id and location as extras.
            holder_01.cardview_kategori_home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(activity, KategoriActivity.class);
                    i.putExtra("id_kategori",((ListKategori) list.get(position)).getId_kategori());
                    i.putExtra("lokasi",((ListKategori) list.get(position)).getLokasi());
                    activity.startActivity(i);
                }
            });

        }

        //Bind elemen pada cardview_list_utama (Unggulan)
        if(holder instanceof ListUnggulanHolder){
            final ArrayList<?> list = rvData;
            // This path calls equals on the URL directly, so it requires a non-null value; the
            // about drawable replaces any image that fails to load.
            if (!((ListUnggulan) rvData.get(position)).getUrl_gambar_barang().equals("") && !((ListUnggulan) rvData.get(position)).getUrl_gambar_barang().equals("null")) {

                Picasso.with(activity).load(((ListUnggulan) rvData.get(position)).getUrl_gambar_barang())
                        .error(R.drawable.about)
                        .fit()
                        .placeholder(R.drawable.progress_image)
                        .into(((ListUnggulanHolder) holder).gambar_barang);
            }
            final ListUnggulanHolder holder_01 = (ListUnggulanHolder)holder;

            holder_01.nama_barang.setText(((ListUnggulan) rvData.get(position)).getNama_barang());
            // The raw price string is passed through GueUtils.getAngkaHarga before it is
            // displayed.
            holder_01.harga_barang.setText(GueUtils.getAngkaHarga(((ListUnggulan) rvData.get(position)).getHarga_barang()));
            holder_01.kondisi_barang.setText(((ListUnggulan) rvData.get(position)).getKondisi_barang());

            holder_01.cvMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(activity,Detail_Barang.class);
                    i.putExtra("id_barang",((ListUnggulan) list.get(position)).getId_barang());
                    activity.startActivity(i);
                }
            });

            // The discount row is shown only when the original price is present and not "0";
            // excluding "0" keeps the division below from running with a zero divisor for that
            // value.
            if(!((ListUnggulan) rvData.get(position)).getHarga_asli().equals("0") && !((ListUnggulan) rvData.get(position)).getHarga_asli().equals("null") && !((ListUnggulan) rvData.get(position)).getHarga_asli().equals("")) {
                holder_01.linier_diskon.setVisibility(View.VISIBLE);

                float harga_asli = Float.parseFloat(((ListUnggulan) rvData.get(position)).getHarga_asli());
                float harga_barang = Float.parseFloat(((ListUnggulan) rvData.get(position)).getHarga_barang());
                // Percentage off the original price, floored. For example, harga_asli 150000 and
                // harga_barang 120000 give 30000 / 150000 × 100 = 20, shown as "20%", while 30000
                // and 20000 give 33.33, shown as "33%". Both strings must parse as floats, or
                // parseFloat throws.
                float persentase = ((float)(harga_asli - harga_barang) / (float)harga_asli) * 100;
                holder_01.diskon.setText(String.valueOf(Math.round(Math.floor(persentase))) + "%");
                holder_01.harga_asli.setText(GueUtils.getAngkaHarga(((ListUnggulan) rvData.get(position)).getHarga_asli()));
                // Strikes through the original price so it reads as the pre-discount amount.
                holder_01.harga_asli.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            }else {
                // Horizontal cards (orientasi 0) hide the row with INVISIBLE, which keeps its
                // space so they stay as tall as discounted cards; other orientations remove the
                // space with GONE.
                if (orientasi==0){
                    holder_01.linier_diskon.setVisibility(View.INVISIBLE);
                }else {
                    holder_01.linier_diskon.setVisibility(View.GONE);
                }

            }

            // Any wholesale value other than empty or "null" shows a fixed label; the else branch
            // clears it so a rebound view drops an earlier label.
            if (!((ListUnggulan) rvData.get(position)).getGrosir().equals("") && !((ListUnggulan) rvData.get(position)).getGrosir().equals("null")){
                holder_01.grosir_txt.setText("Grosir");
            }else {
                holder_01.grosir_txt.setText("");
            }

            // Here a missing delivery value hides the label with INVISIBLE, keeping its space in
            // the card.
            if (!((ListUnggulan) rvData.get(position)).getDelivery_txt().equals("") && !((ListUnggulan) rvData.get(position)).getDelivery_txt().equals("null")){
                holder_01.delivery_txt.setVisibility(View.VISIBLE);
            }else {
                holder_01.delivery_txt.setVisibility(View.INVISIBLE);
            }

        }

        //Bind elemen pada list_kostum
        if(holder instanceof ListKostumHolder){
            final ArrayList<?> list = rvData;
            // Grid rows require cek 4 with ListKostum elements.
            final ListKostumHolder holder_1 = (ListKostumHolder)holder;
            holder_1.txtTitle.setText(((ListKostum) rvData.get(position)).getTitle());

            if (!((ListKostum) rvData.get(position)).getImage().equals("") && !((ListKostum) rvData.get(position)).getImage().equals("null")) {
                // Grid images are center-cropped into a 100 by 100 pixel bitmap before display.
                Picasso.with(activity)
                        .load(((ListKostum) rvData.get(position)).getImage())
                        .error(R.drawable.about)
                        .centerCrop()
                        .resize(100,100)
                        .into(holder_1.imageItem);
            }

            // Opens KostumPage with this row's page id.
            holder_1.click_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(activity, KostumPage.class);
                    i.putExtra("id_page",((ListKostum) list.get(position)).getId_page());
                    activity.startActivity(i);
                }
            });
        }

    //Bind elemen pada cardview_list_utama (Daftar Barang)
        if(holder instanceof ListDaftarBarang){
            final ArrayList<?> list = rvData;
            // Product list rows from cek 6 use the same image rules as featured cards, but read
            // list_data_barang_utama elements.
            if (!((list_data_barang_utama) rvData.get(position)).getUrl_gambar_barang().equals("") && !((list_data_barang_utama) rvData.get(position)).getUrl_gambar_barang().equals("null")) {

                Picasso.with(activity).load(((list_data_barang_utama) rvData.get(position)).getUrl_gambar_barang())
                        .error(R.drawable.about)
                        .fit()
                        .placeholder(R.drawable.progress_image)
                        .into(((ListDaftarBarang) holder).gambar_barang);
            }
            final ListDaftarBarang holder_01 = (ListDaftarBarang)holder;

            holder_01.nama_barang.setText(((list_data_barang_utama) rvData.get(position)).getNama_barang());
            holder_01.harga_barang.setText(GueUtils.getAngkaHarga(((list_data_barang_utama) rvData.get(position)).getHarga_barang()));
            holder_01.kondisi_barang.setText(((list_data_barang_utama) rvData.get(position)).getKondisi_barang());

            holder_01.cvMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(activity,Detail_Barang.class);
                    i.putExtra("id_barang",((list_data_barang_utama) list.get(position)).getId_barang());
                    activity.startActivity(i);
                }
            });

            // Same discount condition and floored percentage as featured cards.
            if (!((list_data_barang_utama) rvData.get(position)).getHarga_asli().equals("0") && !((list_data_barang_utama) rvData.get(position)).getHarga_asli().equals("null") && !((list_data_barang_utama) rvData.get(position)).getHarga_asli().equals("")){
                holder_01.linier_diskon.setVisibility(View.VISIBLE);
                float harga_asli = Float.parseFloat(((list_data_barang_utama) rvData.get(position)).getHarga_asli());
                float harga_barang = Float.parseFloat(((list_data_barang_utama) rvData.get(position)).getHarga_barang());
                float persentase = ((float)(harga_asli - harga_barang) / (float)harga_asli) * 100;
                holder_01.diskon.setText(String.valueOf(Math.round(Math.floor(persentase))) + "%");
                holder_01.harga_asli.setText(GueUtils.getAngkaHarga(((list_data_barang_utama) rvData.get(position)).getHarga_asli()));
                holder_01.harga_asli.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }

            // Location is shown only when GueUtils.getShowLokasi(activity) returns true and the
            // item has a province; the value "-" is displayed as "Produk Digital" in place of a
            // province name.
            if (GueUtils.getShowLokasi(activity) && ((list_data_barang_utama) rvData.get(position)).getProvinsi() != null) {
                holder_01.prov.setVisibility(View.VISIBLE);
                if (((list_data_barang_utama) rvData.get(position)).getProvinsi().equals("-")){
                    holder_01.prov.setText("Produk Digital");
                }else {
                    holder_01.prov.setText( ((list_data_barang_utama) rvData.get(position)).getProvinsi());
                }

            }

            if (!((list_data_barang_utama) rvData.get(position)).getGrosir().equals("") && !((list_data_barang_utama) rvData.get(position)).getGrosir().equals("null")){
                holder_01.grosir_txt.setText("Grosir");
            }else {
                holder_01.grosir_txt.setText("");
            }

            // Here a missing delivery value removes the label with GONE, unlike the INVISIBLE used
            // in featured cards.
            if (!((list_data_barang_utama) rvData.get(position)).getDelivery_txt().equals("") && !((list_data_barang_utama) rvData.get(position)).getDelivery_txt().equals("null")){
                holder_01.delivery_txt.setVisibility(View.VISIBLE);
            }else {
                holder_01.delivery_txt.setVisibility(View.GONE);
            }

        }
    }

    //Jumlah Item
    @Override
    public int getItemCount() {
        // Reads the shared list directly, so rvData must not be null.
        return rvData.size();
    }
    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they identify a slot rather than a particular item.
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type. RecyclerView keeps recycled holders per view
        // type, so a holder made for one position is reused only for that same position.
        return position;
    }

    //getView item
    class ListKostumHolder extends ViewHolder {
        TextView txtTitle;
        ImageView imageItem;
        CardView click_row;

        /**
         * Finds the title, image and clickable card in row_grid or row_grid_horizontal, so both
         * layouts must define these ids.
         */
        ListKostumHolder(View v) {
            super(v);
            txtTitle = v.findViewById(R.id.item_txt);
            imageItem = v.findViewById(R.id.item_img);
            click_row = v.findViewById(R.id.item_row);
        }
    }

    //getView item untuk cardview_list_utama (Unggulan)
    class ListUnggulanHolder extends ViewHolder {
        TextView nama_barang;
        TextView harga_barang;
        TextView kondisi_barang;
        ImageView gambar_barang;
        CardView cvMain;
        TextView grosir_txt;
        TextView diskon;
        TextView harga_asli;
        LinearLayout linier_diskon;
        TextView delivery_txt;

        /**
         * Both featured layouts must define every id looked up here, because the binding writes to
         * each of these views without null checks.
         */
        ListUnggulanHolder(View v) {
            super(v);
            nama_barang = v.findViewById(R.id.nama_barang);
            harga_barang = v.findViewById(R.id.harga_barang);
            kondisi_barang = v.findViewById(R.id.kondisi_barang);
            gambar_barang = v.findViewById(R.id.gambar_barang);
            cvMain = v.findViewById(R.id.data_cardview);
            grosir_txt = v.findViewById(R.id.grosir_txt);
            diskon = v.findViewById(R.id.diskon);
            harga_asli = v.findViewById(R.id.harga_asli);
            linier_diskon = v.findViewById(R.id.linier_diskon);
            delivery_txt = v.findViewById(R.id.delivery_txt);

        }
    }

    //getView item untuk cardview_kategori
    class KategoriViewHolder extends ViewHolder {
        CardView cardview_kategori_home;
        TextView txt_kategori_home;
        ImageView img_kategori_home;

        /**
         * Finds the card, label and image, which both category layouts must define.
         */
        KategoriViewHolder(View v) {
            super(v);
            cardview_kategori_home = v.findViewById(R.id.cardview_kategori_home);
            txt_kategori_home = v.findViewById(R.id.txt_kategori_home);
            img_kategori_home = v.findViewById(R.id.img_kategori_home);

        }
    }

    //getView item untuk cardview_list_utama (Daftar Barang)
    class ListDaftarBarang extends ViewHolder {
        TextView nama_barang;
        TextView harga_barang;
        TextView kondisi_barang;
        ImageView gambar_barang;
        CardView cvMain;
        TextView grosir_txt;
        TextView diskon;
        TextView harga_asli;
        LinearLayout linier_diskon;
        TextView prov;
        TextView delivery_txt;

        /**
         * Uses the same ids as the featured holder plus prov, all taken from cardview_list_utama.
         */
        ListDaftarBarang(View v) {
            super(v);
            nama_barang = v.findViewById(R.id.nama_barang);
            harga_barang = v.findViewById(R.id.harga_barang);
            kondisi_barang = v.findViewById(R.id.kondisi_barang);
            gambar_barang = v.findViewById(R.id.gambar_barang);
            cvMain = v.findViewById(R.id.data_cardview);
            grosir_txt = v.findViewById(R.id.grosir_txt);
            diskon = v.findViewById(R.id.diskon);
            harga_asli = v.findViewById(R.id.harga_asli);
            linier_diskon = v.findViewById(R.id.linier_diskon);
            prov = v.findViewById(R.id.prov);
            delivery_txt = v.findViewById(R.id.delivery_txt);

        }
    }

    /**
     * Base holder with no views of its own; each subclass looks up the views it binds.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        ViewHolder(View v) {
            super(v);

        }
    }

}
