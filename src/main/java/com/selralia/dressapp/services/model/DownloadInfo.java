/*
 * Tracks one item's download state, its progress value and the progress bar of the row that shows
 * it. The state starts at NOT_STARTED and the progress at 0.
 */
package com.selralia.dressapp.services.model;

import android.widget.ProgressBar;

import java.io.Serializable;

/**
 * Download progress of an item shown in a list row. The progress bar is the row's view, so it is
 * transient: an item passed in an Intent arrives without it.
 */
public class DownloadInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum DownloadState {
		NOT_STARTED, QUEUED, DOWNLOADING, COMPLETE
	}

	private DownloadState downloadState = DownloadState.NOT_STARTED;
	private int progress;
	/**
	 * After deserialization this is null until a row sets it again, so callers must check it
	 * before updating it.
	 */
	private transient ProgressBar progressBar;

	public DownloadState getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(DownloadState downloadState) {
		this.downloadState = downloadState;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}
}
