/*
 * Base activity that lays out a screen with a slide-out sidebar menu, two themed action bars and a
 * content area that subclasses fill with a view or a fragment. onCreate builds the views and loads
 * the menu labels, and onResume attaches a fresh MenuAdapter, which turns each label into a row
 * with its target Intent, icon and analytics path. Releasing a row stores that Intent on the
 * AnimationLayout and toggles the sidebar. Back presses first close an open sidebar; otherwise
 * they need a second press within five seconds to leave.
 */
package com.selralia.dressapp.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.selralia.actionbar.ActionBar;
import com.selralia.dressapp.ActivityCalendar;
import com.selralia.dressapp.ActivityCatalogos;
import com.selralia.dressapp.ActivityConjuntos;
import com.selralia.dressapp.ActivityHelpList;
import com.selralia.dressapp.ActivityInfojobsList;
import com.selralia.dressapp.ActivityMain;
import com.selralia.dressapp.ActivityMarcas;
import com.selralia.dressapp.ActivityStyle;
import com.selralia.dressapp.ActivityTemplates;
import com.selralia.dressapp.R;
import com.selralia.dressapp.controller.ControllerTheme;
import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.widget.DressappTextView;

import org.zeroxlab.widget.AnimationLayout;

public class ActivityMenu extends DressAppActivity implements AnimationLayout.Listener {

	public static final String    LOG_TAG                               = "ActivityMenu";
	
	/**
	 * Milliseconds (5000, or 5 s) that a first back press stays armed before resetBackButtonFlag
	 * clears it.
	 */
	private static final int BACK_BUTTON_TIME   = 5000;
	
    protected ListView       mList;

    /**
     * Menu labels from R.array.menuItems; getView ties fixed indexes to fixed targets, so
     * reordering the array changes which label opens which screen.
     */
    protected String[]       mStrings;
    protected ActionBar mUpperActionBar;
    protected ActionBar mLowerActionBar;
    protected LinearLayout content;
    
    /**
     * True from a first back press until either a second press or the delayed reset.
     */
    private boolean backPressedOnce = false;

    /**
     * Static, so every instance of this activity shares one Handler; onCreate creates it only
     * while it is still null.
     */
    private static Handler      mHandler;

    
    protected AnimationLayout mLayout;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_menu);
        mUpperActionBar = (ActionBar) findViewById(R.id.upperActionBar);
        // defaultLeftListener is a field initializer, so it is already set when onCreate runs and
        // is never null here.
        mUpperActionBar.setLeftClickListener(defaultLeftListener);
        mLowerActionBar = (ActionBar) findViewById(R.id.footerActionBar);
        
        //Aplicar theme
        mUpperActionBar.setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("action_bar_gradient", Drawable.class));
		mLowerActionBar.setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("action_bar_gradient", Drawable.class));
		((LinearLayout)findViewById(R.id.linearLayout3)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("action_bar_gradient", Drawable.class));
        
        mUpperActionBar.hideMenu(1);
        mLowerActionBar.hideMenu(1);
        
        content = (LinearLayout) findViewById(R.id.content);
        // Must be loaded before onResume sets the adapter, since every MenuAdapter method reads
        // mStrings.
        mStrings = getResources().getStringArray(R.array.menuItems);

        mLayout = (AnimationLayout) findViewById(R.id.animation_layout);

        mLayout.setListener(this);
        mList = (ListView) findViewById(R.id.sidebar_list);
        
       if (mHandler == null) mHandler = new Handler();
    }

    
    
    @Override
	protected void onResume() {
		super.onResume();
		
		// A new adapter on each resume rebuilds the rows, so the counts from DataHelper are read
		// again after the user returns from another screen.
		if (mList != null) mList.setAdapter(new MenuAdapter());
	}



	/**
	 * Inflates the layout with no parent and appends it to content; each call adds another view
	 * rather than replacing the previous one.
	 */
	public void fillInnerView(int idLayout){
    	View v = View.inflate(this, idLayout, null);
    	content.addView(v);
    }
    
    
    /**
     * Swaps any fragment already in the content container for the given one. commit only schedules
     * the change, and calling it after the activity state has been saved throws
     * IllegalStateException.
     */
    public void fillInnerFragment(Fragment fragment){
    	FragmentManager fm = getSupportFragmentManager();
    	FragmentTransaction ft = fm.beginTransaction();
    	
    	ft.replace(content.getId(), fragment);
    	
    	ft.commit();
    }

    
    /**
     * @see AnimationLayout#toggleSidebar()
     */
    public void onClickContentButton(View v) {
        mLayout.toggleSidebar();
    }

    /***
     * Slidable interfaces.
     */
    @Override
    public void onSidebarOpened() {
    }

    /**
     * Closes the sidebar when the content is touched while it is open and
     * consumes the touch.
     */
    @Override
    public boolean onContentTouchedWhenOpening() {
        mLayout.closeSidebar();
        return true;
    }

    @Override
    public void onSidebarClosed() {
    }

    protected final View.OnClickListener defaultLeftListener = new View.OnClickListener() {

																		@Override
																		public void onClick(View v) {
																			mLayout.toggleSidebar();
																		}
																	};

    @Override
    protected void onDestroy() {
        // Clears the static context that ItemTouchListener sets, so the static field stops
        // pointing at this destroyed activity.
        AnimationLayout.mContext = null;
        super.onDestroy();
    }

    /**
     * One listener per row, holding that row's Intent and analytics path; for header rows the
     * Intent is null.
     */
    private class ItemTouchListener implements View.OnTouchListener {

        Intent intent = null;
        String analyticsText = null;
        
        public ItemTouchListener(Intent newIntent, String text) {
            this.intent = newIntent;
            this.analyticsText = text;
        }
        
        @SuppressWarnings("deprecation")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true for down and move events keeps the following events of the gesture
            // coming to this listener; only ACTION_UP acts, and it returns false.
            boolean retval = true;

            if (event.getAction() == MotionEvent.ACTION_UP) {
            	GoogleAnalyticsTracker.getInstance().trackPageView(analyticsText);
                // Both the static context and pendingIntent are set before toggleSidebar, so the
                // layout has them when the sidebar closes.
                AnimationLayout.mContext = ActivityMenu.this;
                mLayout.pendingIntent = intent;
                mLayout.toggleSidebar(); 
                retval = false;
            }
            return retval;
        }

    }

    private class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mStrings.length;
        }

        @Override
        public Object getItem(int position) {
            return mStrings[position];
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell rows apart; the position alone selects
            // the row.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored and a new row is inflated on each call, so every row gets a
            // fresh listener and no state is carried over from a recycled view.
            LinearLayout l = (LinearLayout) View
                    .inflate(ActivityMenu.this, R.layout.menu_item_layout, null);
            String analyticsText = "";
            ImageView imageViewMenuItem = (ImageView) l.findViewById(R.id.imageViewMenuItem);
            TextView text = (TextView) l.findViewById(R.id.textMenuItem);
            DressappTextView header = (DressappTextView) l.findViewById(R.id.textMenuHeaderItem);
            
            Drawable imgDrawable = null;
            
            // Section header rows
            if(position==0 || position==5 || position == 8){
                header.setFont(ControllerTheme.INSTANCE.getFontByName("fonts/font_a.ttf"));
            	header.setText(mStrings[position]+" ");
                l.setBackgroundColor(ControllerTheme.INSTANCE.getResourceByName("side_menu_title", Integer.class).intValue());
                text.setVisibility(View.GONE);
                header.setVisibility(View.VISIBLE);
                imageViewMenuItem.setVisibility(View.GONE);
            }
            else
            	text.setText(mStrings[position]);
            
            Intent i = null ;

            // Maps each fixed position to a target activity, icon and analytics path. For example,
            // position 3 gives ActivityCalendar, ico_calendar and "/MainMenu/Calendar". Header
            // positions 0, 5 and 8 match no case, so i and imgDrawable stay null.
            switch (position) {
                case 1:
            		// The label gets a live count; with "Prendas" and 12 rows it reads "Prendas
            		// (12)". The query runs each time this row is built.
            		text.setText(mStrings[position]+" ("+DataHelper.getPrendasCount()+")");
                    i = new Intent(ActivityMenu.this, ActivityMain.class);             
                    imgDrawable = ControllerTheme.INSTANCE.getResourceByName("ico_prendas", Drawable.class);
                    analyticsText = "/MainMenu/Prendas";
                    break;
                case 2:
            		text.setText(mStrings[position]+" ("+DataHelper.getConjuntosCount()+")");
                    i = new Intent(ActivityMenu.this, ActivityConjuntos.class);
                    imgDrawable = ControllerTheme.INSTANCE.getResourceByName("ico_conjuntos", Drawable.class);
                    analyticsText = "/MainMenu/Conjuntos";
                    break;
                case 3:
                    i = new Intent(ActivityMenu.this, ActivityCalendar.class);
                    imgDrawable = ControllerTheme.INSTANCE.getResourceByName("ico_calendar", Drawable.class);
                    analyticsText = "/MainMenu/Calendar";
                    break;
                case 4:
                    i = new Intent(ActivityMenu.this, ActivityCatalogos.class);
                    imgDrawable = ControllerTheme.INSTANCE.getResourceByName("ico_catalogos", Drawable.class);
                    analyticsText = "/MainMenu/Catalogos";
                    break;
                case 6:
                    i = new Intent(ActivityMenu.this, ActivityMarcas.class);
                    imgDrawable = ControllerTheme.INSTANCE.getResourceByName("ic_marcas", Drawable.class);
                    analyticsText = "/MainMenu/Marcas";
                    break;
                case 7:
                    i = new Intent(ActivityMenu.this, ActivityStyle.class);
                    imgDrawable = ControllerTheme.INSTANCE.getResourceByName("ico_style", Drawable.class);
                    analyticsText = "/MainMenu/Estilo";
                    break;
                case 9:
                    i = new Intent(ActivityMenu.this, ActivityTemplates.class);
                    imgDrawable = ControllerTheme.INSTANCE.getResourceByName("ico_help_main_menu", Drawable.class);
                    analyticsText = "/MainMenu/Templates";
                    break;
                case 10:
                    i = new Intent(ActivityMenu.this, ActivityHelpList.class);
                    imgDrawable = ControllerTheme.INSTANCE.getResourceByName("ic_info", Drawable.class);
                    analyticsText = "/MainMenu/Ayuda";
                    break;         
                case 11:
                    i = new Intent(ActivityMenu.this, ActivityInfojobsList.class);
                    imgDrawable = ControllerTheme.INSTANCE.getResourceByName(ControllerTheme.Values.SIDE_MENU_IC_INFOJOBS, Drawable.class);
                    analyticsText = "/MainMenu/Infojobs";
                    break;

            }
            // Rows with no icon set the image to null instead of keeping whatever the inflated
            // layout held.
            if(imgDrawable!=null)
            	imageViewMenuItem.setImageDrawable(imgDrawable);
            else
            	imageViewMenuItem.setImageDrawable(null);
            l.setOnTouchListener(new ItemTouchListener(i, analyticsText));
            return l;
        }

    }

	@Override
	public void onBackPressed() {
		// With the sidebar open, back only closes it and does not count toward the double press.
		if(mLayout.isOpening()){
			mLayout.closeSidebar();
			return;
		}
		
		// Second press inside the window: the pending reset and the toast are dropped before the
		// normal back handling runs.
		if(backPressedOnce){
			mHandler.removeCallbacks(resetBackButtonFlag);
			toast.cancel();
			super.onBackPressed();
		}
		else{
			// First press: arm the flag, schedule its reset, and tell the user to press again. A
			// press at 0 s and another at 3 s leaves; presses at 0 s and 6 s count as two first
			// presses.
			backPressedOnce = true;
			mHandler.postDelayed(resetBackButtonFlag, BACK_BUTTON_TIME);  
			
			toast = Toast.makeText(this, R.string.double_tap_to_quit, Toast.LENGTH_LONG);
			toast.show();
		}
	}
	
	/**
	 * Kept so a second press can cancel the toast; it is set on every first press, so it is
	 * non-null whenever backPressedOnce is true.
	 */
	private Toast toast;
	
	/**
	 * Posted on the shared Handler by the first press and removed by the second, so it only runs
	 * when no second press came within BACK_BUTTON_TIME.
	 */
	Runnable resetBackButtonFlag = new Runnable() {
		  @Override
		  public void run() { 
			  backPressedOnce = false;
		  }
	};
}
