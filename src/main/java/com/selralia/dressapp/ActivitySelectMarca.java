/*
 * Lets the user choose a brand from a list and returns the brand's id and name to the launching
 * screen. onCreate themes the screen, reads the preselected id if an intent is present, wires the
 * list and starts GetMarcasTask, which loads brands in the background into the static marcas list
 * and then attaches the adapter. Unlike the plainer lists, MarcaAdapter reuses row views through
 * ViewHolder, keeping each row's original background so a reused row can lose a stale highlight. A
 * click logs a page view with the brand name, sets RESULT_OK with the extras and finishes; a null
 * load shows a toast and closes.
 */
package com.selralia.dressapp;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.selralia.dressapp.activity.DressAppActivity;
import com.selralia.dressapp.controller.ControllerTheme;
import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.interfaces.TemplatableActivity;
import com.selralia.dressapp.model.ModelMarca;

import java.util.ArrayList;

public class ActivitySelectMarca extends DressAppActivity implements TemplatableActivity {
        
        /**
         * Static, so they are shared across instances; marcas is written by the task and read by
         * the adapter and the click listener.
         */
        static MarcaAdapter adapter;
        static ArrayList<ModelMarca> marcas;
        static ListView listView;
        static ProgressBar progressBar;
        /**
         * Preselected brand id from the intent; stays null when absent, which leaves every row on
         * its default background.
         */
        static String idMarca;

        private static final String LOG_TAG = "ActivitySelectMarca";

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.layout_select_marca);
                applyTemplateResources();
                Intent intent = getIntent();
                if (intent != null) {
                        // Reads the key "selectedMarcaId", while onItemClick replies under
                        // "selectedComposicionId" and "selectedComposicion", so the caller must
                        // read those keys.
                        idMarca = intent.getStringExtra("selectedMarcaId");
                }
                getViews();
                new GetMarcasTask().execute();
        }

        private void getViews() {
                listView = (ListView) findViewById(R.id.listViewMarca);
                progressBar = (ProgressBar) findViewById(R.id.progressBar);

                // Attached to the list only in onPostExecute, once marcas has been loaded.
                adapter = new MarcaAdapter();

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent();
                                intent.putExtra("selectedComposicionId", marcas.get(position).getIdMarca());
                                intent.putExtra("selectedComposicion", marcas.get(position).getNombre());

                                // The page path is built from the brand name, e.g. a brand named
                                // "Acme" is tracked as "/Marcas/Acme".
                                GoogleAnalyticsTracker.getInstance().trackPageView("/Marcas/"+marcas.get(position).getNombre());
                                
                                // The result must be set before finish so the extras reach the
                                // caller.
                                setResult(RESULT_OK, intent);
                                finish();
                        }
                });
        }

        private class GetMarcasTask extends AsyncTask<Object, Object, Object> {

                @Override
                protected void onPreExecute() {
                        super.onPreExecute();

                        // Relies on getViews having assigned progressBar before the task was
                        // started.
                        progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                protected Object doInBackground(Object... params) {
                        // Runs on a worker thread; the list is kept in the static field and
                        // onPostExecute reads it on the UI thread.
                        marcas = DataHelper.retrieveMarcas();
                        return null;
                }

                @Override
                protected void onPostExecute(Object result) {
                        super.onPostExecute(result);
                        progressBar.setVisibility(View.GONE);
                        // Only null counts as failure; an empty list is attached and shows no
                        // rows.
                        if (marcas == null) {
                                Toast.makeText(ActivitySelectMarca.this, "No se han encontrado marcas",
                                                Toast.LENGTH_LONG).show();

                                finish();
                                return;
                        }

                        listView.setAdapter(adapter);
                }
        }

        private class MarcaAdapter extends BaseAdapter {

                @Override
                public int getCount() {
                        // Returns 0 until the load finishes, so size queries before then are
                        // harmless.
                        return marcas != null ? marcas.size() : 0;
                }

                @Override
                public Object getItem(int position) {
                        // Returns the brand at that index; valid only for positions below
                        // getCount.
                        return marcas.get(position);
                }

                @Override
                public long getItemId(int position) {
                        // The position doubles as the item id, so ids change if the list order
                        // changes.
                        return position;
                }

                @Override
                public View getView(int pos, View convertView, ViewGroup parent) {
                        ViewHolder holder = null;
                        
                        // A null convertView means no row is available for reuse, so one is
                        // inflated and its holder is created and attached as the tag.
                        if (convertView == null) {
                            convertView = View.inflate(ActivitySelectMarca.this, R.layout.layout_single_marca, null);
                                holder = new ViewHolder();
                                holder.tvMarca = (TextView) convertView.findViewById(R.id.textViewMarca);
                                // The row's original background is captured once, so a reused row
                                // that no longer matches can be reset to it below.
                                holder.defaultBackground = convertView.getBackground();
                                convertView.setTag(holder);
                        } else {
                                // Reused rows carry the holder set at inflation time, which saves
                                // repeated findViewById lookups.
                                holder = (ViewHolder)convertView.getTag();
                        }

                        // Rows are recycled, so the highlight is set on every bind
                        String id = String.valueOf(marcas.get(pos).getIdMarca());
                        // Example: with idMarca "5", the row for brand id 5 gets the theme's
                        // selected colour, and when that view is reused for brand 6 the else
                        // branch restores its saved background.
                        if (id.equalsIgnoreCase(idMarca)) {
                                convertView.setBackgroundColor(ControllerTheme.INSTANCE.getResourceByName("list_selected_background", Integer.class));
                        } else {
                                convertView.setBackgroundDrawable(holder.defaultBackground);
                        }

                        holder.tvMarca.setText(marcas.get(pos).getNombre());

                        return convertView;
                }
        }

        /**
         * Caches a row's text view and original background; one instance is stored as the tag of
         * each inflated row.
         */
        static class ViewHolder {
                TextView tvMarca;
                Drawable defaultBackground;
        }

        @Override
        public void applyTemplateResources() {
                RelativeLayout selectMarcaRL_background = (RelativeLayout) findViewById(R.id.selectMarca_RL_background);
                // Applies the theme's "bg_detail" drawable to the root layout.
                selectMarcaRL_background.setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("bg_detail", Drawable.class));
        }
}
