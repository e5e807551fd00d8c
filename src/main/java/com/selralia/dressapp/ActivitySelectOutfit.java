/*
 * Shows the user's saved outfits in a grid so one can be assigned to a calendar day. onCreate
 * takes the day from the "selectedDay" extra, normalises it with TimeUtils.roundCalendarDay and
 * stores it in a static field. onResume reloads the outfits and rebuilds the adapter each time the
 * screen returns to the foreground. When selectedOutfit is called with an outfit, it builds a
 * ModelFechaNotaConjunto for that outfit, that day and the current user, saves it through
 * DataHelper and finishes. closeActivity ends the screen with RESULT_CANCELED.
 */
package com.selralia.dressapp;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.selralia.dressapp.activity.DressAppActivity;
import com.selralia.dressapp.controller.ControllerApplication;
import com.selralia.dressapp.controller.ControllerTheme;
import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.images.ImageManager;
import com.selralia.dressapp.interfaces.TemplatableActivity;
import com.selralia.dressapp.model.ModelConjunto;
import com.selralia.dressapp.model.ModelFechaNotaConjunto;
import com.selralia.dressapp.utils.TimeUtils;
import com.selralia.dressapp.view.ConjuntoAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class ActivitySelectOutfit extends DressAppActivity implements TemplatableActivity {

        /**
         * Static, so these are shared across instances; calendar set in onCreate is read later by
         * selectedOutfit.
         */
        static ArrayList<ModelConjunto> conjuntos = null;
        static ConjuntoAdapter adapter;
        static GridView grid;
        static Calendar calendar;

        private static final String LOG_TAG = "ActivitySelectOutfit";

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_select_outfit);
                applyTemplateResources();
                
                Bundle extras = getIntent().getExtras();
                // getExtras is not null-checked, so the launching intent must include a
                // "selectedDay" Calendar extra.
                calendar = (Calendar)extras.get("selectedDay");
                TimeUtils.roundCalendarDay(calendar);
                grid = (GridView)findViewById(R.id.conjuntosGridView);
        }

        @Override
        protected void onResume() {
                super.onResume();
                // Reloading on every resume rather than once in onCreate keeps the grid current
                // after returning from another screen.
                conjuntos = DataHelper.retrieveConjuntos();
                adapter = new ConjuntoAdapter(this, conjuntos);
                grid.setAdapter(adapter);
        }

        public void selectedOutfit(ModelConjunto conjunto) {
                Intent i = getIntent();
                // RESULT_OK is set without a data intent; the outfit id below is placed on this
                // activity's own launching intent.
                setResult(RESULT_OK);
                i.putExtra("selectedOutfit", conjunto.getIdConjunto());

                ModelFechaNotaConjunto mfnc = new ModelFechaNotaConjunto();
                mfnc.setIdConjunto(conjunto.getIdConjunto());
                // A default token is used when no user is logged in; otherwise the current user's
                // token replaces it, and the token chooses both the image folder and the stored
                // user.
                String userToken = "user@mail.example";
                if (ControllerApplication.INSTANCE.getCurrentUser() != null) {
                        userToken = ControllerApplication.INSTANCE.getCurrentUser().getToken();
                }

                // The stored image path is absolute, built from the per-user image directory for
                // "10" and the outfit's image file name.
                File file = new File(ImageManager.getImageDirectoryPath(this, userToken, "10"), conjunto
                                .getImagen());

                mfnc.setImagen(file.getAbsolutePath());
                // Uses the current time in milliseconds, as a string, for the record's id.
                mfnc.setIdFechaNota(System.currentTimeMillis() + "");
                // Converts the chosen day from milliseconds to seconds, e.g. 86,400,000 ms becomes
                // 86,400.
                mfnc.setFecha(calendar.getTimeInMillis() / 1000);
                mfnc.setUsuario(userToken);
                DataHelper.insertOrUpdateFechaNotaConjunto(mfnc, false);

                GoogleAnalyticsTracker.getInstance().trackPageView("/Calendar/Added");
                
                finish();
        }

        /**
         * Takes a View so it can serve as a click handler; it closes the screen with
         * RESULT_CANCELED.
         */
        public void closeActivity(View v) {
                setResult(RESULT_CANCELED);
                finish();
        }

        @Override
        public void applyTemplateResources() {
                // These lookups need the views from setContentView, which is why onCreate calls
                // this method right after it.
                LinearLayout selectOutfitLinearLayoutActionBar = (LinearLayout) findViewById(R.id.selectOutfitLinearLayoutActionBar);
                Button selectOutfitBtnCancel = (Button) findViewById(R.id.selectOutfitBtnCancel);
                GridView conjuntosGridView = (GridView) findViewById(R.id.conjuntosGridView);

                FrameLayout conjuntosProgressView = (FrameLayout) findViewById(R.id.conjuntosProgressView);

                // Each view's background is fetched from the current theme by drawable name.
                selectOutfitLinearLayoutActionBar.setBackgroundDrawable(ControllerTheme.INSTANCE
                                .getResourceByName("action_bar_gradient", Drawable.class));
                selectOutfitBtnCancel.setBackgroundDrawable(ControllerTheme.INSTANCE
                                .getResourceByName("btn_round_top", Drawable.class));
                conjuntosGridView.setBackgroundDrawable(ControllerTheme.INSTANCE
                                .getResourceByName("bg_outfits", Drawable.class));
                conjuntosProgressView.setBackgroundDrawable(ControllerTheme.INSTANCE
                                .getResourceByName("progress_background", Drawable.class));
        }

}
