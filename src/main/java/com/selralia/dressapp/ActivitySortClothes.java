/*
 * Lets the user choose a clothes sort criterion, an ascending or descending order and whether to
 * show labels, then applies and stores that choice. The criteria come from a string array resource
 * and are drawn by an inner adapter that tracks one selected row, with -1 meaning none. Each
 * onResume loads the stored choice from the default shared preferences into the list, the check
 * box and the segmented buttons. The sort button passes the current state to the static
 * performSort, which updates the shared comparator settings and writes the same three keys before
 * the activity finishes.
 */
package com.selralia.dressapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.makeramen.segmented.SegmentedRadioGroup;
import com.selralia.actionbar.ActionBar;
import com.selralia.dressapp.activity.DressAppActivity;
import com.selralia.dressapp.controller.ControllerTheme;
import com.selralia.dressapp.interfaces.TemplatableActivity;
import com.selralia.dressapp.utils.ClothesComparators;

/**
 * This activity shows a form to choose a sort criteria and related options.
 * Pressing the sort button sets the chosen sort criteria for clothes and closes this activity.
 *
 */
public class ActivitySortClothes extends DressAppActivity implements TemplatableActivity{

	/**
	 * These three keys are written together by performSort and read by restoreLastUserSelection,
	 * so a change to one name must hold for both.
	 */
	private static final String PERSIST_SORT_MODE = "sortMode";

	private static final String PERSIST_SORT_TYPE = "sortType";
	private static final String PERSIST_SHOW_LABEL = "showLabel";

	private SharedPreferences mSharedPreferences;

	private SegmentedRadioGroup mSegmentedRadioGroup;
	private CheckBox mCheckBoxShowLabel;

	/**
	 * A row's position, not its text, is what gets stored and passed on as the sort criterion, so
	 * reordering the resource array changes what stored values mean.
	 */
	String[] sortTypes = null;
	ListView mListView = null;
	SortAdapter mAdapter = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sort_clothes);
		// Runs after setContentView because it finds views by id in that layout.
		applyTemplateResources();
		this.mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		this.mSegmentedRadioGroup = (SegmentedRadioGroup) findViewById(R.id.segment);
		this.mCheckBoxShowLabel = (
				CheckBox) findViewById(R.id.cbShowLabels);

		setupActionbar();
		// Must run before onResume, since restoreLastUserSelection calls methods on mAdapter.
		setupListView();

		Button sortButton = (Button) findViewById(R.id.sortButton);
		sortButton.setOnClickListener(sortListener);

	}

	/**
	 * onResume is called always when a user views this screen
	 * even if this unique instance of this activity is already in memory
	 */
	@Override 
	protected void onResume() 
	{
		super.onResume();

		// Done here rather than in onCreate so the screen shows the saved values each time it
		// comes into view.
		restoreLastUserSelection();

	}

	private void restoreLastUserSelection() {
		if(this.mSharedPreferences!=null){
			// Leer la configuración que pudiera haber salvada en el fichero
			int selectedSorting = this.mSharedPreferences.getInt(PERSIST_SORT_TYPE, -1);
			// -1 means no criterion was ever stored. The label option only makes sense with a
			// criterion, so it is cleared and disabled, and no row stays selected.
			if (selectedSorting == -1) {
				this.mAdapter.setSelected(-1);
				// Makes the list redraw its rows so getView paints the new highlight.
				this.mAdapter.notifyDataSetInvalidated();
				this.mCheckBoxShowLabel.setChecked(false);
				this.mCheckBoxShowLabel.setEnabled(false);
			} else {
				this.mAdapter.setSelected(selectedSorting);
				this.mAdapter.notifyDataSetInvalidated();

				this.mCheckBoxShowLabel.setEnabled(true);
				boolean showLabel = this.mSharedPreferences.getBoolean(PERSIST_SHOW_LABEL, false);
				this.mCheckBoxShowLabel.setChecked(showLabel);
			}

			// Order is stored as -1 for ascending and 1 for descending; the default 0, used when
			// nothing was saved, leaves the segmented group as the layout set it.
			int order = this.mSharedPreferences.getInt(PERSIST_SORT_MODE, 0);
			if (order == -1) {
				this.mSegmentedRadioGroup.check(R.id.button_asc);
			} else if (order == 1) {
				this.mSegmentedRadioGroup.check(R.id.button_desc);
			}
		}

	}
	
	View.OnClickListener sortListener = new View.OnClickListener() {

		public void onClick(View v) {
			// Stays -1 when no row is selected, and that -1 is passed on as the criterion.
			int sortCriteria = mAdapter.getSelected();
			boolean showLabels = mCheckBoxShowLabel.isChecked();
			// Any state other than the ascending button, including no button checked, maps to
			// descending (1).
			int order = (mSegmentedRadioGroup.getCheckedRadioButtonId() == R.id.button_asc) ? -1 : 1;

			// Persisting lets restoreLastUserSelection show this same choice the next time the
			// screen opens.
			ActivitySortClothes.performSort(sortCriteria, order, showLabels, true, ActivitySortClothes.this);
			ActivitySortClothes.this.finish();
		}
	};

	private class SortAdapter extends BaseAdapter{

		/**
		 * -1 never matches a position, so no row is highlighted.
		 */
		private int selected = -1;

		@Override
		public int getCount() {
			return ActivitySortClothes.this.sortTypes != null ? ActivitySortClothes.this.sortTypes.length : 0;
		}

		@Override
		public String getItem(int position) {
			return ActivitySortClothes.this.sortTypes[position];
		}

		@Override
		public long getItemId(int position) {
			return getItem(position).hashCode();
		}
		
		public void setSelected(int elem){
			this.selected = elem;
			
		}
		public int getSelected(){
			return this.selected;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so both branches below set a background to clear a highlight left
			// on a reused view.
			if (convertView == null)
				convertView = View.inflate(
						ActivitySortClothes.this, R.layout.layout_list_text_multiple_choice, null);
			TextView tmpTextView = (TextView) convertView.findViewById(R.id.textView);
			tmpTextView.setText(getItem(position));
			
			if(selected == position)
				convertView.setBackgroundColor(ControllerTheme.INSTANCE.getResourceByName("list_selected_background", Integer.class));
			else
				convertView.setBackgroundColor(ControllerTheme.INSTANCE.getResourceByName("list_clear", Integer.class));
			
			return convertView;
		}
	}

	private void setupActionbar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionBar);
		actionBar.setShowRightButton(false);
		actionBar.setShowLeftMenu(false);
		actionBar.setShowRightMenu(false);
		actionBar.setTitle(R.string.sort);


	}

	private void setupListView() {
		this.sortTypes = getResources().getStringArray(R.array.sort_types);
		this.mAdapter = new SortAdapter();

		this.mListView = (ListView) findViewById(R.id.listView);
		this.mListView.setAdapter(this.mAdapter);
		this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Tapping the selected row again deselects it and clears and disables the label
				// box, as when no criterion is stored; choosing another row enables the box but
				// keeps its checked state.
				if (mAdapter.getSelected() == position) {
					mAdapter.setSelected(-1);
					mCheckBoxShowLabel.setChecked(false);
					mCheckBoxShowLabel.setEnabled(false);
				} else {
					mAdapter.setSelected(position);
					mCheckBoxShowLabel.setEnabled(true);
				}
				mAdapter.notifyDataSetInvalidated();
			}
		});

	}

	/**
	 * Static so it can run without this screen; persist false applies the settings without saving
	 * them. Example: performSort(2, -1, true, true, ctx) stores sortType 2, showLabel true and
	 * sortMode -1.
	 */
	public static void performSort(int sortCriteria, int order, boolean showLabels, boolean persist, Context context) {
		ClothesComparators.getInstance().setComparator(sortCriteria, order);
		ClothesComparators.getInstance().setMustShowClothesLabels(showLabels);

		if (persist) {
			SharedPreferences tSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor tSharedPreferencesWriter = tSharedPreferences.edit();
			tSharedPreferencesWriter.putInt(PERSIST_SORT_TYPE, sortCriteria);
			tSharedPreferencesWriter.putBoolean(PERSIST_SHOW_LABEL, showLabels);
			tSharedPreferencesWriter.putInt(PERSIST_SORT_MODE, order);

			// commit writes all three values in one batch before returning.
			tSharedPreferencesWriter.commit();
		}
	}
	
	/**
	 * Each drawable is looked up by name from the current theme, so swapping themes changes these
	 * backgrounds and the sort button without touching the layout.
	 */
	@Override
	public void applyTemplateResources() {
		((ActionBar)findViewById(R.id.actionBar)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("action_bar_gradient", Drawable.class));
		((ListView)findViewById(R.id.listView)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("bg_detail", Drawable.class));
		((Button)findViewById(R.id.sortButton)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("btn_round_top", Drawable.class));
		((LinearLayout)findViewById(R.id.baseLayout)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("bg_sort", Drawable.class));
		((ListView)findViewById(R.id.listView)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("bg_detail", Drawable.class));
	}
}
