/*
 * Builds a scrolling home screen from a JSON array of sections sent by the server, first from a
 * stored copy and later from the network. onViewCreated replays the cached string through
 * onTaskCompleted. Swipe-to-refresh clears the cache flag and calls getdataTampilan, whose
 * OkhttpRequester reply comes back to onTaskCompleted with request code 1. That method turns each
 * section into one or more ListTampilan rows tagged with a view type (1 slide, 3 featured, 4
 * custom menu, 5 HTML, 8 category) and sets a fresh Recycler_List_Barang adapter. The adapter
 * binds nested RecyclerUmum lists, slider images or a WebView for each row, and routes slide and
 * link taps to app screens or GueUtils.openNotification.
 */
package co.tormeren.FRAGMENT_UTAMA;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import co.tormeren.AKUN.AlamatSaya;
import co.tormeren.AKUN.FavoriteActivity;
import co.tormeren.AKUN.InformasiUser;
import co.tormeren.AKUN.PromoActivity;
import co.tormeren.AKUN.TambahAlamat;
import co.tormeren.AsyncTaskCompleteListener;
import co.tormeren.Dashboard;
import co.tormeren.Detail_Barang;
import co.tormeren.FRAGMENT_UTAMA.DATA_TAMPILAN.ListKostum;
import co.tormeren.FRAGMENT_UTAMA.DATA_TAMPILAN.ListSlide;
import co.tormeren.FRAGMENT_UTAMA.DATA_TAMPILAN.ListTampilan;
import co.tormeren.FRAGMENT_UTAMA.DATA_TAMPILAN.ListUnggulan;
import co.tormeren.GueUtils;
import co.tormeren.KONFIRMASI.KeranjangBelanja;
import co.tormeren.KategoriActivity;
import co.tormeren.KontakActivity;
import co.tormeren.OkhttpRequester;
import co.tormeren.PeraturanActivity;
import co.tormeren.R;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.unbescape.html.HtmlEscape;

/**
 * Acts as both the network callback (onTaskCompleted, onTimeOut) and the click listener for every
 * slide the outer adapter creates.
 */
public class JelajahFragmentNew extends Fragment implements AsyncTaskCompleteListener, BaseSliderView.OnSliderClickListener  {

    RecyclerView recycle_home_utama;
    Recycler_List_Barang adapter;
    View view;
    ArrayList<ListTampilan> listdataArray;
    SwipeRefreshLayout swipe_container;
    /**
     * Screen density used to turn server spacing values (dp) into pixels; while it is still 0,
     * every margin computed from it rounds to 0 px.
     */
    float scale = 0;
    /**
     * True while the shown data came from the stored copy, so onTaskCompleted does not write the
     * same string back; the refresh listener resets it so the next network reply is saved.
     */
    public Boolean cache = false;

    public JelajahFragmentNew() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_home_new, container, false);
        recycle_home_utama = view.findViewById(R.id.recycle_home_utama);
        swipe_container = view.findViewById(R.id.swipe_container);
        // Pull-to-refresh is the only path in this class that reaches getdataTampilan; the spinner
        // is stopped in onTaskCompleted or onTimeOut.
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Must be cleared before the request so the reply is treated as fresh and stored
                // by onTaskCompleted.
                cache = false;
                clearTampilan();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The stored string "none" means nothing is cached; any other value is tried as JSON.
        String strcache = GueUtils.getJelajahCache(getActivity());
        if(!strcache.equals("none")) {
            try {
                // Only a top-level JSON array is replayed; an object or malformed text
                // (JSONException is swallowed) leaves the list empty until the user refreshes.
                Object json = new JSONTokener(strcache).nextValue();
                if (json instanceof JSONArray) {
                    // Set before the call because onTaskCompleted checks this flag to skip
                    // re-saving the cached text.
                    cache = true;
                    onTaskCompleted(strcache, 1);
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Old row views are removed at once, but the current adapter stays in place until the new
     * reply arrives and replaces it.
     */
    public void clearTampilan(){
        recycle_home_utama.removeAllViews();
        getdataTampilan();
    }

    public void getdataTampilan(){
        HashMap<String, String> postData = new HashMap<>();
        // Endpoint is the base address from the helpclient string resource plus the page name,
        // passed to OkhttpRequester under the key "url".
        postData.put("url", getString(R.string.helpclient) + "tampilan_jelajah.php");
        // Request code 1 is the only code onTaskCompleted handles; the reply or a timeout is
        // delivered back to this fragment through the listener interface.
        new OkhttpRequester(getActivity(), postData, 1, this);
    }

    @Override
    public void onTimeOut() {
        // A timeout only stops the refresh spinner; the rows already shown stay as they were.
        swipe_container.setRefreshing(false);
    }

    /**
     * Parses the section array into a new row list and installs a new adapter; `which` must be 1,
     * other codes are ignored.
     */
    public void onTaskCompleted(String s, int which){
        if(which == 1){
            // Guarded because the refresh layout exists only after onCreateView has run.
            if(swipe_container != null) {
                swipe_container.setRefreshing(false);
            }

            // A new list each time, so the previous adapter keeps its own data until it is
            // replaced below.
            listdataArray = new ArrayList<ListTampilan>();

            try {
                // Density is read only while attached; when detached, scale keeps its previous
                // value, which is 0 on a first run.
                if (isAdded()){
                    scale = getActivity().getResources().getDisplayMetrics().density;
                }
            } catch (Exception e){

            }

            try {
                // Any JSONException below (a missing "data" array, an unparsable data_setting
                // string) abandons the whole parse: no adapter is set and nothing is cached.
                JSONArray json = new JSONArray(s);

                for(int a = 0; a < json.length(); a++){
                    JSONObject jsonObject = json.getJSONObject(a);
                    // optString yields "" for a missing key, so a section without a known "tipe"
                    // matches no branch and is skipped.
                    String tipe = jsonObject.optString("tipe");
                    String judul = jsonObject.optString("nama_tampilan");

                    if(tipe.equals("slide")){
                        // data_setting holds JSON encoded as a string, so it is parsed a second
                        // time; an absent value gives "" and new JSONObject("") throws, ending the
                        // parse.
                        JSONObject setJson = new JSONObject(jsonObject.optString("data_setting"));

                        ArrayList<ListSlide> listslide_array = new ArrayList<>();

                        // getJSONArray, unlike the opt* calls, throws when "data" is missing or
                        // not an array.
                        JSONArray jrArray = jsonObject.getJSONArray("data");

                        for (int i = 0; i < jrArray.length(); i++) {
                            JSONObject jrObject = jrArray.getJSONObject(i);

                            ListSlide listData = new ListSlide(
                                    jrObject.optString("id_slide"),
                                    jrObject.optString("url_gambar_slide"),
                                    jrObject.optString("tujuan"),
                                    jrObject.optString("tipe")
                            );

                            listslide_array.add(listData);
                        }

                        // All slides of one section become a single type 1 row; its title is never
                        // hidden because the last argument is fixed to false.
                        listdataArray.add(new ListTampilan(1, listslide_array, jsonObject.optInt("orientasi"), judul, setJson.optInt("jarak_atas"), setJson.optInt("jarak_bawah"), setJson.optString("warna_background"), setJson.optString("warna_judul"), false));
                    } else if(tipe.equals("kategori_produk")){
                        JSONObject setJson = new JSONObject(jsonObject.optString("data_setting"));
                        JSONArray jrArray = jsonObject.getJSONArray("data");

                        // Each category inside the section becomes its own type 8 row, so one
                        // section can add several rows.
                        for (int b = 0; b < jrArray.length(); b++) {
                            JSONObject jrObject = jrArray.getJSONObject(b);

                            JSONArray array_data_produk = jrObject.getJSONArray("data_produk");
                            String nama_kategori = jrObject.optString("nama_kategori");

                            ArrayList<ListUnggulan> listunggulan_array = new ArrayList<>();

                            for (int p = 0; p < array_data_produk.length(); p++) {
                                JSONObject pObject = array_data_produk.getJSONObject(p);

                                // Products in a category row get an empty delivery_setting, unlike
                                // featured products, which carry it from the server.
                                ListUnggulan listData = new ListUnggulan(
                                        pObject.optString("id_barang"),
                                        pObject.optString("nama_barang"),
                                        pObject.optString("harga_barang"),
                                        pObject.optString("kondisi_barang"),
                                        pObject.optString("url_gambar_barang"),
                                        pObject.optString("harga_barang_asli"),
                                        pObject.optString("kota"),
                                        pObject.optString("harga_grosir"),
                                        ""
                                );

                                listunggulan_array.add(listData);
                            }

                            // Row-level top and bottom spacing are passed as 0; the section's
                            // spacing is instead spread over the first and last category rows
                            // below.
                            ListTampilan tampilanKategori = new ListTampilan(8, listunggulan_array, jsonObject.optInt("orientasi"), nama_kategori, 0, 0, setJson.optString("warna_background"), setJson.optString("warna_judul"), setJson.optBoolean("hide_judul"));
                            // For three categories, row 0 gets the top spacing, row 2 the bottom
                            // spacing, and row 1 calls neither setter. With a single category only
                            // the b == 0 branch runs, so only the top spacing is set.
                            if(b == 0){
                                tampilanKategori.setAtas_kategori(setJson.optInt("jarak_atas"));
                                tampilanKategori.setBawah_kategori(null);
                            } else if(b == (jrArray.length() - 1)){
                                tampilanKategori.setAtas_kategori(null);
                                tampilanKategori.setBawah_kategori(setJson.optInt("jarak_bawah"));
                            }
                            // Stored so the row's "more" button can open KategoriActivity for this
                            // category.
                            tampilanKategori.setId_kategori(jrObject.optString("id_kategori"));
                            listdataArray.add(tampilanKategori);
                        }

                    } else if(tipe.equals("unggulan")){
                        JSONObject setJson = new JSONObject(jsonObject.optString("data_setting"));

                        ArrayList<ListUnggulan> listunggulan_array = new ArrayList<>();

                        JSONArray jrArray = jsonObject.getJSONArray("data");

                        // Every product of a featured section goes into one type 3 row, in server
                        // order.
                        for (int i = 0; i < jrArray.length(); i++) {
                            JSONObject jrObject = jrArray.getJSONObject(i);

                            ListUnggulan listData = new ListUnggulan(
                                    jrObject.optString("id_barang"),
                                    jrObject.optString("nama_barang"),
                                    jrObject.optString("harga_barang"),
                                    jrObject.optString("kondisi_barang"),
                                    jrObject.optString("url_gambar_barang"),
                                    jrObject.optString("harga_barang_asli"),
                                    jrObject.optString("kota"),
                                    jrObject.optString("harga_grosir"),
                                    jrObject.optString("delivery_setting")
                            );

                            listunggulan_array.add(listData);
                        }

                        listdataArray.add(new ListTampilan(3, listunggulan_array, jsonObject.optInt("orientasi"), judul, setJson.optInt("jarak_atas"), setJson.optInt("jarak_bawah"), setJson.optString("warna_background"), setJson.optString("warna_judul"), setJson.optBoolean("hide_judul")));
                    } else if(tipe.equals("kostum_menu")){
                        JSONObject setJson = new JSONObject(jsonObject.optString("data_setting"));

                        ArrayList<ListKostum> listkostum_array = new ArrayList<>();

                        JSONArray jrArray = jsonObject.getJSONArray("data");

                        for (int i = 0; i < jrArray.length(); i++) {
                            JSONObject jrObject = jrArray.getJSONObject(i);

                            // Each custom menu entry keeps its icon, page name and page id for the
                            // nested adapter.
                            ListKostum listData = new ListKostum(
                                    jrObject.optString("icon_page"),
                                    jrObject.optString("nama_page"),
                                    jrObject.optString("id_page")
                            );

                            listkostum_array.add(listData);
                        }

                        listdataArray.add(new ListTampilan(4, listkostum_array, jsonObject.optInt("orientasi"), judul, setJson.optInt("jarak_atas"), setJson.optInt("jarak_bawah"), setJson.optString("warna_background"), setJson.optString("warna_judul"), setJson.optBoolean("hide_judul")));
                    } else if(tipe.equals("html")){
                        // HTML rows carry no item list, spacing or colours; the binder uses only
                        // the HTML string.
                        ListTampilan tampilannModel = new ListTampilan(5, null, jsonObject.optInt("orientasi"), judul, 0, 0, null, null, false);
                        // The server sends the markup HTML-escaped, so it is unescaped once here
                        // before it reaches the WebView.
                        tampilannModel.setHtml(HtmlEscape.unescapeHtml(jsonObject.optString("data")));
                        listdataArray.add(tampilannModel);
                    }
                }

                // The activity is passed in so nested adapters and link handling can start screens
                // from it.
                adapter = new Recycler_List_Barang(getActivity(), listdataArray);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());

                recycle_home_utama.setLayoutManager(mLayoutManager);
                // Keeps as many off-screen views as there are rows, so scrolling back to a row
                // reuses its bound view without running onBindViewHolder again.
                recycle_home_utama.setItemViewCacheSize(listdataArray.size());
                recycle_home_utama.setHasFixedSize(false);
                recycle_home_utama.setAdapter(adapter);

                // Only network replies are stored; a reply that failed to parse never reaches this
                // line.
                if(!cache) {
                    GueUtils.setJelajahCache(getActivity(), s);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // The slide's bundle holds the tipe and tujuan strings put there when the slider was
        // bound; String.valueOf turns a missing value into the text "null".
        GueUtils.openNotification(getActivity(), String.valueOf(slider.getBundle().get("tipe")), String.valueOf(slider.getBundle().get("tujuan")), "", "");
    }

    /**
     * Outer adapter with one item per ListTampilan row; the row's tipe_tampilan number is also its
     * view type.
     */
    public class Recycler_List_Barang extends RecyclerView.Adapter<Recycler_List_Barang.ViewHolder> {

        /**
         * A single WebViewClient shared by every HTML row.
         */
        private myWebClient myWebClient;
        private ArrayList<ListTampilan> rvData;
        /**
         * Assigned only when a row of view type 6 is bound.
         */
        RecyclerUmum adaptercek;
        private Activity activity;

        public Recycler_List_Barang(Activity activity, ArrayList<ListTampilan> listData) {
            rvData = listData;
            this.activity = activity;
            myWebClient = new myWebClient();
        }

        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Types 2, 3, 4, 6 and 8 share the generic titled list layout, type 7 is a loading
            // row, and any other number returns null.
            if(viewType == 1){
                View NewsListLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.z_slide, parent, false);
                return new SlideViewHolder(NewsListLayout);
            } else if(viewType == 2 || viewType == 3 || viewType == 4 || viewType == 6 || viewType == 8){
                View NewsListLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.z_umum, parent, false);
                return new ListUmum(NewsListLayout);

            } else if(viewType == 5){
                View NewsListLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.z_html, parent, false);
                return new HtmlHolder(NewsListLayout);
            } else if(viewType == 7){
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View view = inflater.inflate(R.layout.item_loading, parent, false);
                return new ProgressViewHolder(view);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
            if (holder instanceof SlideViewHolder) {
                try {
                    // Spacing is converted from dp to px with round-half-up: 10 at density 2.625
                    // gives 26.25 + 0.5 = 26.75, cast to 26; 5 at density 1.5 gives 7.5 + 0.5 = 8.
                    ViewGroup.MarginLayoutParams coba = (ViewGroup.MarginLayoutParams) ((SlideViewHolder) holder).sliderLayout.getLayoutParams();
                    coba.bottomMargin = (int) ((rvData.get(position).getBawah() * scale) + 0.5f);
                    coba.topMargin = (int) ((rvData.get(position).getAtas() * scale) + 0.5f);

                    ((SlideViewHolder) holder).sliderLayout.setLayoutParams(coba);
                } catch (Exception s){
                }

                try {
                    // The row's list is stored untyped, so it is cast back to slides; a failure
                    // here or while adding slides is swallowed and the slider stays as it is.
                    ArrayList<ListSlide> data_array = ((ArrayList<ListSlide>) rvData.get(position).getData_array());

                    for (int k = 0; k < data_array.size(); k++) {
                        DefaultSliderView textSliderView = new DefaultSliderView(getActivity());
                        textSliderView
                                .image(data_array.get(k).getUrl_gambar())
                                .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                                .setOnSliderClickListener(JelajahFragmentNew.this);
                        // Each slide gets its own bundle so onSliderClick can read that slide's
                        // destination and type.
                        textSliderView.bundle(new Bundle());
                        textSliderView.getBundle().putString("tujuan", data_array.get(k).getTujuan());
                        textSliderView.getBundle().putString("tipe", data_array.get(k).getTipe());
                        ((SlideViewHolder) holder).sliderLayout.addSlider(textSliderView);
                    }

                } catch (Exception i){
                }
            } else if (holder instanceof ListUmum){
                // posisi holds the row's view type, not its adapter position.
                final int posisi = rvData.get(position).getTipe_tampilan();
                ListUmum viewholder = ((ListUmum) holder);
                ViewGroup.MarginLayoutParams coba = (ViewGroup.MarginLayoutParams) viewholder.linier_umum.getLayoutParams();

                // Category rows use the per-category spacing set in onTaskCompleted: a row with a
                // top value gets only a top margin, otherwise a bottom value gives only a bottom
                // margin.
                if(posisi == 8){
                    if(rvData.get(position).getAtas_kategori() != null){
                        coba.topMargin= (int) ((rvData.get(position).getAtas_kategori() * scale) + 0.5f);
                    } else if(rvData.get(position).getBawah_kategori() != null){
                        coba.bottomMargin= (int) ((rvData.get(position).getBawah_kategori() * scale) + 0.5f);
                    }

                    ((ListUmum) holder).btnMore2.setVisibility(View.VISIBLE);
                    ((ListUmum) holder).btnMore2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, KategoriActivity.class);
                            intent.putExtra("id_kategori", rvData.get(position).getId_kategori());
                            activity.startActivity(intent);
                        }
                    });
                } else {
                    coba.bottomMargin = (int) ((rvData.get(position).getBawah() * scale) + 0.5f);
                    coba.topMargin = (int) ((rvData.get(position).getAtas() * scale) + 0.5f);
                }

                viewholder.linier_umum.setLayoutParams(coba);

                // Colour strings must be in a form Color.parseColor accepts, such as "#RRGGBB";
                // empty or null values leave the layout's own colour, but other text makes
                // parseColor throw.
                if(rvData.get(position).getHide_judul()){
                    viewholder.txt_umum.setVisibility(View.GONE);
                } else {
                    if (rvData.get(position).getWarna_judul() != null && !rvData.get(position).getWarna_judul().equals("")){
                        viewholder.txt_umum.setTextColor(Color.parseColor(rvData.get(position).getWarna_judul()));
                    }
                    ((ListUmum) holder).txt_umum.setText(rvData.get(position).getNama_tampilan());
                }

                if (rvData.get(position).getWarna_background() != null && !rvData.get(position).getWarna_background().equals("")){
                    viewholder.linier_umum.setBackgroundColor(Color.parseColor(rvData.get(position).getWarna_background()));
                }

                viewholder.rv_umum.setHasFixedSize(true);
                ArrayList dataarray = null;

                // Orientation 1 means a vertical grid, four columns for custom menus and two for
                // products; any other value gives a horizontal single-row list.
                if(rvData.get(position).getOrientasi() == 1){
                    if(posisi == 4) {
                        viewholder.rv_umum.setLayoutManager(new GridLayoutManager(activity, 4));
                    } else {
                        viewholder.rv_umum.setLayoutManager(new GridLayoutManager(activity, 2));
                    }
                } else
                {
                    viewholder.rv_umum.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
                }

                dataarray = (ArrayList) rvData.get(position).getData_array();
                // The nested adapter also gets the orientation and view type so it can pick its
                // own item layout.
                RecyclerUmum adapter = new RecyclerUmum(activity, dataarray, rvData.get(position).getOrientasi(), posisi);
                viewholder.rv_umum.setHasFixedSize(true);
                // Nested scrolling is turned off so vertical drags scroll the outer list rather
                // than the inner one.
                viewholder.rv_umum.setNestedScrollingEnabled(false);
                viewholder.rv_umum.setAdapter(adapter);

                if(rvData.get(position).getTipe_tampilan() == 6){
                    adaptercek = adapter;
                }
            } else if (holder instanceof HtmlHolder) {
                ((HtmlHolder) holder).webView.getSettings().setJavaScriptEnabled(true);
                ((HtmlHolder) holder).webView.setWebViewClient(myWebClient);
                ((HtmlHolder) holder).webView.loadDataWithBaseURL(null, rvData.get(position).getHtml(), "text/html", "UTF-8", null);
            }
        }

        // Opens links to the shop's own web store in the matching screen; other links go to openNotification
        public class myWebClient extends WebViewClient{
            /**
             * Always returns true, so the WebView never loads a tapped link itself; every URL is
             * handled here.
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView finalWebView, String url){
                Uri uri = Uri.parse(url);
                try {
                    // A website value of 0 sends every link to openNotification; 1 picks the first
                    // store domain and any other non-zero value the second.
                    int website = GueUtils.getWebsite(getActivity());

                    if(website != 0) {
                        String link_web_store = website == 1 ? "https://" + getActivity().getPackageName() + ".bukaolshop.site/" : "https://" + getActivity().getPackageName() + ".tokowebku.com/";
                        link_web_store = link_web_store.replace("com.", "");
                        // Casting to Dashboard throws if the host is another activity; the catch
                        // below then opens the link through openNotification.
                        if (url.equals(link_web_store + "kategori")) {
                            ((Dashboard) getActivity()).changeFragment(1);
                        } else if (url.startsWith(link_web_store + "cari?kategori=")) {
                            String kategori = uri.getQueryParameter("kategori");
                            // Only an all-digit category is opened in-app: "cari?kategori=12"
                            // starts KategoriActivity with "12", while "cari?kategori=baju" is
                            // opened as a plain URL.
                            if (!TextUtils.isEmpty(kategori) && TextUtils.isDigitsOnly(kategori)) {
                                Intent intent = new Intent(getActivity(), KategoriActivity.class);
                                intent.putExtra("id_kategori", kategori);
                                startActivity(intent);
                            } else {
                                GueUtils.openNotification(getActivity(), "url", url, "", "");
                            }
                        } else if (url.startsWith(link_web_store + "produk?")) {
                            // The product id is whatever follows the last hyphen:
                            // "produk?kaos-polos-345" gives "345"; with no hyphen lastIndexOf
                            // returns -1, so the whole URL is used.
                            String id_barang = url.substring(url.lastIndexOf("-") + 1);
                            id_barang = id_barang.trim();
                            Intent intent = new Intent(getActivity(), Detail_Barang.class);
                            intent.putExtra("id_barang", id_barang);
                            startActivity(intent);
                        } else if (url.equals(link_web_store + "pages?peraturan") || url.equals(link_web_store + "user?page=peraturan")) {
                            Intent intent = new Intent(getActivity(), PeraturanActivity.class);
                            startActivity(intent);
                        } else if (url.equals(link_web_store + "pages?voucher")) {
                            Intent intent = new Intent(getActivity(), PromoActivity.class);
                            startActivity(intent);
                        } else if (url.equals(link_web_store + "cart")) {
                            // Account screens open only when onStatusAkunCheck returns true;
                            // otherwise the tap does nothing in this method.
                            if (GueUtils.onStatusAkunCheck(getActivity())) {
                                Intent intent = new Intent(getActivity(), KeranjangBelanja.class);
                                startActivity(intent);
                            }
                        } else if (url.equals(link_web_store + "user?page=favorit")) {
                            if (GueUtils.onStatusAkunCheck(getActivity())) {
                                Intent intent = new Intent(getActivity(), FavoriteActivity.class);
                                startActivity(intent);
                            }
                        } else if (url.equals(link_web_store + "user")) {
                            if (GueUtils.onStatusAkunCheck(getActivity())) {
                                Intent intent = new Intent(getActivity(), InformasiUser.class);
                                // Started for a result with request code 889, which arrives in
                                // this fragment's onActivityResult.
                                startActivityForResult(intent, 889);
                            }
                        } else if (url.equals(link_web_store + "user?page=transaksi")) {
                            if (GueUtils.onStatusAkunCheck(getActivity())) {
                                ((Dashboard) getActivity()).changeFragment(2);
                            }
                        } else if (url.equals(link_web_store + "user?page=alamat")) {
                            if (GueUtils.onStatusAkunCheck(getActivity())) {
                                Intent intent = new Intent(getActivity(), AlamatSaya.class);
                                startActivity(intent);
                            }
                        } else if (url.equals(link_web_store + "user?page=alamat&add_alamat")) {
                            if (GueUtils.onStatusAkunCheck(getActivity())) {
                                Intent intent = new Intent(getActivity(), TambahAlamat.class);
                                intent.putExtra("dari", "alamatsaya");
                                // "dari" marks the caller for TambahAlamat; request code 401
                                // identifies the result.
                                startActivityForResult(intent, 401);
                            }
                        } else if (url.equals(link_web_store + "user?page=kontak") || url.equals(link_web_store + "pages?kontak")) {
                            Intent intent = new Intent(getActivity(), KontakActivity.class);
                            startActivity(intent);
                        } else {
                            GueUtils.openNotification(getActivity(), "url", url, "", "");
                        }
                    } else {
                        GueUtils.openNotification(getActivity(), "url", url, "", "");
                    }
                } catch (Exception error) {
                    GueUtils.openNotification(getActivity(), "url", url, "", "");
                }
                return true;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The row's tipe_tampilan doubles as the view type that onCreateViewHolder switches
            // on.
            return rvData.get(position).getTipe_tampilan();
        }

        @Override
        public int getItemCount() {
            return rvData.size();
        }

        /**
         * Common base so onCreateViewHolder can return any of the holders below through one type.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public ViewHolder(View v) {
                super(v);
            }
        }

        /**
         * Loading row for view type 7; onBindViewHolder binds nothing for it.
         */
        class ProgressViewHolder extends ViewHolder {
            ProgressViewHolder(View itemView) {
                super(itemView);
            }
        }

        class SlideViewHolder extends ViewHolder {
            public SliderLayout sliderLayout;

            SlideViewHolder(View itemView) {
                super(itemView);
                // Slider for type 1 rows; onBindViewHolder sets its margins and adds its slides.
                sliderLayout = itemView.findViewById(R.id.home_slider);
            }
        }

        class ListUmum extends ViewHolder {
            TextView txt_umum;
            RecyclerView rv_umum;
            Button btnMore2;
            LinearLayout linier_umum;

            /**
             * Looks up the title, inner list, "more" button and container that onBindViewHolder
             * fills for types 2, 3, 4, 6 and 8.
             */
            ListUmum(View itemView) {
                super(itemView);
                txt_umum = itemView.findViewById(R.id.txt_umum);
                rv_umum = itemView.findViewById(R.id.rv_umum);
                btnMore2 = itemView.findViewById(R.id.btnMore2);
                linier_umum = itemView.findViewById(R.id.linier_umum);
            }
        }

        class HtmlHolder extends ViewHolder {
            WebView webView;
            HtmlHolder(View itemView) {
                super(itemView);
                // WebView for type 5 rows; onBindViewHolder attaches the shared client and loads
                // the row's HTML into it.
                webView = itemView.findViewById(R.id.web_html);
            }
        }
    }
}
