/*
 * Keeps one order's name, payment number, total, picture URL, payment status and delivery status
 * exactly as the strings passed in. There are no setters, so an instance never changes.
 */
package co.tormeren.DATA_OBJEK;

/** One order in the transactions tab. */
public class list_tagihan {
    /**
     * The two statuses are raw strings; this class neither checks nor interprets them.
     */
    private String nama_barang, nomor_pembayaran, total, url_gambar_barang, status_bayar, status_pengiriman;

    public list_tagihan(String nama_barang, String nomor_pembayaran, String total, String url_gambar_barang,
                        String status_bayar, String status_pengiriman) {
        this.nama_barang = nama_barang;
        this.nomor_pembayaran = nomor_pembayaran;
        this.total = total;
        this.url_gambar_barang = url_gambar_barang;
        this.status_bayar = status_bayar;
        this.status_pengiriman = status_pengiriman;
    }

    public String getNama_barang() {
        return nama_barang;
    }

    public String getNomor_pembayaran() {
        return nomor_pembayaran;
    }

    public String getTotal() {
        return total;
    }

    public String getUrl_gambar_barang() {
        return url_gambar_barang;
    }

    public String getStatus_bayar() {
        return status_bayar;
    }

    public String getStatus_pengiriman() {
        return status_pengiriman;
    }
}
