/*
 * Shows the payment details for the payment number passed in the intent. It posts that number to
 * transaksi/get_transaksi.php as request 1, and addData fills in the bank, logo, grouped account
 * number, holder and total from the reply, then keeps every bank name in rek. The "ganti_rek" link
 * opens a single-choice list over rek and sends request 1 again with the chosen bank, so the reply
 * goes back through addData. The confirm button either sends an automatic confirmation as request
 * 2, whose reply opens a thank-you dialog leading to Dashboard, or opens KonfirmasiPembayaran. The
 * "dari" extra decides whether a notification is posted and what the home button does.
 */
package co.tormeren.KONFIRMASI;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import co.tormeren.AsyncTaskCompleteListener;
import co.tormeren.Dashboard;
import co.tormeren.GueUtils;
import co.tormeren.OkhttpRequester;
import co.tormeren.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Transaksi_Dibuat extends AppCompatActivity  implements AsyncTaskCompleteListener {
    private TextView ganti_rek, nomor_rek,atas_nama, total_bayar;
    private TextView nomor_pembayaran_txt,nama_bank;
    private String nomor_pembayaran;
    private ImageView logo;
    private ProgressBar tr;
    private Button konfirmasi,home;
    /**
     * Bank names from the latest request-1 reply; null until the first reply has been parsed,
     * which the change-account click checks.
     */
    private ArrayList<String> rek;
    private ArrayAdapter<String> adapter;
    /**
     * Row checked in the change-account list, starting at 0; it outlives the dialog, so reopening
     * it restores the last tapped row.
     */
    private int posisi_klik=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaksi_dibuat);
        nomor_rek =  findViewById(R.id.nomor_rek);
        atas_nama =  findViewById(R.id.atas_nama);
        total_bayar =  findViewById(R.id.total_bayar);
        nomor_pembayaran_txt =  findViewById(R.id.nomor_pembayaran);
        logo =  findViewById(R.id.logo);
        nama_bank =  findViewById(R.id.nama_bank);
        ganti_rek =  findViewById(R.id.ganti_rek);
        // Shown with a leading "#" and sent with every request from this screen.
        nomor_pembayaran = getIntent().getStringExtra("nomor_pembayaran");
        home = findViewById(R.id.home_dibuat);
       HashMap<String, String> map = new HashMap<String, String>();
        // The map is built before the branch below so that the "konfirmasi" case can add its
        // "notif" key to the same first request.
        map.put("url", this.getString(R.string.helpclient)+"transaksi/get_transaksi.php");
        nomor_pembayaran_txt.setText("#"+nomor_pembayaran);
        // With no "dari" extra, or a value other than the two handled, neither branch runs and the
        // home button gets no click listener.
        if (getIntent().getStringExtra("dari")!=null){
            String dari= getIntent().getStringExtra("dari");
            if (dari.equals("konfirmasi")) {
                Intent intent = new Intent(this, Dashboard.class);
                intent.putExtra("tujuan", "tagihan");
                // Tapping the notification opens Dashboard in a fresh task with "tujuan" set to
                // "tagihan".
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this,this.getString(R.string.CHANNEL_ID_NOTIF))
                        .setSmallIcon(R.drawable.ic_shopping_cart_24px)
                        .setContentTitle("Pesanan baru anda telah dibuat")
                        .setContentText("Ayo segera lakukan pembayaran, terimakasih")
                        .setContentIntent(pendingIntent)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setAutoCancel(true);

                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
                // Notification id 0, so any later notify with id 0 replaces this one.
                notificationManager.notify(0, builder.build());
                // Only in this branch does the first request carry the user id under "notif".
                map.put("notif", GueUtils.id_user(this));
                home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent =new Intent(Transaksi_Dibuat.this,Dashboard.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
            }else if (dari.equals("detail")){
                TextView header_judul = findViewById(R.id.textView13);
                header_judul.setText("Pembayaran Pesanan");
                home.setText("Kembali");
                home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }
        }
        map.put("nomor_pembayaran", nomor_pembayaran);
        map.put("r", this.getString(R.string.width_sign_title));
        // Request code 1 sends the reply to addData through onTaskCompleted.
        new OkhttpRequester(this, map, 1, this);
        konfirmasi =  findViewById(R.id.konfirmasi);

        ganti_rek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the accounts come with the first answer
                if (rek == null) return;
                final Dialog settingsDialog = new Dialog(Transaksi_Dibuat.this);
                settingsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                View view = getLayoutInflater().inflate(R.layout.dialog_rekening, null);

                settingsDialog.setContentView(view);
                settingsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                final ListView list_urut = view.findViewById(R.id.list_rek);
                // Built again on each opening from the current rek, so a list refreshed by a newer
                // reply is shown.
                adapter = new ArrayAdapter<String>(Transaksi_Dibuat.this,android.R.layout.simple_list_item_single_choice, rek);
                final Button klik = view.findViewById(R.id.rek_click);
                list_urut.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                list_urut.setAdapter(adapter);
                list_urut.setItemChecked(posisi_klik, true);
                list_urut.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        posisi_klik =list_urut.getCheckedItemPosition();
                    }
                });

                klik.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                      // Reads the checked row from the list itself rather than posisi_klik; that
                      // bank's name goes out as "ganti_rek", and the event-1 reply reruns addData,
                      // which redraws the account and rebuilds rek.
                      int GANTI_REK =  list_urut.getCheckedItemPosition();
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("url", Transaksi_Dibuat.this.getString(R.string.helpclient)+"transaksi/get_transaksi.php");
                        map.put("r", Transaksi_Dibuat.this.getString(R.string.width_sign_title));
                        map.put("nomor_pembayaran", nomor_pembayaran);
                        map.put("ganti_rek", rek.get(GANTI_REK));
                        new OkhttpRequester(Transaksi_Dibuat.this, map, 1, Transaksi_Dibuat.this);
                        settingsDialog.dismiss();

                    }
                });
                settingsDialog.show();
            }
        });

    }

    /**
     * Nothing happens on timeout, so the progress bar hidden in onTaskCompleted stays visible.
     */
    @Override
    public void onTimeOut() {

    }

    @Override
    public void onTaskCompleted(String response, int event) {
        // Every reply, whatever its event, hides the progress bar first.
        tr = findViewById(R.id.tr);
        tr.setVisibility(View.GONE);
        // Event 2 is the automatic confirmation; its response text is not read, only its arrival.
        if (event==2){
            new AlertDialog.Builder(this)
                    .setTitle("Konfirmasi Pembayaran")
                    .setMessage("Terimakasih, kami akan memeriksa pembayaran anda")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        //Button Return To Root
                        Intent intent = new Intent(Transaksi_Dibuat.this, Dashboard.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("tujuan", "proses");
                        startActivity(intent);

                    }
                })
                    .setIcon(R.drawable.ic_check_circle_48px)
                .show();

        }else if (event== 1) {
            addData(response);
        }

    }

    private void addData(String response){
        try {
            JSONObject jsonRootObject = new JSONObject(response);
            JSONArray dataArray = jsonRootObject.getJSONArray("data");
            JSONObject e = dataArray.getJSONObject(0);
            // optString gives "" when "otomatis" is missing, so only an exact "0" picks the manual
            // path; "1" or a missing key both pick automatic confirmation.
            if (!e.optString("otomatis").equals("0")) {
                konfirmasi.setText("Konfirmasi Otomatis");
                konfirmasi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final Dialog settingsDialogs = new Dialog(Transaksi_Dibuat.this);
                        settingsDialogs.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                        View views = getLayoutInflater().inflate(R.layout.dialog_otomatis, null);

                        settingsDialogs.setContentView(views);
                        settingsDialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        final Button pesan = views.findViewById(R.id.konfir_klik);
                        pesan.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //jika otomatis
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("url", getString(R.string.helpclient)+"transaksi/get_transaksi.php");
                                map.put("r", getString(R.string.width_sign_title));
                                map.put("nomor_pembayaran", nomor_pembayaran);
                                map.put("otomatis", GueUtils.id_user(Transaksi_Dibuat.this));
                                // Event 2 routes the reply to the thank-you dialog in
                                // onTaskCompleted.
                                new OkhttpRequester(Transaksi_Dibuat.this, map, 2, Transaksi_Dibuat.this);

                                settingsDialogs.dismiss();
                                GueUtils.showSimpleProgressDialog(Transaksi_Dibuat.this, "", "Konfirmasi Pembayaran "+nomor_pembayaran, false);
                            }
                        });
                        settingsDialogs.show();

                    }
                });
            }else {
                // Manual confirmation hands the payment number and the bank name as displayed at
                // click time, which addData sets below, to KonfirmasiPembayaran.
                konfirmasi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Transaksi_Dibuat.this,KonfirmasiPembayaran.class);
                        intent.putExtra("nomor_pembayaran", nomor_pembayaran);
                        intent.putExtra("nama_bank", nama_bank.getText().toString());
                        startActivity(intent);
                    }
                });
            }

            String rekening = e.optString("nomor_rekening");
            StringBuilder reks = new StringBuilder();
            // Inserts a space before every fourth character after the first, for example
            // "1234567890" becomes "1234 5678 90"; an empty number yields an empty string.
            for (int i =0 ; i < rekening.length(); i++){
                if (i%4 == 0 && i!=0){
                    reks.append(" ");
                }
                reks.append(rekening.charAt(i));
            }
            // The rek drawable stands in while the logo loads and if it fails; the image is scaled
            // to fit inside 100 by 90.
            Picasso.with(this).load(e.optString("logo"))
                    .placeholder(R.drawable.rek)
                    .error(R.drawable.rek)
                    .resize(100, 90)
                    .centerInside()
                    .into(logo);
            nama_bank.setText(e.optString("nama_bank"));
            nomor_rek.setText(reks.toString());
            atas_nama.setText("atas nama\n"+e.optString("atas_nama"));


            // Only the first "bayar" entry is used for the total.
            JSONArray bayar = jsonRootObject.getJSONArray("bayar");
            JSONObject o = bayar.getJSONObject(0);
            total_bayar.setText(GueUtils.getAngkaHarga(o.optString("total_bayar")));
            //all rekening
            JSONArray rek_bank = jsonRootObject.getJSONArray("rekening");
            // Replaced on each request-1 reply, so after a change of account the list matches the
            // newest reply.
            rek = new ArrayList<>();
            for (int j=0; j<rek_bank.length();j++){
                JSONObject s = rek_bank.getJSONObject(j);
                rek.add(s.optString("nama_bank"));
            }
        } catch (JSONException e) {
            // A missing array or an empty one (getJSONObject(0) throws) ends parsing here; views
            // already set keep their values, and rek stays null if this happens on the first
            // reply.
            e.printStackTrace();
        }
    }
}
