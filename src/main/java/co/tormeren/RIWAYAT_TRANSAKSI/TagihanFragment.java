/*
 * Holds a transaction list in the same fragment_proses layout as the other two tabs. onCreateView
 * keeps the list, progress bar, empty-state block, message and image views. The host then calls
 * setTagihanFragment to attach an adapter, hideTagihan to remove the spinner, or noDataTagihan for
 * an empty state. Each of these uses the stored views and so must come after onCreateView.
 */
package co.tormeren.RIWAYAT_TRANSAKSI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.tormeren.FRAGMENT_UTAMA.TransaksiFragment;
import co.tormeren.R;

public class TagihanFragment extends Fragment {
    private RecyclerView rvView;
    private TextView text_nodata;
    private LinearLayout proses_nodata;
    private ImageView gambar_nodata;
    private ProgressBar progress;

    /**
     * Shows the empty-state block with the given text and the shopping cart image; the progress
     * bar stays as it is until hideTagihan runs.
     */
    public void noDataTagihan(String nodata){
        proses_nodata.setVisibility(View.VISIBLE);
        text_nodata.setText(nodata);
        gambar_nodata.setImageResource(R.drawable.shoppingcart);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_proses, container, false);
        rvView = v.findViewById(R.id.rv_proses);
        text_nodata = v.findViewById(R.id.textView40);
        proses_nodata = v.findViewById(R.id.proses_nodata);
        gambar_nodata = v.findViewById(R.id.imageView17);
        progress = v.findViewById(R.id.p);
        return v;
    }

    public void setTagihanFragment(TransaksiFragment.Recycler_ListTransaksi adapter) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvView.setLayoutManager(mLayoutManager);
        // Tells the RecyclerView that its own size does not change with the adapter's contents.
        rvView.setHasFixedSize(true);
        rvView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void hideTagihan(){
        progress.setVisibility(View.GONE);
    }
}
