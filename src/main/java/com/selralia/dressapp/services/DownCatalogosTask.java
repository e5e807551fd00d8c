/*
 * Downloads every clothing item of one catalog in the background. onPreExecute shows the progress
 * bar, and doInBackground fetches the container by id. It then starts one asynchronous image
 * download per item and polls until every callback has reported or one has failed, after which it
 * saves the items to the database. A failed image deletes the files already recorded and marks the
 * catalog as not downloaded. onPostExecute hides the bar and opens ActivityCatalogoItem when the
 * catalog is downloaded and isFirst is set.
 */
package com.selralia.dressapp.services;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.selralia.dressapp.ActivityCatalogoItem;
import com.selralia.dressapp.controller.ControllerApplication;
import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.images.ImageManager;
import com.selralia.dressapp.model.ModelCatalogo;
import com.selralia.dressapp.model.ModelContenedor;
import com.selralia.dressapp.model.ModelPrenda;
import com.selralia.dressapp.services.model.DownloadInfo;
import com.selralia.dressapp.services.model.XMLContenedor;

import java.io.File;
import java.util.ArrayList;

public class DownCatalogosTask extends AsyncTask<Void, Integer, Void> {

	final String TAG = "DownCatalogosTask";
	ModelCatalogo catalogo;
	Context context;
	boolean isFirst;
	
	/**
	 * downloadedItems goes up once per finished image callback and once per database insert, so on
	 * success it ends at twice totalItems.
	 */
	int totalItems;
	int downloadedItems;
	
	public DownCatalogosTask(Context context, ModelCatalogo catalogo, boolean isFirst) {
		this.catalogo = catalogo;
		this.context = context;
		this.isFirst = isFirst;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		// progress[0] is the running downloadedItems count; the bar is only redrawn when the
		// catalog currently has one attached.
		catalogo.setProgress(progress[0]);
		ProgressBar p = catalogo.getProgressBar();
		if (p != null) {
			p.setProgress(catalogo.getProgress());
			p.invalidate();
		}
	}

	protected Void doInBackground(Void... params) {
		Log.d(TAG, "Starting download for " + catalogo.getDescripcion());
        catalogo.setDownloadState(DownloadInfo.DownloadState.DOWNLOADING);

        hilo();

        DataHelper.updateCatalogo(catalogo);

        catalogo.setDownloadState(DownloadInfo.DownloadState.COMPLETE);
        
        return null;
	}

	protected void onPostExecute(Void result) {
		catalogo.setDownloadState(DownloadInfo.DownloadState.COMPLETE);
		catalogo.getProgressBar().setVisibility(View.GONE);
        if( (catalogo.getIsDownloaded() == 1)
        && (isFirst) ) {
    		Intent intent = new Intent(context, ActivityCatalogoItem.class);
    		intent.putExtra("catalogo", catalogo);
    		context.startActivity(intent);
        }
	}
	
	protected void onPreExecute() {
        catalogo.setDownloadState(DownloadInfo.DownloadState.DOWNLOADING);
		ProgressBar p = catalogo.getProgressBar();
		p.setVisibility(View.VISIBLE);
	}

	protected Exception hilo() {

		XMLContenedor contenedorXML;
		try {
			contenedorXML = ServiceContenedor.GetContenedor(catalogo.getIdContenedor(), 0, "0");
		} catch (Exception e) {
			return e;
		}

		// No response, or an error code other than zero, skips all downloads and leaves
		// isDownloaded as it was.
		if (contenedorXML != null && contenedorXML.getErrorCode() == 0) {
			ModelContenedor contenedor = new ModelContenedor(contenedorXML);
			if (hasErrorCodePositive(contenedor)) {
				return null;
			}
			mFileRecord  = new ArrayList<File>();
			ArrayList<ModelPrenda> prendas = contenedor.getPrendas();
			// The maximum is twice the item count because each item moves the bar once when its
			// image arrives and once when it is inserted; with 5 items the bar ends at 10.
			catalogo.getProgressBar().setMax(prendas.size()*2);
			
			AQuery aq = new AQuery(context);
			
			File f;
			String imagen;
			AjaxCallback<File> cb;
			totalItems = prendas.size();
			// The loop stops starting further downloads as soon as any callback has reported a
			// null file.
			for (int i = 0; ((mRecoverableError!=true) && (i < prendas.size()) ); i++) {
				ModelPrenda prenda = prendas.get(i);
				imagen = prenda.getImagen();
				prenda.setIdEstado("2");
				prenda.setCatalogo(catalogo.getIdContenedor());
				prenda.setEditable(false);
				String path = ImageManager.getNewImagePath(context, ControllerApplication.INSTANCE.getCurrentUser().getToken(),
						prenda.getIdCategoria());
				// Keeps only the file name after the last slash, so a/b/c.jpg gives c.jpg; with no
				// slash, lastIndexOf returns -1 and the whole path is kept.
				String imageName = path.substring(path.lastIndexOf("/")+1, path.length());
				prenda.setImagen(imageName);
				f = new File(path);
				mFileRecord.add(f);
				cb = new AjaxCallback<File>(){
					public void callback(String url, File file, AjaxStatus status){	
						if (file != null) {
							Log.d("File:" + file.length() + ":" + file, status.getMessage());
						} else {
							mRecoverableError = true;
						}
						// The count also moves on a failed download, so every finished callback is
						// counted.
						++downloadedItems;
						publishProgress(downloadedItems);
					}
				};
				aq.download(imagen, f, cb);
			}
			// Esperamos hasta descargar todas las imágenes
			while((downloadedItems < totalItems) && ((mRecoverableError!=true))){
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return e;
				}
			}
			if(mRecoverableError!=true){
				for (ModelPrenda prenda : prendas) {
					DataHelper.insertPrenda(prenda, true);
					++downloadedItems;
					publishProgress(downloadedItems);
				}
				catalogo.setIsDownloaded(1);
			}else{
				// Deletes pictures
				if(mFileRecord!= null && mFileRecord.size()>0)
					for(File file:mFileRecord)
						file.delete();
				
				// Marks the catalog as not downloaded
				catalogo.setIsDownloaded(0);
			}
		}
		return null;
	}
	
	/**
	 * Returns true when any item of the container carries a non-zero error code; a null item list
	 * counts as no error.
	 */
	private boolean hasErrorCodePositive(ModelContenedor contenedor) {
		ArrayList<ModelPrenda> prendas = contenedor.getPrendas();
		if(prendas != null) {
			for (ModelPrenda modelPrenda : prendas) {
				if(modelPrenda.getErrorCode() != 0)
					return true;
			}
		}
		return false;
	}
	
    /**
     * Array to store all the files downloaded for the current basket download.
     */
    private ArrayList<File> mFileRecord;
    
    /**
     * Stores true if there has been any recoverable error
     */
    private boolean mRecoverableError;
}
