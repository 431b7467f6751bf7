/*
 * Holds one line of an order: cart and payment numbers, shipping cost and courier, the product
 * (name, quantity, price, image, id, note) and the shipping details (sender name, province, city,
 * postal code, phone, resi, delivery status). It also has a dihapus flag and a delivery_data
 * string. Almost every field has a setter; delivery_data can only be set through the constructor.
 * ongkos_kirim, harga_barang and dihapus are ints, while jumlah_barang and the address fields are
 * strings.
 */
package co.tormeren.DATA_OBJEK;

public class list_detail{

    private String nomor_keranjang;
    private String nomor_pembayaran;
    /**
     * Money values are ints here, unlike the string prices in the other holders, so sums like
     * harga_barang plus ongkos_kirim need no parsing, though jumlah_barang does.
     */
    private int ongkos_kirim,harga_barang,dihapus;
    private String ekspedisi;
    /**
     * Quantity is a string, so multiplying it by harga_barang means converting it first.
     */
    private String nama_barang,jumlah_barang,url_gambar_barang,id_barang,catatan,nama_pengirim,provinsi,kota
    ,kode_pos,no_hp,resi, status_pengiriman,delivery_data;

    /**
     * No setter exists, so a value given at construction stays for the life of the object.
     */
    public String getDelivery_data() {
        return delivery_data;
    }

    /**
     * An int, not a boolean, so callers compare it against numbers and its meaning rests on the
     * values they use.
     */
    public int getDihapus() {
        return dihapus;
    }

    public void setDihapus(int dihapus) {
        this.dihapus = dihapus;
    }

    public String getStatus_pengiriman() {
        return status_pengiriman;
    }

    public void setStatus_pengiriman(String status_pengiriman) {
        this.status_pengiriman = status_pengiriman;
    }

    public String getResi() {
        return resi;
    }

    public void setResi(String resi) {
        this.resi = resi;
    }

    public String getNama_pengirim() {
        return nama_pengirim;
    }

    public void setNama_pengirim(String nama_pengirim) {
        this.nama_pengirim = nama_pengirim;
    }

    public String getProvinsi() {
        return provinsi;
    }

    public void setProvinsi(String provinsi) {
        this.provinsi = provinsi;
    }

    public String getKota() {
        return kota;
    }

    public void setKota(String kota) {
        this.kota = kota;
    }

    public String getKode_pos() {
        return kode_pos;
    }

    public void setKode_pos(String kode_pos) {
        this.kode_pos = kode_pos;
    }

    public String getNo_hp() {
        return no_hp;
    }

    public void setNo_hp(String no_hp) {
        this.no_hp = no_hp;
    }

    public String getCatatan() {
        return catatan;
    }

    public void setCatatan(String catatan) {
        this.catatan = catatan;
    }

    public String getId_barang() {
        return id_barang;
    }

    public void setId_barang(String id_barang) {
        this.id_barang = id_barang;
    }

    /**
     * Nineteen positional parameters, with long runs of strings such as provinsi, kota, kode_pos,
     * no_hp and resi next to each other. Swapping two of these compiles silently and puts data in
     * the wrong field, so callers must follow this order exactly. The three int parameters are
     * ongkos_kirim, harga_barang and dihapus.
     */
    public list_detail(String nomor_keranjang, String nomor_pembayaran, int ongkos_kirim
            , String ekspedisi, String nama_barang, String jumlah_barang, int harga_barang, String url_gambar_barang, String id_barang,
                       String catatan, String nama_pengirim, String provinsi, String kota, String kode_pos, String no_hp, String resi,
                       String status_pengiriman, int dihapus, String delivery_data) {

        this.nomor_keranjang = nomor_keranjang;
        this.nomor_pembayaran = nomor_pembayaran;
        this.ongkos_kirim = ongkos_kirim;
        this.ekspedisi = ekspedisi;
        this.nama_barang = nama_barang;
        this.jumlah_barang = jumlah_barang;
        this.harga_barang = harga_barang;
        this.url_gambar_barang = url_gambar_barang;
        this.id_barang = id_barang;
        this.catatan = catatan;
        this.nama_pengirim = nama_pengirim;
        this.provinsi = provinsi;
        this.kota = kota;
        this.kode_pos = kode_pos;
        this.no_hp = no_hp;
        this.resi = resi;
        this.status_pengiriman = status_pengiriman;
        this.dihapus = dihapus;
        this.delivery_data = delivery_data;

    }

    public String getNomor_keranjang() {
        return nomor_keranjang;
    }

    public void setNomor_keranjang(String nomor_keranjang) {
        this.nomor_keranjang = nomor_keranjang;
    }

    public String getNomor_pembayaran() {
        return nomor_pembayaran;
    }

    public void setNomor_pembayaran(String nomor_pembayaran) {
        this.nomor_pembayaran = nomor_pembayaran;
    }

    public int getOngkos_kirim() {
        return ongkos_kirim;
    }

    public void setOngkos_kirim(int ongkos_kirim) {
        this.ongkos_kirim = ongkos_kirim;
    }

    public String getEkspedisi() {
        return ekspedisi;
    }

    public void setEkspedisi(String ekspedisi) {
        this.ekspedisi = ekspedisi;
    }

    public String getNama_barang() {
        return nama_barang;
    }

    public void setNama_barang(String nama_barang) {
        this.nama_barang = nama_barang;
    }

    public String getJumlah_barang() {
        return jumlah_barang;
    }

    public void setJumlah_barang(String jumlah_barang) {
        this.jumlah_barang = jumlah_barang;
    }

    public int getHarga_barang() {
        return harga_barang;
    }

    public void setHarga_barang(int harga_barang) {
        this.harga_barang = harga_barang;
    }

    public String getUrl_gambar_barang() {
        return url_gambar_barang;
    }

    public void setUrl_gambar_barang(String url_gambar_barang) {
        this.url_gambar_barang = url_gambar_barang;
    }
}
