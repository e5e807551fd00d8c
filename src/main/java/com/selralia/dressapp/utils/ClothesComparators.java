/*
 * Keeps the sort order for clothing lists and the label shown for it in one lazily created shared
 * instance. setComparator picks one of seven comparator factories by type and stores the
 * comparator together with its type. getCurrentComparator hands that comparator to callers, and
 * getComparisonInfo renders the value the stored type sorts by. Every comparator except the
 * priority one compares its key first and falls back to priority on ties. The result is multiplied
 * by order, so passing -1 reverses the sort. Brand, category, season and state keys come from
 * DataHelper lookups made on every comparison.
 */
package com.selralia.dressapp.utils;

import android.util.Log;

import com.selralia.dressapp.database.DataHelper;
import com.selralia.dressapp.model.ModelMarca;
import com.selralia.dressapp.model.ModelPrenda;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Locale;

public class ClothesComparators {
	/**
	 * Each comparison result is multiplied by this value: 1 keeps the key's natural order with
	 * smaller values first, and -1 reverses it.
	 */
	public static final int DESCENDANT = 1;
	public static final int ASCENDANT = -1;

	private static final String LOG_TAG = "ClothesComparators";

	/**
	 * This instance is created on the first getInstance call and returned by every later call.
	 */
	private static ClothesComparators instance = null;

	private Comparator<ModelPrenda> currentComparator = null;
	/**
	 * Starts as 2, the date comparator the constructor sets.
	 */
	private int currentComparatorType = 2;
	private boolean mustShowClothesLabels = false;
	
	/**
	 * These two objects are reused by getComparisonInfo to print type-2 dates as dd/MM/yy with
	 * Locale.US, instead of being created on every call.
	 */
	private Calendar mCalendar;
	private SimpleDateFormat dateFormatter;
	
	public static ClothesComparators getInstance() {
		if (instance == null) {
			instance = new ClothesComparators();
		}
		return instance;
	}

	private ClothesComparators() {
		mCalendar = Calendar.getInstance();
		dateFormatter = new SimpleDateFormat("dd/MM/yy", Locale.US);
		
		// Date order with -1 matches the initial currentComparatorType of 2.
		currentComparator = getDateComparator(ASCENDANT);
	}

	public Comparator<ModelPrenda> getCurrentComparator() {
		return currentComparator;
	}

	public boolean isMustShowClothesLabels() {
		return mustShowClothesLabels;
	}

	public void setMustShowClothesLabels(boolean mustShowClothesLabels) {
		this.mustShowClothesLabels = mustShowClothesLabels;
	}
	
	public int getCurrentComparatorType() {
		return currentComparatorType;
	}
	
	/**
	 * An unknown comparatorType keeps the previous comparator but still stores the new type, so
	 * getCurrentComparatorType can then disagree with the comparator in use. Type -1 (priority)
	 * has no case in getComparisonInfo, so its label is "".
	 */
	public void setComparator(int comparatorType, int order) {
		switch (comparatorType) {
    	case -1:
            currentComparator = getPriorityComparator(order);
    		break;
    	case 0:
    		currentComparator = getBrandComparator(order);
    		break;
    	case 1:
    		currentComparator = getCategoryComparator(order);
    		break;
    	case 2:
    		currentComparator = getDateComparator(order);
    		break;
    	case 3:
    		currentComparator = getPriceComparator(order);
    		break;
    	case 4:
    		currentComparator = getSeasonComparator(order);
    		break;
    	case 5:
    		currentComparator = getStateComparator(order);
    		break;
		}
		currentComparatorType = comparatorType;
	}
	
	private Comparator<ModelPrenda> getBrandComparator(final int order) {
        Comparator<ModelPrenda> comparator = new Comparator<ModelPrenda>() {
            @Override
            public int compare(ModelPrenda c1, ModelPrenda c2) {
                // Each comparison makes a DataHelper lookup for both items, so sorting n items
                // makes about 2·n·log n lookups.
                // A cloth without a brand, as every new one is, sorts as an empty name.
                ModelMarca m1 = DataHelper.retrieveMarca(c1.getIdMarca()), m2 = DataHelper.retrieveMarca(c2.getIdMarca());
                String valueC1 = m1 != null ? m1.getNombre() : "";
                String valueC2 = m2 != null ? m2.getNombre() : "";
                
                // When the names are equal, priority decides. For example, two clothes with no
                // brand and priorities 3 and 5, with order 1, compare negative, so priority 3
                // comes first. Integer.compareTo returns only -1, 0 or 1, so multiplying by order
                // cannot overflow.
                return valueC1.compareTo(valueC2) == 0 ? order*Integer.valueOf(c1.getPriority()).compareTo(c2.getPriority()) : order*valueC1.compareTo(valueC2);
            }
        };
        
        return comparator;
    }

    private Comparator<ModelPrenda> getCategoryComparator(final int order) {
        Comparator<ModelPrenda> comparator = new Comparator<ModelPrenda>() {
            @Override
            public int compare(ModelPrenda c1, ModelPrenda c2) {
                // The lookup result is dereferenced without a null check, so a missing subcategory
                // throws out of the sort. This differs from the brand comparator, which handles a
                // missing brand.
                String valueC1 = DataHelper.retrieveSubcategoriaPrenda(c1.getIdCategoria(),c1.getIdSubCategoria()).getDescripcion();
                String valueC2 = DataHelper.retrieveSubcategoriaPrenda(c2.getIdCategoria(),c2.getIdSubCategoria()).getDescripcion();
                
                return valueC1.compareTo(valueC2) == 0 ? order*Integer.valueOf(c1.getPriority()).compareTo(c2.getPriority()) : order*valueC1.compareTo(valueC2);
            }
        };
        
        return comparator;
    }

    private Comparator<ModelPrenda> getDateComparator(final int order) {
        Comparator<ModelPrenda> comparator = new Comparator<ModelPrenda>() {
            @Override
            public int compare(ModelPrenda c1, ModelPrenda c2) {
                // Acquisition dates compare as numeric timestamps; getComparisonInfo treats them
                // as epoch milliseconds.
                Long valueC1 = Long.valueOf((c1.getFechaAdquisicion()));
                Long valueC2 = Long.valueOf((c2.getFechaAdquisicion()));
                
                return valueC1.compareTo(valueC2) == 0 ? order*Integer.valueOf(c1.getPriority()).compareTo(c2.getPriority()) : order*valueC1.compareTo(valueC2);
            }
        };
        
        return comparator;
    }

    private Comparator<ModelPrenda> getPriceComparator(final int order) {
        Comparator<ModelPrenda> comparator = new Comparator<ModelPrenda>() {
            @Override
            public int compare(ModelPrenda c1, ModelPrenda c2) {
                Integer valueC1 = c1.getPrecio();
                Integer valueC2 = c2.getPrecio();
                
                // Prices compare as whole numbers.
                return valueC1.compareTo(valueC2) == 0 ? order*Integer.valueOf(c1.getPriority()).compareTo(c2.getPriority()) : order*valueC1.compareTo(valueC2);
            }
        };
        
        return comparator;
    }
    
		
	private Comparator<ModelPrenda> getSeasonComparator(final int order) {
        Comparator<ModelPrenda> comparator = new Comparator<ModelPrenda>() {
            @Override
            public int compare(ModelPrenda c1, ModelPrenda c2) {
                // As with categories, a season id with no DataHelper entry throws during sorting.
                String valueC1 = DataHelper.retrieveTemporada(c1.getIdTemporada()).getDescripcion();
                String valueC2 = DataHelper.retrieveTemporada(c2.getIdTemporada()).getDescripcion();
                
                return valueC1.compareTo(valueC2) == 0 ? order*Integer.valueOf(c1.getPriority()).compareTo(c2.getPriority()) : order*valueC1.compareTo(valueC2);
            }
        };
        
        return comparator;
    }
    
    private Comparator<ModelPrenda> getStateComparator(final int order) {
        Comparator<ModelPrenda> comparator = new Comparator<ModelPrenda>() {
            @Override
            public int compare(ModelPrenda c1, ModelPrenda c2) {
                // A state id with no DataHelper entry throws during sorting.
                String valueC1 = DataHelper.retrieveEstadoPrenda(c1.getIdEstado()).getDescripcion();
                String valueC2 = DataHelper.retrieveEstadoPrenda(c2.getIdEstado()).getDescripcion();
                
                return valueC1.compareTo(valueC2) == 0 ? order*Integer.valueOf(c1.getPriority()).compareTo(c2.getPriority()) : order*valueC1.compareTo(valueC2);
            }
        };
        
        return comparator;
    }
    
    private Comparator<ModelPrenda> getPriorityComparator(final int order) {
        Comparator<ModelPrenda> comparator = new Comparator<ModelPrenda>() {
            @Override
            public int compare(ModelPrenda c1, ModelPrenda c2) {
                Integer valueC1 = Integer.valueOf(c1.getPriority());
                Integer valueC2 = Integer.valueOf(c2.getPriority());
                
                // Priority is the only key here, so equal priorities compare as 0 and no tie-break
                // applies.
                return order*valueC1.compareTo(valueC2);
            }
        };
        
        return comparator;
    }

    public String getComparisonInfo(ModelPrenda p) {
        String ret = "";
        
        // Any failure, such as a null lookup result, is logged, and the method then returns
        // whatever ret holds, normally "", so a label shows empty instead of crashing the list.
        try {
            switch (currentComparatorType) {        
    	    	case 0:
    	            ret = DataHelper.retrieveMarca(p.getIdMarca()).getNombre();
    	    		break;
    	    	case 1:
    	            ret = DataHelper.retrieveSubcategoriaPrenda(p.getIdCategoria(),p.getIdSubCategoria()).getDescripcion();
    	    		break;
    	    	case 2:
    	    		// The shared mCalendar is reset to this item's timestamp before formatting, so
    	    		// each call overwrites the previous value.
    	    		long timestamp = p.getFechaAdquisicion(); 
    	            mCalendar.setTimeInMillis(timestamp);
    	            ret = dateFormatter.format(mCalendar.getTime());
    	    		break;
    	    	case 3:
    	    	    // The price prints as a plain integer; for example, 25 prints as "25".
    	    	    ret = String.valueOf(p.getPrecio());
    	    		break;
    	    	case 4:
    	            ret = DataHelper.retrieveTemporada(p.getIdTemporada()).getDescripcion();
    	    		break;
    	    	case 5:
    	            ret = DataHelper.retrieveEstadoPrenda(p.getIdEstado()).getDescripcion();
    	    		break;
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error while trying to get comparison info. Comparator type: " + currentComparatorType);
        }
        
        return ret;
    }
}
