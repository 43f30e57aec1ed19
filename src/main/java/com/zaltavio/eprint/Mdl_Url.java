/*
 * Holds app-wide state as static string fields that every screen shares, most defaulting to "0".
 * It also supplies the base address to which server script names are appended.
 */
package com.zaltavio.eprint;

public class Mdl_Url {
	static String NoAntri = "0";

	static String sKTP = "0";
	static String sKK = "0";
	static String sNama = "0";
	static String sAlamat = "0";
	static String imei = "00";
	static String Versi = "0";
	static String kd = "0";
	static String Masuk = "0";
	static String pilihKamera = "0";
	static String KodeAktif = "0";

	// LIST ORDER
	static String sNoOrder = "0";
	static String sKodeProduk = "0";
	static String sJumlah = "0";
	static String sStatusOrder = "0";
	static String sTanggal = "0";
	static String sKodePetugas = "0";
	static String sBerkas = "0";
	static String data = "0";
	static String posisi = "0";
	static String kdPetugas = "0";
	static String notif = "0";
	static String Saldo = "0";
	static int saldoPotong = 0;
	static String LokasiPetugas = "Tidak Ditemukan";
	static String NamaPetugas = "Tidak Ditemukan";
	static String ketBatal = "Kosong";
	static String Alamat = "Kosong";
	static String Telpon = "Kosong";
	static String snoref = "kosong";
	static String sNofaktur = "Faktur : 0";
	static String jOrder = "0";
	static String akses = "0";
	static String akses2 = "0";
	static String NoOrder = "0";
	static String MetodeBayar = "0";
	static String sbatal = "0";
	static String tot_sel = "0";
	static String telpPetugas = "0";
	static String info = "-";
	static String sjml = "0";
	static String BukaTombolSelesai = "0";

	String LINK;

	public String getLink() {
		return LINK;
	}

	public void setLink(String lnk) {
		this.LINK = lnk;
	}

	/**
	 * Resets LINK on every call and then returns it, so callers always get the same base address
	 * whatever setLink stored before.
	 */
	public String Link_semua() {
		setLink("http://server.example/p19/app/");
		return getLink();
	}

}
