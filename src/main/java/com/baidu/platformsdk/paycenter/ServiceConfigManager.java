/*
 * Reads named string values from a server-side basic config and loads announcements. Each public
 * getter starts a ConfigStringTask for one key on a TaskRunner. The task's doWork takes the
 * expected version from SdkConfig and runs a BasicConfigLoader through executeTask. The loader
 * uses the locally cached config when the saved version matches; otherwise it requests the config
 * over HTTP, caching the JSON and then the version. The task's callback receives the key's value
 * or an error code. For announcements, a configured interval in minutes decides between the cache
 * and a network fetch, and a failed fetch falls back to the cache.
 */
package com.baidu.platformsdk.paycenter;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.utils.SystemUtil;

import java.util.List;

import org.json.JSONObject;

public class ServiceConfigManager extends AsyncLoader {

	/**
	 * Cache keys for the basic config JSON and for the announcement list.
	 */
	private static final String BASIC_CONFIG_KEY = "bdp_basic";
	private static final String ANNOUNCEMENT_KEY = "bdp_announcement";

	/**
	 * A missing or non-numeric stored version counts as 0.
	 */
	protected int getCachedConfigVersion(Context context) {
		String versionString = SystemUtil.getConfigVersion(context);
		try {
			return Integer.parseInt(versionString);
		} catch (Exception e) {
			return 0;
		}
	}

	protected void saveConfigVersion(Context context, String version) {
		SystemUtil.setConfigVersion(context, version);
	}

	/**
	 * Only account types 0 and 2 have a pay-password key. Any other value, 1 included, throws
	 * before a task starts, while getFindUserPasswordUrl accepts 0, 1 and 2.
	 */
	public void getFindPayPasswordUrl(Context context, int accountType,
			final ICallback<String> callback) {
		String task = null;
		if (accountType == 0) {
			task = "GetPassword_PayBaidu";
		} else if (accountType == 2) {
			task = "GetPassword_Pay91";
		}
		if (TextUtils.isEmpty(task)) {
			throw new IllegalArgumentException(String.format(
					"AccountType %d invalid", accountType));
		}
		// Every call builds a new task and runner, so calls made at the same time are not merged.
		ConfigStringTask configTask = new ConfigStringTask(context, task, callback);
		TaskRunner runner = new TaskRunner(context, configTask);
		runner.start();
	}

	public void getServicePhone(Context context,final ICallback<String> callback) {
		String task = "BaiduServicePhone";
		ConfigStringTask configTask = new ConfigStringTask(context, task, callback);
		TaskRunner runner = new TaskRunner(context, configTask);
		runner.start();
	}

	public void getUserCssUrl(Context context,
			final ICallback<String> callback) {
		String task = "BaiduUserCssUrl";
		ConfigStringTask configTask = new ConfigStringTask(context, task, callback);
		TaskRunner runner = new TaskRunner(context, configTask);
		runner.start();
	}

	public void getAnnouncement(final Context context,
			final ICallback<List<Announcement>> callback) {
		// The interval lookup reports errors with a null result, and this handler treats that like
		// an interval that is not positive.
		getAnnounceInterval(context, new ICallback() {
            public void onTimeInterval(int statusCode, String message, Long interval) {
				// With a positive interval the cache is used only if an update time is recorded
				// and less than the interval has passed. For a 30-minute interval (1,800,000 ms)
				// and an update 10 minutes ago the cache wins, while at 40 minutes a fetch starts.
				// A null or non-positive interval always uses the cache.
				if (interval != null && interval > 0) {
					long lastUpdate = SystemUtil.getAnnouncementTime(context);
					if (lastUpdate != 0
							&& TimeHelper.currentTime() - lastUpdate < interval) {
						loadCachedAnnouncement(context, callback);
					} else {
						fetchAnnouncement(context, callback);
					}
				} else {
					loadCachedAnnouncement(context, callback);
				}
			}

			@Override
			public void onCallback(int statusCode, String message, Object result) {
				onTimeInterval(statusCode, message, (Long) result);
			}
		});

	}

	/**
	 * A missing or unparsable cache resets the saved update time to 0, so the next call with a
	 * positive interval fetches from the network. The callback then gets -2 with a null list.
	 */
	private static void loadCachedAnnouncement(final Context context,
			final ICallback<List<Announcement>> callback) {
		AnnouncementList resp = null;
		JSONObject json = readCache(context, ANNOUNCEMENT_KEY);
		if (json != null) {
			resp = AnnouncementList.parse(json);
		}
		if (json == null || resp == null) {
			SystemUtil.setAnnouncementTime(context, 0L);
		}

		if (resp != null) {
			callback.onCallback(0, "", resp.getAnnouncements(TimeHelper.currentTime()));
		} else {
			callback.onCallback(-2, ANNOUNCEMENT_KEY
                            + ": format error",
					null);
		}
	}

	private static void fetchAnnouncement(final Context context,
			final ICallback<List<Announcement>> callback) {
		AnnouncementRequest req = AnnouncementRequest.create(context);
		HttpClient.getInstance().send(req,
				new ICallback() {
                    public void onAnnouncementFetched(int statusCode,
                                                      String errorMsg, JSONObject jsonResp) {
						// Success needs status 0, a JSON body and a list that parses. The update
						// time is stored only after the cache write succeeds, but the parsed list
						// is delivered either way.
						if (statusCode == 0 && jsonResp != null) {
							AnnouncementList resp = AnnouncementList
									.parse(jsonResp);

							if (resp != null) {
								boolean cachedSuccess = saveCache(context, jsonResp, ANNOUNCEMENT_KEY);
								if (cachedSuccess) {
									SystemUtil.setAnnouncementTime(context, TimeHelper.currentTime());
								}

								callback.onCallback(0, "",
										resp.getAnnouncements(TimeHelper.currentTime()));
								return;
							}
						}

						// Any failed or unparsable response falls back to the cache, which may
						// itself report -2.
						loadCachedAnnouncement(context, callback);
					}

					@Override
					public void onCallback(int statusCode, String errorMsg, Object result) {
						onAnnouncementFetched(statusCode, errorMsg, (JSONObject) result);
					}
				});
	}

	public void getFindUserPasswordUrl(Context context, int accountType,
			final ICallback<String> callback) {
		String task = null;
		if (accountType == 0) {
			task = "GetPassword_UserBaidu";
		} else if (accountType == 1) {
			task = "GetPassword_UserBridetra";
		} else if (accountType == 2) {
			task = "GetPassword_User91";
		}
		if (TextUtils.isEmpty(task)) {
			throw new IllegalArgumentException(String.format(
					"AccountType %d invalid", accountType));
		}
		ConfigStringTask configTask = new ConfigStringTask(context, task, callback);
		TaskRunner runner = new TaskRunner(context, configTask);
		runner.start();
	}

	public void getPhoneAssistantSiteUrl(Context context,
			final ICallback<String> callback) {
		String task = "BaiduPhoneAssistant_SiteUrl";
		ConfigStringTask configTask = new ConfigStringTask(context, task, callback);
		TaskRunner runner = new TaskRunner(context, configTask);
		runner.start();
	}

	public void getPassportRegisterUrl(Context context,
			final ICallback<String> callback) {
		String task = "BaiduPassportReigster_Url";
		ConfigStringTask configTask = new ConfigStringTask(context, task, callback);
		TaskRunner runner = new TaskRunner(context, configTask);
		runner.start();
	}

	public void isTaskOpen(final Context context,
			final ICallback<Boolean> callback) {
		// Any platform type other than 0 answers false at once without reading the config. A null
		// callback is allowed here and in the task's handler.
		if (0 != (SdkTaskFacade.getPlatformType(context))) {
			if (callback != null) {
				callback.onCallback(0, null, false);
			}
			return;
		}
		String task = "Task_IsOpen";
		ConfigStringTask configTask = new ConfigStringTask(context, task, new ICallback<String>() {
            public void onTaskOpen(int statusCode, String errorMsg,
                                   String result) {
				if (callback == null) {
					return;
				}
				// An error keeps its status and message and passes a null result instead of a
				// boolean.
				if (0 != statusCode) {
					callback.onCallback(statusCode, errorMsg, null);
					return;
				}
				// Only the exact string "1" means open; any other value gives false.
				if ("1".equals(result)) {
					callback.onCallback(0, null, true);
				} else {
					callback.onCallback(0, null, false);
				}
			}

			@Override
			public void onCallback(int statusCode, String errorMsg, String result) {
				onTaskOpen(statusCode, errorMsg, result);
			}

		});
		TaskRunner runner = new TaskRunner(context, configTask);
		runner.start();
	}

	/**
	 * The result is in milliseconds. The status code from the config lookup is ignored, and an
	 * error arrives with a null value, which ends up as a -2 format error.
	 */
	private void getAnnounceInterval(final Context context,final ICallback<Long> callback) {
		String key = "AnnounceTimeInterval";
		ConfigStringTask task = new ConfigStringTask(context, key, new ICallback<String>() {
            public void onIntervalString(int statusCode, String errorMsg,
                                         String configValue) {
				if (callback == null) {
					return;
				}
				parseAnnounceInterval(configValue, callback);
			}

			// the configured interval is in minutes
			private void parseAnnounceInterval(String interval,
                                               ICallback<Long> callback) {
				if (!TextUtils.isEmpty(interval)) {
					try {
						// "30" gives 30 × 60000 = 1,800,000 ms. A negative value such as "-5"
						// parses to -300,000, which getAnnouncement treats like no interval. Text
						// that is not a whole number falls through to the -2 error below.
						long result = 60000L * Long
								.parseLong(interval);
						callback.onCallback(0, "", result);
						return;
					} catch (Exception e) {
					}
				}
				callback.onCallback(-2,
                                "AnnounceTimeInterval: format error", null);
			}

			@Override
			public void onCallback(int statusCode, String errorMsg, String configValue) {
				onIntervalString(statusCode, errorMsg, configValue);
			}

		});
		TaskRunner runner = new TaskRunner(context, task);
		runner.start();
	}

	/**
	 * Resolves one key of the basic config to a non-empty string for its callback. onStart and
	 * onFinish do nothing, and onError forwards the task's error code with a null value.
	 */
	class ConfigStringTask extends BaseTask {
		private ICallback<String> callback;
		private String key;

		public ConfigStringTask(Context context, String key,
                                ICallback<String> callback) {
			super(context);
			this.key = key;
			this.callback = callback;
		}

		@Override
		public void onStart() {

		}

		@Override
		protected void onError(Context context, int errCode, String errMsg) {
			if (callback != null) {
				callback.onCallback(errCode, errMsg, null);
			}
		}

		@Override
		protected void onFinish(Context context) {

		}

		@Override
		protected void doWork(final Context context) {
			// Without an expected version from SdkConfig nothing is loaded and the callback gets
			// -2.
			String configVer = SdkConfig.getInstance().getBasicConfigVersion();
			if (TextUtils.isEmpty(configVer)) {
				if (callback != null) {
					callback.onCallback(-2,
                            "BasicConfigVer : format error", null);
				}
				return;
			}
			runBasicConfigTask(context, configVer, new ICallback() {
                public void onResult(int statusCode, String errorMsg,
                                     BasicConfig result) {
                    handleConfigResult(statusCode, errorMsg, result);
                }

                @Override
                public void onCallback(int statusCode, String errorMsg, Object result) {
                    onResult(statusCode, errorMsg, (BasicConfig) result);
                }

                private void handleConfigResult(int statusCode, String errorMsg,
                                                BasicConfig configResult) {
                    if (callback == null) {
                        return;
                    }

                    // A null config that came with status 0 is reported as Integer.MIN_VALUE, so
                    // callers never see success without a value.
                    if (configResult == null) {
                        if (statusCode == 0) {
                            statusCode = Integer.MIN_VALUE;
                        }
                        callback.onCallback(statusCode, errorMsg, null);
                    } else {
                        String v = configResult
                                .getValue(key);
                        // A key that is missing or empty in the config is reported as -2, with the
                        // key name in the message.
                        if (TextUtils.isEmpty(v)) {
                            callback.onCallback(-2, key + ": format error",
                                    null);
                        } else {
                            callback.onCallback(0, "", v);
                        }
                    }
                }
            });
		}

	}

	/**
	 * A Runnable passed to executeTask. Each run delivers the config through the callback either
	 * from the cache or from the network, never both.
	 */
	class BasicConfigLoader implements Runnable {
		private String configVersion;
		private Context appContext;
		private ICallback<BasicConfig> callback;

		BasicConfigLoader(Context context, String v,
                          ICallback<BasicConfig> callback) {
			configVersion = v;
			appContext = context;
			this.callback = callback;
		}

		@Override
		public void run() {
			int cachedVersion = getCachedConfigVersion(appContext);
			// The expected version string is compared with the stored number printed back as a
			// string, so "05" does not match a stored 5 and triggers a fetch.
			boolean cachedSuccess = configVersion
					.equals(String.valueOf(cachedVersion));
			if (cachedSuccess) {
				// A matching version with no cached JSON sets the stored version to "0" and falls
				// through to the network.
				cachedSuccess = isLocalConfigCurrent();
				if (cachedSuccess) {
					return;
				}
			}
			fetchRemoteConfig();
		}

		private boolean isLocalConfigCurrent() {
			return loadCachedConfig();
		}

		private void fetchRemoteConfig() {
			BasicConfigRequest request = BasicConfigRequest.create(appContext);
			HttpClient.getInstance().send(request,
					new ICallback() {
                        public void onRemoteConfig(int statusCode, String errorMsg,
                                                   BasicConfig result) {
							if (statusCode == 0 && result != null) {
								// The version is saved only after the JSON is cached, so a stored
								// version never points at a cache that failed to write. The
								// callback receives the result even if caching fails.
								boolean cachedSuccess = cacheBasicConfig(appContext,
										result.getJson());
								if (cachedSuccess) {
									saveConfigVersion(
											appContext,
											configVersion);
								}

								if (callback != null) {
									callback.onCallback(0,
                                                    "", result);
								}
								return;
							}

							if (callback != null) {
								callback.onCallback(statusCode, errorMsg,
										null);
							}
						}

						@Override
						public void onCallback(int statusCode, String errorMsg, Object result) {
							onRemoteConfig(statusCode, errorMsg, (BasicConfig) result);
						}

					});
		}

		/**
		 * Returns true only when cached JSON exists, after passing it to the callback wrapped in a
		 * BasicConfig.
		 */
		private boolean loadCachedConfig() {
			JSONObject cachedResult = readCachedBasicConfig(appContext);
			if (cachedResult != null) {
				if (callback != null) {
					callback.onCallback(0, "", new BasicConfig(
							cachedResult));
				}
				return true;
			} else {
				saveConfigVersion(appContext, "0");
				return false;
			}
		}
	}


	/**
	 * This helper and the next one store and read the basic config under BASIC_CONFIG_KEY through
	 * saveCache and readCache.
	 */
	private static boolean cacheBasicConfig(Context context, JSONObject jsonObject) {
		return saveCache(context, jsonObject, BASIC_CONFIG_KEY);
	}
	private static JSONObject readCachedBasicConfig(Context context) {
		return readCache(context, BASIC_CONFIG_KEY);
	}

	/**
	 * Wraps the request in a BasicConfigLoader and hands it to executeTask rather than running it
	 * directly.
	 */
	private void runBasicConfigTask(Context context, String configVersion, ICallback<BasicConfig> callback) {
		executeTask(new BasicConfigLoader(context, configVersion, callback));
	}
}
