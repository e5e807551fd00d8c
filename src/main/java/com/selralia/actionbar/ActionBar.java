/*
 * A custom LinearLayout bar inflates action_bar_layout and holds two rows, with fixed left and
 * right controls around them. The upper row shows either a title, four navigation shortcuts, or
 * OK/Cancel buttons. The lower row shows selectable icons. Each row remembers one selected child.
 * Clicking an upper shortcut records an analytics page view, starts the target activity and
 * finishes the hosting one. Icons, fonts and backgrounds are fetched by name from ControllerTheme.
 * The constructors must run getViews before any other method touches either row.
 */
package com.selralia.actionbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.selralia.dressapp.ActivityCalendar;
import com.selralia.dressapp.ActivityConjuntos;
import com.selralia.dressapp.ActivityLogin;
import com.selralia.dressapp.ActivityMain;
import com.selralia.dressapp.ActivityPerfil;
import com.selralia.dressapp.R;
import com.selralia.dressapp.controller.ControllerApplication;
import com.selralia.dressapp.controller.ControllerTheme;
import com.selralia.dressapp.widget.DressappTextView;

public class ActionBar extends LinearLayout {
	/**
	 * Set to null in onDetachedFromWindow, so inflating items or starting activities only works
	 * while the bar is attached.
	 */
	private Context context;

	private LinearLayout layoutUpperLevel;
	private LinearLayout layoutLowerLevel;
	/**
	 * Shared params: set by each constructor, replaced by every addUpperItem call, and reused by
	 * setTitle, which therefore gets whichever params were assigned last.
	 */
	private LayoutParams layoutParams = null;
	/**
	 * Null until the first upper click; that click treats the row's first child as the previous
	 * selection.
	 */
	private View upperSelectedView;
	private View lowerSelectedView;
	private static String LOG_TAG = ActionBar.class.getSimpleName();

	public ActionBar(Context context) {
		super(context);

		this.context = context;
		layoutParams = new LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the inflated bar take the free space of this layout.
		layoutParams.weight = 1f;
		this.setGravity(Gravity.CENTER);
		this.addView(View.inflate(context, R.layout.action_bar_layout, null),
				layoutParams);
		// Must follow addView, because findViewById searches the layout that was just inflated.
		getViews();
	}

	public ActionBar(Context context, AttributeSet attr) {
		super(context, attr);

		this.context = context;
		layoutParams = new LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1f;
		this.setGravity(Gravity.CENTER);
		this.addView(View.inflate(context, R.layout.action_bar_layout, null),
				layoutParams);
		getViews();
	}

	/**
	 * Caches both rows and gives the left menu icon its themed image and rounded background.
	 */
	private void getViews() {
		layoutUpperLevel = (LinearLayout) this
				.findViewById(R.id.layoutUpperLevel);
		layoutLowerLevel = (LinearLayout) this
				.findViewById(R.id.layoutLowerLevel);
		((ImageView) this.findViewById(R.id.imageViewLeftMenu))
				.setImageDrawable(ControllerTheme.INSTANCE.getResourceByName(
						"ico_main_menu", Drawable.class));
		((ImageView) this.findViewById(R.id.imageViewLeftMenu))
				.setBackgroundDrawable(ControllerTheme.INSTANCE
						.getResourceByName("btn_round_top", Drawable.class));
	}

	/**
	 * The inflated layout must contain imageViewUpperItem. A null intent adds an icon with no
	 * click listener.
	 */
	public void addUpperItem(int layout, String resName,
			final Intent onClickIntent) {
		View view = View.inflate(context, layout, null);
		((ImageView) view.findViewById(R.id.imageViewUpperItem))
				.setImageDrawable(ControllerTheme.INSTANCE.getResourceByName(
						resName, Drawable.class));
		if (onClickIntent != null) {
			// The analytics path comes from matching the target's short class name. Later matches
			// override earlier ones, and no match leaves an empty path. The intent must name a
			// component, as explicit intents do, or getComponent returns null.
			String tmpText = "";
			if (onClickIntent.getComponent().getShortClassName()
					.contains(ActivityMain.class.getSimpleName()))
				tmpText = "/TopMenu/Prendas";
			if (onClickIntent.getComponent().getShortClassName()
					.contains(ActivityConjuntos.class.getSimpleName()))
				tmpText = "/TopMenu/Conjuntos";
			if (onClickIntent.getComponent().getShortClassName()
					.contains(ActivityCalendar.class.getSimpleName()))
				tmpText = "/TopMenu/Calendar";
			if (onClickIntent.getComponent().getShortClassName()
					.contains(ActivityPerfil.class.getSimpleName()))
				tmpText = "/TopMenu/Perfil";
			// The login screen is tracked under the same path as the profile screen.
			if (onClickIntent.getComponent().getShortClassName()
					.contains(ActivityLogin.class.getSimpleName()))
				tmpText = "/TopMenu/Perfil";

			// Copied into a final local so the anonymous listener can capture it.
			final String analyticsText = tmpText;
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					GoogleAnalyticsTracker.getInstance().trackPageView(
							analyticsText);
					// Finishing the host means the context must be an Activity, or the cast fails.
					context.startActivity(onClickIntent);
					((Activity) context).finish();

					// On the first click the first child is taken as the default selection, so it
					// is cleared before the new one is marked.
					if (upperSelectedView == null) {
						upperSelectedView = layoutUpperLevel.getChildAt(0);
					}
					upperSelectedView.setSelected(false);
					upperSelectedView = v;
					upperSelectedView.setSelected(true);
				}
			});
		}

		// Upper items take their own width and the full row height.
		layoutParams = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layoutUpperLevel.addView(view, layoutParams);
	}

	public void setTitle(int res) {
		// Falls back to the themed bold font and beige text.
		setTitle(res, null, 0);
	}

	/**
	 * Clears the upper row so the title replaces any shortcuts or buttons.
	 */
	public void setTitle(int res, Typeface tipeface, int colorResId) {
		// Remove previous items
		layoutUpperLevel.removeAllViews();

		// Calculates the font size
		int textSp;
		// Example: a 14-character title is over 12 but not over 16, so it gets 22sp. Seventeen
		// characters give 18sp, and twelve give 26sp.
		int textLength = getResources().getText(res).length();
		if (textLength > 16) {
			textSp = 18;
		} else if (textLength > 12) {
			textSp = 22;
		} else {
			textSp = 26;
		}

		// Initialize view
		LinearLayout.LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		DressappTextView view = new DressappTextView(context, lp, textSp);
		view.setText(res);

		// View type font definition
		if (tipeface == null) {
			view.setFontBold(ControllerTheme.INSTANCE
					.getFontByName("fonts/font_b.ttf"));
		} else {
			view.setFontBold(tipeface);
		}

		// View color definition
		if (colorResId <= 0) {
			// Zero or a negative id means no colour was given, so the default beige is used.
			view.setTextColor(getResources().getColor(R.color.app_beige));
		} else {
			view.setTextColor(getResources().getColor(colorResId));
		}
		view.setGravity(Gravity.CENTER);

		// This adds the view with the shared layoutParams field; lp was only passed to the
		// DressappTextView constructor.
		layoutUpperLevel.addView(view, layoutParams);
	}

	/**
	 * The inflated layout must also contain imageViewUpperItem. Both margins come from one
	 * dimension resource, truncated to whole pixels.
	 */
	public void addLowerItem(int layout, String drawableName,
			final Intent onClickIntent) {
		LinearLayout.LayoutParams lowerLayoutParams = new LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lowerLayoutParams.leftMargin = (int) context.getResources()
				.getDimension(R.dimen.action_bar_lower_margin);
		lowerLayoutParams.rightMargin = (int) context.getResources()
				.getDimension(R.dimen.action_bar_lower_margin);

		View view = View.inflate(context, layout, null);

		view.setLayoutParams(lowerLayoutParams);

		((ImageView) view.findViewById(R.id.imageViewUpperItem))
				.setImageDrawable(ControllerTheme.INSTANCE.getResourceByName(
						drawableName, Drawable.class));

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// As in the upper row, the first child stands in as the previous selection on the
				// first click.
				if (lowerSelectedView == null)
					lowerSelectedView = layoutLowerLevel.getChildAt(0);

				lowerSelectedView.setSelected(false);
				lowerSelectedView = v;
				lowerSelectedView.setSelected(true);

				// Logs the selected state of every child after each click.
				for (int i = 0; i < layoutLowerLevel.getChildCount(); i++) {
					Log.i("CHILD",
							"Is selected? "
									+ layoutLowerLevel.getChildAt(i)
											.isSelected());
				}
			}
		});
		layoutLowerLevel.addView(view);
		// Shows the row again even if hideMenu(1) or setShortcuts hid it.
		layoutLowerLevel.setVisibility(View.VISIBLE);
	}

	/**
	 * 0 hides the upper row and 1 hides the lower row. Any other value does nothing, and neither
	 * row is ever made visible again here.
	 */
	public void hideMenu(int position) {
		if (position == 0)
			this.layoutUpperLevel.setVisibility(View.GONE);
		else if (position == 1)
			this.layoutLowerLevel.setVisibility(View.GONE);
	}

	/**
	 * Replaces the upper row with four shortcuts. CLEAR_TOP reuses an existing instance of the
	 * target activity instead of stacking a new one.
	 */
	public void setShortcuts(Context context) {
		this.layoutUpperLevel.removeAllViews();

		Intent prendasIntent = new Intent(context, ActivityMain.class);
		prendasIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Intent conjuntosIntent = new Intent(context, ActivityConjuntos.class);
		conjuntosIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Intent calendarIntent = new Intent(context, ActivityCalendar.class);
		calendarIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Login state is read once, when this method runs. A later login does not change the
		// target until setShortcuts is called again.
		Intent perfilIntent = new Intent(context, ControllerApplication.INSTANCE.isUserLogged() ? ActivityPerfil.class : ActivityLogin.class);
		perfilIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		addUpperItem(R.layout.action_bar_upper_item, "ico_prendas_actionbar",
				prendasIntent);
		addUpperItem(R.layout.action_bar_upper_item,
				"ico_conjuntos_actionbar", conjuntosIntent);
		addUpperItem(R.layout.action_bar_upper_item, "ico_calendar_actionbar",
				calendarIntent);
		addUpperItem(R.layout.action_bar_upper_item, "ico_perfil", perfilIntent);

		// The lower row stays hidden until addLowerItem adds an icon.
		hideMenu(1);
	}

	public void setMultiselectionButtons(View.OnClickListener okListener,
			View.OnClickListener cancelListener) {
		// Zero width with weight 1 splits the row equally between the two buttons. The 2-pixel
		// margins keep them apart.
		final LayoutParams lp = new LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.weight = 1f;
		lp.setMargins(2, 0, 2, 0);

		this.layoutUpperLevel.removeAllViews();

		Button ok = new Button(context);
		ok.setText(R.string.ok);
		ok.setTextColor(getResources().getColor(android.R.color.white));
		ok.setTypeface(null, Typeface.BOLD);
		ok.setOnClickListener(okListener);
		// Padding is in raw pixels, so its on-screen size varies with screen density.
		ok.setPadding(0, 8, 0, 8);

		Button cancel = new Button(context);	
		cancel.setText(R.string.cancel);
		cancel.setTextColor(getResources().getColor(android.R.color.white));
		cancel.setTypeface(null, Typeface.BOLD);
		cancel.setOnClickListener(cancelListener);
		cancel.setPadding(0, 8, 0, 8);

		ok.setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("btn_round_top", Drawable.class));
		cancel.setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("btn_round_top", Drawable.class));

		this.layoutUpperLevel.addView(ok, lp);
		this.layoutUpperLevel.addView(cancel, lp);
	}

	/**
	 * GONE frees the icon's space. Clickability follows visibility so a hidden icon cannot take
	 * touches.
	 */
	public void setShowRightMenu(boolean show) {
		ImageView imageViewMultiselection = (ImageView) this
				.findViewById(R.id.imageViewRightMenu);
		if (show)
			imageViewMultiselection.setVisibility(View.VISIBLE);
		else
			imageViewMultiselection.setVisibility(View.GONE);

		imageViewMultiselection.setClickable(show);
	}

	public void setShowRightButton(boolean show) {
		Button b = (Button) this.findViewById(R.id.buttonRightMenu);
		if (show)
			b.setVisibility(View.VISIBLE);
		else
			b.setVisibility(View.GONE);

		b.setClickable(show);
	}

	/**
	 * Besides setting the text, this applies the themed background and text colour each time it is
	 * called.
	 */
	public void setRightButtonText(int res) {
		Button b = ((Button) this.findViewById(R.id.buttonRightMenu));
		b.setText(res);
		b.setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName(
				"btn_round_top", Drawable.class));
		b.setTextColor(ControllerTheme.INSTANCE.getResourceByName(
				"button_text_color", Integer.class));
	}

	public void setShowLeftMenu(boolean show) {
		ImageView menuImageView = (ImageView) this
				.findViewById(R.id.imageViewLeftMenu);
		if (show)
			menuImageView.setVisibility(View.VISIBLE);
		else
			menuImageView.setVisibility(View.GONE);

		menuImageView.setClickable(show);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops the context reference before the view is detached.
		context = null;
		super.onDetachedFromWindow();
	}

	/**
	 * One listener serves both the left image and the left button, so either one triggers the same
	 * action.
	 */
	public void setLeftClickListener(View.OnClickListener leftClickListener) {
		this.findViewById(R.id.imageViewLeftMenu).setOnClickListener(
				leftClickListener);
		this.findViewById(R.id.buttonLeftMenu).setOnClickListener(
				leftClickListener);
	}

	/**
	 * As on the left, the image and the button share one listener.
	 */
	public void setRightClickListener(View.OnClickListener rightClickListener) {
		this.findViewById(R.id.imageViewRightMenu).setOnClickListener(
				rightClickListener);
		this.findViewById(R.id.buttonRightMenu).setOnClickListener(
				rightClickListener);
	}

	public void showLeftButton() {
		this.findViewById(R.id.imageViewLeftMenu).setVisibility(View.VISIBLE);
	}

	/**
	 * INVISIBLE keeps the icon's space, unlike setShowLeftMenu(false), which uses GONE.
	 */
	public void hideLeftButton() {
		this.findViewById(R.id.imageViewLeftMenu).setVisibility(View.INVISIBLE);
	}

	public void showRightButton() {
		this.findViewById(R.id.imageViewRightMenu).setVisibility(View.VISIBLE);
	}

	/**
	 * INVISIBLE keeps the icon's space, so the other controls do not shift.
	 */
	public void hideRightButton() {
		this.findViewById(R.id.imageViewRightMenu)
				.setVisibility(View.INVISIBLE);
	}

	/**
	 * When drawBackground is false the current background is left as it is, not cleared.
	 */
	public void setLeftImage(String resName, boolean drawBackground) {
		ImageView imageView = ((ImageView) this
				.findViewById(R.id.imageViewLeftMenu));
		imageView.setImageDrawable(ControllerTheme.INSTANCE.getResourceByName(
				resName, Drawable.class));
		if (drawBackground) {
			imageView.setBackgroundDrawable(ControllerTheme.INSTANCE
					.getResourceByName("btn_round_top", Drawable.class));
		}
	}

	public void setRightImage(String resName, boolean drawBackground) {
		ImageView imageView = ((ImageView) this
				.findViewById(R.id.imageViewRightMenu));
		imageView.setImageDrawable(ControllerTheme.INSTANCE.getResourceByName(
				resName, Drawable.class));
		if (drawBackground) {
			imageView.setBackgroundDrawable(ControllerTheme.INSTANCE
					.getResourceByName("btn_round_top", Drawable.class));
		}
	}

	/**
	 * Unlike setRightImage, passing false removes the background entirely.
	 */
	public void setEnableRightImageBackground(boolean enabled) {
		ImageView image = ((ImageView) this
				.findViewById(R.id.imageViewRightMenu));
		if (enabled) {
			image.setBackgroundDrawable(ControllerTheme.INSTANCE
					.getResourceByName("btn_round_top", Drawable.class));
		} else {
			image.setBackgroundDrawable(null);
		}
	}

	/**
	 * Applies one alpha to both side icons. The int setter on ImageView takes 0 (transparent) to
	 * 255 (opaque).
	 */
	public void setImagesAlpha(int alpha) {
		ImageView imageLeft = ((ImageView) this
				.findViewById(R.id.imageViewLeftMenu));
		ImageView imageRight = (ImageView) this
				.findViewById(R.id.imageViewRightMenu);
		imageLeft.setAlpha(alpha);
		imageRight.setAlpha(alpha);
	}

	/**
	 * Empties only the upper row; the lower row and side controls are unchanged.
	 */
	public void clearItems() {
		layoutUpperLevel.removeAllViews();
	}
}
