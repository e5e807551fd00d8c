/*
 * Lets the user pick clothes from a multi-select gallery and adds them to an outfit, which is
 * either created new or loaded by id depending on the launching intent. The gallery fragment is
 * created on the first window focus, and the OK and Cancel buttons end the activity with a result
 * for the caller. On OK, analytics are sent for each selected non-editable item. The items are
 * then wrapped as outfit entries, appended to the outfit's existing list and saved through
 * DataHelper.
 */
package com.selralia.dressapp;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.selralia.dressapp.activity.DressAppActivity;
import com.selralia.dressapp.controller.ControllerApplication;
import com.selralia.dressapp.controller.ControllerTheme;
import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.fragments.ClothGalleryFragment;
import com.selralia.dressapp.interfaces.TemplatableActivity;
import com.selralia.dressapp.model.ModelConjunto;
import com.selralia.dressapp.model.ModelConjuntoPrenda;
import com.selralia.dressapp.model.ModelPrenda;
import com.selralia.dressapp.view.SingleClothLayout;
import com.selralia.dressapp.widget.DressappTextView;

import java.util.ArrayList;

public class ActivityAddCloth extends DressAppActivity implements TemplatableActivity {
    
    private static final String LOG_TAG = "DressAppActivity";
    
    /**
     * Stays null until the window first gains focus, so onClick and onActivityResult depend on
     * that having happened.
     */
    private ClothGalleryFragment fragment;
    /**
     * Holds the outfit being filled. In "newOutfit" mode it is created only while still null, so a
     * second OK press reuses the same outfit and its id.
     */
    private ModelConjunto conjunto = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cloth_conjunto);
        // Runs after setContentView because it looks up the header and button views by id.
        applyTemplateResources();
    }    

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus can be gained many times; the null check builds and attaches the gallery only
        // once.
        if(hasFocus && fragment == null) {
            // Tapping a cell only flips its selection state; the chosen set is read back later
            // through getSelectedClothes.
            AdapterView.OnItemClickListener listItemClick = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ((SingleClothLayout)view).toggleSelection();
                }
            };
            fragment = ClothGalleryFragment.newInstance(false);
            fragment.setListItemClickListener(listItemClick);
            fragment.setShowMultiSelect(true);
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.add(R.id.fragmentContainer, fragment);
            fragmentTransaction.commit(); 
        }
    }
    
    @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            try {

                 // Forwards results to the gallery fragment. If the fragment was never created,
                 // the NullPointerException is logged instead of crashing.
                 fragment.onActivityResult(requestCode, resultCode, data);

            } catch(NullPointerException e) {
                Log.e(LOG_TAG, "Wrapped added by a crash report from marker. Check this more!");
            }
    }
    
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.addClothConjuntoBtnCancel:
            
            setResult(RESULT_CANCELED);
            finish();
            break;

        case R.id.addClothConjuntoBtnOk:
            
            // Taken from the fragment's selection state at the moment OK is pressed.
            ArrayList<ModelPrenda> prendas = fragment.getSelectedClothes();

            for(int i=0;i<prendas.size();i++){
                try{
                    // Only non-editable items are tracked. The page path is the brand name and
                    // description under "/Conjunto/Prenda_Add/DACPU/". It is sent only when both
                    // are non-null, because concatenation would otherwise embed the text "null".
                    // Any exception skips just that item's tracking, so saving still goes ahead.
                    if(!prendas.get(i).isEditable()){
                        //send the track urls for Marcas and Prendas
                        String mMarcaName = DataHelper.retrieveMarca(prendas.get(i).getIdMarca()).getNombre(); 
                        String prendaDescription = prendas.get(i).getDescripcion();
                        String trackingURL = "/Conjunto/Prenda_Add/DACPU/"+mMarcaName+"/"+prendaDescription;
                        if(mMarcaName!=null&&prendaDescription!=null){
                            GoogleAnalyticsTracker.getInstance().trackPageView(trackingURL);
                            Log.d("Analytics 1.2.2","Tracked url ["+trackingURL+"]");
                        }
                    }
                }catch(Exception e){
                    //any kind of error will drop this analytics observer
                }
            }
            
            // An empty selection shows a toast and leaves the activity open for another try.
            if(prendas.size() == 0) {
                Toast.makeText(this, getString(R.string.no_cloths_selected), Toast.LENGTH_LONG).show();
                
            } else {
                
                // The intent action chooses the mode: "newOutfit" builds a fresh outfit, and any
                // other action loads the outfit whose id is in the "selectedOutfit" extra.
                if(getIntent().getAction().equals("newOutfit")) {
                    
                    if(conjunto == null) {
                        conjunto = new ModelConjunto();
                        // The outfit id is the current epoch milliseconds as a string, and the
                        // owner is the current user's token, or the fixed default when no user is
                        // set.
                        conjunto.setIdConjunto(System.currentTimeMillis()+"");
                        String user = "user@mail.example";
                        if(ControllerApplication.INSTANCE.getCurrentUser() != null) {
                            user = ControllerApplication.INSTANCE.getCurrentUser().getToken();
                        }
                        conjunto.setUsuario(user);
                        
                        GoogleAnalyticsTracker.getInstance().trackPageView("/Conjunto/Added");
                    }
                    
                } else {
                    conjunto = DataHelper.retrieveConjuntoById(getIntent().getExtras().getString("selectedOutfit"));
                }
                // Items already in the outfit are kept and the new selections are appended; a null
                // list is replaced by an empty one first.
                ArrayList<ModelConjuntoPrenda> conjuntoPrendas = conjunto.getPrendas();
                if(conjuntoPrendas == null) {
                    conjuntoPrendas = new ArrayList<ModelConjuntoPrenda>();
                }
                
                for(ModelPrenda prenda: prendas) {
                    ModelConjuntoPrenda conjuntoPrenda = new ModelConjuntoPrenda();
                    // Each entry gets a millisecond-time id and is linked to both the chosen item
                    // and the outfit's id.
                    conjuntoPrenda.setIdConjuntoPrenda(System.currentTimeMillis()+"");
                    conjuntoPrenda.setPrenda(prenda);
                    conjuntoPrenda.setIdConjunto(conjunto.getIdConjunto());
                    conjuntoPrenda.setUsuario(ControllerApplication.INSTANCE.getCurrentUser().getToken());
                    conjuntoPrendas.add(conjuntoPrenda);
                }
                
                conjunto.setPrendas(conjuntoPrendas);
                DataHelper.insertOrUpdateConjunto(conjunto, false);
                
                
                // RESULT_OK is only reached after the outfit has been saved.
                setResult(RESULT_OK);
                finish();
            }
            break;

        }
        
    }    

    @Override
    public void applyTemplateResources() {
        // Each background is a theme drawable looked up by name, so switching themes restyles the
        // header and both buttons.
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.RelativeLayout1);
        rl.setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("action_bar_gradient", Drawable.class));
        
        Button btnOk = (Button) findViewById(R.id.addClothConjuntoBtnOk);
        btnOk.setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("btn_round_top", Drawable.class));
        
        Button btnCancel = (Button) findViewById(R.id.addClothConjuntoBtnCancel);
        btnCancel.setBackgroundDrawable(ControllerTheme.INSTANCE.getResourceByName("btn_round_top", Drawable.class));

        DressappTextView tvTitle = (DressappTextView) findViewById(R.id.addClothConjuntoTextViewTitle);
        tvTitle.setFont(ControllerTheme.INSTANCE.getFontByName("fonts/font_a.ttf"));
    }
    
}
