/*
 * Pairs a job category's id and texts with its drawable resource, all set once in the constructor.
 * key is stored but has no getter.
 */
package com.selralia.dressapp.model;

/**
 * @category Entidad, una categoria de empleo con su texto y su imagen (drawable).
 */
public class ModelJobCategory {
	/**
	 * This is a Long, so the id may be null.
	 */
	private Long id;
	private String title;
	private String key;
	private String description;
	private int drawableRes;

	public ModelJobCategory(Long id, String title, String key, String description, int drawableRes) {
		this.id = id;
		this.title = title;
		this.key = key;
		this.description = description;
		this.drawableRes = drawableRes;
	}

	public Long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * @return the drawable resource id of the category image
	 */
	public int getResource() {
		return drawableRes;
	}
}
