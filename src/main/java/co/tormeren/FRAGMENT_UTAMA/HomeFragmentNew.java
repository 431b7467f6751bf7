/*
 * Builds the home screen from a server-sent JSON array of display sections: slides, categories,
 * featured items, custom menus, HTML blocks and a product list. Each section becomes one row of a
 * single vertical RecyclerView that sits inside a NestedScrollView. onViewCreated replays a stored
 * copy of that response through onTaskCompleted type 1, and pull-to-refresh or clearTampilan reset
 * the paging offset and fetch fresh data, which is then stored. When products are shown, scrolling
 * the outer view calls onLoadMore, which appends a loading row, waits two seconds and requests the
 * next product page as type 2; data_sort removes that row and appends the products to the last
 * section. The host activity's search box gets suggestions from type 3 requests, and links inside
 * HTML sections are mapped to in-app screens.
 */
package co.tormeren.FRAGMENT_UTAMA;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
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
import co.tormeren.CariActivity;
import co.tormeren.DATA_OBJEK.list_data_barang_utama;
import co.tormeren.Dashboard;
import co.tormeren.Detail_Barang;
import co.tormeren.FRAGMENT_UTAMA.DATA_TAMPILAN.ListKategori;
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.unbescape.html.HtmlEscape;

/**
 * Receives every OkhttpRequester result through onTaskCompleted, keyed by the request type passed
 * when the request was made: 1 is the section layout, 2 is the next product page and 3 is search
 * suggestions. It also receives slider clicks and load-more calls from the scroll listener.
 */
public class HomeFragmentNew extends Fragment implements AsyncTaskCompleteListener, BaseSliderView.OnSliderClickListener, InfiniteScrollRecycle.OnLoadMoreListener {


    View view;
    NestedScrollView nestedScrollView;
    private AutoCompleteTextView cari;
    InfiniteScrollRecycle infiniteScrollRecycle;
    Recycler_List_Barang adapter;
    /**
     * Paging offset sent as "sort". It starts at 0, grows by 8 on each load-more, and is reset to
     * 0 by refresh and clearTampilan; after two load-more calls it is 16.
     */
    int sort = 0;
    /**
     * Rebuilt on each type 1 result and handed to the adapter, which then appends loading rows and
     * extra products to this same list.
     */
    ArrayList<ListTampilan> listdataArray;
    SwipeRefreshLayout swipe_container;
    /**
     * True while the response being rendered came from storage, so onTaskCompleted does not write
     * it back; refresh sets it false so the next network response replaces the stored copy.
     */
    public Boolean cache = false;
    RecyclerView recycle_home_utama;
    /**
     * Screen density used to turn dp margins into pixels. It stays 0 until a type 1 result arrives
     * while the fragment is attached, and until then every margin computes to 0.
     */
    float scale = 0;
    /**
     * When true, getdataTampilan adds a "show_empty" parameter to the layout request; the
     * load-more request never sends it.
     */
    public Boolean show_empty = false;

    /**
     * Inflates the layout and wires refresh and search. The search box is looked up in the host
     * activity's view rather than this fragment's, so the activity layout must contain R.id.cari.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_new, container, false);
        recycle_home_utama = view.findViewById(R.id.recycle_home_utama);
        nestedScrollView = view.findViewById(R.id.nestedScrollView);

        swipe_container = view.findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // Resetting the offset and the cache flag makes the refreshed response start from
                // the first page and be stored as the new cached copy.
                sort = 0;
                cache = false;
                recycle_home_utama.removeAllViews();
                getdataTampilan();
            }
        });
        // The search box belongs to the activity, so both listeners attached below stay in place
        // after this fragment's view is gone.
        cari = (AutoCompleteTextView) getActivity().findViewById(R.id.cari);
        cari.setVisibility(View.VISIBLE);
        cari.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                // Open the search screen when the keyboard search action is pressed
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Only a query of 3 or more characters opens CariActivity with it as "query";
                    // shorter text returns false, so the key event is left to default handling.
                    if (!TextUtils.isEmpty(cari.getText().toString())) {
                        if (cari.getText().toString().length() >= 3) {
                            Intent intent =
                                new Intent(HomeFragmentNew.this.getActivity(), CariActivity.class);
                            intent.putExtra("query", tv.getText().toString());
                            startActivity(intent);
                            return true;
                        }
                        return false;
                    }
                    return false;
                }
                return false;
            }
        });
        cari.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text can change while the fragment is detached, and getString and getActivity
                // need an attached fragment.
                if (HomeFragmentNew.this.isAdded() && HomeFragmentNew.this.getActivity() != null) {
                    // Suggestions are requested only when the length is exactly 3 or 5. Typing
                    // "sepatu" sends "sep" and then "sepat", and deleting back down to 5 or 3
                    // characters sends a request again.
                    if (s.length() == 3 || s.length() == 5) {
                        Map<String, String> data = new HashMap<>();
                        data.put("url", getString(R.string.helpclient) + "cari.php");
                        data.put("r", HomeFragmentNew.this.getActivity().getString(R.string.width_sign_title));
                        data.put("auto_query", String.valueOf(s));

                        // Request type 3 sends the reply to the suggestion branch of
                        // onTaskCompleted.
                        new OkhttpRequester(HomeFragmentNew.this.getActivity(),
                                data, 3, HomeFragmentNew.this);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }

    /**
     * Renders the stored layout before any network call. A stored value of "none" is skipped, and
     * only text that parses as a JSON array is rendered; an object or malformed text leaves the
     * list empty.
     */
    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String getCache = GueUtils.getTampilanCache(HomeFragmentNew.this.getActivity());
        if (!getCache.equals("none")) {
            try {
                Object json = new JSONTokener(getCache).nextValue();
                if (json instanceof JSONArray) {
                    // Set before the replay so onTaskCompleted does not save the same text again.
                    cache = true;
                    onTaskCompleted(getCache, 1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests the section layout as type 1 using the current offset, so calling it after
     * load-more would ask for a later page of sections.
     */
    public void getdataTampilan() {
        Map<String, String> data = new HashMap<>();
        data.put("url", getString(R.string.helpclient) + "tampilan.php");
        if (show_empty) {
            data.put("show_empty", "e");
        }
        data.put("sort", String.valueOf(sort));
        new OkhttpRequester(getActivity(), data, 1, this);
    }

    /**
     * Public reset that clears the rows and refetches from offset 0; unlike refresh, it does not
     * change the cache flag.
     */
    public void clearTampilan() {
        sort = 0;
        recycle_home_utama.removeAllViews();
        getdataTampilan();
    }

    /**
     * Only stops the refresh spinner; the rows already shown stay as they were.
     */
    @Override public void onTimeOut() {
        swipe_container.setRefreshing(false);
    }

    /**
     * Dispatches on the request type. Type 1 replaces the whole adapter, type 2 appends products
     * to it, and type 3 only touches the search box.
     */
    @Override public void onTaskCompleted(String response, int tipe) {
        if (tipe == 1) {
            if (swipe_container != null) {
                swipe_container.setRefreshing(false);
            }
            try {
                // A reply can arrive after the fragment is detached, when getActivity may be null;
                // any failure is ignored and the previous scale is kept.
                if (isAdded()) {
                    scale = getActivity().getResources().getDisplayMetrics().density;
                }
            } catch (Exception e) {

            }

            listdataArray = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj_in = jsonArray.getJSONObject(i);
                    String tipe_slide = obj_in.optString("tipe");
                    String tjdl_tampilan = obj_in.optString("nama_tampilan");

                    // Slides become type 1 rows with no colours or title flag; only their margins
                    // come from the setting object.
                    if (tipe_slide.equals("slide")) {
                        // data_setting is a JSON object stored as a string and parsed separately.
                        // If it is missing, optString gives "", the constructor throws, and the
                        // outer catch abandons the rest of the response before any adapter is set.
                        JSONObject setting = new JSONObject(obj_in.optString("data_setting"));
                        ArrayList<ListSlide> dataslide_array = new ArrayList<ListSlide>();
                        JSONArray jsonArray_in = obj_in.getJSONArray("data");
                        for (int z = 0; z < jsonArray_in.length(); z++) {
                            JSONObject obj_in2 = jsonArray_in.getJSONObject(z);

                            dataslide_array.add(new ListSlide(obj_in2.optString("id_slide"),
                                obj_in2.optString("url_gambar_slide"),
                                obj_in2.optString("tujuan"), obj_in2.optString("tipe")));
                        }
                        ListTampilan item =
                            new ListTampilan(1, dataslide_array, obj_in.optInt("orientasi"),
                                tjdl_tampilan, setting.optInt("jarak_atas"),
                                setting.optInt("jarak_bawah"), null, null, null);
                        listdataArray.add(item);
                    } else if (tipe_slide.equals("kategori")) {
                        JSONObject setting = new JSONObject(obj_in.optString("data_setting"));
                        ArrayList<ListKategori> dataslide_array = new ArrayList<ListKategori>();
                        JSONArray jsonArray_in = obj_in.getJSONArray("data");
                        for (int z = 0; z < jsonArray_in.length(); z++) {
                            JSONObject obj_in2 = jsonArray_in.getJSONObject(z);
                            // Only top-level categories are kept; an entry whose id_parent is "12"
                            // is skipped.
                            if (obj_in2.optString("id_parent").equals("0")) {

                                dataslide_array.add(
                                    new ListKategori(obj_in2.optString("id_kategori"),
                                        obj_in2.optString("nama_kategori"),
                                        obj_in2.optString("gambar_kategori")));
                            }
                        }
                        ListTampilan item =
                            new ListTampilan(2, dataslide_array, obj_in.optInt("orientasi"),
                                tjdl_tampilan, setting.optInt("jarak_atas"),
                                setting.optInt("jarak_bawah"),
                                setting.optString("warna_background"),
                                setting.optString("warna_judul"),
                                setting.optBoolean("hide_judul"));
                        listdataArray.add(item);
                    } else if (tipe_slide.equals("unggulan")) {
                        JSONObject setting = new JSONObject(obj_in.optString("data_setting"));
                        ArrayList<ListUnggulan> dataslide_array = new ArrayList<ListUnggulan>();
                        JSONArray jsonArray_in = obj_in.getJSONArray("data");
                        for (int z = 0; z < jsonArray_in.length(); z++) {
                            JSONObject obj_in2 = jsonArray_in.getJSONObject(z);

                            dataslide_array.add(new ListUnggulan(obj_in2.optString("id_barang"),
                                obj_in2.optString("nama_barang"),
                                obj_in2.optString("harga_barang"),
                                obj_in2.optString("kondisi_barang"),
                                obj_in2.optString("url_gambar_barang"),
                                obj_in2.optString("harga_barang_asli"),
                                obj_in2.optString("kota"), obj_in2.optString("harga_grosir"),
                                obj_in2.optString("delivery_setting")));
                        }
                        ListTampilan item =
                            new ListTampilan(3, dataslide_array, obj_in.optInt("orientasi"),
                                tjdl_tampilan, setting.optInt("jarak_atas"),
                                setting.optInt("jarak_bawah"),
                                setting.optString("warna_background"),
                                setting.optString("warna_judul"),
                                setting.optBoolean("hide_judul"));
                        listdataArray.add(item);
                    } else if (tipe_slide.equals("kostum_menu")) {
                        JSONObject setting = new JSONObject(obj_in.optString("data_setting"));
                        ArrayList<ListKostum> dataslide_array = new ArrayList<ListKostum>();
                        JSONArray jsonArray_in = obj_in.getJSONArray("data");
                        for (int z = 0; z < jsonArray_in.length(); z++) {
                            JSONObject obj_in2 = jsonArray_in.getJSONObject(z);

                            dataslide_array.add(new ListKostum(obj_in2.optString("icon_page"),
                                obj_in2.optString("nama_page"), obj_in2.optString("id_page")));
                        }
                        ListTampilan item =
                            new ListTampilan(4, dataslide_array, obj_in.optInt("orientasi"),
                                tjdl_tampilan, setting.optInt("jarak_atas"),
                                setting.optInt("jarak_bawah"),
                                setting.optString("warna_background"),
                                setting.optString("warna_judul"),
                                setting.optBoolean("hide_judul"));
                        listdataArray.add(item);
                    } else if (tipe_slide.equals("html")) {
                        // HTML sections become type 5 with no item list and zero margins. Their
                        // "data" text is unescaped so the WebView receives real markup rather than
                        // entities.
                        ListTampilan item =
                            new ListTampilan(5, null, obj_in.optInt("orientasi"),
                                tjdl_tampilan, 0, 0, null, null, false);
                        item.setHtml(HtmlEscape.unescapeHtml(obj_in.optString("data")));
                        listdataArray.add(item);
                    } else if (tipe_slide.equals("list_barang")) {
                        // The product list is added only when product display is enabled.
                        // Otherwise the section is dropped, and the infinite-scroll listener below
                        // is not attached either.
                        if (GueUtils.getShowProduk(getActivity())) {
                            ArrayList<list_data_barang_utama> data_barang = new ArrayList<list_data_barang_utama>();
                            JSONArray jaaray = obj_in.getJSONArray("data");
                            for (int j = 0; j < jaaray.length(); j++) {
                                JSONObject obj = jaaray.getJSONObject(j);
                                data_barang.add(new list_data_barang_utama(obj.optString("id_barang"),
                                    obj.optString("nama_barang"), obj.optString("harga_barang"),
                                    obj.optString("kondisi_barang"),
                                    obj.optString("url_gambar_barang"),
                                    obj.optString("harga_barang_asli"), obj.optString("kota"),
                                    obj.optString("harga_grosir"),
                                    obj.optString("delivery_setting")));
                            }
                            // Products always get orientation 1, which the adapter shows as a
                            // two-column grid, under the fixed title "Produk".
                            ListTampilan item =
                                new ListTampilan(6, data_barang, 1,
                                    "Produk", 0, 0, null, null, false);
                            listdataArray.add(item);
                        }
                    }
                }

                adapter = new Recycler_List_Barang(getActivity(), listdataArray);
                // The adapter is rebuilt for every type 1 result, so refresh discards any products
                // that earlier pages appended.
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
                recycle_home_utama.setLayoutManager(layoutManager);
                // With nested scrolling off, the outer NestedScrollView does all the scrolling,
                // which is why load-more listens to that view and not to the RecyclerView.
                recycle_home_utama.setNestedScrollingEnabled(false);
                // A view cache as large as the section count lets rows that scroll off keep their
                // bound views instead of being rebound.
                recycle_home_utama.setItemViewCacheSize(listdataArray.size());
                if (GueUtils.getShowProduk(getActivity())) {
                    // The listener is given the list's layout manager and calls onLoadMore on this
                    // fragment when the scroll view nears its end.
                    infiniteScrollRecycle =
                        new InfiniteScrollRecycle((LinearLayoutManager) layoutManager, this);
                    nestedScrollView.setOnScrollChangeListener(infiniteScrollRecycle);
                }
                recycle_home_utama.setHasFixedSize(false);
                recycle_home_utama.setAdapter(adapter);
                // Only network responses are stored; a replayed cached copy is not written again.
                if (!cache) {
                    GueUtils.setTampilanCache(getActivity(), response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (tipe == 2) {
            // data_sort appends the page, then setLoaded re-arms the listener for the next
            // load-more.
            data_sort(response);
            infiniteScrollRecycle.setLoaded();
        } else if (tipe == 3) {
            List<String> query_auto = new ArrayList<>();
            try {
                JSONObject obj = new JSONObject(response);
                JSONArray jsonArray = obj.getJSONArray("data");


                // A first element with status "none" means there are no matches, so an empty list
                // is set and the dropdown is cleared. An empty "data" array throws here and leaves
                // the previous suggestions in place.
                if (!jsonArray.getJSONObject(0).optString("status").equals("none")) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj_in = jsonArray.getJSONObject(i);
                        query_auto.add(obj_in.optString("nama_barang"));
                    }
                }
                ArrayAdapter<String> cari_adapter = new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_spinner_dropdown_item, query_auto);
                cari.setAdapter(cari_adapter);
                cari_adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the target type and destination from the bundle attached in onBindViewHolder; a
     * missing key is passed on as the text "null".
     */
    @Override public void onSliderClick(BaseSliderView baseSliderView) {
        GueUtils.openNotification(getActivity(),
            String.valueOf(baseSliderView.getBundle().get("tipe")),
            String.valueOf(baseSliderView.getBundle().get("tujuan")), "", "");
    }

    /**
     * Posting the placeholder defers the adapter change to a later pass of the UI loop instead of
     * running it inside the scroll callback that triggered it.
     */
    @Override public void onLoadMore() {
        recycle_home_utama.post(new Runnable() {
            @Override public void run() {
                //Add a loading placeholder to the adapter
                adapter.addNullData();
            }
        });

        //Make network request here with a time delay of 2secs
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                // The fragment may be detached during the two-second wait, and getString would
                // then throw.
                if (!isAdded()) return;
                // The first load-more asks for offset 8, the next one for 16.
                sort += 8;
                Map<String, String> data_datapelanggan = new HashMap<>();
                data_datapelanggan.put("url", getString(R.string.helpclient) + "tampilan.php");
                data_datapelanggan.put("sort", String.valueOf(sort));

                new OkhttpRequester(getActivity(), data_datapelanggan, 2,
                    HomeFragmentNew.this);
            }
        }, 2000);
    }

    /**
     * Parses a product page. The reply is an array whose first object holds "data", and a first
     * item with status "none" means no more products, so addEndOfRequests stops further loading.
     */
    private void data_sort(String response) {
        // Requires the last row to be the placeholder that onLoadMore added, because removeNull
        // drops the last row unconditionally.
        adapter.removeNull();
        ArrayList<list_data_barang_utama> data_barang = new ArrayList<list_data_barang_utama>();
        try {
            JSONArray jsonArray = new JSONArray(response);
            JSONObject obj = jsonArray.getJSONObject(0);
            JSONArray jaaray = obj.getJSONArray("data");
            if (jaaray.getJSONObject(0).optString("status").equals("none")) {
                infiniteScrollRecycle.setLoaded();
                infiniteScrollRecycle.addEndOfRequests();
            } else {
                for (int j = 0; j < jaaray.length(); j++) {
                    JSONObject obj_in = jaaray.getJSONObject(j);
                    data_barang.add(new list_data_barang_utama(obj_in.optString("id_barang"),
                        obj_in.optString("nama_barang"), obj_in.optString("harga_barang"),
                        obj_in.optString("kondisi_barang"), obj_in.optString("url_gambar_barang"),
                        obj_in.optString("harga_barang_asli"), obj_in.optString("kota"),
                        obj_in.optString("harga_grosir"), obj_in.optString("delivery_setting")));
                }
                // The new products are appended to the data of the last row, which after the
                // placeholder is removed must be the product section.
                adapter.addData(data_barang);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Outer adapter with one row per section. A row's view type is its section type, so the
     * section data decides which holder is created.
     */
    public class Recycler_List_Barang
        extends RecyclerView.Adapter<Recycler_List_Barang.ViewHolder> {

        private ArrayList<ListTampilan> rvData;
        private Activity activity;
        /**
         * One client is shared by every HTML row, so all of them route link clicks the same way.
         */
        private myWebClient myWebClient;
        /**
         * The inner adapter of the product section, captured when that row is bound, so that
         * addData can notify it after appending products.
         */
        RecyclerUmum adaptercek;


        public Recycler_List_Barang(Activity activity, ArrayList<ListTampilan> rvData) {
            this.rvData = rvData;
            this.activity = activity;
            myWebClient = new myWebClient();
        }

        /**
         * Types 1 (slider), 2, 3, 4 and 6 (shared list layout), 5 (HTML) and 7 (loading row) each
         * get a holder; any other type returns null.
         */
        @NonNull @Override public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v;
            if (viewType == 1) {
                v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.z_slide, parent, false);
                ViewHolder pvh = new SlideViewHolder(v);
                return pvh;
            } else if (viewType == 2 || viewType == 3 || viewType == 4 || viewType == 6) {
                v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.z_umum, parent, false);
                ViewHolder pvh = new ListUmum(v);
                return pvh;
            } else if (viewType == 5) {
                v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.z_html, parent, false);
                ViewHolder pvh = new HtmlHolder(v);
                return pvh;
            } else if (viewType == 7) {
                v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_loading, parent, false);
                ViewHolder pvh = new ProgressViewHolder(v);
                return pvh;
            }

            return null;
        }

        @Override public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (holder instanceof SlideViewHolder) {
                try {
                    ViewGroup.MarginLayoutParams params =
                        (ViewGroup.MarginLayoutParams) ((SlideViewHolder) holder).sliderLayout.getLayoutParams();
                    // Converts dp to pixels and rounds by adding 0.5 before truncating: 16 dp at
                    // density 2.0 gives 32.5, which becomes 32.
                    params.bottomMargin =
                        (int) (rvData.get(position).getBawah() * scale + 0.5f);
                    params.topMargin =
                        (int) (rvData.get(position).getAtas() * scale + 0.5f);
                    ((SlideViewHolder) holder).sliderLayout.setLayoutParams(params);
                } catch (Exception e) {

                }
                // Each bind creates a new slider view for every slide and adds it to the holder's
                // SliderLayout.
                try {
                    ArrayList<ListSlide> sliderArray =
                        (ArrayList<ListSlide>) rvData.get(position).getData_array();
                    for (int i = 0; i < sliderArray.size(); i++) {
                        DefaultSliderView defaultSliderView = new DefaultSliderView(getActivity());
                        defaultSliderView.image(sliderArray.get(i).getUrl_gambar())
                            .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                            .setOnSliderClickListener(HomeFragmentNew.this);

                        //pass the slide target to the click handler
                        defaultSliderView.bundle(new Bundle());
                        defaultSliderView.getBundle()
                            .putString("tujuan", sliderArray.get(i).getTujuan());
                        defaultSliderView.getBundle()
                            .putString("tipe", sliderArray.get(i).getTipe());
                        ((SlideViewHolder) holder).sliderLayout.addSlider(defaultSliderView);
                    }
                } catch (Exception e) {

                }
            } else if (holder instanceof ListUmum) {
                // parseColor throws on a null, empty or malformed colour. The exception is ignored
                // here, and it also skips the setLayoutParams call below it.
                try {
                    ViewGroup.MarginLayoutParams params =
                        (ViewGroup.MarginLayoutParams) ((ListUmum) holder).linier_umum.getLayoutParams();
                    params.bottomMargin =
                        (int) (rvData.get(position).getBawah()
                            * scale + 0.5f);
                    params.topMargin =
                        (int) (rvData.get(position).getAtas()
                            * scale + 0.5f);
                    ((ListUmum) holder).linier_umum.setBackgroundColor(
                        Color.parseColor(rvData.get(position).getWarna_background()));
                    ((ListUmum) holder).linier_umum.setLayoutParams(params);
                } catch (Exception e) {

                }
                // When hide_judul is set the title is hidden; otherwise the title colour is
                // applied only when a non-empty colour is given.
                if (rvData.get(position).getHide_judul()) {
                    ((ListUmum) holder).txt_umum.setVisibility(View.GONE);
                } else {
                    if (rvData.get(position).getWarna_judul() != null && !rvData.get(position)
                        .getWarna_judul().isEmpty()) {
                        ((ListUmum) holder).txt_umum.setTextColor(
                            Color.parseColor(rvData.get(position).getWarna_judul()));
                    }
                }
                // The background colour is applied again here only when it is non-empty, so a
                // section without a colour keeps whatever the holder already had.
                if (rvData.get(position).getWarna_background() != null && !rvData.get(position)
                    .getWarna_background().isEmpty()) {
                    ((ListUmum) holder).linier_umum.setBackgroundColor(
                        Color.parseColor(rvData.get(position).getWarna_background()));
                }
                ((ListUmum) holder).txt_umum.setText(rvData.get(position).getNama_tampilan());
                ((ListUmum) holder).rv_umum.setHasFixedSize(true);
                // The section type is read once and used for both the grid width and the inner
                // adapter.
                int type_tampilan = rvData.get(position).getTipe_tampilan();
                // Orientation 1 gives a grid of 4 columns for custom menus and 2 columns for every
                // other type; any other orientation gives a horizontal list. A featured section
                // with orientation 0 therefore scrolls sideways.
                if (rvData.get(position).getOrientasi() == 1) {
                    if (type_tampilan == 4) {
                        ((ListUmum) holder).rv_umum.setLayoutManager(new GridLayoutManager(activity, 4));
                    } else {
                        ((ListUmum) holder).rv_umum.setLayoutManager(new GridLayoutManager(activity, 2));
                    }
                } else {
                    ((ListUmum) holder).rv_umum.setLayoutManager(
                        new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL,
                            false));
                }
                ArrayList<?> data_array = rvData.get(position).getData_array();
                // The inner adapter gets the section's own item list, orientation and type.
                RecyclerUmum adapteradd =
                    new RecyclerUmum(activity, data_array, rvData.get(position).getOrientasi(),
                        type_tampilan);

                ((ListUmum) holder).rv_umum.setHasFixedSize(true);
                ((ListUmum) holder).rv_umum.setNestedScrollingEnabled(false);
                ((ListUmum) holder).rv_umum.setAdapter(adapteradd);
                // Only the product section's adapter is kept, for addData.
                if (rvData.get(position).getTipe_tampilan() == 6) {
                    adaptercek = adapteradd;
                }
            } else if (holder instanceof HtmlHolder) {
                // JavaScript is enabled and myWebClient takes over every link. The base URL is
                // null, so the markup is loaded without a page address.
                WebView webView = ((HtmlHolder) holder).webView;
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebViewClient(myWebClient);
                webView.loadDataWithBaseURL(null, rvData.get(position).getHtml(),
                    "text/html",
                    "UTF-8", null);
            }
        }

        /**
         * The section type doubles as the view type, which keeps onCreateViewHolder's branches in
         * step with the types assigned while parsing.
         */
        @Override public int getItemViewType(int position) {
            return rvData.get(position).getTipe_tampilan();
        }

        @Override public int getItemCount() {
            return rvData.size();
        }


        /**
         * Appends a type 7 row that shows the loading layout; its orientation value is not read
         * for that type.
         */
        public void addNullData() {
            rvData.add(new ListTampilan(7, null, 1, null, 0, 0, null, null, false));
            notifyItemInserted(rvData.size() - 1);
        }

        /**
         * Removes the last row. Notifying at the new size points at the old last index: with 5
         * rows, index 4 is removed, the size becomes 4, and position 4 is reported removed.
         */
        public void removeNull() {
            rvData.remove(rvData.size() - 1);
            rvData.trimToSize();
            notifyItemRemoved(rvData.size());
        }

        /**
         * The cast requires the last row's item list to be the product ArrayList, and adaptercek
         * must already be set by binding that row.
         */
        public void addData(ArrayList<list_data_barang_utama> arrayAdd) {
            ((ArrayList<list_data_barang_utama>) rvData.get(rvData.size() - 1).getData_array()).addAll(arrayAdd);
            adaptercek.notifyDataSetChanged();
        }

        /**
         * Holds the slider that onBindViewHolder fills for type 1 rows.
         */
        class SlideViewHolder extends ViewHolder {
            public SliderLayout sliderLayout;


            SlideViewHolder(View itemView) {
                super(itemView);
                sliderLayout = itemView.findViewById(R.id.home_slider);
            }
        }

        /**
         * Shared holder for types 2, 3, 4 and 6: a title, a background container and an inner
         * RecyclerView.
         */
        class ListUmum extends ViewHolder {
            TextView txt_umum;
            RecyclerView rv_umum;
            LinearLayout linier_umum;


            ListUmum(View itemView) {
                super(itemView);
                txt_umum = itemView.findViewById(R.id.txt_umum);
                rv_umum = itemView.findViewById(R.id.rv_umum);
                linier_umum = itemView.findViewById(R.id.linier_umum);
            }
        }

        /**
         * Holds the WebView for type 5 rows.
         */
        class HtmlHolder extends ViewHolder {
            WebView webView;

            HtmlHolder(View itemView) {
                super(itemView);
                webView = itemView.findViewById(R.id.web_html);
            }
        }

        /**
         * The loading row has nothing to bind, so this holder only wraps the inflated view.
         */
        class ProgressViewHolder extends ViewHolder {
            ProgressViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Common base type that lets onCreateViewHolder return any holder from a single method.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            ViewHolder(View itemView) {
                super(itemView);
            }
        }

        public class myWebClient extends WebViewClient {
            /**
             * Builds the site prefix from the package name. Site mode 1 uses the first host, any
             * other non-zero mode uses the second, and mode 0 sends every link to openNotification
             * as a plain url.
             */
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                try {
                    int getWebsite = GueUtils.getWebsite(HomeFragmentNew.this.getActivity());
                    if (getWebsite != 0) {
                        String https = getWebsite == 1 ? "https://"
                            + HomeFragmentNew.this.getActivity().getPackageName()
                            + ".bukaolshop.site/" : "https://"
                            + HomeFragmentNew.this.getActivity().getPackageName() + ".tokowebku.com/";
                        https = https.replace("com.", "");
                        // This exact path switches the host activity's tab, which requires the
                        // host to be a Dashboard.
                        if (url.equals(https + "kategori")) {
                            ((Dashboard) HomeFragmentNew.this.getActivity()).changeFragment(1);
                        } else if (url.startsWith(https + "cari?kategori=")) {
                            // A numeric category id opens KategoriActivity: "cari?kategori=15"
                            // passes "15", while "cari?kategori=abc" or an empty id goes to the
                            // generic url handler.
                            String id_kategori = uri.getQueryParameter("kategori");
                            if (!TextUtils.isEmpty(id_kategori)) {
                                if (TextUtils.isDigitsOnly(id_kategori)) {
                                    Intent keintent =
                                        new Intent(HomeFragmentNew.this.getActivity(),
                                            KategoriActivity.class);
                                    keintent.putExtra("id_kategori", id_kategori);
                                    startActivity(keintent);
                                } else {
                                    GueUtils.openNotification(HomeFragmentNew.this.getActivity(),
                                        "url", url, "", "");
                                }
                            } else {
                                GueUtils.openNotification(HomeFragmentNew.this.getActivity(), "url",
                                    url, "", "");
                            }
                        } else if (url.startsWith(https + "produk?")) {
                            // The product id is the text after the last hyphen, so
                            // "produk?sepatu-merah-123" gives "123". With no hyphen the index
                            // becomes 0 and the whole url is passed.
                            String id_barang_n = url.substring(url.lastIndexOf("-") + 1).trim();
                            Intent detailbarang =
                                new Intent(HomeFragmentNew.this.getActivity(), Detail_Barang.class);
                            detailbarang.putExtra("id_barang", id_barang_n);
                            startActivity(detailbarang);
                        } else if (url.equals(https + "pages?peraturan") || url.equals(https
                            + "user?page=peraturan")) {
                            Intent intent = new Intent(HomeFragmentNew.this.getActivity(),
                                PeraturanActivity.class);
                            startActivity(intent);
                        } else if (url.equals(https + "pages?voucher")) {
                            Intent intent2 = new Intent(HomeFragmentNew.this.getActivity(),
                                PromoActivity.class);
                            startActivity(intent2);
                        } else if (url.equals(https + "cart")) {
                            // Account pages open only when onStatusAkunCheck returns true;
                            // otherwise this branch starts nothing.
                            if (GueUtils.onStatusAkunCheck(HomeFragmentNew.this.getActivity())) {
                                Intent keranjang =
                                    new Intent(HomeFragmentNew.this.getActivity(),
                                        KeranjangBelanja.class);
                                startActivity(keranjang);
                            }
                        } else if (url.equals(https + "user?page=favorit")) {
                            if (GueUtils.onStatusAkunCheck(HomeFragmentNew.this.getActivity())) {
                                Intent favorit =
                                    new Intent(HomeFragmentNew.this.getActivity(),
                                        FavoriteActivity.class);
                                startActivity(favorit);
                            }
                        } else if (url.equals(https + "user")) {
                            if (GueUtils.onStatusAkunCheck(HomeFragmentNew.this.getActivity())) {
                                Intent informasi =
                                    new Intent(HomeFragmentNew.this.getActivity(),
                                        InformasiUser.class);
                                startActivityForResult(informasi, 889);
                            }
                        } else if (url.equals(https + "user?page=transaksi")) {
                            if (GueUtils.onStatusAkunCheck(HomeFragmentNew.this.getActivity())) {
                                ((Dashboard) HomeFragmentNew.this.getActivity()).changeFragment(2);
                            }
                        } else if (url.equals(https + "user?page=alamat")) {
                            if (GueUtils.onStatusAkunCheck(HomeFragmentNew.this.getActivity())) {
                                Intent alamat =
                                    new Intent(HomeFragmentNew.this.getActivity(), AlamatSaya.class);
                                startActivity(alamat);
                            }
                        } else if (url.equals(https + "user?page=alamat&add_alamat")) {
                            if (GueUtils.onStatusAkunCheck(HomeFragmentNew.this.getActivity())) {
                                Intent add_alamat =
                                    new Intent(HomeFragmentNew.this.getActivity(),
                                        TambahAlamat.class);
                                add_alamat.putExtra("dari", "alamatsaya");
                                startActivityForResult(add_alamat, 401);
                            }
                        } else if (url.equals(https + "user?page=kontak") || url.equals(https
                            + "pages?kontak")) {
                            Intent kontak2 =
                                new Intent(HomeFragmentNew.this.getActivity(),
                                    KontakActivity.class);
                            startActivity(kontak2);
                        } else {
                            GueUtils.openNotification(HomeFragmentNew.this.getActivity(), "url", url,
                                "", "");
                        }
                    } else {
                        GueUtils.openNotification(HomeFragmentNew.this.getActivity(), "url", url, "",
                            "");
                    }
                } catch (Exception e) {
                    GueUtils.openNotification(HomeFragmentNew.this.getActivity(), "url", url, "",
                        "");
                }
                // Returning true stops the WebView from navigating by itself, so every link stays
                // handled by the app.
                return true;
            }
        }
    }
}
