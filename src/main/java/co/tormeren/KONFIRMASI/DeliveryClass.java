/*
 * Holds the delivery data passed between the shop's settings and DeliveryMapActivity. The
 * constructor fixes the shop's limits, rates and point; the buyer's point, place name, phone and
 * any new fee are filled in afterwards through the setters.
 */
package co.tormeren.KONFIRMASI;

/**
 * The shop's delivery setting (price per km, distance limits, the shop's point) and the point,
 * name, phone and fee that the buyer chose on DeliveryMapActivity.
 */
public class DeliveryClass {
    /**
     * Whole-number values; the fee arrives in the constructor and can be replaced through
     * setTotal_ongkir.
     */
    private int jarak_maksimal, harga_km, total_ongkir, min_jarak, min_harga;
    /**
     * The client pair is the shop's point, fixed at construction; the member pair is the buyer's,
     * 0.0 until set.
     */
    private double lat_client, lng_client, lat_member, lng_member;
    /**
     * Null until the buyer's choice is stored through the setters.
     */
    private String nama_lokasi, no_hp_delivery;

    /**
     * Nothing is validated here: limits, rates and coordinates are stored as given.
     */
    public DeliveryClass(int jarak_maksimal, int harga_km, double lat_client, double lng_client,
                         int total_ongkir, int min_jarak, int min_harga) {
        this.jarak_maksimal = jarak_maksimal;
        this.harga_km = harga_km;
        this.lat_client = lat_client;
        this.lng_client = lng_client;
        this.total_ongkir = total_ongkir;
        this.min_jarak = min_jarak;
        this.min_harga = min_harga;
    }

    public int getJarak_maksimal() {
        return jarak_maksimal;
    }

    public int getHarga_km() {
        return harga_km;
    }

    public int getMin_jarak() {
        return min_jarak;
    }

    public int getMin_harga() {
        return min_harga;
    }

    public double getLat_client() {
        return lat_client;
    }

    public double getLng_client() {
        return lng_client;
    }

    public int getTotal_ongkir() {
        return total_ongkir;
    }

    /**
     * Overwrites the fee given at construction, so the last value set is the one read.
     */
    public void setTotal_ongkir(int total_ongkir) {
        this.total_ongkir = total_ongkir;
    }

    public double getLat_member() {
        return lat_member;
    }

    public void setLat_member(double lat_member) {
        this.lat_member = lat_member;
    }

    public double getLng_member() {
        return lng_member;
    }

    public void setLng_member(double lng_member) {
        this.lng_member = lng_member;
    }

    public String getNama_lokasi() {
        return nama_lokasi;
    }

    public void setNama_lokasi(String nama_lokasi) {
        this.nama_lokasi = nama_lokasi;
    }

    public String getNo_hp_delivery() {
        return no_hp_delivery;
    }

    public void setNo_hp_delivery(String no_hp_delivery) {
        this.no_hp_delivery = no_hp_delivery;
    }
}
