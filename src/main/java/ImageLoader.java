/*
 * Fetches list data and images over the network for the current page, picking the requests from
 * Controller.pageType and Controller.loadCurrentPage. Each request builds its parameters with
 * buildRequestParams and goes through Controller.network.request when connectionMode is 1, or
 * NetworkManager.download otherwise. The reply is decoded as UTF-8, checked with isValidResponse
 * and stored in a numbered slot by storeResponse. A valid reply then drives processEntries, which
 * downloads each entry's images and hands them to addfriend. processEntries reads the static
 * requestParams and pageEntries, so both must be set before run. Whether it finishes or throws,
 * run ends by marking the request done, clearing NetworkManager.loading and changing Controller to
 * state 1.
 */
import java.util.Vector;

/* contains network activity */
public final class ImageLoader implements Runnable {
	public static int retryCount;
	public static int loadCounter;
	/**
	 * Bytes of the "ii" image for a type-1 entry in processEntries.
	 */
	private byte primaryImageData[];
	private byte secondaryImageData[];
	/**
	 * Decoded body of one list request, or "" when no bytes came back.
	 */
	private String firstResponse;
	private String secondResponse;
	private String thirdResponse;
	private String fourthResponse;
	private String fifthResponse;
	private String sixthResponse;
	/**
	 * processEntries uses index 0 as the "ca" value for image requests and index 6 as the entry
	 * count; the loadCurrentPage branch also reuses index 0. clearCaches sets it to null.
	 */
	public static String[] requestParams = new String[8];
	/**
	 * The loadCurrentPage branch makes one thumbnail request for each id.
	 */
	public static String itemIds[];

	// contain all vectors of one page
	public static Vector pageEntries[];
	public static String[] tempNames;
	/**
	 * The four branches exclude each other. The first is page type 1 with a forced reload or no
	 * cached page; then type 1 with loadCurrentPage; then any other type 1; then type 3. Any other
	 * page type makes no request but still reaches the final state change.
	 */
	public void run()// load images REQUEST
	{
		try {
			// This branch asks for selection[0] with oi "-1" and then "0", stores them in slots 8
			// and 7 and processes lists 2 and 1.
			if (Controller.pageType == 1 && (Controller.forceReload || !Controller.pageCached)) {
				String params[];
				params = buildRequestParams(NetworkManager.selection[0], "-1");

				byte[] listData = null;

				if (Controller.connectionMode == 1) {
					NetworkManager network = Controller.network;
					Controller.refresh();
					listData = network.request(Controller.buildUrl(
							NetworkManager.primaryBaseUrl + Controller.listPath, params, false), "");
				} else {
					Controller.refresh();
					listData = NetworkManager.download(Controller.buildUrl(
							NetworkManager.secondaryBaseUrl + Controller.listPath, params, false), "");
				}

				// A failed fetch yields null, which becomes "" so that isValidResponse always
				// receives a string.
				if (listData == null) {
					firstResponse = "";

				} else {
					firstResponse = new String(listData, "UTF-8");
				}

				if (Controller.network.isValidResponse(firstResponse, false, true)) {
					// The replace flag is false only when appending to a cached page without a
					// forced reload. The condition of this branch already guarantees forceReload
					// or !pageCached, so here it is always true.
					Controller.network
							.storeResponse(!Controller.appendResults || Controller.forceReload
									|| !Controller.pageCached, firstResponse, 8);
					processEntries(2, !Controller.appendResults || Controller.forceReload || !Controller.pageCached);
				} else {
					// An invalid reply is still stored, as "", in the same slot with the same
					// flag, and no entries are processed.
					Controller.network.storeResponse(!Controller.appendResults || Controller.forceReload
							|| !Controller.pageCached, "", 8);
				}

				params = buildRequestParams(NetworkManager.selection[0], "0");

				listData = null;

				if (Controller.connectionMode == 1) {
					NetworkManager network = Controller.network;
					Controller.refresh();
					listData = network.request(Controller.buildUrl(
							NetworkManager.primaryBaseUrl + Controller.listPath, params, false), "");
				} else {
					Controller.refresh();
					listData = NetworkManager.download(Controller.buildUrl(
							NetworkManager.secondaryBaseUrl + Controller.listPath, params, false), "");
				}
				if (listData == null) {
					secondResponse = "";
				} else {

					secondResponse = new String(listData, "UTF-8");
				}
				if (Controller.network.isValidResponse(secondResponse, false, true)) {
					Controller.network
							.storeResponse(!Controller.appendResults || Controller.forceReload
									|| !Controller.pageCached, secondResponse, 7);
					processEntries(1, !Controller.appendResults || Controller.forceReload || !Controller.pageCached);
				} else {
					Controller.network.storeResponse(!Controller.appendResults || Controller.forceReload
							|| !Controller.pageCached, "", 7);
				}

			} else if (Controller.pageType == 1
					&& Controller.loadCurrentPage) {

				String params[];
				// Only this request passes true as the first check flag to isValidResponse; its
				// reply goes to slot 6 and list 0.
				params = buildRequestParams("0", "0");
				byte[] listData = null;
				if (Controller.connectionMode == 1) {
					NetworkManager network = Controller.network;
					Controller.refresh();
					listData = network.request(Controller.buildUrl(
							NetworkManager.primaryBaseUrl + Controller.listPath, params, false), "");
				} else {
					Controller.refresh();
					listData = NetworkManager.download(Controller.buildUrl(
							NetworkManager.secondaryBaseUrl + Controller.listPath, params, false), "");
				}

				if (listData == null) {
					fourthResponse = "";

				} else {
					fourthResponse = new String(listData, "UTF-8");
				}
				if (Controller.network.isValidResponse(fourthResponse, true, true)) {
					Controller.network
							.storeResponse(!Controller.appendResults || Controller.forceReload
									|| !Controller.pageCached, fourthResponse, 6);
					processEntries(0, !Controller.appendResults || Controller.forceReload || !Controller.pageCached);
				} else {
					Controller.network.storeResponse(!Controller.appendResults || Controller.forceReload
							|| !Controller.pageCached, "", 6);
				}
				// thumbnails receives one element per item id, null included, so index k still
				// matches itemIds[k].
				Vector thumbnails = new Vector();

				// If itemIds is null, this throws a NullPointerException, which the catch at the
				// end of run handles, skipping the remaining requests.
				for (int k = 0; k < itemIds.length; k++) {
					// Thumbnail requests send the item id under "in", while processEntries uses
					// "ii" and "ai".
					String thumbnailParams[] = { "cn", Controller.clientName, "ca",
							requestParams[0],
							"in", itemIds[k], "w", Controller.screenWidth, "h",
							Controller.screenHeight };
					byte[] thumbnail = null;
					if (Controller.connectionMode == 1) {
						NetworkManager network = Controller.network;
						Controller.refresh();
						thumbnail = network.request(Controller.buildUrl(
								NetworkManager.primaryBaseUrl + Controller.imagePath, thumbnailParams, false), "");
					} else {
						Controller.refresh();
						thumbnail = NetworkManager.download(Controller.buildUrl(
								NetworkManager.secondaryBaseUrl + Controller.imagePath, thumbnailParams, false), "");
					}
					thumbnails.insertElementAt(thumbnail, k);
				}
				// storeThumbnails is skipped when there are no ids; its replace flag leaves
				// pageCached out.
				if (itemIds.length != 0)
					Controller.network.storeThumbnails(thumbnails, !Controller.appendResults
							|| Controller.forceReload);
				// The last two requests of this branch use requestParams[0] instead of
				// selection[0] and fill slots 8 and 7 as the first branch does.
				params = buildRequestParams(requestParams[0], "-1");

				listData = null;

				if (Controller.connectionMode == 1) {
					NetworkManager network = Controller.network;
					Controller.refresh();
					listData = network.request(Controller.buildUrl(
							NetworkManager.primaryBaseUrl + Controller.listPath, params, false), "");
				} else {
					Controller.refresh();
					listData = NetworkManager.download(Controller.buildUrl(
							NetworkManager.secondaryBaseUrl + Controller.listPath, params, false), "");
				}
				if (listData == null) {

					sixthResponse = "";
				} else {
					sixthResponse = new String(listData, "UTF-8");
				}
				if (Controller.network.isValidResponse(sixthResponse, false, true)) {

					Controller.network
							.storeResponse(!Controller.appendResults || Controller.forceReload
									|| !Controller.pageCached, sixthResponse, 8);
					processEntries(2, !Controller.appendResults || Controller.forceReload || !Controller.pageCached);
				} else {
					Controller.network.storeResponse(!Controller.appendResults || Controller.forceReload
							|| !Controller.pageCached, "", 8);
				}

				params = buildRequestParams(requestParams[0], "0");

				listData = null;

				if (Controller.connectionMode == 1) {
					NetworkManager network = Controller.network;
					Controller.refresh();
					listData = network.request(Controller.buildUrl(
							NetworkManager.primaryBaseUrl + Controller.listPath, params, false), "");
				} else {
					Controller.refresh();
					listData = NetworkManager.download(Controller.buildUrl(
							NetworkManager.secondaryBaseUrl + Controller.listPath, params, false), "");
				}
				if (listData == null) {
					fifthResponse = "";
				} else {
					fifthResponse = new String(listData, "UTF-8");
				}
				if (Controller.network.isValidResponse(fifthResponse, false, true)) {
					Controller.network.storeResponse(!Controller.appendResults || Controller.forceReload
							|| !Controller.pageCached, fifthResponse, 7);
					processEntries(1, !Controller.appendResults || Controller.forceReload || !Controller.pageCached);
				} else {
					Controller.network.storeResponse(!Controller.appendResults || Controller.forceReload
							|| !Controller.pageCached, "", 7);
				}

			} else if (Controller.pageType == 1
					&& !Controller.loadCurrentPage) {

				// Here the replace flag is only !appendResults, because pageCached and forceReload
				// play no part in this branch.
				String params[];
				params = buildRequestParams(
						NetworkManager.selection[0], "-1");

				byte[] listData = null;

				if (Controller.connectionMode == 1) {
					NetworkManager network = Controller.network;
					Controller.refresh();
					listData = network.request(Controller.buildUrl(
							NetworkManager.primaryBaseUrl + Controller.listPath, params, false), "");
				} else {
					Controller.refresh();
					listData = NetworkManager.download(Controller.buildUrl(
							NetworkManager.secondaryBaseUrl + Controller.listPath, params, false), "");
				}
				if (listData == null) {
					firstResponse = "";
				} else {

					firstResponse = new String(listData, "UTF-8");
				}
				if (Controller.network
						.isValidResponse(firstResponse, false, true)) {
					Controller.network.storeResponse(!Controller.appendResults,
							firstResponse, 8);
					processEntries(2, !Controller.appendResults);
				} else {
					Controller.network.storeResponse(!Controller.appendResults, "", 8);
				}

				params = buildRequestParams(
						NetworkManager.selection[0], "0");

				listData = null;

				if (Controller.connectionMode == 1) {
					NetworkManager network = Controller.network;
					Controller.refresh();
					listData = network.request(Controller.buildUrl(
							NetworkManager.primaryBaseUrl + Controller.listPath, params, false), "");
				} else {
					Controller.refresh();
					listData = NetworkManager.download(Controller.buildUrl(
							NetworkManager.secondaryBaseUrl + Controller.listPath, params, false), "");
				}
				if (listData == null) {
					secondResponse = "";
				} else {

					secondResponse = new String(listData, "UTF-8");
				}
				if (Controller.network.isValidResponse(secondResponse, false, true)) {
					Controller.network.storeResponse(!Controller.appendResults,
							secondResponse, 7);
					processEntries(1, !Controller.appendResults);
				} else {
					Controller.network.storeResponse(!Controller.appendResults, "", 7);
				}
			} else if(Controller.pageType==3){
				
				String params[];
				// Page type 3 sends both selection values and uses slot 9 and list 3.
				params = buildRequestParams(
						NetworkManager.selection[0], NetworkManager.selection[1]);

				byte[] listData = null;

				if (Controller.connectionMode == 1) {
					NetworkManager network = Controller.network;
					Controller.refresh();
					listData = network.request(Controller.buildUrl(
							NetworkManager.primaryBaseUrl + Controller.listPath, params, false), "");
				} else {
					Controller.refresh();
					listData = NetworkManager.download(Controller.buildUrl(
							NetworkManager.secondaryBaseUrl + Controller.listPath, params, false), "");
				}
				if (listData == null) {
					thirdResponse = "";
				} else {
					thirdResponse = new String(listData, "UTF-8");
				}
				if (Controller.network.isValidResponse(thirdResponse, false, true)) {
					Controller.network.storeResponse(!Controller.appendResults,
							thirdResponse, 9);
					processEntries(3, !Controller.appendResults);
				} else {
					Controller.network.storeResponse(!Controller.appendResults, "", 9);
				}
				
				
			}
			Controller.requestDone  = true;
			// For page type 1, reloadCount caps reloadPage at two calls: 0 to 1, 1 to 2, then no
			// more. Nothing in this class resets it.
			if (Controller.pageType == 1 && Controller.reloadCount < 2)
			{
				++Controller.reloadCount;
				NetworkManager.reloadPage();
			}

			NetworkManager.loading = false;
			Controller.refresh();
			Controller.changeState(1);
		} catch (Exception e) {
			// Repeats the normal ending, without the reload, so that the flags and the state
			// change still happen when a request or parse fails.
			Controller.requestDone = true;
			NetworkManager.loading = false;
			Controller.refresh();
			Controller.changeState(1);
		}
	}

	/**
	 * Nulls the shared arrays. If a load thread is running, its next use of them throws, and the
	 * catch in run ends the load.
	 */
	public final static void clearCaches() {
		itemIds = null;
		tempNames = null;
		requestParams = null;
		pageEntries = null;
	}


	/* requests the images of every page entry and hands them to the network manager */
	private void processEntries(int list,
		boolean replace) {

		// The count comes from requestParams[6], and a non-numeric value throws into run's catch.
		// pageEntries needs at least that many Vectors, each with a first element that is itself a
		// Vector holding the type at index 0 and image ids at 2 and 3, where "-1" means none.
		int max = Integer.parseInt(requestParams[6]);
		for (int i = 0; i < max; i++)
		{
			Vector entry = (Vector)pageEntries[i].elementAt(0);
			String[] params;
			// Cleared per entry, so an entry without a second id does not get the one before it.
			thumbnailData = null;
			// Only types 1 and 2 do anything; any other type skips the entry.
			switch (Integer.valueOf((String)entry.elementAt(0))) {
			case 1:
				// A type-1 entry with no id at index 2 is skipped entirely, its second id
				// included; type 2 always requests the id at index 2.
				if (!entry.elementAt(2).equals("-1"))
                {
				params = new String[10];
				params[0] = "cn";
				params[1] = Controller.clientName;
				params[2] = "ca";
				params[3] = requestParams[0];
				params[4] = "ii";
				params[5] = (String)entry.elementAt(2);
				params[6] = "w";
				params[7] = Controller.screenWidth;
				params[8] = "h";
				params[9] = Controller.screenHeight;
				if (Controller.connectionMode == 1) {
					NetworkManager network = Controller.network;
					Controller.refresh();
					primaryImageData = network.request(Controller.buildUrl(
							NetworkManager.primaryBaseUrl + Controller.imagePath, params, false), "");
				} else {
					Controller.refresh();
					primaryImageData = NetworkManager.download(Controller.buildUrl(
							NetworkManager.secondaryBaseUrl + Controller.imagePath, params, false), "");

				}
				if (!entry.elementAt(3).equals("-1"))
                {
					params = new String[10];
					params[0] = "cn";
					params[1] = Controller.clientName;
					params[2] = "ca";
					params[3] = requestParams[0];
					params[4] = "ai";
					params[5] = (String)entry.elementAt(3);
					params[6] = "w";
					params[7] = Controller.screenWidth;
					params[8] = "h";
					params[9] = Controller.screenHeight;
					if (Controller.connectionMode == 1) {
						NetworkManager network = Controller.network;
						Controller.refresh();
						thumbnailData = network.request(Controller.buildUrl(
								NetworkManager.primaryBaseUrl + Controller.imagePath, params, false), "");
					} else {
						Controller.refresh();
						thumbnailData = NetworkManager.download(Controller.buildUrl(
								NetworkManager.secondaryBaseUrl + Controller.imagePath, params, false), "");

					}
				}

				// Images are added first-then-second, so their positions depend on which ones
				// arrived. If the first is null and the second arrived, the Vector holds only the
				// second.
				if (primaryImageData != null || thumbnailData != null) {
					pendingImages = new Vector();
					if (primaryImageData != null)
						pendingImages.addElement(primaryImageData);
					if (thumbnailData != null)
						pendingImages.addElement(thumbnailData);

					// Only the first entry passes true as addfriend's third argument.
					if (i == 0)
					
						Controller.network.addfriend(replace, list,
								true, pendingImages);
					else 
						Controller.network.addfriend(replace, list, false,
								pendingImages);
					

				}}
				break;

			case 2:

				params = new String[10];
				params[0] = "cn";
				params[1] = Controller.clientName;
				params[2] = "ca";
				params[3] = requestParams[0];
				params[4] = "ii";
				params[5] = (String)entry.elementAt(2);
				params[6] = "w";
				params[7] = Controller.screenWidth;
				params[8] = "h";
				params[9] = Controller.screenHeight;
				if (Controller.connectionMode == 1) {
					NetworkManager network = Controller.network;
					Controller.refresh();
					secondaryImageData = network.request(Controller.buildUrl(
							NetworkManager.primaryBaseUrl + Controller.imagePath, params, false), "");
				} else {
					Controller.refresh();
					secondaryImageData = NetworkManager.download(Controller.buildUrl(
							NetworkManager.secondaryBaseUrl + Controller.imagePath, params, false), "");

				}
				if (!entry.elementAt(3).equals("-1")) {
					params = new String[10];
					params[0] = "cn";
					params[1] = Controller.clientName;
					params[2] = "ca";
					params[3] = requestParams[0];
					params[4] = "ai";
					params[5] = (String)entry.elementAt(3);
					params[6] = "w";
					params[7] = Controller.screenWidth;
					params[8] = "h";
					params[9] = Controller.screenHeight;
					if (Controller.connectionMode == 1) {
						NetworkManager network = Controller.network;
						Controller.refresh();
						thumbnailData = network.request(Controller.buildUrl(
								NetworkManager.primaryBaseUrl + Controller.imagePath, params, false), "");
					} else {
						Controller.refresh();
						thumbnailData = NetworkManager.download(Controller.buildUrl(
								NetworkManager.secondaryBaseUrl + Controller.imagePath, params, false), "");

					}
				}
				// Same collection as type 1, using the type-2 image field.
				if (secondaryImageData != null || thumbnailData != null) {
					pendingImages = new Vector();
					if (secondaryImageData != null)
						pendingImages.addElement(secondaryImageData);
					if (thumbnailData != null)
						pendingImages.addElement(thumbnailData);

					if (i == 0)
						Controller.network.addfriend(replace, list,
								true, pendingImages);
					else
						Controller.network.addfriend(replace, list, false,
								pendingImages);

				}
				break;
			}
		}

	}

	/**
	 * Bytes of the "ai" image for the entry being processed.
	 */
	private byte thumbnailData[];

	private Vector pendingImages; /* images collected for one entry */
	/* builds the common request parameters */
	private static String[] buildRequestParams(String ca, String oi) {
		// Returns 16 strings as eight name/value pairs; only the ca and oi values change from call
		// to call, and the session id is always sessionIds[0].
		return new String[] { "cn", Controller.clientName, "s", NetworkManager.sessionIds[0],
				"ca", ca, "oi", oi,
				"v", "18972", "w", Controller.screenWidth, "h", Controller.screenHeight, "ci", Controller.clientId };

	}

}
