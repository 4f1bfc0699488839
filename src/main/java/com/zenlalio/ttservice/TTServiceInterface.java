/*
 * The binder contract between the UI and TTService, grouped into page and image data, reports,
 * settings, downloads, favourites, and CoolCloud account and score calls. Because the service runs
 * in the UI's own process, TTServiceStub hands back the binder object itself and no marshalling
 * happens, so the returned objects are shared rather than copied. Callers get an instance by
 * passing the IBinder from onServiceConnected to TTServiceStub.asInterface. Every method still
 * declares RemoteException, so callers keep the usual try/catch around each call.
 */
package com.zenlalio.ttservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The interface TTService's binder offers the UI (bound with the action
 * com.zenlalio.standalone.ttservice.ITTService). The service runs in the UI's process,
 * so the binder is used directly and the objects it returns are shared.
 */
public interface TTServiceInterface extends IInterface {

	/**
	 * Base class that the service's binder extends, so a single object serves both as the Binder
	 * and as the interface.
	 */
	public static abstract class TTServiceStub extends Binder implements TTServiceInterface {
		public static TTServiceInterface asInterface(IBinder obj) {
			// A plain cast with no proxy. It only works when the IBinder is this service's own
			// stub object in the same process, as the class comment describes.
			return (TTServiceInterface) obj;
		}

		@Override
		public IBinder asBinder() {
			// The stub is its own binder, so asBinder and asInterface round-trip to the same
			// object.
			return this;
		}
	}

	// pages and images
	TTData getTTData() throws RemoteException;
	void setAutoPlay(boolean isAuto) throws RemoteException;
	void setParentId(int ttDataId) throws RemoteException;
	boolean isReady() throws RemoteException;
	void setAdState(boolean enable, boolean remember) throws RemoteException;
	ImageData getImageData(String url, int parentId) throws RemoteException;
	ImageData getImageByUrl(String url) throws RemoteException;
	void requestTypes() throws RemoteException;
	void updateTypes(String types) throws RemoteException;

	// reports
	void reportClick(String json) throws RemoteException;
	void reportAction(String query) throws RemoteException;
	void reportImpression(String query) throws RemoteException;
	void reportAdInfo(String json) throws RemoteException;

	// settings
	int getNightMode() throws RemoteException;
	void setMode(int mode) throws RemoteException;
	boolean isSaveTraffic() throws RemoteException;
	void setSaveTraffic(boolean saveTraffic) throws RemoteException;
	boolean isAutoUpdate() throws RemoteException;
	void setAutoUpdate(boolean autoUpdate) throws RemoteException;
	void removeUrl(String url) throws RemoteException;
	VersionInfo getVersionInfo() throws RemoteException;
	void checkVersion() throws RemoteException;

	// downloads
	void startDownload(int id, String apkPath, String url, String name, String packageName, String report) throws RemoteException;
	boolean isFavor(int id) throws RemoteException;
	float getProgress(int id) throws RemoteException;
	void deleteFavor(int id) throws RemoteException;

	// favourites
	boolean favoriteItem(TTDataItem item) throws RemoteException;
	FavorItem[] getFavorItems() throws RemoteException;
	String getFavorSpace() throws RemoteException;
	void deleteFavorItem(FavorItem item) throws RemoteException;

	// CoolCloud account and score
	int getCoolCloudState() throws RemoteException;
	CoolCloudInfo getCoolCloudInfo() throws RemoteException;
	boolean login(String account, String pswd) throws RemoteException;
	boolean requestVerifyCode(String account, boolean isEmail) throws RemoteException;
	boolean verifyCode(String account, String code) throws RemoteException;
	boolean register(String account, String niceName, String pswd) throws RemoteException;
	boolean isBound() throws RemoteException;
	void notifyLogin(boolean accountChanged) throws RemoteException;
	void refreshCoolCloudInfo(boolean accountChanged) throws RemoteException;
	int getTotalScore() throws RemoteException;
	int getTodayScore() throws RemoteException;
	ScoreRuleState[] getScoreRuleStates() throws RemoteException;
	boolean setScore(int type) throws RemoteException;
}
