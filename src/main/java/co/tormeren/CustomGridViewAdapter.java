/*
 * Shows a grid of item_row entries as cards and turns a tap on a card into navigation inside the
 * app. onCreateViewHolder inflates row_grid, and onBindViewHolder sets the title and loads the
 * image with Picasso. The click handler branches on the item's tipe. For "url" and "text" items it
 * builds the store's own web address from the package name and compares the item's isi_page link
 * against known paths to pick a screen, falling back to KostumPage with the item's page id. For
 * "produk" and "kategori" items it passes isi_lainnya to the detail or category screen. The
 * category and transaction links cast the context to Dashboard.
 */
package co.tormeren;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import co.tormeren.AKUN.AlamatSaya;
import co.tormeren.AKUN.FavoriteActivity;
import co.tormeren.AKUN.InformasiUser;
import co.tormeren.AKUN.PromoActivity;
import co.tormeren.AKUN.TambahAlamat;
import co.tormeren.DATA_OBJEK.item_row;
import co.tormeren.KONFIRMASI.KeranjangBelanja;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CustomGridViewAdapter extends RecyclerView.Adapter<CustomGridViewAdapter.ViewHolder> {

    /**
     * Stored as the caller's list, not a copy, so later changes to it are what getItemCount and
     * binding read.
     */
    private ArrayList<item_row> rvData;
    /**
     * Must be an Activity because the click handler calls startActivityForResult on it and casts
     * it to Dashboard.
     */
    private Activity context;

    public CustomGridViewAdapter(Activity context, ArrayList<item_row> rvData) {
        this.rvData = rvData;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to the RecyclerView itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_grid, parent, false);

        return new DataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        //bind the data with ui
        holder.txtTitle.setText(rvData.get(position).getTitle());


        // Picasso's centerCrop needs a target size, which resize(100, 100) gives, so the image
        // fills a 100 by 100 square; a failed load shows R.drawable.about instead.
        Picasso.with(context)
                .load(rvData.get(position).getImage())
                .error(R.drawable.about)
                .centerCrop()
                .resize(100, 100)
                .into(holder.imageItem);

        // The listener reads the item at the position captured when this card was bound.
        holder.click_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tipe = rvData.get(position).getTipe();
                // Tipe values other than url, text, produk and kategori fall through every branch,
                // so the tap does nothing.
                if (tipe.equals("url") || tipe.equals("text")) {
                    try {
                        // A result of 0 skips link matching and opens KostumPage; 1 selects one
                        // domain and any other non-zero value selects the other.
                        int openWith = GueUtils.getWebsite(context);
                        if (openWith != 0) {
                            String webLink;
                            if (openWith == 1) {
                                webLink = "https://" + context.getPackageName() + ".bukaolshop.site/";
                            } else {
                                webLink = "https://" + context.getPackageName() + ".tokowebku.com/";
                            }
                            webLink = webLink.replace("com.", "");

                            //mengambil data isi_page
                            String isi_page = rvData.get(position).getIsi_page();
                            // The parsed Uri is used only to read the kategori query parameter
                            // below.
                            Uri linkWeb = Uri.parse(isi_page);

                            // links to the store's own website open the matching screen in the app
                            if (isi_page.equals(webLink + "kategori")) {
                                ((Dashboard) context).changeFragment(1);
                            } else if (isi_page.startsWith(webLink + "cari?kategori=")) {
                                // For ".../cari?kategori=12" the id is "12" and KategoriActivity
                                // opens; an empty or non-numeric value opens the custom page
                                // instead.
                                String id_kategori = linkWeb.getQueryParameter("kategori");
                                if (!TextUtils.isEmpty(id_kategori) && (TextUtils.isDigitsOnly(id_kategori))) {
                                    Intent intent = new Intent(context, KategoriActivity.class);
                                    intent.putExtra("id_kategori", id_kategori);
                                    context.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(context, KostumPage.class);
                                    intent.putExtra("id_page", rvData.get(position).getId_page());
                                    intent.putExtra("tipe_req", "kostum");
                                    context.startActivity(intent);
                                }
                            } else if (isi_page.startsWith(webLink + "produk?")) {
                                // The product id or slug is whatever follows the last '-', so
                                // "...produk?sepatu-merah-57" gives "57"; with no '-' lastIndexOf
                                // returns -1 and the whole link is kept.
                                int strId = isi_page.lastIndexOf("-");
                                String id_or_slug_produk = (isi_page.substring(strId + 1)).trim();
                                Intent intent = new Intent(context, Detail_Barang.class);
                                intent.putExtra("id_barang", id_or_slug_produk);
                                context.startActivity(intent);
                            } else if (isi_page.equals(webLink + "pages?peraturan") || isi_page.equals(webLink + "user?page=peraturan")) {
                                Intent intent = new Intent(context, PeraturanActivity.class);
                                context.startActivity(intent);
                            } else if (isi_page.equals(webLink + "pages?voucher")) {
                                Intent intent = new Intent(context, PromoActivity.class);
                                context.startActivity(intent);
                            } else if (isi_page.equals(webLink + "cart")) {
                                // The account screens open only when onStatusAkunCheck returns
                                // true; otherwise nothing starts from this tap.
                                boolean status_akun = GueUtils.onStatusAkunCheck(context);
                                if (status_akun == true) {
                                    Intent intent = new Intent(context, KeranjangBelanja.class);
                                    context.startActivity(intent);
                                }
                            } else if (isi_page.equals(webLink + "user?page=favorit")) {
                                boolean status_akun = GueUtils.onStatusAkunCheck(context);
                                if (status_akun == true) {
                                    Intent intent = new Intent(context, FavoriteActivity.class);
                                    context.startActivity(intent);
                                }
                            } else if (isi_page.equals(webLink + "user")) {
                                boolean status_akun = GueUtils.onStatusAkunCheck(context);
                                if (status_akun == true) {
                                    Intent intent = new Intent(context, InformasiUser.class);
                                    // Request code 889 sends the result back to the hosting
                                    // activity's onActivityResult.
                                    context.startActivityForResult(intent, 889);
                                }
                            } else if (isi_page.equals(webLink + "user?page=transaksi")) {
                                boolean status_akun = GueUtils.onStatusAkunCheck(context);
                                if (status_akun == true) {
                                    ((Dashboard) context).changeFragment(2);
                                }
                            } else if (isi_page.equals(webLink + "user?page=alamat")) {
                                boolean status_akun = GueUtils.onStatusAkunCheck(context);
                                if (status_akun == true) {
                                    Intent intent = new Intent(context, AlamatSaya.class);
                                    context.startActivity(intent);
                                }
                            } else if (isi_page.equals(webLink + "user?page=alamat&add_alamat")) {
                                boolean status_akun = GueUtils.onStatusAkunCheck(context);
                                if (status_akun == true) {
                                    Intent intent = new Intent(context, TambahAlamat.class);
                                    intent.putExtra("dari", "alamatsaya");
                                    // Request code 401 returns the result to the hosting activity,
                                    // and the "dari" extra tells TambahAlamat where it was opened
                                    // from.
                                    context.startActivityForResult(intent, 401);
                                }
                            } else if (isi_page.equals(webLink + "user?page=kontak") || isi_page.equals(webLink + "pages?kontak")) {
                                Intent intent = new Intent(context, KontakActivity.class);
                                context.startActivity(intent);
                            } else {
                                // Any other link, on the store's domain or elsewhere, opens the
                                // custom page by its id.
                                Intent intent = new Intent(context, KostumPage.class);
                                intent.putExtra("id_page", rvData.get(position).getId_page());
                                intent.putExtra("tipe_req", "kostum");
                                context.startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(context, KostumPage.class);
                            intent.putExtra("id_page", rvData.get(position).getId_page());
                            intent.putExtra("tipe_req", "kostum");
                            context.startActivity(intent);
                        }
                    } catch (Exception e) {
                        Intent intent = new Intent(context, KostumPage.class);
                        intent.putExtra("id_page", rvData.get(position).getId_page());
                        intent.putExtra("tipe_req", "kostum");
                        context.startActivity(intent);
                    }
                } else if (tipe.equals("produk")) {
                    // Product and category items carry their id in isi_lainnya, not in the link.
                    Intent intent = new Intent(context, Detail_Barang.class);
                    intent.putExtra("tipe_req", "kostum");
                    intent.putExtra("id_barang", rvData.get(position).getIsi_lainnya());
                    context.startActivity(intent);
                } else if (tipe.equals("kategori")) {
                    Intent intent = new Intent(context, KategoriActivity.class);
                    intent.putExtra("tipe_req", "kostum");
                    intent.putExtra("id_kategori", rvData.get(position).getIsi_lainnya());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return rvData.size();

    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it follows the slot, not the item.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so the pool never reuses one position's card for
        // another; onCreateViewHolder ignores viewType.
        return position;
    }

    /**
     * Looks up the three views once per card so binding does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        ImageView imageItem;
        CardView click_row;

        ViewHolder(View itemView) {
            super(itemView);

            txtTitle = itemView.findViewById(R.id.item_txt);
            imageItem = itemView.findViewById(R.id.item_img);
            click_row = itemView.findViewById(R.id.item_row);
        }
    }

    /**
     * Adds nothing to ViewHolder and is the only holder type created.
     */
    class DataViewHolder extends ViewHolder {

        DataViewHolder(View itemView) {
            super(itemView);

        }
    }

}
