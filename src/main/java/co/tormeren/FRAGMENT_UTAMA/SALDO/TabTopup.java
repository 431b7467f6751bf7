/*
 * Inflates the saldo page, labels its button with judul() and wires the click through
 * initializebtn(), both called from onCreateView. TabWithdraw overrides those two methods, so it
 * reuses this layout and setup with its own title and dialog. setSaldoTopUp is the entry point for
 * showing a history list once an adapter exists.
 */
package co.tormeren.FRAGMENT_UTAMA.SALDO;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.tormeren.DialogTopup;
import co.tormeren.GueUtils;
import co.tormeren.R;

/** The top-up page of SaldoHistoryActivity: the top-up button, then its history or an empty view. */
public class TabTopup extends Fragment {
    ProgressBar progress_topup;
    LinearLayout topup_belum_nodata;
    private RecyclerView rv_saldo;
    Button btn_saldo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_saldo, container, false);
        progress_topup = view.findViewById(R.id.progress_topup);
        topup_belum_nodata = view.findViewById(R.id.topup_belum_nodata);
        rv_saldo = view.findViewById(R.id.rv_saldo);
        btn_saldo = view.findViewById(R.id.btn_saldo);
        // judul() needs the hosting activity, which is available by onCreateView; overrides are
        // picked up here.
        btn_saldo.setText(judul());
        initializebtn();
        return view;
    }

    /** The page's action and the title of its dialog. */
    String judul() {
        // TabWithdraw overrides this, changing both the button label and the dialog title.
        return "Topup " + GueUtils.getNamaSaldo(getActivity());
    }

    /** The user's saldo, as the dialogs take it. */
    String jumlah() {
        // Read at click time, so the dialog gets the saldo as stored at that moment.
        return GueUtils.getJumlah(GueUtils.getTotalSaldo(getActivity()));
    }

    /**
     * Each call gives the list a fresh vertical LinearLayoutManager and replaces any previous
     * adapter.
     */
    void setSaldoTopUp(RecyclerView.Adapter<?> adapter) {
        rv_saldo.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_saldo.setAdapter(adapter);
    }

    void initializebtn() {
        // jumlah() and judul() are evaluated inside the lambda, on each click rather than once at
        // setup.
        btn_saldo.setOnClickListener(v -> new DialogTopup().display(getActivity().getSupportFragmentManager(), jumlah(), judul()));
    }
}
