/*
 * Shows a month calendar as a horizontal pager of 13 month pages centred on one month; each page
 * is built on a background task. When every page is ready, the pager is filled and moved to the
 * middle page. Scrolling onto the first or last page rebuilds the whole window around that month.
 * Each time a page is shown, the day entries (an outfit assigned to a date) for its month are
 * loaded into a map keyed by formatted day. In "from notes" mode a tap stores the given outfit on
 * that day and finishes. Otherwise a tap opens either the day's entry or outfit selection.
 */
package com.selralia.dressapp;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.selralia.dressapp.activity.ActivityMenu;
import com.selralia.dressapp.controller.ControllerApplication;
import com.selralia.dressapp.controller.ControllerTheme;
import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.images.ImageManager;
import com.selralia.dressapp.interfaces.OnCalendarCellPressed;
import com.selralia.dressapp.interfaces.TemplatableActivity;
import com.selralia.dressapp.model.ModelConjunto;
import com.selralia.dressapp.model.ModelFechaNotaConjunto;
import com.selralia.dressapp.utils.TimeUtils;
import com.selralia.dressapp.view.CalendarCellView;
import com.selralia.dressapp.view.CalendarView;
import com.selralia.dressapp.widget.HorizontalPager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class ActivityCalendar extends ActivityMenu implements TemplatableActivity{
    
    private static final String LOG_TAG = "ActivityCalendar";
    /**
     * Static flag set by the Today button; ConjuntoFechaGetter reads it after the current page's
     * data loads, opens today's screen and clears it.
     */
    public static boolean todayButtonPressed = false;
    
    private HorizontalPager calendarContainer;
    /**
     * First day of the centre month of the loaded 13-month window.
     */
    private GregorianCalendar gCal;
    
    private FrameLayout progress;
    
    /**
     * Outfit id received only in "from notes" mode, used when saving the tapped day.
     */
    private String mConjuntoId;
    
    /**
     * Counts finished CalendarBuilder tasks; the pager is filled only once this reaches PAGES.
     */
    private int loadedViews = 0;
    /**
     * Indexed by page position, so page i is i months after the first month of the window.
     */
    private CalendarView[] views;
    
    /**
     * PAGES/2 is 6 by integer division, so the window spans six months before and six after the
     * centre page MID_PAGE.
     */
    private static final int PAGES = 13;
    private static final int FIRST_PAGE = 0;
    private static final int LAST_PAGE = 12;
    private static final int MID_PAGE = 6;
    
    private boolean mComesFromNotas = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fillInnerView(R.layout.activity_calendar);
        applyTemplateResources();

        Intent intent = getIntent();
        if(intent != null) {
            // The outfit id is read only when the "comes from notes" extra is true.
            mComesFromNotas = intent.getBooleanExtra("extraComesFromNotes", false);
            if(mComesFromNotas) {
                mConjuntoId = intent.getStringExtra("selectedOutfit");
            }
        }
        // In "from notes" mode the side menus and Today button are hidden, so the only exits are
        // tapping a day or pressing back.
        if(mComesFromNotas) {
            mUpperActionBar.setShowLeftMenu(false);
            mUpperActionBar.setShowRightMenu(false);
            mUpperActionBar.setShowRightButton(false);
        } else {
            mUpperActionBar.setShortcuts(this);
            mUpperActionBar.setShowRightMenu(false);
            mUpperActionBar.setShowRightButton(true);
        }
        mUpperActionBar.setRightButtonText(R.string.today);
        // Sets the static flag before rebuilding, so today's screen opens once the rebuilt centre
        // page has its data.
        mUpperActionBar.setRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityCalendar.todayButtonPressed = true;
                initAtToday();
            }
        });

        // Cell views report taps through this static field, so the most recently created calendar
        // activity receives them.
        CalendarCellView.onCellPressed = cellHandler;
        
        calendarContainer = (HorizontalPager)findViewById(R.id.calendarHorizontalPager);
        calendarContainer.setOnScreenSwitchListener(new HorizontalPager.OnScreenSwitchListener() {

            @Override
            public void onScreenSwitched(int screen) {
                CalendarView cv = (CalendarView)calendarContainer.getChildAt(screen);
                // Moving the window by six months makes the edge month the new centre. For
                // example, centred on March, page 0 is the previous September; gCal minus 6 is
                // that September, and loadMonth rebuilds from there.
                if(screen == FIRST_PAGE) {
                    gCal.add(GregorianCalendar.MONTH, -PAGES/2);
                    if(cv != null)
                        calendarContainer.removeView(cv);
                    loadMonth(gCal);
                    
                } else if(screen == LAST_PAGE) {
                    gCal.add(GregorianCalendar.MONTH, PAGES/2);
                    if(cv != null)
                        calendarContainer.removeView(cv);
                    loadMonth(gCal);
                    
                } else {
                    // Inner pages are already built, so only their day entries are fetched.
                    new ConjuntoFechaGetter().execute(cv);
                }
            }

        });
        
        views = new CalendarView[PAGES];
        progress = (FrameLayout)findViewById(R.id.calendarProgressBackground);
        initAtToday();
        
    }

    @Override
    public void onBackPressed() {
        // In "from notes" mode, back returns a cancel result to the caller instead of the default
        // back behaviour.
        if(mComesFromNotas) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();    

    }
    
    @Override
    public void onSidebarOpened() {
        super.onSidebarOpened();
        
        //GA tracker for main menu observer
        GoogleAnalyticsTracker.getInstance().trackPageView("/Calendar/openMainMenu");
        
    }
    
    /**
     * A cell that already has an entry passes its id so its detail screen can open; an empty cell
     * leads to outfit selection. In "from notes" mode both save the outfit on that day.
     */
    OnCalendarCellPressed cellHandler = new OnCalendarCellPressed() {
        @Override
        public void onFullCalendarCellPressed(Calendar selectedDay, String idFechaNota) {
            if(mComesFromNotas) {
                saveFechaNotaConjunto(selectedDay);
            } else {
                Intent i = new Intent(ActivityCalendar.this, ActivityFechaNotaConjunto.class);
                i.putExtra("selectedFechaNotaConjunto", idFechaNota);
                i.putExtra("selectedDay", selectedDay);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(i,0);
            }
        }

        @Override
        public void onEmptyCalendarCellPressed(Calendar selectedDay) {
            if(mComesFromNotas) {
                saveFechaNotaConjunto(selectedDay);
            } else {
                Intent i = new Intent(ActivityCalendar.this, ActivitySelectOutfit.class);
                i.putExtra("selectedDay", selectedDay);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(i,IntentExtra.REQ_CODES.SELECT_OUTFIT);
            }
        }
    };
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Reloads after a successful outfit selection, or when the detail screen set its static
        // modified flag, which is cleared here. The rebuilt window is centred on the month
        // currently shown.
        if((requestCode == IntentExtra.REQ_CODES.SELECT_OUTFIT && resultCode == RESULT_OK) || ActivityFechaNotaConjunto.isDataModified) {
            CalendarView cv = (CalendarView)calendarContainer.getChildAt(calendarContainer.getCurrentScreen());
            loadMonth(cv.getMonth());
            ActivityFechaNotaConjunto.isDataModified = false;
        }
    }
    
    private void initAtToday() {
        gCal = (GregorianCalendar)GregorianCalendar.getInstance();
        loadMonth(gCal);
    }
    
    private void loadMonth(GregorianCalendar calendar) {
        // Setting day 1 keeps the monthly arithmetic exact. From day 31, adding months would clamp
        // to shorter month ends, and later pages would keep the clamped day.
        gCal = calendar;
        gCal.set(Calendar.DAY_OF_MONTH, 1);
        calendarContainer.removeAllViews();
        loadedViews = 0;

        // Swiping is disabled and the progress overlay shown until every page has been built.
        calendarContainer.setEnabled(false);
        progress.setVisibility(View.VISIBLE);
        
        // Works on a clone so gCal stays at the centre month; the walk starts six months earlier.
        Calendar modificableMonth = (Calendar)gCal.clone();
        modificableMonth.add(GregorianCalendar.MONTH, -PAGES/2);
        for(int i = 0; i<PAGES; i++) {
            // Each task gets its own clone because modificableMonth is advanced right after the
            // task is started.
            Calendar monthCalendar = (Calendar)modificableMonth.clone();
            Object[] params = {monthCalendar, i};
            // The position passed with the calendar places each result in views, whatever order
            // the tasks finish in.
            new CalendarBuilder().execute(params);
            modificableMonth.add(GregorianCalendar.MONTH, 1);
        }
    }

    public void monthChanger(View v) {
        // The buttons move one page; scrolling past the edges is handled by the screen switch
        // listener.
        int currentPage = calendarContainer.getCurrentScreen();
        switch(v.getId()) {
        case R.id.calendarPrevMonthBtn:
            calendarContainer.setCurrentScreen(currentPage-1, true);
            break;
            
        case R.id.calendarNextMonthBtn:
            calendarContainer.setCurrentScreen(currentPage+1, true);
            break;
        }
    }
    
    private class CalendarBuilder extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            GregorianCalendar monthCalendar = (GregorianCalendar)params[0];
            int position = (Integer)params[1];
            ArrayList<GregorianCalendar> days = TimeUtils.getAllDaysOfMonth(monthCalendar);
            // Page views are built on the background thread from the month's day list and a
            // separate copy of the month.
            CalendarView calendar = new CalendarView(ActivityCalendar.this, days, (GregorianCalendar)monthCalendar.clone());
            views[position] = calendar;
            loadedViews++;

            return null;
        }
        
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // onPostExecute runs on the UI thread; whichever task observes all PAGES results fills
            // the pager.
            if(loadedViews == PAGES) {
                fillCalendarContainer();
            }
        }
        
    }
    
    private void fillCalendarContainer() {
        calendarContainer.removeAllViews();
        // Pages are added in index order, so the page number equals the month offset from the
        // window start.
        for(CalendarView calView:views) {
            calendarContainer.addView(calView);
        }
        calendarContainer.setEnabled(true);
        // Jumps to the centre page without animation and loads its day entries, since that page is
        // not reached by a screen switch.
        calendarContainer.setCurrentScreen(MID_PAGE, false);
        new ConjuntoFechaGetter().execute(calendarContainer.getChildAt(MID_PAGE));
    }
    
    private class ConjuntoFechaGetter extends AsyncTask<Object, Object, Object> {
        private CalendarView cv;
        private HashMap<String, ModelFechaNotaConjunto> conjuntosFechasHash;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object... params) {
            cv = (CalendarView)params[0];
            // Fetches the entries for the page's month. Stored dates are seconds since the epoch,
            // hence the multiplication by 1000.
            ArrayList<ModelFechaNotaConjunto> conjuntosFechas = DataHelper.retrieveFechaNotaConjuntoByMonth(cv.getMonth());
            conjuntosFechasHash = new HashMap<String, ModelFechaNotaConjunto>();
            for(ModelFechaNotaConjunto conjuntoFecha:conjuntosFechas) {
                Date date = new Date(conjuntoFecha.getFecha()*1000L);
                String formattedDate = DateFormat.format("dd/MM/yyyy", date).toString();
                // Keys use the "dd/MM/yyyy" pattern, so two entries on the same day leave only the
                // later one in the map.
                conjuntosFechasHash.put(formattedDate, conjuntoFecha);
                
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Hands the day map to the page and hides the progress overlay shown in onPreExecute.
            cv.setConjuntosFechas(conjuntosFechasHash);
            progress.setVisibility(View.INVISIBLE);
            
            //launch the cell activity if todayButton was pressed
            if(todayButtonPressed) {
                // The current time is rounded to the day before formatting, so the key matches the
                // way stored days are keyed.
                GregorianCalendar now = (GregorianCalendar)GregorianCalendar.getInstance();
                TimeUtils.roundCalendarDay(now);
                // the map is keyed by the formatted day
                String todayKey = DateFormat.format("dd/MM/yyyy", now.getTime()).toString();
                
                // Today with an entry opens its detail screen; otherwise outfit selection opens,
                // as an empty cell tap would.
                if(conjuntosFechasHash.containsKey(todayKey)) {
                    Intent i = new Intent(ActivityCalendar.this, ActivityFechaNotaConjunto.class);
                    i.putExtra("selectedFechaNotaConjunto", conjuntosFechasHash.get(todayKey).getIdFechaNota());
                    i.putExtra("selectedDay", now);
                    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(i,0);
                } else {
                    Intent i = new Intent(ActivityCalendar.this, ActivitySelectOutfit.class);
                    i.putExtra("selectedDay", now);
                    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(i,IntentExtra.REQ_CODES.SELECT_OUTFIT);
                }
                // Cleared so later page switches do not open today's screen again.
                todayButtonPressed = false;
            }
        }

    }
    
    private void saveFechaNotaConjunto(Calendar selectedDay) {
        
        // Builds an entry for the outfit received from the notes screen. Its id is the current
        // millisecond time, its date is the tapped day in epoch seconds, and its owner is the user
        // token or the fixed default.
        ModelFechaNotaConjunto mfnc = new ModelFechaNotaConjunto();
        mfnc.setIdConjunto(mConjuntoId);
        String user = "user@mail.example";
        if(ControllerApplication.INSTANCE.getCurrentUser() != null) {
            user = ControllerApplication.INSTANCE.getCurrentUser().getToken();
        }
        mfnc.setIdFechaNota(System.currentTimeMillis()+"");
        mfnc.setFecha(selectedDay.getTimeInMillis()/1000L);
        mfnc.setUsuario(user);
        ModelConjunto conjunto = DataHelper.retrieveConjuntoById(mConjuntoId);
        // The entry's image is the outfit's image file name resolved inside the user's image
        // directory for "10".
        File file = new File(ImageManager.getImageDirectoryPath(this, user, "10"), conjunto.getImagen());
        mfnc.setImagen(file.getAbsolutePath());
        // After saving, RESULT_OK returns control to the notes screen that started this activity.
        DataHelper.insertOrUpdateFechaNotaConjunto(mfnc, false);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void applyTemplateResources() {
        // Backgrounds come from the theme by name, including the progress overlay that the loaders
        // show and hide.
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.calendarMainBackground);
        rl.setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("bg_calendar", Drawable.class));
        
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.calendarProgressBackground);
        frameLayout.setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("progress_background", Drawable.class));
    }
}
