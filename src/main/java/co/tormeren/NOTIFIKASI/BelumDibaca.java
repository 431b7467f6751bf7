/*
 * Lists the user's unread notifications from akun/get_notif.php in pages. onResume resets the
 * offset sort to 0 and sends request 1; addData builds the adapter and attaches an
 * InfiniteScrollRecycle listener to the NestedScrollView. When that listener calls onLoadMore, a
 * loading row is added and, after 1.5 seconds, sort grows by 8 and request 2 asks for the next
 * page. data_sort removes the loading row and appends the rows or marks the end. A timeout during
 * a load-more removes the row and steps sort back.
 */
package co.tormeren.NOTIFIKASI;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.tormeren.AsyncTaskCompleteListener;
import co.tormeren.FRAGMENT_UTAMA.InfiniteScrollRecycle;
import co.tormeren.GueUtils;
import co.tormeren.OkhttpRequester;
import co.tormeren.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BelumDibaca extends Fragment implements AsyncTaskCompleteListener, InfiniteScrollRecycle.OnLoadMoreListener {
    private RecyclerView rvView;
    private LinearLayout no_data;
    private ProgressBar progress_notif;
    private LinearLayoutManager layoutManager;
    private NestedScrollView nested;
    Recycler_Notifikasi adapter;
    /**
     * Offset sent to the server as "sort"; it moves in steps of 8 and goes back to 0 on every
     * resume.
     */
    int sort=0;
    InfiniteScrollRecycle infiniteScrollRecycle;
    public BelumDibaca() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v =  inflater.inflate(R.layout.fragment_sudah_dibaca, container, false);
        rvView= v.findViewById(R.id.rv_sudah_dibaca);
        nested = v.findViewById(R.id.nested_notif);
        no_data = v.findViewById(R.id.notif_belum_nodata);
        progress_notif = v.findViewById(R.id.progress_notif2);
        return v;
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("url", getString(R.string.helpclient)+"akun/get_notif.php");
        map.put("r", getActivity().getString(R.string.width_sign_title));
        map.put("id_user", GueUtils.id_user(getActivity()));
        map.put("status", "belum_dibaca");
        map.put("sort", String.valueOf(sort));
        new OkhttpRequester(getActivity(), map, 1, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        sort = 0;
        // Runs on each resume, so returning to the fragment reloads from the first page.
        getData();
    }

    @Override
    public void onTimeOut() {
        progress_notif.setVisibility(View.GONE);
        // A load-more that failed takes its loading row away, so that page can be asked again.
        if (adapter != null && adapter.removeLoadingRow()) {
            // Undoes the +8 from onLoadMore, for example 16 back to 8, so that the retry asks for
            // the same offset.
            sort -= 8;
            infiniteScrollRecycle.setLoaded();
        }
    }

    @Override
    public void onTaskCompleted(String response, int event) {
        progress_notif.setVisibility(View.GONE);
        if (event== 1){
            addData(response);
        }else if (event== 2){
            data_sort(response);
            // Allows the scroll listener to trigger the next page once this one has been handled.
            infiniteScrollRecycle.setLoaded();
        }
    }

    private void addData(String response){
        ArrayList<list_notif> data_notif = new ArrayList<list_notif>();
        try {
            JSONObject jsonRootObject = new JSONObject(response);
            JSONArray dataArray = jsonRootObject.getJSONArray("data");
            JSONObject e = dataArray.getJSONObject(0);
            for (int i=0;i<dataArray.length();i++){
                JSONObject object=dataArray.getJSONObject(i);
                // The "none" check looks at the first entry e, not at each object, so a first
                // entry with status "none" means no unread notifications at all.
                if (!e.optString("status").equals("none")){
                data_notif.add(new list_notif(object.optString("id_notifikasi"), object.optString("judul_notif"), object.optString("isi_notif"), object.optString("tipe_tujuan"), object.optString("tujuan"), object.optString("tanggal"), false));
                }
                if (!e.optString("status").equals("none")) {
                    // The setup is repeated on every pass of the loop, and the objects from the
                    // final pass stay attached to the views.
                    adapter = new Recycler_Notifikasi(getActivity(), data_notif, 0);
                    layoutManager = new LinearLayoutManager(getContext());
                    rvView.setLayoutManager(layoutManager);
                    infiniteScrollRecycle = new InfiniteScrollRecycle(layoutManager, this);
                    nested.setOnScrollChangeListener(infiniteScrollRecycle);
                    rvView.setHasFixedSize(false);
                    rvView.setAdapter(adapter);
                }else{
                 // With no data the empty-state layout replaces the list.
                 no_data.setVisibility(View.VISIBLE);
                 rvView.setVisibility(View.GONE);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore() {
        // Queued on the view's message queue, so the adapter change happens after the scroll
        // callback that called onLoadMore.
        rvView.post(new Runnable() {
            @Override
            public void run() {
                adapter.addNullData();
            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the fragment is no longer visible after the delay, no request is sent and
                // sort is not advanced.
                if (BelumDibaca.this.isVisible()) {
                    sort = sort + 8;
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("url", getString(R.string.helpclient)+"akun/get_notif.php");
                    map.put("r", getActivity().getString(R.string.width_sign_title));
                    map.put("id_user", GueUtils.id_user(getActivity()));
                    map.put("status", "belum_dibaca");
                    map.put("sort", String.valueOf(sort));
                    new OkhttpRequester(getActivity(), map, 2, BelumDibaca.this);
                }
            }
        },1500);
    }

    private void data_sort(String response){
        // The loading row added in onLoadMore is removed before any new rows are appended.
        adapter.removeNull();
        ArrayList<list_notif> data_notif = new ArrayList<list_notif>();
        try {
            JSONObject jsonRootObject = new JSONObject(response);
            JSONArray dataArray = jsonRootObject.getJSONArray("data");
            JSONObject e = dataArray.getJSONObject(0);
            // A first entry with status "none" means no further pages, so further load-more calls
            // are stopped.
            if (e.optString("status").equals("none")) {
                infiniteScrollRecycle.setLoaded();
                infiniteScrollRecycle.addEndOfRequests();
            } else {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject object = dataArray.getJSONObject(i);
                    data_notif.add(new list_notif(object.optString("id_notifikasi"), object.optString("judul_notif"), object.optString("isi_notif"), object.optString("tipe_tujuan"), object.optString("tujuan"), object.optString("tanggal"), false));
                }
                adapter.addData(data_notif);
            }
        } catch (JSONException en) {
            en.printStackTrace();
        }
    }
}
