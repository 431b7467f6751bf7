/*
 * Shows the products of one category, given by the id_kategori extra, in a two-column grid, with
 * its sub-categories in a horizontal strip above it. Every server call goes through
 * OkhttpRequester and returns in onTaskCompleted. Request code 1 rebuilds the screen through
 * addData, while code 3 appends a further page through data_sort. Paging is driven by
 * InfiniteScrollListener calling onLoadMore, which raises the load_more offset by 8 and sends a
 * code-3 request; the sort dialog instead sends a code-1 request with offset 0. The shared fields
 * sort and load_more carry state between first load, sorting and paging.
 */
package co.tormeren;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.tormeren.DATA_OBJEK.list_data_barang_utama;
import co.tormeren.FRAGMENT_UTAMA.DATA_TAMPILAN.ListKategori;
import co.tormeren.RECYCLE_OLAH.Recycler_List_Barang;

import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KategoriActivity extends AppCompatActivity implements AsyncTaskCompleteListener, InfiniteScrollListener.OnLoadMoreListener {

    private RecyclerView rvView, rvSubView;
    private LinearLayout cari_nodata;
    private ProgressBar progress_cari;
    private Button sort_btn, filter_btn;
    private Recycler_List_Barang adapter;

    private NestedScrollView nestedScrollView;
    private InfiniteScrollListener infiniteScrollListener;
    private GridLayoutManager layoutManager;

    private String id_kategori;
    String list_terpilih = "Paling Sesuai";
    /**
     * posisi_klik keeps the sort dialog's checked row between openings, sort is the index into
     * list sent to the server, and load_more is the item offset of the last page requested.
     */
    private int posisi_klik = 0, sort = 0, load_more = 0;
    String kondisi = "acak", penawaran = "acak", jasa = "";
    /**
     * Sort options; an option's index (0 to 4) is the value sent as "sort", so reordering them
     * changes what the server is asked for.
     */
    private String[] list = {"Tidak ada", "Terbaru", "Terlama", "Harga Tertinggi", "Harga Terendah"};
    private String[] list_ekspedisi = {"Semua", "JNE", "TIKI", "POS"};
    /**
     * Filled by addData from a code-1 reply and handed to the grid adapter; onLoadMore checks its
     * size.
     */
    private ArrayList<list_data_barang_utama> listdataArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kategori);

        getSupportActionBar().setTitle("");
        getSupportActionBar().setElevation(0.0f);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        id_kategori = getIntent().getStringExtra("id_kategori");
        cari_nodata = findViewById(R.id.kategori_nodata);
        progress_cari = findViewById(R.id.progress_kategori);
        filter_btn = findViewById(R.id.filter_btn_kategori);
        sort_btn = findViewById(R.id.sort_btn_kategori);
        rvSubView = findViewById(R.id.rv_sub_kategori);
        rvView = findViewById(R.id.rv_kategori);
        nestedScrollView = findViewById(R.id.nestedKategori);

        // First page: load_more and sort are still 0 here, and request code 1 routes the reply to
        // addData.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("url", getString(R.string.helpclient)+"jelajah/detail_kategori.php");
        hashMap.put("r", getString(R.string.width_sign_title));
        hashMap.put("id_kategori", id_kategori);
        hashMap.put("sort", String.valueOf(sort));
        hashMap.put("load_more", String.valueOf(load_more));
        new OkhttpRequester(this, hashMap, 1, this);
        // Single-choice rows for the sort dialog; built once and reused by every dialog the sort
        // button opens.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, list);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, list_ekspedisi);

        sort_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh dialog is built on each tap; the title feature is removed before
                // setContentView because requestFeature fails once content is set.
                final Dialog settingsDialog = new Dialog(KategoriActivity.this);
                settingsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

                View v = getLayoutInflater().inflate(R.layout.dialog_sort, null);

                settingsDialog.setContentView(v);
                settingsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                final ListView list_v = v.findViewById(R.id.list_urut);
                Button sort_btn2 = v.findViewById(R.id.sort_click);
                list_v.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                list_v.setAdapter(adapter);
                // Re-checks the row picked last time, since posisi_klik outlives each dialog.
                list_v.setItemChecked(posisi_klik, true);
                list_v.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // In single-choice mode both values end up holding the clicked row, e.g. 4
                        // for the last option.
                        posisi_klik = list_v.getCheckedItemPosition();
                        sort = i;
                    }
                });

                sort_btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Applying a sort restarts from the first page: offset "0" with code 1, so
                        // addData replaces the grid and resets load_more. Tapping apply without a
                        // new pick resends the current sort.
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("url", getString(R.string.helpclient)+"jelajah/detail_kategori.php");
                        hashMap.put("r", getString(R.string.width_sign_title));
                        hashMap.put("id_kategori", id_kategori);
                        hashMap.put("sort", String.valueOf(sort));
                        hashMap.put("load_more", "0");
                        new OkhttpRequester(KategoriActivity.this, hashMap, 1, KategoriActivity.this);
                        settingsDialog.dismiss();
                    }
                });

                settingsDialog.show();
            }
        });

        filter_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter button only shows a warning toast.
                Toasty.warning(KategoriActivity.this, "Fitur ini belum bisa digunakan", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onTaskCompleted(String response, int requestCode) {
        // The progress bar is hidden for every reply, even one whose parse fails; request codes
        // other than 1 and 3 do nothing more.
        progress_cari.setVisibility(ProgressBar.GONE);
        if(requestCode == 1){
            addData(response);
        }else if(requestCode == 3){
            data_sort(response);
            // Reopens the scroll listener after the append. It runs even when data_sort's parse
            // failed, because that exception is caught inside data_sort, so paging can fire again.
            infiniteScrollListener.setLoaded();
        }
    }

    private void addData(String strResponse) {
        // A full reload starts paging over from offset 0.
        load_more = 0;
        listdataArray = new ArrayList<list_data_barang_utama>();
        try {
            JSONObject jsonObj = new JSONObject(strResponse);
            JSONArray barang_array = jsonObj.getJSONArray("data");

            for (int i=0; i < barang_array.length(); i++) {
                JSONObject c = barang_array.getJSONObject(i);

                // Objects whose status is "none" are skipped instead of becoming items.
                if (!c.optString("status").equals("none")) {
                    list_data_barang_utama list_data_utama = new list_data_barang_utama(
                            c.optString("id_barang"),
                            c.optString("nama_barang"),
                            c.optString("harga_barang"),
                            c.optString("kondisi_barang"),
                            c.optString("url_gambar_barang"),
                            c.optString("harga_barang_asli"),
                            c.optString("kota"),
                            c.optString("harga_grosir"),
                            c.optString("delivery_setting")
                    );
                    listdataArray.add(list_data_utama);
                }
            }

            // Layout manager, adapter and scroll listener are all recreated on each full load, so
            // the previous listener and its loading flag are dropped along with the previous
            // adapter.
            rvView.setHasFixedSize(false);
            layoutManager = new GridLayoutManager(this, 2);
            rvView.setLayoutManager(layoutManager);
            adapter = new Recycler_List_Barang(this, listdataArray, rvView);
            rvView.setAdapter(adapter);

            //set load more listener on the scroll view
            infiniteScrollListener = new InfiniteScrollListener(layoutManager, KategoriActivity.this);
            nestedScrollView.setOnScrollChangeListener(infiniteScrollListener);
            infiniteScrollListener.setLoaded();

            JSONArray sub_kategori_array = jsonObj.getJSONArray("sub_kategori");
            // Only the first object's status decides whether the strip is filled. An empty array
            // makes getJSONObject(0) throw, which lands in the catch and skips the empty-list
            // check below.
            if(!sub_kategori_array.getJSONObject(0).optString("status").equals("none")) {
                ArrayList<ListKategori> arrayList = new ArrayList<>();
                for (int i = 0; i < sub_kategori_array.length(); i++) {
                    final JSONObject d = sub_kategori_array.getJSONObject(i);
                    // The entry matching the current id is not listed; its name becomes the action
                    // bar title instead. E.g. entries 5, 7 and 9 viewed from category 7 give two
                    // cards, and the title comes from 7.
                    if (!d.optString("id_kategori").equals(id_kategori)) {
                        ListKategori list = new ListKategori(d.optString("id_kategori"), d.optString("nama_kategori"), d.optString("gambar_kategori"));
                        list.setId_parent(d.optString("id_parent"));
                        arrayList.add(list);
                    }else
                        getSupportActionBar().setTitle(d.optString("nama_kategori"));
                }

                LinearLayoutManager layoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                rvSubView.setLayoutManager(layoutManager2);

                Recycle_SubKategori adapter = new Recycle_SubKategori(KategoriActivity.this, arrayList);
                rvSubView.setAdapter(adapter);
            }

            // Empty results swap the grid for the no-data view.
            if(listdataArray.isEmpty()){
                rvView.setVisibility(View.GONE);
                cari_nodata.setVisibility(View.VISIBLE);
            }
        }catch (JSONException e) {
            // A missing key or malformed JSON ends here with an error toast; views set up before
            // the failure stay as they are.
            Toasty.error(this, "Terjadi kesalahan saat mengambil data", Toast.LENGTH_LONG, true).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onTimeOut() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                // finish() is followed by the call to super, whose result is returned.
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLoadMore() {
        // Asks for more only when the list size is even: 10 items loads, 9 does not.
        if (listdataArray.size() % 2 == 0) {
            // A null entry is added to the adapter, and removeNull takes it out again at the start
            // of data_sort.
            adapter.addNullData();
            adapter.notifyDataSetChanged();
            // After a 1200 ms delay the offset grows by 8 before the request is sent, so the first
            // page fetched here uses 8 and the next 16.
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    load_more = load_more + 8;
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("url", getString(R.string.helpclient)+"jelajah/detail_kategori.php");
                    hashMap.put("r", getString(R.string.width_sign_title));
                    hashMap.put("id_kategori", id_kategori);
                    hashMap.put("sort", String.valueOf(sort));
                    hashMap.put("load_more", String.valueOf(load_more));
                    // Code 3 sends the reply to data_sort and then to setLoaded.
                    new OkhttpRequester(KategoriActivity.this, hashMap, 3, KategoriActivity.this);
                }
            }, 1200);
        }
    }

    private void data_sort(String strResponse) {
        // Removes the null entry added by onLoadMore before the new items go in.
        adapter.removeNull();
        ArrayList<list_data_barang_utama> appendList = new ArrayList<>();
        try {
            JSONObject jsonObj = new JSONObject(strResponse);
            JSONArray barang_array = jsonObj.getJSONArray("data");

            for (int i=0; i < barang_array.length(); i++) {
                JSONObject c = barang_array.getJSONObject(i);

                if (!c.optString("status").equals("none")) {
                    list_data_barang_utama list_data_utama = new list_data_barang_utama(
                            c.optString("id_barang"),
                            c.optString("nama_barang"),
                            c.optString("harga_barang"),
                            c.optString("kondisi_barang"),
                            c.optString("url_gambar_barang"),
                            c.optString("harga_barang_asli"),
                            c.optString("kota"),
                            c.optString("harga_grosir"),
                            c.optString("delivery_setting")
                    );
                    appendList.add(list_data_utama);
                }
            }
            // Items are appended through the existing adapter instead of rebuilding it, so earlier
            // items stay in place.
            adapter.addData(appendList);
            adapter.notifyDataSetChanged();

        } catch (JSONException e) {
            // A parse failure here is only logged, with no toast; the null entry has already been
            // removed.
            e.printStackTrace();
        }
    }

    /**
     * Adapter for the horizontal sub-category strip; each card shows a name and an optional image
     * and opens another KategoriActivity for that sub-category.
     */
    public class Recycle_SubKategori extends RecyclerView.Adapter<Recycle_SubKategori.ViewHolder> {

        private ArrayList<ListKategori> rvData;
        private Activity activity;

        public Recycle_SubKategori(Activity activity, ArrayList<ListKategori> rv_obj){
            this.rvData = rv_obj;
            this.activity = activity;
        }

        public class ViewHolder extends RecyclerView.ViewHolder{
            TextView txt_kategori_home;
            ImageView img_kategori_home;
            CardView cardview_kategori_home;

            ViewHolder(View v){
                super(v);

                txt_kategori_home = v.findViewById(R.id.txt_kategori_home);
                img_kategori_home = v.findViewById(R.id.img_kategori_home);
                cardview_kategori_home = v.findViewById(R.id.cardview_kategori_home);
            }
        }

        @Override
        public Recycle_SubKategori.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v;
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_kategori_home, parent, false);

            ViewHolder vh;
            // Always creates the DataViewHolder subclass, whatever viewType is.
            vh = new Recycle_SubKategori.DataViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(@NonNull Recycle_SubKategori.ViewHolder holder, final int position) {
            holder.txt_kategori_home.setText(rvData.get(position).getNama_kategori());
            // The image is loaded only when the text is neither "null" nor empty; otherwise no
            // load is started. Picasso center-crops it to 190x100.
            if(!rvData.get(position).getGambar_kategori().equals("null") && !rvData.get(position).getGambar_kategori().equals("")) {
                Picasso.with(activity).load(rvData.get(position).getGambar_kategori()).centerCrop().resize(190, 100).into(holder.img_kategori_home);
            }

            // The listener is replaced on every bind, so a recycled card opens the entry at its
            // current position.
            holder.cardview_kategori_home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent katIntent = new Intent(activity, KategoriActivity.class);
                    // Carries the sub-category id, which onCreate of the new instance reads back,
                    // plus the location from GueUtils.getShowLokasi.
                    katIntent.putExtra("id_kategori", rvData.get(position).getId_kategori());
                    katIntent.putExtra("lokasi", GueUtils.getShowLokasi(activity));
                    activity.startActivity(katIntent);
                }
            });
        }

        class DataViewHolder extends ViewHolder {
            DataViewHolder(View v){
                super(v);
            }
        }

        @Override
        public int getItemCount() {
            return rvData.size();
        }
    }
}
