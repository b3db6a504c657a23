/*
 * Stand-in for the Google Places SDK (com.google.android.libraries.places:places), which no
 * registry reachable here serves. Only the members the app calls; see Places for the behaviour.
 */
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;

/** Looks up address predictions and place details. */
public interface PlacesClient {
    Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request);

    Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request);

    /** The client that Places creates here: no address service, so nothing is ever found. */
    final class NoServiceClient implements PlacesClient {
        @Override
        public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
            return Tasks.forResult(new FindAutocompletePredictionsResponse(Collections.emptyList()));
        }

        @Override
        public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
            return Tasks.forException(new IllegalArgumentException("Unknown place: " + request.getPlaceId()));
        }
    }
}
