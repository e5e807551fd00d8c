// Stand-in for the InfoJobs client, which is not served: one job application (the offer's
// category id 10..200, title, city and company).
package com.selralia.infojobs.model;

import com.selralia.dressapp.model.ModelEmpleo;

public class ApplicationModel {

	private final Long mCategory;
	private final String mTitle;
	private final String mCity;
	private final String mCompany;

	public ApplicationModel(Long category, String title, String city, String company) {
		mCategory = category;
		mTitle = title;
		mCity = city;
		mCompany = company;
	}

	public ModelEmpleo toModelEmpleo() {
		return new ModelEmpleo(mCategory, mTitle, mCity, mCompany);
	}
}
