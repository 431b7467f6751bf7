/*
 * Lists the product chats of the signed-in user, or an empty-state layout when there are none, and
 * offers a button that opens ChatActivity aimed at the admin. onCreate wires the views and calls
 * getData, which builds the request parameters and passes them to OkhttpRequester with this
 * activity as listener. The reply comes back in onTaskCompleted, which hides the progress bar and
 * hands the text to addData. addData parses the JSON "data" array into list_chat_barang rows and
 * gives them to a Recycler_Chat_Barang adapter on the RecyclerView.
 */
package co.tormeren.AKUN.CHAT;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.tormeren.AsyncTaskCompleteListener;
import co.tormeren.GueUtils;
import co.tormeren.OkhttpRequester;
import co.tormeren.R;
import co.tormeren.RECYCLE_OLAH.Recycler_Chat_Barang;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SemuaChatActivity extends AppCompatActivity implements AsyncTaskCompleteListener {
    private RecyclerView rvView;
    private ProgressBar ch;
    private LinearLayoutManager layoutManager;
    private Button btn_chatadmin;
    private LinearLayout no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_semua_chat);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ch = findViewById(R.id.ch);
        rvView = findViewById(R.id.rv_chat_barang);
        no_data = findViewById(R.id.chat_barang_nodata);
        btn_chatadmin = findViewById(R.id.btn_chatadmin);
        btn_chatadmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SemuaChatActivity.this, ChatActivity.class);
                // The literal "admin" in place of a product id is how ChatActivity is pointed at
                // the admin conversation rather than at one product.
                i.putExtra("id_barang","admin");
                i.putExtra("nama_barang","Chat ke Admin");
                startActivity(i);
            }
        });
        getData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }


    private void getData(){
        HashMap<String, String> param = new HashMap<>();
        param.put("url", getString(R.string.helpclient)+"akun/get_chat_barang.php");
        // The identifier joins the width_sign_title resource and the user id with a colon; the
        // same resource is sent again alone as "r".
        param.put("nomor_identifikasi", getString(R.string.width_sign_title)+":"+ GueUtils.id_user(this));
        param.put("r", getString(R.string.width_sign_title));
        // Request type 1 is passed along, but onTaskCompleted treats every reply the same,
        // whatever type it carries.
        new OkhttpRequester(this, param, 1,this);
    }


    @Override
    public void onTaskCompleted(String response, int requestType) {
        // Hidden before parsing, so the spinner goes away even when addData later fails on the
        // JSON.
        ch.setVisibility(View.GONE);
        addData(response);

    }

    private void addData(String response){
        try {
            ArrayList<list_chat_barang>mArrayList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("data");

            // A first element with status "none" marks an empty chat list. If "data" is an empty
            // array, getJSONObject(0) throws and the catch below shows the no-data layout.
            if(!result.getJSONObject(0).optString("status").equals("none")) {
                for (int a = 0; a < result.length(); a++) {
                    JSONObject jsonObject1 = result.getJSONObject(a);
                    // Missing keys give "" from optString and 0 from optInt, so an incomplete row
                    // still becomes an item. Note the constructor takes cek_notif before stok.
                    mArrayList.add(new list_chat_barang(
                            jsonObject1.optString("nama_barang"),
                            jsonObject1.optString("id_barang"),
                            jsonObject1.optString("url_gambar_barang"),
                            jsonObject1.optInt("cek_notif"),
                            jsonObject1.optInt("stok_barang")
                    ));


                }

                Recycler_Chat_Barang recycler_chat_barang = new Recycler_Chat_Barang(this, mArrayList);
                // The layout manager and adapter are set only when there are rows, so an empty
                // result leaves the RecyclerView without either.
                layoutManager = new LinearLayoutManager(this);
                rvView.setLayoutManager(layoutManager);
                rvView.setHasFixedSize(true);
                rvView.setAdapter(recycler_chat_barang);
            }else{
                no_data.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            no_data.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }


    }


    /**
     * Row model for one product chat. As a non-static inner class, each instance keeps a reference
     * to the activity that built it.
     */
    public class list_chat_barang{

        private String nama_barang,id_barang,url_gambar_barang;
        /**
         * stok and cek_notif are package-private, unlike the private string fields, so code in
         * this package can read them without the getters.
         */
        int stok,cek_notif;

        list_chat_barang(String nama_barang, String id_barang, String url_gambar_barang, int cek_notif, int stok){
            this.nama_barang = nama_barang;
            this.id_barang = id_barang;
            this.url_gambar_barang = url_gambar_barang;
            this.cek_notif = cek_notif;
            this.stok = stok;
        }

        public String getNama_barang() {
            return nama_barang;
        }

        public void setNama_barang(String nama_barang) {
            this.nama_barang = nama_barang;
        }

        public String getId_barang() {
            return id_barang;
        }

        public void setId_barang(String id_barang) {
            this.id_barang = id_barang;
        }

        public String getUrl_gambar_barang() {
            return url_gambar_barang;
        }

        public void setUrl_gambar_barang(String url_gambar_barang) {
            this.url_gambar_barang = url_gambar_barang;
        }

        public int getStok() {
            return stok;
        }

        public void setStok(int stok) {
            this.stok = stok;
        }

        public int getCek_notif() {
            return cek_notif;
        }

        public void setCek_notif(int cek_notif) {
            this.cek_notif = cek_notif;
        }
    }

    @Override
    public void onTimeOut() {

    }
}
