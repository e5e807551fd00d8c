/*
 * Style screen. onClick first counts, for every brand of the current user's clothes, its garments,
 * and adds them to the six style weights by the brand's flags. The know-style button shows the
 * picture for the heaviest style and the share button. The fashion-victim button opens
 * ActivityFashionVictim with a verdict code. Sharing reuses the last computed styleIndex.
 */
package com.selralia.dressapp;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.selralia.dressapp.activity.ActivityMenu;
import com.selralia.dressapp.controller.ControllerApplication;
import com.selralia.dressapp.controller.ControllerTheme;
import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.interfaces.TemplatableActivity;
import com.selralia.dressapp.model.ModelMarca;
import com.selralia.dressapp.utils.Sharer;

import java.util.Map;

/**
 * "Know your style": the brands of the user's clothes weighed by their style flags, and the
 * fashion victim check.
 */
public class ActivityStyle extends ActivityMenu implements TemplatableActivity {

	/**
	 * Index in ControllerTheme.Values.ARRAY_STYLE_TYPE and share_which_style2: 0 sporty, 1
	 * classic, 2 fashion, 3 hippie, 4 avant-garde, 5 romantic, 6 no style.
	 */
	private int styleIndex = 6;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fillInnerView(R.layout.activity_style);
		applyTemplateResources();

		mUpperActionBar.setShortcuts(this);
		mUpperActionBar.setShowRightMenu(false);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.styleBtnCompartir) {
			// Until know-style has been pressed, the shared index is 6, no style.
			Sharer.startShareWhichStyle(this, styleIndex);
			return;
		}
		// Each brand counts once per garment of the user's clothes.
		int[] weights = new int[6];
		int total = 0;
		int fashion = 0;
		for (Map.Entry<Integer, Integer> entry : DataHelper.retrieveMarcasUsuarioRepetitions(
				ControllerApplication.INSTANCE.getCurrentUser().getToken()).entrySet()) {
			ModelMarca marca = DataHelper.retrieveMarca(String.valueOf(entry.getKey()));
			// Brands missing from the local table are skipped and don't count towards total.
			if (marca == null) continue;
			int[] flags = { marca.getAtletica(), marca.getClasica(), marca.getFashion(), marca.getHippie(), marca.getVanguardista(), marca.getRomantica() };
			for (int i = 0; i < flags.length; i++) {
				// Each weight is the sum of flag times garments: a brand with the classic and
				// fashion flags at 1 and 3 garments adds 3 to weights[1] and 3 to weights[2].
				weights[i] += flags[i] * entry.getValue();
			}
			total += entry.getValue();
			if (marca.getFashion() > 0) fashion += entry.getValue();
		}

		switch (v.getId()) {
		case R.id.styleImageViewKnowStyle:
			styleIndex = 6;
			// Picks the largest positive weight, and ties keep the lower index: {0, 3, 3, 0, 0, 0}
			// gives 1. If every weight is 0, the result stays 6.
			for (int i = 0; i < weights.length; i++) {
				if (weights[i] > 0 && (styleIndex == 6 || weights[i] > weights[styleIndex])) styleIndex = i;
			}
			ImageView result = (ImageView) findViewById(R.id.styleImageViewResult);
			result.setImageDrawable(ControllerTheme.INSTANCE.getResourceByName(ControllerTheme.Values.ARRAY_STYLE_TYPE[styleIndex], Drawable.class));
			result.setVisibility(View.VISIBLE);
			findViewById(R.id.styleBtnCompartir).setVisibility(View.VISIBLE);
			break;
		case R.id.styleImageViewFashionVictim:
			// 0 fashion victim (most clothes of fashion brands), 1 not, 2 no brand known.
			Intent intent = new Intent(this, ActivityFashionVictim.class);
			// A victim needs more than half of the counted garments: 3 of 5 gives 0, but 2 of 4,
			// exactly half, gives 1.
			intent.putExtra("fashionVictim", total == 0 ? 2 : (fashion * 2 > total ? 0 : 1));
			startActivity(intent);
			break;
		}
	}

	@Override
	public void applyTemplateResources() {
		findViewById(R.id.styleBackground).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("bg_style", Drawable.class));
		((ImageView) findViewById(R.id.styleImageViewKnowStyle)).setImageDrawable(ControllerTheme.INSTANCE.getResourceByName("img_know_style", Drawable.class));
		((ImageView) findViewById(R.id.styleImageViewFashionVictim)).setImageDrawable(ControllerTheme.INSTANCE.getResourceByName("img_check_fashion_victim", Drawable.class));
	}
}
