/*
 * Downloads cab positions off the calling thread through the injected downloader and hands a
 * successful result to the listener given at construction.
 */
package com.synelia.cabs;

import android.content.Context;
import android.util.Log;

import com.google.inject.Inject;
import com.synelia.entity.SingleCabLocation;

import java.util.List;

import roboguice.util.RoboAsyncTask;

public class GetCabLocationsTask extends RoboAsyncTask<List<SingleCabLocation>> {
  private CabLocationsListener cabLocationsListener;

  @Inject
  private CabLocationsDownloader cabLocationsDownloader;

  public GetCabLocationsTask(Context context, CabLocationsListener listener) {
    super(context);
    this.cabLocationsListener = listener;
  }

  @Override
  public List<SingleCabLocation> call() throws Exception {
    // No location is passed, and the downloader fetches the full list without using one.
    return cabLocationsDownloader.getCabLocations(null);
  }

  @Override
  protected void onSuccess(List<SingleCabLocation> cabLocations) throws Exception {
    cabLocationsListener.onNewCabsPositions(cabLocations);
  }

  @Override
  protected void onException(Exception e) throws RuntimeException {
    // Failures are only logged, so the listener keeps its previous positions and no retry is made.
    Log.e(getClass().getName(), "Error during downloading cabs positions", e);
  }
}
