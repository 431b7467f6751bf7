/*
 * Shows contact entries as cards, each with a caption whose text color and logo image depend on
 * the entry's platform label, and makes each card start a matching action when tapped.
 * onBindViewHolder reads the shared rvData list twice for each position: once to style the card,
 * and again inside the click listener to build an Intent for email, dialing or viewing a web
 * address. That Intent is started from the stored activity. Picasso loads each logo asynchronously
 * into the holder's image view.
 */
package co.tormeren.RECYCLE_OLAH;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import co.tormeren.KontakActivity;
import co.tormeren.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Adapter state is the caller's list and activity. The list is only read here, so the caller must
 * notify the adapter after changing it.
 */
public class Recycler_Kontak extends RecyclerView.Adapter<Recycler_Kontak.ViewHolder> {
    private ArrayList<KontakActivity.list_kontak> rvData;
    private Activity activity;
    private Context context;


    /**
     * Keeps both arguments as passed. The activity serves as the Picasso context and as the
     * component that starts every click Intent.
     */
    public Recycler_Kontak(Activity activity, ArrayList<KontakActivity.list_kontak> rvData) {
        this.rvData = rvData;
        this.activity = activity;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so RecyclerView can attach the card itself. Every row
        // uses this same card layout whatever the view type.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_kontak, parent, false);
        return new DataViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // The label must be non-null, because a Java switch on a null String throws
        // NullPointerException.
        String sosial_media = rvData.get(position).getSosial_media();

        holder.caption_kontak.setText(rvData.get(position).getCaption());

        // Each recognized label sets a caption color and loads a logo whose URL differs only by
        // its numbered file name. Labels matching no case keep the layout's default color and
        // image.
        switch (sosial_media) {

            case "Facebook":
                holder.caption_kontak.setTextColor(Color.parseColor("#1877f2"));
                Picasso.with(activity)
                        .load("https://api.shopbuilder.example/admin/images/kontak/0.png")
                        .into(holder.logososial);
                break;
            case "Twitter":
                holder.caption_kontak.setTextColor(Color.parseColor("#1da1f2"));
                Picasso.with(activity)
                        .load("https://api.shopbuilder.example/admin/images/kontak/1.png")
                        .into(holder.logososial);
                break;
            case "Instagram":
                holder.caption_kontak.setTextColor(Color.parseColor("#c32aa3"));
                Picasso.with(activity)
                        .load("https://api.shopbuilder.example/admin/images/kontak/2.png")
                        .into(holder.logososial);
                break;
            case "Youtube":
                holder.caption_kontak.setTextColor(Color.parseColor("#ff0000"));
                Picasso.with(activity)
                        .load("https://api.shopbuilder.example/admin/images/kontak/3.png")
                        .into(holder.logososial);
                break;
            case "Whatsapp":
                holder.caption_kontak.setTextColor(Color.parseColor("#25d366"));
                Picasso.with(activity)
                        .load("https://api.shopbuilder.example/admin/images/kontak/4.png")
                        .into(holder.logososial);
                break;
            case "Pinterest":
                holder.caption_kontak.setTextColor(Color.parseColor("#35465d"));
                Picasso.with(activity)
                        .load("https://api.shopbuilder.example/admin/images/kontak/5.png")
                        .into(holder.logososial);
                break;
            case "LinkedIn":
                holder.caption_kontak.setTextColor(Color.parseColor("#35465d"));
                Picasso.with(activity)
                        .load("https://api.shopbuilder.example/admin/images/kontak/6.png")
                        .into(holder.logososial);
                break;
            case "Email":
                holder.caption_kontak.setTextColor(Color.parseColor("#1D1D1D"));
                Picasso.with(activity)
                        .load("https://api.shopbuilder.example/admin/images/kontak/7.png")
                        .into(holder.logososial);
                break;
            case "Alamat":
                holder.caption_kontak.setTextColor(Color.parseColor("#1D1D1D"));
                Picasso.with(activity)
                        .load("https://api.shopbuilder.example/admin/images/kontak/8.png")
                        .into(holder.logososial);
                break;
            case "Nomor Telepon":
                holder.caption_kontak.setTextColor(Color.parseColor("#1D1D1D"));
                Picasso.with(activity)
                        .load("https://api.shopbuilder.example/admin/images/kontak/9.png")
                        .into(holder.logososial);
                break;
            case "Alamat Website/blog":
                holder.caption_kontak.setTextColor(Color.parseColor("#1D1D1D"));
                Picasso.with(activity)
                        .load("https://api.shopbuilder.example/admin/images/kontak/10.png")
                        .into(holder.logososial);
                break;
            default:
                break;
        }

        // The listener captures the bind-time position and reads whatever entry sits at that index
        // in rvData when tapped.
        holder.cardview_kontak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // tujuan is the action target: an email address, a phone number or a web address,
                // depending on the label.
                String tujuan = rvData.get(position).getTujuan();
                switch (rvData.get(position).getSosial_media()) {

                    // Email opens a chooser for an ACTION_SENDTO Intent with a mailto URI.
                    // Uri.encode escapes characters such as spaces so the address survives
                    // parsing, and a missing mail app is silently ignored.
                    case "Email":

                    try {
                        /* Create the Intent */
                        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);

                        /* Fill it with Data */
                        emailIntent.setData(Uri.parse("mailto:" + Uri.encode(tujuan)));

                        /* Send it off to the Activity-Chooser */
                        activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                    }
                    catch (ActivityNotFoundException e) {
                        // no mail app available, ignore
                    }
                    break;
                    case "Alamat":
                        // addresses have no click action
                        break;
                    // The number goes into the tel URI unencoded. ACTION_DIAL only prefills the
                    // dialer and places no call, and a missing dialer is ignored.
                    case "Nomor Telepon":
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + tujuan));
                        try {
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // no dialer available, ignore
                        }
                        break;
                    default:

                        if (URLUtil.isHttpsUrl(tujuan) || URLUtil.isHttpUrl(tujuan))
                        {
                            Intent intent3 = new Intent(Intent.ACTION_VIEW, Uri.parse(tujuan));
                            activity.startActivity(intent3);

                        }
                        else
                        {
                            Intent intent3 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + tujuan));
                            activity.startActivity(intent3);
                        }


                        break;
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
        // Item ids equal positions, so an id identifies a slot rather than a particular contact.
        return position;
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView reuses a holder
     * only for the same position; onCreateViewHolder ignores the type.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Looks up the caption, logo and card views once per inflation so that binding avoids repeated
     * findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView caption_kontak;
        ImageView logososial;
        CardView cardview_kontak;

        ViewHolder(View itemView) {
            super(itemView);
            caption_kontak = itemView.findViewById(R.id.caption_kontak);
            logososial = itemView.findViewById(R.id.logososial);
            cardview_kontak = itemView.findViewById(R.id.cardview_kontak);

        }
    }

    /**
     * Concrete holder returned by onCreateViewHolder; it adds nothing to ViewHolder.
     */
    class DataViewHolder extends ViewHolder {

        DataViewHolder(View v) {
            super(v);
        }
    }

}
