/*
 * Lists the products that have chats as cards, each with the product name, its picture and an
 * unread-count badge, and opens that product's chat on tap. Rows are
 * SemuaChatActivity.list_chat_barang objects held by reference. onBindViewHolder fills the views
 * and attaches the tap listener, which puts the product's id, name and stock into the Intent for
 * ChatActivity.
 */
package co.tormeren.RECYCLE_OLAH;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import co.tormeren.AKUN.CHAT.ChatActivity;
import co.tormeren.AKUN.CHAT.SemuaChatActivity;
import co.tormeren.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Recycler_Chat_Barang extends RecyclerView.Adapter<Recycler_Chat_Barang.ViewHolder> {
    private ArrayList<SemuaChatActivity.list_chat_barang> rvData;
    private Context context;
    private Activity activity;
    int posisi;
    public Recycler_Chat_Barang(Activity activity, ArrayList<SemuaChatActivity.list_chat_barang> rvData) {
        super();
        this.rvData=rvData;
        this.activity=activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {

        View v = LayoutInflater.from(parent.getContext())
                .inflate( R.layout.cardview_list_chat_barang, parent, false);

        return new DataViewHolder(v);
    }
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        holder.judul_chat.setText(rvData.get(position).getNama_barang());
        // fit() scales the picture to the ImageView's measured size, so loading waits until the
        // view has been laid out.
        Picasso.with(activity).load(rvData.get(position).getUrl_gambar_barang()).fit().into(holder.chat_gambar);

        //Cek click card
        holder.cardview_chat_barang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The row's values are read from the list when tapped, using the position captured
                // at bind time.
                Intent i=new Intent(activity, ChatActivity.class);
                i.putExtra("id_barang",rvData.get(position).getId_barang());
                i.putExtra("nama_barang",rvData.get(position).getNama_barang());
                i.putExtra("stok",rvData.get(position).getStok());
                activity.startActivity(i);



            }
        });


        // A non-zero cek_notif shows the badge with that number, e.g. 3 unread gives a badge of 3;
        // zero hides the badge completely.
        if(rvData.get(position).getCek_notif()!=0){
            holder.dot_dikirim.setVisibility(View.VISIBLE);
            holder.dot_dikirim.setBadgeValue(rvData.get(position).getCek_notif());
        } else holder.dot_dikirim.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {

        return rvData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView judul_chat;
        CardView cardview_chat_barang;
        ImageView chat_gambar;
        /**
         * A badge view type from an external library, declared by its full name instead of through
         * an import.
         */
        ru.nikartm.support.ImageBadgeView dot_dikirim;
        Button lihat_diskusi;

        ViewHolder(View itemView)
        {
            super(itemView);
            judul_chat = itemView.findViewById(R.id.judul_chat);
            cardview_chat_barang = itemView.findViewById(R.id.cardview_chat_barang);
            chat_gambar = itemView.findViewById(R.id.chat_gambar);
            // The explicit cast matches the full-name field type above.
            dot_dikirim = (ru.nikartm.support.ImageBadgeView) itemView.findViewById(R.id.dot_dikirim);
            lihat_diskusi = itemView.findViewById(R.id.lihat_diskusi);
        }
    }
//     START DATA VIEW HOLDER

    class DataViewHolder extends ViewHolder
    {
        /**
         * Adds nothing to ViewHolder; it is the concrete type that onCreateViewHolder returns.
         */
        DataViewHolder(View itemView) { super(itemView); }
    }


}
