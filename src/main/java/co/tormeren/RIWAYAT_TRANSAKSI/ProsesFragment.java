/*
 * Shows a list of transactions inside the shared fragment_proses layout. onCreateView keeps
 * references to the list, progress bar and empty-state views. The host then calls
 * setProsesTransaski with an adapter, hideProses to remove the progress bar, or noDataProses to
 * show a message. All three use those references, so they work only after onCreateView has run.
 */
package co.tormeren.RIWAYAT_TRANSAKSI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.tormeren.FRAGMENT_UTAMA.TransaksiFragment;
import co.tormeren.R;

public class ProsesFragment extends Fragment {
    private RecyclerView rvView;
    private LinearLayout no_data;
    private TextView text_nodata;
    private ProgressBar progress;

    /**
     * Shows the empty-state block with the given text; the list and the progress bar keep their
     * current visibility.
     */
    public void noDataProses(String nodata){
        no_data.setVisibility(View.VISIBLE);
        text_nodata.setText(nodata);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_proses, container, false);
        progress = v.findViewById(R.id.p);
        rvView = v.findViewById(R.id.rv_proses);
        no_data = v.findViewById(R.id.proses_nodata);
        text_nodata = v.findViewById(R.id.textView40);
        return v;
    }

    public void setProsesTransaski(TransaksiFragment.Recycler_ListTransaksi adapter){
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvView.setLayoutManager(mLayoutManager);
        // Tells the RecyclerView that its own size does not change with the adapter's contents.
        rvView.setHasFixedSize(true);
        rvView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void hideProses(){
        progress.setVisibility(View.GONE);
    }
}
