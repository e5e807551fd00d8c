// Stand-in for the InfoJobs client, which is not served: the InfoJobs account behind sign-in,
// holding the job applications it is given (mCandidacies.getApplications().add(...)).
package com.selralia.infojobs;

import com.selralia.infojobs.model.ApplicationModel;

import java.util.ArrayList;
import java.util.List;

public enum InfoJobs {
	INSTANCE;

	public final Candidacies mCandidacies = new Candidacies();

	public static class Candidacies {
		private final List<ApplicationModel> mApplications = new ArrayList<ApplicationModel>();

		public List<ApplicationModel> getApplications() {
			return mApplications;
		}
	}
}
