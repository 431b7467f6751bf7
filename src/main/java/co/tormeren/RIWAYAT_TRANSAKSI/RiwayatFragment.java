/*
 * Holds a transaction list in the same fragment_proses layout used by ProsesFragment and
 * TagihanFragment. onCreateView stores the list, progress bar and empty-state views, including the
 * image. The host then fills the list through setRiwayatFragment, hides the spinner with
 * hideRiwayat, or shows a message with noDataRiwayat, all of which need onCreateView to have run
 * first.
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

public class RiwayatFragment extends Fragment {
    private RecyclerView rvView;
    private LinearLayout proses_nodata;
    private TextView text_nodata;
    private ImageView gambar_nodata;
    private ProgressBar progress;

    /**
     * Shows the empty-state block with the given text and the basket image; the list itself is not
     * hidden.
     */
    public void noDataRiwayat(String nodata){
        proses_nodata.setVisibility(View.VISIBLE);
        text_nodata.setText(nodata);
        gambar_nodata.setImageResource(R.drawable.basket);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_proses, container, false);
        progress = v.findViewById(R.id.p);
        rvView = v.findViewById(R.id.rv_proses);
        proses_nodata = v.findViewById(R.id.proses_nodata);
        text_nodata = v.findViewById(R.id.textView40);
        gambar_nodata = v.findViewById(R.id.imageView17);
        return v;
    }

    public void setRiwayatFragment(TransaksiFragment.Recycler_ListTransaksi adapter){
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvView.setLayoutManager(mLayoutManager);
        rvView.setHasFixedSize(true);
        rvView.setAdapter(adapter);
        // Notifies right after attaching, so the list draws whatever data the adapter already
        // holds.
        adapter.notifyDataSetChanged();
    }

    public void hideRiwayat(){
        progress.setVisibility(View.GONE);
    }

}
