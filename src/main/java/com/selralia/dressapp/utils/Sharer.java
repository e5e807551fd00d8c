/*
 * Builds ACTION_SEND intents to share a clothing image, an outfit image, or one of two composed
 * text messages. Each intent is wrapped in a chooser titled with the share string and started
 * through the context cast to Activity. A context that is not an Activity therefore throws
 * ClassCastException. Only the two image shares also record an analytics page view, and they
 * record it after the chooser is started.
 */
package com.selralia.dressapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.selralia.dressapp.R;
import com.selralia.dressapp.controller.ControllerApplication;
import com.selralia.dressapp.images.ImageManager;
import com.selralia.dressapp.model.ModelConjunto;
import com.selralia.dressapp.model.ModelPrenda;

import java.io.File;

public class Sharer {

    public static void startSharePrendaIntent(Context context, ModelPrenda prenda) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("image/png");
		Uri uri = Uri.fromFile(new File(ImageManager.getPrendaImagePath(context, prenda)));
		sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_cloth));
		// A space is appended after the share text.
		sendIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_cloth_text) + " ");
		sendIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		((Activity)context).startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share)));
		
		//tracker
		GoogleAnalyticsTracker.getInstance().trackPageView("/Prenda/Share");
	}

	public static void startShareConjuntoIntent(Context context, ModelConjunto conjunto) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("image/png");
		// This token is used to pick the image directory when there is no current user; otherwise
		// the logged-in user's token is used.
		String token = "user@mail.example";
		if (ControllerApplication.INSTANCE.getCurrentUser() != null) {
			token = ControllerApplication.INSTANCE.getCurrentUser().getToken();
		}
		// The outfit's getImagen value is the file name inside the directory built from the token
		// and "10".
		File imagen = new File(ImageManager.getImageDirectoryPath(context,token,"10"), conjunto.getImagen());
		Uri uri = Uri.fromFile(imagen);
		sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_outfit));
		sendIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_outfit_text) + " ");
		sendIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		((Activity)context).startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share)));
		
		//tracker
		GoogleAnalyticsTracker.getInstance().trackPageView("/Conjunto/Share");
	}

	public static void startShareWhichStyle(Context context, int whichWhichStyle) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		// Text-only share: no stream extra is attached, only a subject and a body.
		sendIntent.setType("text/*");
		
		String subject = context.getString(R.string.share_which_style1);
		// The body starts with the same string as the subject. The code then appends the
		// share_which_style2 entry at index whichWhichStyle, then share_which_style3, separated by
		// spaces. An index outside the array throws ArrayIndexOutOfBoundsException.
		String body = context.getString(R.string.share_which_style1);
		body += " " + context.getResources().getStringArray(R.array.share_which_style2)[whichWhichStyle];
		body += " " + context.getString(R.string.share_which_style3);
		
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		sendIntent.putExtra(Intent.EXTRA_TEXT, body);
		sendIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		((Activity)context).startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share)));
	}
	
	public static void startShareFashionVictim(Context context, boolean isFashionVictim) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/*");
		
		String subject = context.getString(R.string.share_fashion_victim1);
		String body = context.getString(R.string.share_fashion_victim1);
		// The flag picks which middle sentence goes between the shared opening and closing
		// strings.
		if(isFashionVictim){
			body += " " + context.getString(R.string.share_fashion_victim2Ok);
		}
		else{
			body += " " + context.getString(R.string.share_fashion_victim2Ko);
		}
		body += " " + context.getString(R.string.share_fashion_victim3);
		
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		sendIntent.putExtra(Intent.EXTRA_TEXT, body);
		sendIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		((Activity)context).startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share)));
	}
	
}
