/*
 * Holds one page entry: id, name, icon, main content, extra content, status, type and position,
 * all strings. Every field has a getter and setter, so callers compare status, tipe and posisi as
 * text and turn posisi into a number themselves before sorting.
 */
package co.tormeren.DATA_OBJEK;

public class list_halaman {
    private String nama_page,icon_page,isi_page,isi_lainnya,status,tipe,posisi,id_page;

    /**
     * id_page comes first here, though it is declared last among the fields; the other seven
     * follow the declaration order.
     */
    public list_halaman(String id_page, String nama_page,String icon_page,String isi_page,String isi_lainnya,
                        String status,String tipe, String posisi){
        this.nama_page = nama_page;
        this.icon_page = icon_page;
        this.isi_page = isi_page;
        this.isi_lainnya = isi_lainnya;
        this.status = status;
        this.tipe = tipe;
        // posisi is kept as text, so sorting on it as a string puts "10" before "2".
        this.posisi = posisi;
        this.id_page = id_page;


    }

    public String getNama_page() {
        return nama_page;
    }

    public void setNama_page(String nama_page) {
        this.nama_page = nama_page;
    }

    public String getIcon_page() {
        return icon_page;
    }

    public void setIcon_page(String icon_page) {
        this.icon_page = icon_page;
    }

    public String getIsi_page() {
        return isi_page;
    }

    public void setIsi_page(String isi_page) {
        this.isi_page = isi_page;
    }

    public String getIsi_lainnya() {
        return isi_lainnya;
    }

    public void setIsi_lainnya(String isi_lainnya) {
        this.isi_lainnya = isi_lainnya;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTipe() {
        return tipe;
    }

    public void setTipe(String tipe) {
        this.tipe = tipe;
    }

    public String getPosisi() {
        return posisi;
    }

    public void setPosisi(String posisi) {
        this.posisi = posisi;
    }

    public String getId_page() {
        return id_page;
    }

    public void setId_page(String id_page) {
        this.id_page = id_page;
    }
}
