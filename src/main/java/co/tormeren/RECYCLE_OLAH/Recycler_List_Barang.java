/*
 * Shows a grid of product cards with an infinite-scroll loading row; a null entry in the shared
 * rvData list marks that row. While fetching, the caller appends a null with addNullData, removes
 * it with removeNull, then appends the new page with addData. getItemViewType maps null to the
 * loading type, and creating a loading holder installs a span lookup that stretches that row
 * across the grid. Binding a product fills its name, price, discount, location, wholesale and
 * delivery labels and animates cards that enter farther down the list. Tapping a card opens
 * Detail_Barang with the product id.
 */
package co.tormeren.RECYCLE_OLAH;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.tormeren.DATA_OBJEK.list_data_barang_utama;
import co.tormeren.Detail_Barang;
import co.tormeren.GueUtils;
import co.tormeren.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Recycler_List_Barang extends RecyclerView.Adapter<Recycler_List_Barang.ViewHolder> {

    private ArrayList<list_data_barang_utama> rvData;
    private Activity activity;
    private Context context;

    /**
     * View type reported for non-null entries, which are bound as product cards.
     */
    private final int VIEW_TYPE_ITEM = 0;

    /**
     * View type reported for null entries, which show the loading layout.
     */
    private final int VIEW_TYPE_LOADING = 1;



    /**
     * Duration in milliseconds of the next entry animation. It grows by 30 for each animated card
     * and returns to 200 when a loading row is bound.
     */
    private int animationDelay = 200;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate.
     */
    private int lastPosition = -1;

    private GridLayoutManager grid;

    public Recycler_List_Barang(Activity activity, ArrayList<list_data_barang_utama> rvData, RecyclerView rv) {


        this.rvData = rvData;

        this.activity = activity;
        // rv must already have a GridLayoutManager; another manager type fails this cast. The
        // stored manager is used later for span sizes.
        grid = (GridLayoutManager) rv.getLayoutManager();



    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_ITEM)
        {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_list_utama, parent, false);
            return new DataViewHolder(itemView);
        }
        else
        {
            // Gives loading rows grid.getSpanCount() columns and every product one column, so the
            // indicator sits alone on its line. For example, with 2 columns the loading row gets
            // span 2.
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    return (getItemViewType(position) == VIEW_TYPE_LOADING) ? grid.getSpanCount() : 1;
                }
            });

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new ProgressViewHolder(view);
        }
        
        
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Only product holders are filled; loading rows carry no data.
        if (holder instanceof Recycler_List_Barang.DataViewHolder) {


            setAnimation(holder.itemView, position);

            // The error and placeholder drawables cover failed and in-progress loads, and fit
            // resizes the image to the view's bounds.
            Picasso.with(activity).load(rvData.get(position).getUrl_gambar_barang()).error(R.drawable.about).fit().placeholder(R.drawable.progress_image).into(holder.gambar_barang);
            holder.nama_barang.setText(rvData.get(position).getNama_barang());
            holder.harga_barang.setText(GueUtils.getAngkaHarga(rvData.get(position).getHarga_barang()));
            holder.kondisi_barang.setText(rvData.get(position).getKondisi_barang());

            holder.cvMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Detail_Barang receives only the product id, under the key id_barang.
                    Intent key_kom = new Intent(activity, Detail_Barang.class);
                    key_kom.putExtra("id_barang", rvData.get(position).getId_barang());
                    activity.startActivity(key_kom);


                }
            });

            // An original price of "0", "null" or empty means there is no discount, so the
            // discount row is hidden.
            if (rvData.get(position).getHarga_asli().equals("0") || rvData.get(position).getHarga_asli().equals("null") || rvData.get(position).getHarga_asli().equals(""))
            {
                holder.linier_diskon.setVisibility(View.GONE);
            }
            else
            {
                holder.linier_diskon.setVisibility(View.VISIBLE);
                // Any other original price, and the current price, must parse as floats or
                // parseFloat throws NumberFormatException. The percentage is (original - current)
                // / original * 100. For example, 100000 and 75000 give 25.0, shown as 25%, while
                // 90000 and 60000 give 33.33, floored to 33.
                float angka = ((Float.parseFloat(rvData.get(position).getHarga_asli())-Float.parseFloat(rvData.get(position).getHarga_barang()))/Float.parseFloat(rvData.get(position).getHarga_asli()))*100;
                double diskon_val = Math.floor(angka);
                // Math.round turns the floored double into a long, so the text reads 33% rather
                // than 33.0%.
                holder.diskon.setText(String.valueOf(Math.round(diskon_val))+"%");
                holder.harga_asli.setText(GueUtils.getAngkaHarga(rvData.get(position).getHarga_asli()));
                // setPaintFlags replaces all of the text's paint flags with strike-through on the
                // original price.
                holder.harga_asli.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }

            // Location is shown only when GueUtils.getShowLokasi returns true. A null province
            // hides the label, and "-" is shown as Produk Digital.
            if (GueUtils.getShowLokasi(activity))
            {
                if (rvData.get(position).getProvinsi()==null)
                {
                    holder.prov.setVisibility(View.GONE);
                }
                else
                {

                    holder.prov.setVisibility(View.VISIBLE);
                    if (rvData.get(position).getProvinsi().equals("-"))
                    {
                        holder.prov.setText("Produk Digital");
                    }
                    else
                    {
                        holder.prov.setText(rvData.get(position).getProvinsi());
                    }


                }
            }

            // An empty or "null" wholesale value blanks the label; any other value shows Grosir.
            if (rvData.get(position).getGrosir().equals("") || rvData.get(position).getGrosir().equals("null"))
            {
                holder.grosir_txt.setText("");
            }
            else
            {
                holder.grosir_txt.setText("Grosir");
            }

            // An empty or "null" delivery value hides the delivery label; any other value shows
            // it.
            if (rvData.get(position).getDelivery_txt().equals("") || rvData.get(position).getDelivery_txt().equals("null"))
            {
                holder.delivery_txt.setVisibility(View.GONE);
            }
            else
            {
                holder.delivery_txt.setVisibility(View.VISIBLE);
            }




        }

        else
        {
            // Binding a loading row restarts the animation duration at 200 ms, so the next page's
            // cards start short again.
            animationDelay= 200;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries report the loading type and all others the product type; this drives both
        // holder creation and span sizes.
        return  rvData.get(position) != null ? VIEW_TYPE_ITEM : VIEW_TYPE_LOADING;
    }

    @Override
    public int getItemCount() {
        return rvData.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nama_barang, harga_barang, kondisi_barang, grosir_txt, diskon, harga_asli, prov, delivery_txt;
        ImageView gambar_barang;
        CardView cvMain;
        LinearLayout linier_diskon;

        ViewHolder(View itemView) {
            super(itemView);
            nama_barang =itemView.findViewById(R.id.nama_barang);
            harga_barang =itemView.findViewById(R.id.harga_barang);
            kondisi_barang =itemView.findViewById(R.id.kondisi_barang);
            gambar_barang =itemView.findViewById(R.id.gambar_barang);
            cvMain =itemView.findViewById(R.id.data_cardview);
            grosir_txt = itemView.findViewById(R.id.grosir_txt);
            diskon =itemView.findViewById(R.id.diskon);
            harga_asli =itemView.findViewById(R.id.harga_asli);
            linier_diskon =itemView.findViewById(R.id.linier_diskon);
            prov =itemView.findViewById(R.id.prov);
            delivery_txt =itemView.findViewById(R.id.delivery_txt);

        }
    }

    class DataViewHolder extends ViewHolder {

        DataViewHolder(View v) {
            super(v);
        }
    }

    class ProgressViewHolder extends ViewHolder
    {
        ProgressViewHolder(View v)
        {
            super(v);
        }
    }

    /**
     * Scales a card from zero to full size around its center, but only for positions beyond
     * lastPosition, so scrolling back never replays it. Successive cards animate for 200, 230, 260
     * ms and so on until a loading row resets the duration.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {

            ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(animationDelay);
            viewToAnimate.startAnimation(anim);
            animationDelay += 30;
            lastPosition = position;
        }
    }


    /**
     * Appends the loading marker and notifies only that last slot, so the existing rows are not
     * rebound.
     */
    public void addNullData()
    {
        rvData.add(null);
        notifyItemInserted(rvData.size()-1);
    }

    /**
     * Expects the last entry to be the marker added by addNullData; on an empty list remove(-1)
     * throws IndexOutOfBoundsException. After removal the size equals the removed index. For
     * example, with 11 entries and the marker at 10, the notification is for index 10.
     */
    public void removeNull()
    {
        rvData.remove(rvData.size()-1);
        notifyItemRemoved(rvData.size());
    }
    /**
     * Appends a page of products and rebinds every row through notifyDataSetChanged. If the marker
     * was not removed first, it stays between the old and new pages.
     */
    public void addData(ArrayList<list_data_barang_utama> list_tambahan)
    {
        rvData.addAll(list_tambahan);
        notifyDataSetChanged();
    }


}
