/*
 * Shows one calendar day's saved outfit entry, with the formatted date in the header, the entry's
 * image if it has one and an editable note, and lets the user delete the entry. onPostCreate loads
 * the entry by the id passed in the intent and fills the views. Only after that does it attach the
 * watcher, so the two flags record the user's edits alone. onPause writes the note back through
 * DataHelper when it changed and the entry was not deleted. The delete dialog removes the entry
 * and its sync id, then finishes. The public static isDataModified flag is set on any save or
 * delete and outlives this instance.
 */
package com.selralia.dressapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.selralia.dressapp.activity.DressAppActivity;
import com.selralia.dressapp.controller.ControllerTheme;
import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.images.ImageManager;
import com.selralia.dressapp.interfaces.TemplatableActivity;
import com.selralia.dressapp.model.ModelFechaNotaConjunto;
import com.selralia.dressapp.utils.TimeUtils;
import com.selralia.dressapp.widget.DressappTextView;

import java.io.File;
import java.util.Calendar;

public class ActivityFechaNotaConjunto extends DressAppActivity implements TemplatableActivity{

	private static final String LOG_TAG = "ActivityFechaNotaConjunto";
	private ModelFechaNotaConjunto conjuntoFecha;
	/**
	 * Set by the watcher; onPause saves only when this is true, so opening the screen and leaving
	 * without typing writes nothing.
	 */
	private boolean noteHaveChanged = false;
	private EditText noteText;
	/**
	 * Set before finish() on a confirmed delete, so the onPause that follows does not write the
	 * deleted entry back through insertOrUpdateFechaNotaConjunto.
	 */
	private boolean haveDeletedOutfit = false;
	/**
	 * Static, so every instance shares it and it stays true after this screen closes; nothing in
	 * this class sets it back to false.
	 */
	public static boolean isDataModified = false;
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			// This fires on every change to the text, so one page view is tracked per edit.
			GoogleAnalyticsTracker.getInstance().trackPageView("/Calendar/notas");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The watcher is attached after the saved note is loaded, so only the user's edits
			// set both flags.
			noteHaveChanged = true;
			isDataModified = true;
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fecha_nota_conjunto);
		applyTemplateResources();
		
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The caller must pass the day as a Calendar under "selectedDay" and the entry id under
		// "selectedFechaNotaConjunto"; both extras are read here without checks.
		Calendar selectedDay = (Calendar) getIntent().getExtras().get("selectedDay");
		
		String auxTitle = TimeUtils.formatDate(selectedDay);
		noteText = (EditText) findViewById(R.id.noteText);
		TextView headerBarText = (TextView) findViewById(R.id.textView1);
		headerBarText.setText(auxTitle);
		
		String conjuntoFechaId = getIntent().getExtras().getString("selectedFechaNotaConjunto");
		
		conjuntoFecha = DataHelper.retrieveFechaNotaConjuntoById(conjuntoFechaId);
		// The image is loaded only when the entry has an image path; ImageManager turns that
		// stored value into the file path that AQuery then loads.
		if (conjuntoFecha.getImagen() != null){
			ImageView clothImage = (ImageView)findViewById(R.id.outfitImage);
			AQuery aq = new AQuery(clothImage);
			String processedPath = ImageManager.processCalendarOldPathName(this,conjuntoFecha);
			File file = new File (processedPath);
			// The 300 is the target width AQuery decodes the file to, and no callback is given.
			aq.image(file, false, 300, null);
			AQUtility.cleanCacheAsync(this);
		}
		if (conjuntoFecha.getNota() != null){
			noteText.setText(conjuntoFecha.getNota());
		}
		// Attached after the setText above, so filling in the saved note does not count as an
		// edit.
		noteText.addTextChangedListener(watcher);
		
	}
	
	/**
	 * Shows a confirm dialog. OK deletes the entry row and its sync id mapping, sets both flags
	 * and finishes. Cancel also finishes the screen, but deletes nothing.
	 */
	public void deleteFechaNotaConjunto(View view){
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setMessage(getString(R.string.wanna_delete_fecha_nota_conjunto));
		dialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DataHelper.deleteFechaNotaConjuntoById(conjuntoFecha);
				DataHelper.deleteSyncIdWithLocalId(conjuntoFecha.getIdFechaNota());
				GoogleAnalyticsTracker.getInstance().trackPageView("/Calendar/moveToTrash");
				isDataModified = true;
				haveDeletedOutfit = true;
				finish();
			}
		});
		dialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
				
			}
		});
		AlertDialog deleteDialog = dialogBuilder.create();
		deleteDialog.show();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// onPause runs on every pause, not only when the screen closes, so an edited note is saved
		// each time the screen leaves the foreground, using the whole current text.
		if (noteHaveChanged && !haveDeletedOutfit){
			conjuntoFecha.setNota(noteText.getText().toString());
			DataHelper.insertOrUpdateFechaNotaConjunto(conjuntoFecha, false);
			isDataModified = true;
		}
	}

	@Override
	public void applyTemplateResources() {
		LinearLayout topbar = (LinearLayout)findViewById(R.id.RelativeLayout1);
		topbar.setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("action_bar_gradient", Drawable.class));
		
		LinearLayout bgDayNote = (LinearLayout)findViewById(R.id.backgroundDayNote);
		bgDayNote.setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("bg_day_note", Drawable.class));
		
		ImageView bgNoteCollection = (ImageView) findViewById(R.id.backgroundImage);
		bgNoteCollection.setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("bg_fecha_nota_conjunto", Drawable.class));
		
		DressappTextView fechaTitle = (DressappTextView) findViewById(R.id.textView1);
		fechaTitle.setFontBold(ControllerTheme.INSTANCE.getFontByName("fonts/font_a.ttf"));
	
		Button btnDelete = (Button) findViewById(R.id.btnDelete);
		btnDelete.setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("btn_round_top", Drawable.class));

	}
}
