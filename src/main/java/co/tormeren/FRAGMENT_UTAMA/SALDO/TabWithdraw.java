package co.tormeren.FRAGMENT_UTAMA.SALDO;

import androidx.recyclerview.widget.RecyclerView;

import co.tormeren.GueUtils;

/** The withdrawal page of SaldoHistoryActivity: its history, or an empty view with the withdraw button. */
public class TabWithdraw extends TabTopup {

    @Override
    String judul() {
        return "Penarikan " + GueUtils.getNamaSaldo(getActivity());
    }

    void setSaldoDraw(RecyclerView.Adapter<?> adapter) {
        setSaldoTopUp(adapter);
    }

    @Override
    void initializebtn() {
        btn_saldo.setOnClickListener(v -> new DialogWithDrawl().display(getActivity().getSupportFragmentManager(), jumlah(), judul()));
    }
}
