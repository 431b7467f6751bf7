/*
 * Renders a chat conversation as message bubbles and offers copying text or downloading images
 * through a context menu. Each list_chat row is drawn as text unless it is a .jpg URL under the
 * current user's chat folder, in which case Picasso loads it as an image. A long press stores the
 * message text and its kind in adapter fields. The context menu that follows reads those fields to
 * offer "Copy teks" or "Download Gambar". Tapping an image bubble opens ImageViewerActivity with
 * its URL.
 */
package co.tormeren.RECYCLE_OLAH;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import co.tormeren.AKUN.CHAT.ImageViewerActivity;
import co.tormeren.DATA_OBJEK.list_chat;
import co.tormeren.GueUtils;
import co.tormeren.R;

import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

public class Recycler_Chat extends RecyclerView.Adapter<Recycler_Chat.ViewHolder> implements View.OnCreateContextMenuListener
{
    private ArrayList<list_chat> rvData;
    private Context context;
    private Activity activity;
    /**
     * Holds the text of the last long-pressed message, not a row index; written by setPosition and
     * read by the context menu items.
     */
    private String position;
    /**
     * 0 for a text message, 1 for an image URL; decides which single item the context menu shows.
     */
    private int tipe;
    private long downloadID;



    public Recycler_Chat(Activity activity, ArrayList<list_chat> rvData) {
        super();
        this.rvData=rvData;
        this.activity=activity;
    }

    /** Simpan isi pesan dan tipe pesan saat LongClick
     * @param setpos isi teks pesan
     * @param typepos tipe pesan, 0 teks atau 1 url gambar
     */
    private void setPosition(String setpos, int typepos)
    {
        position = setpos;
        tipe = typepos;
    }
    
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate( R.layout.cardview_chat, parent, false);
        return new DataViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // The sender code is "u" plus the user id, so with id 12 a message from "u12" is the
        // user's own: it is aligned to the end and tinted light green, while other messages keep
        // the layout's defaults.
        if(rvData.get(position).getDari().equals("u"+GueUtils.id_user(activity))){
            holder.linier_chat.setGravity(Gravity.END);
            holder.cardview_chat.setCardBackgroundColor(Color.parseColor("#E3FCD5"));
        }

        //cek apakah pesan berupa url gambar .jpg dari folder chat user
        final boolean gambar = rvData.get(position).getPesan_teks().contains(".jpg") && rvData.get(position).getPesan_teks().contains(activity.getString(R.string.helpclient)+"chats/"+GueUtils.id_user(activity)+"/chat/");
        if(gambar){
            holder.gambar_chat.setVisibility(View.VISIBLE);
            // Shows progress_image while the picture loads and ic_image_dark if loading fails.
            Picasso.with(activity).load(rvData.get(position).getPesan_teks()).placeholder(R.drawable.progress_image).error(R.drawable.ic_image_dark).into(holder.gambar_chat);
            holder.txt_chat.setVisibility(View.GONE);
        }else{
            holder.gambar_chat.setVisibility(View.GONE);
            holder.txt_chat.setVisibility(View.VISIBLE);
            holder.txt_chat.setText(rvData.get(position).getPesan_teks());
        }

        //Cek LongClick agar bisa ambil teks atau simpan gambar click pesan
        holder.cardview_chat.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v){
                //cek jika pesan gambar, selain itu teks
                if(gambar){
                    // This must run before onCreateContextMenu, because the menu reads tipe and
                    // position instead of asking which row was pressed.
                    setPosition(rvData.get(position).getPesan_teks(), 1);
                }else{
                    setPosition(rvData.get(position).getPesan_teks(), 0);
                }
                // Returning false lets the long press go on to open the context menu registered on
                // the row in ViewHolder.
                return false;
            }
        });

        //klik buka maximize gambar
        holder.cardview_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(gambar) {
                    // Taps on text bubbles do nothing; only image bubbles react.
                    openImage(position);
                }
            }
        });





    }

    private void openImage(int buka)
    {
        Intent i = new Intent(activity, ImageViewerActivity.class);
        // The message text itself is the image URL, passed unchanged.
        i.putExtra("url", rvData.get(buka).getPesan_teks());
        activity.startActivity(i);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        // START CONTEXT MENU ON LONGCLICK MESSAGE TEXT / IMAGE
        menu.setHeaderTitle("Pilih Aksi");

        // Uses tipe from the most recent long press, since every row shares this one adapter as
        // its context menu listener.
        if(tipe==0) {
            menu.add(0, 1, 0, "Copy teks").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

                    // The clipboard receives the stored message text under the label "Copied
                    // Text".
                    ClipData clip = ClipData.newPlainText("Copied Text", position);
                    clipboard.setPrimaryClip(clip);
                    Toasty.success(activity, "Teks telah disalin", Toast.LENGTH_LONG, true).show();
                    return false;
                }
            });

        }else {

            menu.add(0, 1, 0, "Download Gambar").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    // Unlike a tap, which sends only the URL, this sets the download extra to true
                    // for the same viewer activity.
                    Intent i  = new Intent(activity, ImageViewerActivity.class);
                    i.putExtra("download",true);
                    i.putExtra("url",position);
                    activity.startActivity(i);

                    return false;
                }
            });

        }

    }

    @Override
    public int getItemCount() {

        return rvData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        ImageView gambar_chat;
        TextView txt_chat;
        CardView cardview_chat;
        LinearLayout linier_chat;
        ViewHolder(View itemView){
            super(itemView);
            gambar_chat = itemView.findViewById(R.id.gambar_chat);
            txt_chat = itemView.findViewById(R.id.txt_chat);
            cardview_chat = itemView.findViewById(R.id.cardview_chat);
            // Registers the adapter itself as the context menu listener on each row's root view.
            itemView.setOnCreateContextMenuListener(Recycler_Chat.this);
            // The field linier_chat is bound to the view with id linier_chat_admin.
            linier_chat = itemView.findViewById(R.id.linier_chat_admin);
        }
    }
    //  START DATA VIEW HOLDER
    class DataViewHolder extends Recycler_Chat.ViewHolder
    {
        DataViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the row index.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so RecyclerView only reuses a holder for the same
        // position and a bubble's alignment and color are not carried over to a different message.
        return position;
    }
}
