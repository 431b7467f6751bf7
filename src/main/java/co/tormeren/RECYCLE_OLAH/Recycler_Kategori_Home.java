/*
 * Binds category items to cards that show a name and an optional image, and opens KategoriActivity
 * for the tapped category. The lokasi flag given at construction is forwarded unchanged to every
 * category screen opened. An image whose value is the text null or empty clears the card's
 * picture, so a reused card does not keep the previous category's image.
 */
package co.tormeren.RECYCLE_OLAH;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import co.tormeren.DATA_OBJEK.item_kategori_home;
import co.tormeren.KategoriActivity;
import co.tormeren.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Recycler_Kategori_Home extends RecyclerView.Adapter<Recycler_Kategori_Home.ViewHolder> {

    /**
     * Kept as the caller's reference and read again at tap time to get the category id.
     */
    private ArrayList<item_kategori_home>  rvData;
    private Activity activity;
    /**
     * Forwarded as the lokasi extra on every click without being read here.
     */
    private Boolean lokasi;
    private Context context;

    int cek=0;

    public Recycler_Kategori_Home (Activity activity, ArrayList<item_kategori_home>  rvData, Boolean lokasi) {
        this.rvData = rvData;
        this.activity = activity;
        this.lokasi = lokasi;

    }

    @NonNull
    @Override
    public Recycler_Kategori_Home.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_kategori_home, parent, false);

        return new Recycler_Kategori_Home.DataViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull Recycler_Kategori_Home.ViewHolder holder, final int position) {

        holder.txt_kategori_home.setText(rvData.get(position).getNama_kategori());

        // Loads only when the value is neither the text null nor empty, cropped to fill 190 by
        // 100.
        if(!rvData.get(position).getGambar_kategori().equals("null")&&
                !rvData.get(position).getGambar_kategori().equals("")){
            Picasso.with(activity)
                    .load(rvData.get(position).getGambar_kategori())
                    .centerCrop().resize(190, 100)
                    .into(holder.img_kategori_home);
        } else {
            // Cancels any pending load still aimed at this ImageView and clears it. Without this,
            // a recycled card could show an image from another row.
            Picasso.with(activity).cancelRequest(holder.img_kategori_home);
            holder.img_kategori_home.setImageDrawable(null);
        }


        holder.cardview_kategori_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position captured at bind time selects the category id sent to
                // KategoriActivity, together with the same lokasi flag for every item.
                Intent intent = new Intent(activity, KategoriActivity.class);
                intent.putExtra("id_kategori", rvData.get(position).getId_kategori());
                intent.putExtra("lokasi", lokasi);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return rvData.size();
    }

    class DataViewHolder extends Recycler_Kategori_Home.ViewHolder {

        DataViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Finds the name, image and card views once per holder, and the card receives the click
     * listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

       TextView txt_kategori_home;
        ImageView img_kategori_home;
        CardView cardview_kategori_home;

        ViewHolder(View itemView) {
            super(itemView);
            txt_kategori_home = itemView.findViewById(R.id.txt_kategori_home);
            img_kategori_home = itemView.findViewById(R.id.img_kategori_home);
            cardview_kategori_home = itemView.findViewById(R.id.cardview_kategori_home);
        }
    }

}
