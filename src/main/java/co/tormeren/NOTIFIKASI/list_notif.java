/*
 * Holds one notification as shown in the list: its id, title, body, destination type and value,
 * date text and read flag. All of these are set through the constructor and read or changed
 * through plain getters and setters.
 */
package co.tormeren.NOTIFIKASI;

class list_notif {
    private String id_notif;
    private String judul_notif;
    private String isi_notif;
    /**
     * The value text makes the adapter show the notification in a dialog; any other value goes to
     * GueUtils.openNotification together with tujuan.
     */
    private String tipe_tujuan;
    /**
     * Rendered as HTML in the text dialog; for other types it is passed on as the destination.
     */
    private String tujuan;
    private String tanggal;
    /**
     * Boxed; the adapter negates it directly, so a null here would throw when the card is tapped.
     */
    private Boolean baca;

    public list_notif(String id_notif, String judul_notif, String isi_notif, String tipe_tujuan, String tujuan, String tanggal, Boolean baca) {
        this.id_notif = id_notif;
        this.judul_notif = judul_notif;
        this.isi_notif = isi_notif;
        this.tipe_tujuan = tipe_tujuan;
        this.tujuan = tujuan;
        this.tanggal = tanggal;
        this.baca = baca;
    }

    public String getId_notif() {
        return id_notif;
    }

    public void setId_notif(String id_notif) {
        this.id_notif = id_notif;
    }

    public String getJudul_notif() {
        return judul_notif;
    }

    public void setJudul_notif(String judul_notif) {
        this.judul_notif = judul_notif;
    }

    public String getIsi_notif() {
        return isi_notif;
    }

    public void setIsi_notif(String isi_notif) {
        this.isi_notif = isi_notif;
    }

    public String getTipe_tujuan() {
        return tipe_tujuan;
    }

    public void setTipe_tujuan(String tipe_tujuan) {
        this.tipe_tujuan = tipe_tujuan;
    }

    public String getTujuan() {
        return tujuan;
    }

    public void setTujuan(String tujuan) {
        this.tujuan = tujuan;
    }

    public String getTanggal() {
        return tanggal;
    }

    public void setTanggal(String tanggal) {
        this.tanggal = tanggal;
    }

    public Boolean getBaca() {
        return baca;
    }

    public void setBaca(Boolean baca) {
        this.baca = baca;
    }
}
