/*
 * Lets the user pick a garment category from a list and hands the choice back to the screen that
 * launched it. onCreate applies the theme background, logs a page view, reads the current
 * selection from the launching intent, wires the list, then starts GetCategoriasTask. That task
 * loads the categories off the UI thread and attaches the adapter once they arrive. The adapter
 * and the click listener both read the static categorias list, so they only see rows after the
 * task has filled it. A click returns the chosen id with RESULT_OK; a null load shows a toast and
 * finishes without setting a result.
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
import com.selralia.dressapp.model.ModelCategoria;
import com.selralia.dressapp.utils.AnalyticsHelper;

import java.util.ArrayList;

public class ActivitySelectCategoriaPrenda extends DressAppActivity implements TemplatableActivity {
        
        /**
         * These fields are static, so every instance of this screen shares them and they outlive
         * it; the task, adapter and listener read them instead of receiving data as arguments.
         */
        static CategoriaAdapter adapter; 
        static ArrayList<ModelCategoria> categorias;
        static ListView listView;
        static ProgressBar progressBar;
        /**
         * Holds the id of the category already chosen, as a string; it stays null when the extra
         * is absent, and then no row is highlighted because equalsIgnoreCase(null) is false.
         */
        static String idCategoria;

        private static final String LOG_TAG = "ActivitySelectCategoriaPrenda";

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.layout_select_categoria_prenda);
                // applyTemplateResources finds views by id, so it must run after setContentView.
                applyTemplateResources();

                GoogleAnalyticsTracker.getInstance().trackPageView("/Prenda/detalle/categoria");
                
                // The reply in onItemClick uses the same extra key, so the caller sends and
                // receives the selection under one name.
                idCategoria = getIntent().getStringExtra("selectedCategoriaPrenda");
                
                getViews();
                // The task starts only after getViews has assigned progressBar, which onPreExecute
                // uses right away.
                new GetCategoriasTask().execute();
        }
        
        private void getViews() {
                listView = (ListView)findViewById(R.id.listViewCategoriaPrenda);
                progressBar = (ProgressBar) findViewById(R.id.progressBar);
                
                // The adapter is built here but attached only in onPostExecute, so the list has no
                // adapter while loading.
                adapter = new CategoriaAdapter();
                
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                        int pos, long id) {
                                Intent i = new Intent();
                                
                                // pos indexes categorias directly; this holds because getCount
                                // reports categorias.size() and getView uses the same index.
                                i.putExtra("selectedCategoriaPrenda", categorias.get(pos).getIdCategoria());
                                
                                AnalyticsHelper.trackSelectedCategoriaPrenda(categorias.get(pos).getIdCategoria()+"");
                                
                                // Setting the result before finish is what delivers the extra to
                                // the caller's onActivityResult.
                                setResult(RESULT_OK, i);
                                finish();
                        }
                });
                
        }
        
        private class GetCategoriasTask extends AsyncTask<Object,Object,Object> {

                @Override
                protected void onPreExecute() {
                        super.onPreExecute();
                        
                        progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                protected Object doInBackground(Object... params) {
                        // Runs on a worker thread and stores the list in the static field rather
                        // than returning it; onPostExecute then reads it on the UI thread.
                        categorias = DataHelper.retrieveCategorias("categoria_prenda");
                        return null;
                }
                
                @Override
                protected void onPostExecute(Object result) {
                        super.onPostExecute(result);
                        progressBar.setVisibility(View.GONE);
                        // Only a null list is treated as a failure; an empty list is still
                        // attached and simply shows no rows.
                        if (categorias == null) {
                                Toast.makeText(ActivitySelectCategoriaPrenda.this,"No se han encontrado categor\u00edas",Toast.LENGTH_LONG).show();
                                
                                finish();
                                return;
                        }
                        
                        listView.setAdapter(adapter);
                }
        }
        
        private class CategoriaAdapter extends BaseAdapter {

                @Override
                public int getCount() {
                        // Reports 0 rows while nothing is loaded, so the list can query its size
                        // before data arrives.
                        return categorias != null ? categorias.size() : 0;
                }

                @Override
                public Object getItem(int position) {
                        return null;
                }

                @Override
                public long getItemId(int position) {
                        return 0;
                }

                @Override
                public View getView(int pos, View convertView, ViewGroup parent) {
                        // A new row is inflated on every call and convertView is ignored, so no
                        // previous highlight can carry over to another row.
                        View view = View.inflate(ActivitySelectCategoriaPrenda.this, R.layout.layout_single_categoria_prenda, null);
                        TextView textView = (TextView) view.findViewById(R.id.textViewCategoriaPrenda);
                        textView.setText(categorias.get(pos).getDescripcion());
                        String id = String.valueOf(categorias.get(pos).getIdCategoria());
                        // For example, if the intent carried "3" and this row's id is 3,
                        // String.valueOf gives "3", the strings match, and the row gets the
                        // theme's selected colour.
                        if (id.equalsIgnoreCase(idCategoria)) {
                                view.setBackgroundColor(ControllerTheme.INSTANCE.getResourceByName("list_selected_background", Integer.class));
                        }
                        return view;
                }
        }

        @Override
        public void applyTemplateResources() {
                RelativeLayout rlBackground = (RelativeLayout) findViewById(R.id.layoutSelectCategoriaPrendaRelativeLayoutBackground);
                // The drawable is looked up by name in the current theme, so the background
                // follows whichever theme is active.
                rlBackground.setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("bg_detail", Drawable.class));
        }
}
