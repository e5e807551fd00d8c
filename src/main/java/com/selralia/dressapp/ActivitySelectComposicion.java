/*
 * Lets the user pick a fabric composition from a list and returns both its id and its description
 * to the launching screen. onCreate themes the screen, logs a page view, reads the preselected id
 * if an intent is present, wires the list and starts GetComposicionesTask. The task loads
 * compositions in the background into the static composiciones list and attaches the adapter
 * afterwards; the adapter and the click handler both index that same list. If loading yields null
 * the user sees a toast and the screen closes without a result.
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
import com.selralia.dressapp.model.ModelComposicion;

import java.util.ArrayList;

public class ActivitySelectComposicion extends DressAppActivity implements TemplatableActivity {

        /**
         * Static, so all instances share these fields; the task writes composiciones and the
         * adapter and listener read it.
         */
        static ComposicionAdapter adapter;
        static ArrayList<ModelComposicion> composiciones;
        static ListView listView;
        static ProgressBar progressBar;
        /**
         * Preselected composition id from the intent; null when absent, which leaves every row
         * unhighlighted.
         */
        static String idComposicion;

        private static final String LOG_TAG = "ActivitySelectComposicion";

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.layout_select_composicion);
                applyTemplateResources();

                GoogleAnalyticsTracker.getInstance().trackPageView("/Prenda/detalle/miEtiqueta/composicion");
                
                Intent intent = getIntent();
                // The null check guards only the read of the extra; getViews and the task still
                // run either way.
                if(intent != null) {
                        idComposicion = intent.getStringExtra("selectedComposicionId");
                }
                getViews();
                new GetComposicionesTask().execute();
        }
        
        private void getViews() {
                listView = (ListView)findViewById(R.id.listViewComposicion);
                progressBar = (ProgressBar)findViewById(R.id.progressBar);
                
                // Created now but attached in onPostExecute, after composiciones has been
                // assigned.
                adapter = new ComposicionAdapter();
                
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                        int pos, long id) {
                                Intent intent = new Intent();
                                // Both the id and the display text are returned, so the caller can
                                // show the description without loading it again.
                                intent.putExtra("selectedComposicionId", composiciones.get(pos).getIdComposicion());
                                intent.putExtra("selectedComposicion", composiciones.get(pos).getDescripcion());
                                
                                // The result must be set before finish for the caller to receive
                                // these extras.
                                setResult(RESULT_OK, intent);
                                finish();
                        }
                });
                
        }
        
        private class GetComposicionesTask extends AsyncTask<Object,Object,Object> {

                @Override
                protected void onPreExecute() {
                        super.onPreExecute();
                        // progressBar was assigned in getViews, which onCreate calls before
                        // starting this task.
                        progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                protected Object doInBackground(Object... params) {
                        // Executes off the UI thread; the list goes into the static field and the
                        // return value is unused.
                        composiciones = DataHelper.retrieveComposiciones();
                        return null;
                }
                
                @Override
                protected void onPostExecute(Object result) {
                        super.onPostExecute(result);
                        progressBar.setVisibility(View.GONE);
                        // A null result ends the screen; an empty but non-null list is attached
                        // and shows no rows.
                        if(composiciones == null) {
                                Toast.makeText(ActivitySelectComposicion.this,"No se han encontrado composiciones",Toast.LENGTH_LONG).show();
                                
                                finish();
                                return;
                        }
                        listView.setAdapter(adapter);
                }
        }
        
        private class ComposicionAdapter extends BaseAdapter {

                @Override
                public int getCount() {
                        // Guards against the list being asked for its size before the load has
                        // finished.
                        return composiciones != null ? composiciones.size() : 0;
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
                        // Each call inflates a fresh row without reusing convertView, so the
                        // highlight below only ever needs to be added, never cleared.
                        View view = View.inflate(ActivitySelectComposicion.this, R.layout.layout_single_composicion, null);
                        TextView textViewComposicion = (TextView) view.findViewById(R.id.textViewComposicion);
                        textViewComposicion.setText(composiciones.get(pos).getDescripcion());
                        // The numeric id is turned into a string so it can be compared with the
                        // string extra: an intent value of "12" matches a row whose id is 12.
                        String id = String.valueOf(composiciones.get(pos).getIdComposicion());
                        if(id.equalsIgnoreCase(idComposicion)) {
                                view.setBackgroundColor(ControllerTheme.INSTANCE.getResourceByName("list_selected_background", Integer.class));
                        }
                        return view;
                }
        }

        @Override
        public void applyTemplateResources() {
                RelativeLayout selectComposcionRL_background = (RelativeLayout) findViewById(R.id.selectComposicion_RL_background);
                // Uses the theme's "bg_detail" drawable, the same name the other selection screens
                // use.
                selectComposcionRL_background.setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("bg_detail", Drawable.class));
        }
}
