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

import co.tormeren.GueUtils;
import co.tormeren.R;

/** The withdrawal page of SaldoHistoryActivity: its history, or an empty view with the withdraw button. */
public class TabWithdraw extends Fragment {
    ProgressBar progress_topup;
    LinearLayout topup_belum_nodata;
    private RecyclerView rv_saldo;
    private Button btn_saldo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_saldo, container, false);
        progress_topup = view.findViewById(R.id.progress_topup);
        topup_belum_nodata = view.findViewById(R.id.topup_belum_nodata);
        rv_saldo = view.findViewById(R.id.rv_saldo);
        btn_saldo = view.findViewById(R.id.btn_saldo);
        btn_saldo.setText("Penarikan " + GueUtils.getNamaSaldo(getActivity()));
        return view;
    }

    void setSaldoDraw(RecyclerView.Adapter<?> adapter) {
        rv_saldo.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_saldo.setAdapter(adapter);
    }

    void initializebtn() {
        btn_saldo.setOnClickListener(v -> new DialogWithDrawl().display(getActivity().getSupportFragmentManager(),
                GueUtils.getJumlah(GueUtils.getTotalSaldo(getActivity())), "Penarikan " + GueUtils.getNamaSaldo(getActivity())));
    }
}
