/*
 * Binds a list of ModelCatalogo to catalogue rows with a thumbnail, a "new" badge, a download
 * button and a progress bar, using a ViewHolder kept as the row's tag. Click listeners are
 * attached once per inflated row and find their item through the position tag that every getView
 * call rewrites, so a recycled row acts on the item it currently shows. Tapping the thumbnail
 * opens ActivityCatalogoItem for downloaded catalogues; tapping the button starts a
 * DownCatalogosTask and redraws the list.
 */
package com.selralia.dressapp.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.selralia.dressapp.ActivityCatalogoItem;
import com.selralia.dressapp.R;
import com.selralia.dressapp.model.ModelCatalogo;
import com.selralia.dressapp.services.DownCatalogosTask;
import com.selralia.dressapp.services.model.DownloadInfo;

import java.util.ArrayList;

public class CatalogosAdapter extends BaseAdapter
{

	/**
	 * True until the first download is started from this adapter; only that first
	 * DownCatalogosTask receives true.
	 */
	boolean isFirst = true;

	private ArrayList<ModelCatalogo> listData;
	Context	context;

	private LayoutInflater layoutInflater;

	public CatalogosAdapter(Context context, ArrayList<ModelCatalogo> listData)
	{
		this.listData = listData;
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return listData.size();
	}

	@Override
	public ModelCatalogo getItem(int position)
	{
		return listData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ViewHolder holder;
		final ModelCatalogo catalogo = getItem(position);

		if (convertView == null)
		{

			convertView = layoutInflater.inflate(R.layout.catalogo_item, null);
			holder = new ViewHolder();

			holder.imageView = (ImageView) convertView.findViewById(R.id.thumbImage);
			holder.imageNew = (ImageView) convertView.findViewById(R.id.imageNew);
			holder.imageView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					final ModelCatalogo catalogo_item = getItem((Integer) v.getTag());

					// Catalogues not yet downloaded (flag 0) ignore taps on the thumbnail.
					if (catalogo_item.getIsDownloaded() == 1)
					{
						Intent intent = new Intent(context, ActivityCatalogoItem.class);
						intent.putExtra("catalogo", catalogo_item);
						context.startActivity(intent);
					}
				}
			});
			holder.button = (ImageView) convertView.findViewById(R.id.imageView_bt_down);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.downloadProgressBar);

			holder.button.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					final ModelCatalogo catalogo_item = getItem((Integer) v.getTag());

					// Uses the bar getView stored on the model, since the handler only has the
					// tapped button.
					catalogo_item.getProgressBar().setVisibility(View.VISIBLE);
					// QUEUED rather than NOT_STARTED, so the redraw below keeps the button
					// disabled: getView enables it only in NOT_STARTED.
					catalogo_item.setDownloadState(DownloadInfo.DownloadState.QUEUED);

					// Deshabilitar el botón
					v.setEnabled(false);
					v.invalidate();

					new DownCatalogosTask(context, catalogo_item, isFirst).execute();
					CatalogosAdapter.this.notifyDataSetChanged();
					isFirst = false;
				}
			});

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.imageView.setTag(position);
		// Drops any scale animation a recycled image view kept from its previous item.
		holder.imageView.setAnimation(null);

		// A null or empty URL shows the banner directly; otherwise the banner is the placeholder
		// while the URL loads.
		if (catalogo.getUrl() != null && !catalogo.getUrl().equals(
			""))
		{
			UrlImageViewHelper.setUrlDrawable(holder.imageView, catalogo.getUrl(), R.drawable.banner, new UrlImageViewCallback()
			{
				@Override
				public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache)
				{
					// Only loads not served from cache animate: the image scales from 0 to full
					// size around its centre over 300 ms, overshooting slightly at the end.
					if (!loadedFromCache)
					{
						ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, .5f,
								ScaleAnimation.RELATIVE_TO_SELF, .5f);
						scale.setDuration(300);
						scale.setInterpolator(new OvershootInterpolator());
						imageView.startAnimation(scale);
					}
				}
			});
		}
		else
		{
			holder.imageView.setImageResource(R.drawable.banner);
		}

		catalogo.setProgressBar(holder.progressBar);

		holder.button.setTag(position);

		if (catalogo.getIs_new() == 1)
		{
			holder.imageNew.setVisibility(View.VISIBLE);
			holder.button.setVisibility(View.VISIBLE);
		}
		else
		{

			holder.imageNew.setVisibility(View.GONE);
			holder.button.setVisibility(View.GONE);
		}

		// The bar shows only while DOWNLOADING; in any other state it is hidden and its progress
		// reset to 0.
		if (catalogo.getDownloadState() == DownloadInfo.DownloadState.DOWNLOADING)
		{
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.progressBar.setProgress(catalogo.getProgress());
		}
		else
		{
			holder.progressBar.setVisibility(View.GONE);
			holder.progressBar.setProgress(0);
		}

		// This sets the button's final state: shown while the catalogue is not downloaded and
		// enabled only in NOT_STARTED, hidden once downloaded.
		if (catalogo.getIsDownloaded() == 0)
		{
			holder.button.setVisibility(View.VISIBLE);

			boolean enable = catalogo.getDownloadState() == DownloadInfo.DownloadState.NOT_STARTED;
			holder.button.setEnabled(enable);
		}
		else
		{
			holder.button.setVisibility(View.GONE);

		}
		return convertView;
	}

	static class ViewHolder
	{
		public ImageView imageView;
		public ImageView imageNew;
		public ImageView button;
		public ProgressBar progressBar;
	}

	public static float convertDpToPixel(float dp, Context context)
	{
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// densityDpi over 160 is the pixels per dp: at 480 dpi, 10 dp gives 10 × 3 = 30 px.
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}

	public static float convertPixelsToDp(float px, Context context)
	{
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Inverse of convertDpToPixel: at 480 dpi, 30 px gives 10 dp.
		float dp = px / (metrics.densityDpi / 160f);
		return dp;
	}
}
