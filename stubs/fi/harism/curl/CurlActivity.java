// Stand-in for the page-curl viewer (harism page curl), which is not served: shows the images of
// the garments in extra "prendas" one page at a time, starting at extra "listPosition", in a plain
// ImageView without the curl effect. A tap on the right half turns to the next page, on the left
// half to the previous one.
package fi.harism.curl;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.selralia.dressapp.images.ImageManager;
import com.selralia.dressapp.model.ModelPrenda;

import java.util.ArrayList;

public class CurlActivity extends Activity {

	private ArrayList<ModelPrenda> mPrendas;
	private int mPage;
	private ImageView mImage;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPrendas = (ArrayList<ModelPrenda>) getIntent().getSerializableExtra("prendas");
		if (mPrendas == null) mPrendas = new ArrayList<ModelPrenda>();
		mPage = getIntent().getIntExtra("listPosition", 0);
		mImage = new ImageView(this);
		mImage.setBackgroundColor(Color.WHITE);
		mImage.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP)
					showPage(event.getX() < v.getWidth() / 2 ? mPage - 1 : mPage + 1);
				return true;
			}
		});
		setContentView(mImage);
		showPage(mPage);
	}

	private void showPage(int page) {
		mPage = Math.max(0, Math.min(page, mPrendas.size() - 1));
		if (mPrendas.isEmpty()) return;
		mImage.setImageBitmap(ImageManager.decodeFile(this, mPrendas.get(mPage), getResources().getDisplayMetrics().widthPixels));
	}
}
