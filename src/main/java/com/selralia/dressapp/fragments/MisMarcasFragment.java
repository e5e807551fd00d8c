/*
 * Shows the current user's brands in a list, labelling each row with the brand's name and how many
 * clothes the database holds for it. Once the view exists, a background task fills the shared
 * mMarcas field while a progress overlay is visible, then hides the overlay and refreshes the
 * adapter. The adapter reads mMarcas for every row, and its notifyDataSetChanged also refetches
 * the list, so each refresh is a reload too. Taps go to the listener given to setMarcaListener, if
 * there is one, and an OK result for the SELECT_MARCA request reloads the list.
 */
package com.selralia.dressapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selralia.dressapp.IntentExtra;
import com.selralia.dressapp.R;
import com.selralia.dressapp.controller.ControllerApplication;
import com.selralia.dressapp.controller.ControllerMarcas;
import com.selralia.dressapp.controller.ControllerTheme;
import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.interfaces.OnMarcaSelected;
import com.selralia.dressapp.model.ModelMarca;

import java.util.ArrayList;

public class MisMarcasFragment extends Fragment {

	/**
	 * Reads the fragment's mMarcas list directly, so row data and click handling always index the
	 * same list.
	 */
	private class MarcasAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as empty, which keeps the empty view showing until the first load
			// finishes.
			return mMarcas != null ? mMarcas.size() : 0;
		}

		@Override
		public ModelMarca getItem(int position) {
			return mMarcas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids come from the brand's hashCode, so they are only as stable as that hashCode.
			return getItem(position).hashCode();
		}
		
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			// Every call also refetches the current user's brands into mMarcas through the brand
			// controller, on whatever thread called it.
			String userToken = ControllerApplication.INSTANCE.getCurrentUser().getToken();
			mMarcas = ControllerMarcas.INSTANCE.getMarcasUsuario(userToken, true);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			TextView tmpTextView = null;

			// A recycled row is reused as it is; only a missing one is inflated.
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.layout_simple_list_text, null);
			}

			tmpTextView = (TextView) convertView.findViewById(R.id.textView);

			ModelMarca tmpMarca = getItem(position);

			// Actualizamos el nombre de la marca con su número de prendas asociadas.
			int countMarcas = DataHelper.GetClothesMarcaCount(ControllerApplication.INSTANCE.getCurrentUser().getToken(), tmpMarca.getIdMarca());
			// For example, a brand named "Casual" with 4 clothes shows as "Casual (4)"; the count
			// is queried again each time the row is bound.
			tmpTextView.setText(tmpMarca.getNombre() + " (" + countMarcas + ")");
			
			return convertView;
		}
	}

	private ListView mListViewMarcas;
	private MarcasAdapter mAdapter;
	/**
	 * Shared by the adapter, the click listener and the background task; it stays null until the
	 * first load completes.
	 */
	private ArrayList<ModelMarca> mMarcas;
	/**
	 * Optional; taps are ignored while it is null.
	 */
	private OnMarcaSelected marcaListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The view is not attached here because the fragment manager attaches the returned view
		// itself.
		View view = inflater.inflate(R.layout.activity_mis_marcas, container,
				false);
		
		((ImageView)view.findViewById(R.id.misMarcasImageViewBackground)).setImageDrawable(ControllerTheme.INSTANCE.getResourceByName("bg_brands", Drawable.class));
		((LinearLayout)view.findViewById(R.id.misMarcasImageViewPanelBackground)).setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("bg_detail", Drawable.class));

		// Both background images are looked up in the theme controller by resource name before the
		// view is returned.
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mListViewMarcas = (ListView) getView().findViewById(R.id.listViewMarcas);

		mAdapter = new MarcasAdapter();

		// The empty view is shown whenever the adapter reports zero rows.
		mListViewMarcas.setEmptyView(getView().findViewById(R.id.empty_list_view));
		mListViewMarcas.setAdapter(mAdapter);
		mListViewMarcas.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (marcaListener != null) {
					// The position indexes mMarcas directly, matching what the adapter's getItem
					// returns for that row.
					marcaListener.onMarcaSelected(mMarcas.get(position));
				}
			}


		});
		
		// The load starts only after the adapter and listener are attached.
		new ObtainDataAsyncTask().execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == IntentExtra.REQ_CODES.SELECT_MARCA) {
			if (resultCode == Activity.RESULT_OK) {

				// Actualizamos todas las relaciones por posibles delete o
				// insert
				mAdapter.notifyDataSetChanged();

				// Actualizamos la vista.
				mAdapter.notifyDataSetInvalidated();
			}
		}
	}

	public OnMarcaSelected getMarcaListener() {
		return marcaListener;
	}

	public void setMarcaListener(OnMarcaSelected marcaListener) {
		this.marcaListener = marcaListener;
	}

	/**
	 * Runs the brand query on a worker thread between two UI-thread steps that show and then hide
	 * the progress overlay. The overlay view found in onPreExecute is kept so onPostExecute can
	 * hide it.
	 */
	private class ObtainDataAsyncTask extends AsyncTask<Object, Object, Object> {
		
		FrameLayout mProgressLayout;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mProgressLayout = (FrameLayout) getView().findViewById(R.id.progressView);
			mProgressLayout.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			String userToken = ControllerApplication.INSTANCE.getCurrentUser().getToken();
			// The shared field is written on the worker thread, and the adapter is only told about
			// it in onPostExecute.
			mMarcas = ControllerMarcas.INSTANCE.getMarcasUsuario(userToken, true);

			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			mProgressLayout.setVisibility(View.GONE);
			// Through the adapter's override, this refresh also queries the brands a second time.
			mAdapter.notifyDataSetChanged();
		}
		
	}
}
