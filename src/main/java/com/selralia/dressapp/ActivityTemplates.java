/*
 * Theme chooser. onCreate marks the current theme as selected. onClick saves the chosen theme, or
 * refuses the modern one if its app is missing, and restarts from the clothes screen so every
 * screen loads the new theme's resources.
 */
package com.selralia.dressapp;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selralia.dressapp.activity.ActivityMenu;
import com.selralia.dressapp.controller.ControllerTheme;
import com.selralia.dressapp.interfaces.TemplatableActivity;

/**
 * Lets the user choose the look of the app: the built-in vintage theme or the modern theme, which
 * is a separate app that has to be installed.
 */
public class ActivityTemplates extends ActivityMenu implements TemplatableActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fillInnerView(R.layout.activity_templates);
		applyTemplateResources();

		mUpperActionBar.setShortcuts(this);
		mUpperActionBar.setShowRightMenu(false);

		// The modern tile is selected only when the current theme is the modern package; anything
		// else counts as vintage.
		boolean modern = ControllerTheme.PKG_THEME_MODERN.equals(ControllerTheme.INSTANCE.getCurrentTheme());
		findViewById(R.id.templateVintage).setSelected(!modern);
		findViewById(R.id.templateModern).setSelected(modern);
		((TextView) findViewById(R.id.templateModern).findViewById(R.id.textViewTemplate)).setTypeface(
				ControllerTheme.INSTANCE.getFontByName(ControllerTheme.Values.FONT_MODERN_PREVIEW));
	}

	public void onClick(View v) {
		// null selects the built-in theme.
		String themePackage = v.getId() == R.id.templateModern ? ControllerTheme.PKG_THEME_MODERN : null;
		// If the modern theme's app is missing, a message is shown and the saved theme stays as it
		// was.
		if (themePackage != null && !ControllerTheme.INSTANCE.isAppInstalled(themePackage)) {
			Toast.makeText(this, R.string.template_not_installed, Toast.LENGTH_LONG).show();
			return;
		}
		ControllerTheme.INSTANCE.setCurrentThemeToPreferences(themePackage);

		// Screens apply their theme resources when created: start again from the clothes screen.
		Intent intent = new Intent(this, ActivityMain.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void applyTemplateResources() {
		findViewById(R.id.templatesBackground).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("bg_templates", Drawable.class));
	}
}
