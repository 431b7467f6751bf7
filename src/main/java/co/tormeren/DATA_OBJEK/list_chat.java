/*
 * Holds one chat message as three strings: a message identifier, the message text, and the sender
 * value in dari. All three can be replaced through setters.
 */
package co.tormeren.DATA_OBJEK;

public class list_chat {
    private String no_identifikasi_pesan;
    private String pesan_teks;
    private String dari;

    /**
     * Order is identifier, text, sender, all strings, so a swapped argument still compiles.
     */
    public list_chat(String no_identifikasi_pesan,String pesan_teks, String dari){
        this.no_identifikasi_pesan = no_identifikasi_pesan;
        this.pesan_teks = pesan_teks;
        this.dari = dari;

    }

    public String getNo_identifikasi_pesan() {
        return no_identifikasi_pesan;
    }

    public void setNo_identifikasi_pesan(String no_identifikasi_pesan) {
        this.no_identifikasi_pesan = no_identifikasi_pesan;
    }

    public String getPesan_teks() {
        return pesan_teks;
    }

    public void setPesan_teks(String pesan_teks) {
        this.pesan_teks = pesan_teks;
    }

    public String getDari() {
        return dari;
    }

    public void setDari(String dari) {
        this.dari = dari;
    }
}
