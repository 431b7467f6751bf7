/*
 * Shows the notifications already read, paging through get_notif.php with status sudah_dibaca and
 * an offset named sort that grows by 8 per page. onCreateView sends the first request with code 1.
 * Its reply builds the adapter and hooks InfiniteScrollRecycle to the NestedScrollView. Scrolling
 * then calls onLoadMore, which shows a loading row and, after a delay, asks for the next offset
 * with code 2. onTaskCompleted routes each reply by its code, and onTimeOut takes back the offset
 * step of a failed page so that the same page is asked for again.
 */
package co.tormeren.NOTIFIKASI;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class SudahDibaca extends Fragment implements AsyncTaskCompleteListener, InfiniteScrollRecycle.OnLoadMoreListener {
    private NestedScrollView nested;
    private ProgressBar progress_notif;
    private RecyclerView rvView;
    /**
     * Stays null until a first reply whose data array has at least one element; onTimeOut checks
     * for that.
     */
    Recycler_Notifikasi adapter;
    private LinearLayoutManager layoutManager;
    InfiniteScrollRecycle infiniteScrollRecycle;
    /**
     * Offset sent to the server: 0 for the first page, then 8, 16 and so on.
     */
    int sort = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sudah_dibaca, container, false);

        nested = view.findViewById(R.id.nested_notif);
        progress_notif = view.findViewById(R.id.progress_notif2);
        rvView = view.findViewById(R.id.rv_sudah_dibaca);

        // The reply arrives in onTaskCompleted with code 1, or the request ends in onTimeOut.
        HashMap<String,String> map = new HashMap<>();
        map.put("url", getString(R.string.helpclient)+"akun/get_notif.php");
        map.put("r",getActivity().getString(R.string.width_sign_title));
        map.put("id_user", GueUtils.id_user(getActivity()));
        map.put("status","sudah_dibaca");
        map.put("sort",String.valueOf(sort));
        new OkhttpRequester(getActivity(),map,1,this);

        return view;
    }

    @Override
    public void onTaskCompleted(String response, int requestCode) {
        // The spinner is hidden on every reply, whatever its code.
        progress_notif.setVisibility(View.GONE);
        if (requestCode == 1) {
            addData(response);
        } else if (requestCode == 2){
            data_sort(response);
            // Lets InfiniteScrollRecycle fire onLoadMore again for the next page.
            infiniteScrollRecycle.setLoaded();
        }
    }

    @Override
    public void onTimeOut() {
        progress_notif.setVisibility(View.GONE);
        // A load-more that failed takes its loading row away, so that page can be asked again.
        if (adapter != null && adapter.removeLoadingRow()) {
            // Steps back over the increment made in onLoadMore. After a failed request for offset
            // 16, sort returns to 8, and the next load-more asks for 16 again.
            sort -= 8;
            infiniteScrollRecycle.setLoaded();
        }
    }

    private void addData(String response) {
        ArrayList<list_notif> list = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(response);
            JSONArray array = object.getJSONArray("data");

            // getJSONObject(0) throws on an empty data array, which lands in the catch and leaves
            // no adapter set. This first element's status decides for every row: none keeps all
            // rows out and gives an empty list.
            JSONObject listData = array.getJSONObject(0);
            for (int i = 0; i < array.length(); i++) {
                JSONObject row = array.getJSONObject(i);
                if (!listData.optString("status").equals("none")) {
                    // Each row is marked read, so the adapter sends no mark-read request when it
                    // is tapped.
                    list.add(new list_notif(row.optString("id_notifikasi"),row.optString("judul_notif"),row.optString("isi_notif"),
                            row.optString("tipe_tujuan"),row.optString("tujuan"),row.optString("tanggal"),true));
                }

                // Status 1 gives each card the opened-mail icon. The adapter keeps this same list,
                // so pages later appended through data_sort extend it.
                adapter = new Recycler_Notifikasi(getActivity(),list,1);
                layoutManager = new LinearLayoutManager(getContext());
                infiniteScrollRecycle = new InfiniteScrollRecycle(layoutManager,this);
                // Paging is driven by the NestedScrollView's scroll events rather than by the
                // RecyclerView's.
                nested.setOnScrollChangeListener(infiniteScrollRecycle);
                rvView.setLayoutManager(layoutManager);
                rvView.setHasFixedSize(false);
                rvView.setAdapter(adapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore() {
        // The loading row is added through the view's message queue rather than inside the scroll
        // callback that called here.
        rvView.post(new Runnable() {
            @Override
            public void run() {
                adapter.addNullData();
            }
        });

        // The handler runs on the thread that called onLoadMore. The 1500 ms delay keeps the
        // loading row on screen before the request goes out.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A fragment that is no longer shown sends no request and leaves sort unchanged.
                if (isVisible()) {
                    sort += 8;
                    HashMap<String,String> map = new HashMap<>();
                    map.put("url", getString(R.string.helpclient)+"akun/get_notif.php");
                    map.put("r",getActivity().getString(R.string.width_sign_title));
                    map.put("id_user", GueUtils.id_user(getActivity()));
                    map.put("status","sudah_dibaca");
                    map.put("sort",String.valueOf(sort));
                    new OkhttpRequester(getActivity(),map,2,SudahDibaca.this);
                }
            }
        },1500);
    }

    private void data_sort(String response) {
        // The loading row added in onLoadMore is removed before parsing, so it goes even when the
        // reply is empty or unreadable.
        adapter.removeNull();
        ArrayList<list_notif> list = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(response);
            JSONArray array = object.getJSONArray("data");

            JSONObject listData = array.getJSONObject(0);
            // A first element with status none marks the last page, which is reported through
            // addEndOfRequests, and no rows are appended.
            if (listData.optString("status").equals("none")) {
                infiniteScrollRecycle.setLoaded();
                infiniteScrollRecycle.addEndOfRequests();
            } else {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject row = array.getJSONObject(i);

                    list.add(new list_notif(row.optString("id_notifikasi"), row.optString("judul_notif"), row.optString("isi_notif"),
                            row.optString("tipe_tujuan"), row.optString("tujuan"), row.optString("tanggal"), true));
                }

                // Appends to the adapter's shared list and redraws it.
                adapter.addData(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
