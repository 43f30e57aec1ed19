/*
 * Renders order rows whose layout depends on each row's ListOrder.NoOrder value. "total" gives a
 * summary row, "cari" gives a row with Mitra actions, and any other value gives a regular order
 * line. Every variant then fills the Tanggal and textView1 views, so all three layouts must
 * contain those ids. Row taps store NoOrder in Mdl_Url.sNoOrder but open Jumlah only for regular
 * rows. State reaches other screens only through Mdl_Url static fields.
 */
package com.zaltavio.eprint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapOrder extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<HashMap<String, String>> data;
    Mdl_Url lnk = new Mdl_Url();
    HashMap<String, String> resultp = new HashMap<String, String>();

    public AdapOrder(Context context,ArrayList<HashMap<String, String>> arraylist) {
        this.context = context;
        data = arraylist;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * The row is read first because its NoOrder chooses the layout. NoOrder must be non-null, or
     * the equals call below throws.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
		resultp = data.get(position);
	
        inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		String StList = resultp.get(ListOrder.NoOrder);
		View itemView;
		
        if(StList.equals("total"))
        {
			itemView = inflater.inflate(R.layout.isi_order_bawah, parent, false);

			TextView KodeProduk = (TextView) itemView.findViewById(R.id.KodeProduk);
			KodeProduk.setText(resultp.get(ListOrder.NamaProduk));

			TextView Jumlah = (TextView) itemView.findViewById(R.id.Jumlah);
			Jumlah.setText(resultp.get(ListOrder.Jumlah)+"  ");
		}else if(StList.equals("cari"))
		{
			itemView = inflater.inflate(R.layout.isi_order_cari, parent, false);

			TextView textView5 = (TextView) itemView.findViewById(R.id.textView5);
			textView5.setText(resultp.get(ListOrder.NamaProduk));

			TextView Jumlah = (TextView) itemView.findViewById(R.id.Jumlah);
			Jumlah.setText(resultp.get(ListOrder.Jumlah)+"  ");
			
			final TextView tx3 = (TextView) itemView.findViewById(R.id.textView3);
			TextView txSelesai = (TextView) itemView.findViewById(R.id.txtSelesai);
 			// When ListOrder.str_jika_selesai is "1", textView3 is removed from the layout. Any
 			// other value hides txtSelesai but keeps its space, because INVISIBLE is used rather
 			// than GONE.
 			if (ListOrder.str_jika_selesai.equals("1"))
			{
				tx3.setVisibility(View.GONE);
			}else{
				txSelesai.setVisibility(View.INVISIBLE);
			}
			// kdPetugas must be an integer string, or parseInt throws NumberFormatException while
			// the row is bound. For example, "5" labels textView3 "Lihat Mitra 5" and routes taps
			// to TampilMitra. "0" gives "Cari Mitra 0" and routes to OrderCariMitra.
			final int kdp = Integer.parseInt(Mdl_Url.kdPetugas.toString());
			if(kdp >=1)
			{
				tx3.setText("Lihat Mitra "+Mdl_Url.kdPetugas);  
			}else{
				tx3.setText("Cari Mitra "+Mdl_Url.kdPetugas);  	
			}
                itemView.findViewById(R.id.txtSelesai).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Opens Bintang with no extras; that screen takes its values from Mdl_Url
                        // static fields.
                        Intent i = new Intent(context, Bintang.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(i);
                    }
                });
                itemView.findViewById(R.id.textView3).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                resultp = data.get(position);
				// Sets Mdl_Url.info to this row's Info before switching screens, because the value
				// written during binding belongs to whichever row was bound last.
				Mdl_Url.info = resultp.get(ListOrder.Info);

				if(kdp >=1){
                Intent i = new Intent(context, TampilMitra.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
				}else{
                Intent i = new Intent(context, OrderCariMitra.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);					
				}
            }
			});
                // textView2 gets the same handler as textView3, so tapping either view leads to
                // the same screen.
                itemView.findViewById(R.id.textView2).setOnClickListener(new View.OnClickListener() {
           			 public void onClick(View v) {
                resultp = data.get(position);
				Mdl_Url.info = resultp.get(ListOrder.Info);

				if(kdp >=1){
                Intent i = new Intent(context, TampilMitra.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
				}else{
                Intent i = new Intent(context, OrderCariMitra.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);					
				}
            }
			});
		}else{
			  // The context must be an Activity for this cast. The font change reaches the
			  // activity's current content, not the row inflated on the next line.
			  CUbahHuruf fc = new CUbahHuruf(context.getAssets(),  
				        "fonts/Roboto-Regular.ttf");
			fc.replaceFonts((ViewGroup)((Activity) context).findViewById(android.R.id.content));
            
			itemView = inflater.inflate(R.layout.isi_order, parent, false);
			TextView KodeProduk = (TextView) itemView.findViewById(R.id.KodeProduk);
			// For example, NamaProduk "A4" and Berkas "doc.pdf" show as "Produk : A4 / File
			// :doc.pdf".
			KodeProduk.setText("Produk : "+resultp.get(ListOrder.NamaProduk)+" / File :"+resultp.get(ListOrder.Berkas));

			TextView Jumlah = (TextView) itemView.findViewById(R.id.Jumlah);
			Jumlah.setText(resultp.get(ListOrder.Jumlah)+" Halaman ");
			
		}
			
        TextView Tanggal = (TextView) itemView.findViewById(R.id.Tanggal);
        Tanggal.setText(resultp.get(ListOrder.Tanggal));

        TextView info = (TextView) itemView.findViewById(R.id.textView1);
        info.setText(resultp.get(ListOrder.Info));  
		// This is written on every bind, so after a pass over the list Mdl_Url.info holds the Info
		// of the last bound row.
		Mdl_Url.info = resultp.get(ListOrder.Info);

        itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                resultp = data.get(position);
				Mdl_Url.sNoOrder = resultp.get(ListOrder.NoOrder);
				String nor = resultp.get(ListOrder.NoOrder);
				// "cari" and "total" rows only record sNoOrder; regular rows also open Jumlah.
				if(nor.equals("cari") || nor.equals("total") ){
				}else{
					Intent i = new Intent(context, Jumlah.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(i);
				}
            }
        });
        return itemView;
    }
}
