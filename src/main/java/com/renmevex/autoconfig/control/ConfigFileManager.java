/*
 * Loads a root configuration (general models, special models and a map from apps to models) and
 * the model files it names, preferring a fresh network copy and falling back to copies kept in
 * local storage. A lazily created singleton starts a background loader. The loader parses the
 * stored root config into cachedConfig and the fetched or stored one into activeConfig. It then
 * walks activeConfig's general models and loads each one into GameModeViewManager. Special models
 * are loaded per app, on their own thread, when requested. Each loaded or failed model is reported
 * to registered ModelLoadListener objects through one synchronized notification method.
 */
package com.renmevex.autoconfig.control;

import com.renmevex.autoconfig.entity.ConfigEntity;
import com.renmevex.autoconfig.entity.ConfigModelEntity;
import com.renmevex.autoconfig.entity.ConfigModelMapEntity;
import com.renmevex.autoconfig.entity.GameModeEntity;
import com.renmevex.autoconfig.helper.DebugLog;
import com.renmevex.autoconfig.helper.FileStorage;
import com.renmevex.autoconfig.helper.NetworkHelper;
import com.renmevex.autoconfig.helper.PrefsHelper;
import com.renmevex.autoconfig.helper.StringUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置文件加载器，配置文件包括模型文件，root配置文件;<br>
 * 加载过程分为：http请求远程配置文件，和从本地读取上次请求的结果，若http请求模型文件成功，则将请求结果添加到活动模型列表和更新本地
 * 请求结果文件，否则将从本地读取上次缓存的文件加载到活动模型列表中；<br>
 * 通过通知接口模型文件加载完成的通知;<br>
 * 获取模型列表信息
 * 
 */
public class ConfigFileManager {

	/** 
	 * 活动根配置文件
	 */
	private ConfigEntity activeConfig;
	/**
	 * 缓存根配置文件 
	 */
	private ConfigEntity cachedConfig;
	/**
	 * ConfigFileManager实例
	 */
	private static volatile ConfigFileManager instance = null;
	/**
	 * 模型加载列表监听器
	 */
	private List<ModelLoadListener> listeners;
	/**
	 * 模型管理器
	 */
	private GameModeViewManager gameModeManager;

	/**
	 * 私有的构造函数, 加载所有模型配置文件
	 */
	private ConfigFileManager() {
		// Both configs start out as new objects; parseRootConfig fills the maps returned by their
		// getters, so a config whose source was missing or could not be parsed has nothing added
		// to it.
		activeConfig = new ConfigEntity();
		cachedConfig = new ConfigEntity();
		this.listeners = new LinkedList<ModelLoadListener>();
		this.gameModeManager = GameModeViewManager.getInstance();
		DebugLog.debug("autoconfig debug", "[ConfigFileManager] start thread ...");
		// configLoader is an instance field initializer, which Java runs before this constructor
		// body, so it is already set here. The load therefore starts when the first getInstance
		// call builds the manager, and getInstance returns before the load finishes.
		new Thread(configLoader, "ConfigFileManagerThread").start();
	}

	/**
	 * 获取ConfigFileManager的实例
	 * 
	 * @return ConfigFileManager的实例
	 */
	public static ConfigFileManager getInstance() {
		// Double-checked locking: the volatile field lets this unlocked check see a fully built
		// instance. The second check inside the lock keeps two racing callers from each creating a
		// manager and starting two loader threads. After destroyInstance clears the field, the
		// next call builds a new manager and loads again.
		if (instance == null) {
			synchronized (ConfigFileManager.class) {
				if (instance == null) {
					instance = new ConfigFileManager();
					DebugLog.debug("autoconfig debug", "[ConfigFileManager] create ConfigFileManager.");
				}
			}
		}
		return instance;
	}

	/**
	 * Calls every registered listener on the calling thread with the entity (null on failure), the
	 * app id or "general", and a status; code in this class passes 0 for a loaded model and -1
	 * when no content could be obtained. It locks the same monitor as addListener, so the list
	 * cannot change during the loop.
	 */
	synchronized private void notifyModelLoaded(GameModeEntity gameModeEntity, String appId, int status) {
		// 循环通知ModelLoadListener模型加载的监听器状态
		int size = listeners.size();
		DebugLog.debug("autoconfig debug", "calling listenerList length:" + size + " type:" + appId);
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				listeners.get(i).onModelLoaded(gameModeEntity, appId, status);
			}
		}
	}

	/**
	 * Loads the special model mapped to one app id. It scans activeConfig's model map for keys
	 * containing the id, reads the model file from local storage when the cached version is at
	 * least as new, and otherwise fetches it remotely with a local fallback. The result is
	 * registered with GameModeViewManager and announced to listeners.
	 */
	protected class UpdateSpecialModelRunnable implements Runnable {
		private String appId;

		public UpdateSpecialModelRunnable(String appId) {
			this.appId = appId;
		}

		@Override
		public void run() {
		    DebugLog.info("test", "thread started for special model");
			DebugLog.info("test", "appId: "+ (appId ==null ? "null":appId));
			if (appId != null) {
				DebugLog.debug("autoconfig debug", "[UpdateSpecialModelRunnable] Enter run function.");
				// Nothing here waits for the root-config load, so the scan works with whatever
				// these shared maps hold at the moment the thread runs.
				Map<String, ConfigModelMapEntity> activeMapConfigs = activeConfig.getModelMapMap();
				Map<String, ConfigModelEntity> activeSpecialModelMap = activeConfig.getSpecialModelMap();
				Map<String, ConfigModelEntity> cachedSpecialModelMap = cachedConfig.getSpecialModelMap();
				Map<String, ConfigModelMapEntity> cachedModelMapMap = cachedConfig.getModelMapMap();
				Set<String> appIdmodeIdSet = activeMapConfigs.keySet();
				// This is declared outside the loop, so when a later matching key has no cached
				// map entry, it still holds the model found for an earlier key.
				ConfigModelEntity cachedSpecialModel = null;
				for (String compareKey : appIdmodeIdSet) {
                    DebugLog.info("test", "appId and modelId from rootconfig file:" + compareKey);
				    // Keys are appPackageName followed by modelId (see parseConfigModelMaps), so
				    // this is a substring test: for key "pkg.amodel7" an appId of "pkg.a" matches,
				    // and several keys can match one id.
				    if (compareKey.contains(this.appId)) {
						ConfigModelMapEntity activeMapEntity = activeMapConfigs.get(compareKey);
						ConfigModelMapEntity cachedMapEntity = cachedModelMapMap.get(compareKey);
						// Returning here ends the whole scan, not just this key, so no later
						// matching key is examined once one mapped model is already loaded.
						if (gameModeManager.containsGameMode(activeMapEntity.getModelId())) {
							DebugLog.debug("autoconfig debug",
									"{UpdateSpecialModelRunnable} [run]: gameMode already load. modeId:" + activeMapEntity);
							return;
						}
						ConfigModelEntity activeSpecialModel = activeSpecialModelMap.get(activeMapEntity.getModelId());
						// A mapped model id that is absent from the special model list also ends
						// the scan, and listeners are not notified.
						if (activeSpecialModel == null) {
							DebugLog.debug("autoconfig debug", "This mode info is not exist in special model list, then return dirctly. mode id:" + activeMapEntity.getModelId());
							return;
						}
						if (cachedMapEntity != null) {
							cachedSpecialModel = cachedSpecialModelMap.get(cachedMapEntity.getModelId());
						}
						// The local branch needs both a cached map entry and a cached special
						// model, and an active version that is not newer. For example, cached
						// "1.2.0" and active "1.2.0" read the local file, while active "1.3.0"
						// (130 > 120) goes to the network branch.
						if (cachedMapEntity != null && cachedSpecialModel != null && !isNewerVersion(cachedSpecialModel.getVersion(), activeSpecialModel.getVersion())) {
							String fileName = FileStorage.getLocalFileName(cachedSpecialModel.getRelativePath());
							if (fileName != null) {
								String filePath = FileStorage.specialModelDir + File.separator + fileName;
								DebugLog.debug("autoconfig debug", "Local, SpecialModel filepath:" + filePath);
								String fileContent = FileStorage.readFile(filePath);
								// An empty local file triggers a fetch of the active model's path,
								// written back under the cached file name. A thrown fetch error is
								// only printed and leaves the content empty, so the check below
								// reports -1.
								if (fileContent.equals("")) {
									try {
										fileContent = NetworkHelper.fetchContent(System.getProperty("tvassistant.host.config", "http://handle.config.example/model/config/") + activeSpecialModel.getRelativePath(),
												5000);
										FileStorage.writeFile(fileName, fileContent, FileStorage.StorageType.SPECIAL_MODEL);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								DebugLog.debug("autoconfig debug", "Local, SpecialModel fileContent:" + fileContent);
								if (StringUtils.isEmpty(fileContent)) {
									DebugLog.debug("autoconfig debug", "Can not got SpecialModel content from the local case!");
									notifyModelLoaded(null, this.appId, -1);
									return;
								}
								// The entity is tagged with the requested app id and the active
								// model id, not the cached one, before it is added and announced
								// with status 0.
								GameModeEntity gameModeEntity = gameModeManager.loadGameMode(fileContent);
								gameModeEntity.setAppId(this.appId);
								gameModeEntity.setModeId(activeSpecialModel.getModelId());
								gameModeManager.addGameMode(gameModeEntity);
								// 数据加载完毕后，发送模型加载完成的通知
								notifyModelLoaded(gameModeEntity, this.appId, 0);
							} else {
								DebugLog.error("autoconfig debug", "Local, SpecialModel fileName got error!!");
							}
						} else {
							try {
								// Network branch, used when nothing usable is cached or the active
								// version is newer. The host prefix comes from the
								// tvassistant.host.config system property, with a built-in
								// default, and is joined to the model's relative path.
								String queryPath = System.getProperty("tvassistant.host.config", "http://handle.config.example/model/config/") + activeSpecialModel.getRelativePath();
								DebugLog.debug("autoconfig debug", "Remote path:" + queryPath);
								String fileContent = NetworkHelper.fetchContent(queryPath, 5000);
								DebugLog.debug("autoconfig debug", "ModeId:" + activeSpecialModel.getModelId() + "\nDesc:" + activeSpecialModel.getDesc()
										+ "\n network model file content:" + fileContent);
								boolean isLastFileContent = false;
								// 网络获取失败时，若有缓存的模型信息，则读取本地文件
								if (fileContent == null && cachedSpecialModel != null) {
									// A null fetch result falls back to the stored copy named
									// after the cached model's path. isLastFileContent marks this
									// so the same content is not written back to storage.
									String fileName = FileStorage.getLocalFileName(cachedSpecialModel.getRelativePath());
									if (fileName != null) {
										String filePath = FileStorage.specialModelDir + File.separator + fileName;
										DebugLog.debug("autoconfig debug", "Local, SpecialModel filepath:" + filePath);
										fileContent = FileStorage.readFile(filePath);
										isLastFileContent = true;
									}
								}
								// A failed fetch with no cache, or an empty stored file, ends here
								// with status -1.
								if (StringUtils.isEmpty(fileContent)) {
									DebugLog.debug("autoconfig debug", "Can not got SpecialModel content from network case!");
									notifyModelLoaded(null, this.appId, -1);
									return;
								}
								// Fresh content is saved under a name derived from the active
								// model's path, so a later run can read it locally when the
								// versions match.
								String fileName = FileStorage.getLocalFileName(activeSpecialModel.getRelativePath());
								if (fileName != null) {
									DebugLog.debug("autoconfig debug", "Network, SpecialModel fileName:" + fileName + " isLastFileContent:"+ isLastFileContent);
									if (!isLastFileContent) {
										FileStorage.writeFile(fileName, fileContent, FileStorage.StorageType.SPECIAL_MODEL);
									}
									GameModeEntity gameModeEntity = gameModeManager.loadGameMode(fileContent);
									DebugLog.debug("autoconfig debug", "before add to game mode list, gameModeEntity:" + gameModeEntity);
									// In this branch an entity without a thumbnail URL is dropped
									// without notifying listeners; the local branch above does not
									// check this.
									if (StringUtils.isEmpty(gameModeEntity.getThumbnailUrl())) {
										DebugLog.warn("autoconfig debug", "[tiny] gameModeEntity got fail!!");
										return;
									}
									gameModeEntity.setAppId(this.appId);
									gameModeEntity.setModeId(activeSpecialModel.getModelId());
									gameModeManager.addGameMode(gameModeEntity);
									notifyModelLoaded(gameModeEntity, this.appId, 0);
								} else {
									DebugLog.error("autoconfig debug", "Network, SpecialModel fileName got error!!");
								}
							} catch (Exception e1) {
								// Any exception in the network branch, including from parsing or
								// storage, is only printed, and listeners get no notification.
								e1.printStackTrace();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 更新基本模型，包括从网络请求该模型和从本地读取该模型，根据请求的远程版本号，决定加载哪个模型到活动模型列表;<br>
	 * 若从网络加载失败，则从本地加载;<br>
	 * 加载后通过通知通知已经加载了哪个文件;<br>
	 * 
	 * @param generalModelConfigs
	 *            活动的配置文件
	 * @param cachedModelConfigs
	 *            缓存的配置文件
	 * @throws Exception
	 *             抛异常
	 */
	private void updateGeneralModels(Map<String, ConfigModelEntity> generalModelConfigs, Map<String, ConfigModelEntity> cachedModelConfigs) throws Exception {
	    // Versions here are compared with compareTo, and errors are not caught per model, so an
	    // exception for one model ends the loop and skips the rest; configLoader catches and logs
	    // it.
	    DebugLog.info("test", "app started, begain to update generalModel");
		// 把刚刚请求的模型信息更新到活动模型中去
		for (String mapKey : generalModelConfigs.keySet()) {
			ConfigModelEntity activeConfigModelEntity = generalModelConfigs.get(mapKey);
			// Both maps are keyed by modelId (see parseConfigModels), so this pairs the active and
			// cached entries for the same model.
			ConfigModelEntity cachedConfigModelEntity =  cachedModelConfigs.get(mapKey);
			// 缓存版本不低于活动版本时，读取本地模型文件
			// 远程文件路径，总是取活跃的远程配置文件
			if (cachedConfigModelEntity != null && activeConfigModelEntity.getVersion().compareTo(cachedConfigModelEntity.getVersion()) <= 0) {
				// 那么这里读取本地版本
				String fileName = FileStorage.getLocalFileName(cachedConfigModelEntity.getRelativePath());
				if (fileName != null) {
					String filePath = FileStorage.generalModelDir + File.separator + fileName;
				    DebugLog.debug("autoconfig debug", "Local, GeneralModel filepath:" + filePath);
					String fileContent = FileStorage.readFile(filePath);
					// 若本地文件内容为空，重新请求配置文件
					if (fileContent.equals("")) {
						// An empty stored file is fetched again from the active model's path and
						// rewritten under the cached file name.
						fileContent = NetworkHelper.fetchContent(System.getProperty("tvassistant.host.config", "http://handle.config.example/model/config/") + activeConfigModelEntity.getRelativePath(), 5000);
						FileStorage.writeFile(fileName, fileContent, FileStorage.StorageType.GENERAL_MODEL);
					}
					GameModeEntity generalModelEntity = gameModeManager.loadGameMode(fileContent);
					// General models are registered and announced under the fixed app id
					// "general", which is also what listeners receive.
					generalModelEntity.setAppId("general");
					generalModelEntity.setModeId(activeConfigModelEntity.getModelId());
					gameModeManager.addGameMode(generalModelEntity);
					// 数据加载完毕后，发送模型加载完成的通知
					notifyModelLoaded(generalModelEntity, "general", 0);
				} else {
					DebugLog.error("autoconfig debug", "Local, GeneralModel fileName got error!!");
				}
			} else {
				// Reached when there is no cached entry or the active version compares greater.
				// This fetch is not wrapped in a try, so a thrown error propagates out of the
				// loop.
				String fileContent = NetworkHelper.fetchContent(System.getProperty("tvassistant.host.config", "http://handle.config.example/model/config/") + activeConfigModelEntity.getRelativePath(), 5000);
				DebugLog.debug("autoconfig debug", "ModeId:" + activeConfigModelEntity.getModelId() + "\nDesc:" + activeConfigModelEntity.getDesc() + "\ncontent:" + fileContent);
				 boolean isLastFileContent = false;
				// 若获取网络资源失败，则读取本地的模型
				 if (fileContent == null) {
			        // The fallback reads the copy stored for the cached entry's path, and
			        // isLastFileContent keeps that copy from being written over itself.
			        String fileName = FileStorage.getLocalFileName(cachedConfigModelEntity.getRelativePath());
			        if (fileName != null) {
			            String filePath = FileStorage.generalModelDir + File.separator + fileName;
			            DebugLog.debug("autoconfig debug", "From networt get model file error, using local file. GeneralModel filepath:" + filePath);
			            fileContent = FileStorage.readFile(filePath);
			            isLastFileContent = true;
			        }
				}
				// 若内容来自网络，则写入本地
				String fileName = FileStorage.getLocalFileName(activeConfigModelEntity.getRelativePath());
				if (fileName != null) {
					DebugLog.debug("autoconfig debug", "Network, GeneralModel fileName:" + fileName);
					if (!isLastFileContent) {
						FileStorage.writeFile(fileName, fileContent, FileStorage.StorageType.GENERAL_MODEL);
					}
					GameModeEntity generalModelEntity = gameModeManager.loadGameMode(fileContent);
					generalModelEntity.setAppId("general");
					generalModelEntity.setModeId(activeConfigModelEntity.getModelId());
					gameModeManager.addGameMode(generalModelEntity);
					// 数据加载完毕后，发送模型加载完成的通知
					notifyModelLoaded(generalModelEntity, "general", 0);
				} else {
					DebugLog.error("autoconfig debug", "Network, GeneralModel fileName got error!!");
				}
			}
		}
	}

	/**
	 * The root-config load, shared by the constructor's thread and loadGeneralModelsAsync, so it
	 * can run more than once and concurrently. Each run adds or replaces map entries by key and
	 * never clears them.
	 */
	private Runnable configLoader = new Runnable() {
		public void run() {
			DebugLog.debug("autoconfig debug", "[ConfigFileManager] Enter run function.");
			// 加载本地的配置文件到缓存的配置文件变量里边
            String localFileContent = FileStorage.readFile(FileStorage.baseDir + File.separator + "rootConfig.json");
            DebugLog.debug("autoconfig debug", "Local config file content:" + localFileContent);
			// The stored root config goes into cachedConfig first, so updateGeneralModels compares
			// fresh versions against what was stored before this run overwrites the file.
			parseRootConfig(localFileContent, cachedConfig);
			// 试着更新配置文件
			String remoteFileContent = null;
			try {
			    String rootconfig = "rootconfig.json";
			    // A stored preference value above 0 selects the debug root config on the server;
			    // the default of -1, and 0, keep the normal file.
			    int mode = PrefsHelper.getInt("autoconifg_mode_key", -1);
			    if (mode > 0 ) 
			        rootconfig = "rootconfig_debug.json";
			    DebugLog.debug("autoconfig debug", "AutoConfig fileName:" + rootconfig);
				remoteFileContent = NetworkHelper.fetchContent(System.getProperty("tvassistant.host.config", "http://handle.config.example/model/config/") + rootconfig, 5000);
			} catch (Exception e) {
				DebugLog.error("autoconfig debug", "[ConfigFileManager] http request file error!" + e);
			}
			DebugLog.debug("autoconfig debug", "network config file content:" + remoteFileContent);
			// 若获取网络资源失败，则读取本地文件
			if (remoteFileContent == null) {
				DebugLog.debug("autoconfig debug", "waring: rootconfig.json request error, using last request file." + (localFileContent == null) + ","
						+ ("").equals(localFileContent));
				// With no network result and nothing stored, the singleton field is cleared so the
				// next getInstance call retries with a new manager. This run still goes on to
				// updateGeneralModels with whatever activeConfig holds.
				if (localFileContent == null || "".equals(localFileContent)) {
					DebugLog.debug("autoconfig debug", "waring: rootconfig.json request error and this request is firstly, no rootconfig.json file cached.");
					// 如果获取资源失败，且无本地文件缓存，则销毁当前实例
					destroyInstance();
				} else {
					parseRootConfig(localFileContent, activeConfig);
				}
			} else {
				parseRootConfig(remoteFileContent, activeConfig);
				// The stored file is replaced only after a successful fetch, and it is written
				// whatever parseRootConfig returned.
				FileStorage.writeFile("rootConfig.json", remoteFileContent, FileStorage.StorageType.ROOT_CONFIG);
			}
			// 更新模型列表
			// 由于更新通用模型可能会有下载文件的动作，
			// 因此在一个线程里边异步更新通用模型避免阻塞主线程;
			DebugLog.debug("autoconfig debug", "start update general model.");
			try {
				updateGeneralModels(activeConfig.getGeneralModelMap(), cachedConfig.getGeneralModelMap());
			} catch (Exception e) {
				DebugLog.error("autoconfig debug", "[ConfigFileManager] updateGeneralModel error!" + e);
			}
			DebugLog.debug("autoconfig debug", "End update general model.");
		}
	};

	/**
	 * 解析{@link JSONArray}为{@link ConfigModelEntity}；<br>
	 * 
	 * @param rootConfig
	 *            {@link JSONArray}配置信息
	 * @param modelConfigs
	 *            {@link Map, ConfigModelEntity }模型配置结构体
	 */
	private void parseConfigModels(JSONArray rootConfig, Map<String, ConfigModelEntity> modelConfigs) {
		// Each element needs modelId, relativePath, version and desc strings. A missing field
		// throws JSONException, which stops the loop, so earlier elements stay in the map and
		// later ones are skipped. Entries are keyed by modelId, so a repeated id keeps the last
		// element.
		try {
			int modelCount = rootConfig.length();
			for (int i = 0; i < modelCount; i++) {
				JSONObject tempJSONObject = rootConfig.getJSONObject(i);
				ConfigModelEntity tempConfigModelEntity = new ConfigModelEntity();
				tempConfigModelEntity.setModelId(tempJSONObject.getString("modelId"));
				tempConfigModelEntity.setRelativePath(tempJSONObject.getString("relativePath"));
				tempConfigModelEntity.setVersion(tempJSONObject.getString("version"));
				tempConfigModelEntity.setDesc(tempJSONObject.getString("desc"));
				DebugLog.debug("autoconfig debug", "i:" + i + "  ConfigModelEntity:" + tempConfigModelEntity);
				modelConfigs.put(tempConfigModelEntity.getModelId(), tempConfigModelEntity);
			}
		} catch (JSONException e) {
			DebugLog.error("autoconfig debug", "parseConfigModel error! \n" + e.toString());
		}
	}

	/**
	 * Fills config's three maps from the generalModel, modelMap and specialModel arrays, in that
	 * order, and returns true only when all three are present. Content that does not parse returns
	 * false with nothing added. A missing array returns false at that point, leaving the earlier
	 * sections filled and the later ones untouched.
	 */
	private boolean parseRootConfig(String content, ConfigEntity config) {
	    
		JSONObject rootConfigJSON = null;
		try {
			rootConfigJSON = new JSONObject(content);
		} catch (JSONException e) {
			DebugLog.error("autoconfig debug", "rootConfigJSON error! \n" + e.toString());
			return false;
		}
		try {
			parseConfigModels(rootConfigJSON.getJSONArray("generalModel"), config.getGeneralModelMap());
		} catch (JSONException e) {
			DebugLog.error("autoconfig debug", "generalModel error! \n" + e.toString());
			return false;
		}
		try {
			parseConfigModelMaps(rootConfigJSON.getJSONArray("modelMap"), config.getModelMapMap());
		} catch (JSONException e) {
			DebugLog.error("autoconfig debug", "modelMap error! \n" + e.toString());
			return false;
		}
		try {
			parseConfigModels(rootConfigJSON.getJSONArray("specialModel"), config.getSpecialModelMap());
		} catch (JSONException e) {
			DebugLog.error("autoconfig debug", "specialModel error! \n" + e.toString());
			return false;
		}
		DebugLog.debug("autoconfig debug", "[parseRootConfigFile]");
		return true;
	}

	/**
	 * 判断新版本号是否大于旧版本号；<br>
	 * 
	 * @param oldVer
	 *            旧版本号
	 * @param newVer
	 *            新版本号
	 * @return true-新版本号大于旧版本号，false-否则
	 */
	private boolean isNewerVersion(String oldVer, String newVer) {
		// Strips the dots and reads the remaining digits as one long, so "1.2.9" against "1.3.0"
		// gives 129 and 130, and the result is true. Empty input, or digits that do not parse as a
		// long, give false.
		boolean ret = false;
		if (StringUtils.isNotEmpty(oldVer) && StringUtils.isNotEmpty(newVer)) {
			String tempOldVer = oldVer.replaceAll("\\.", "");
			String tempNewVer = newVer.replaceAll("\\.", "");

			try {
				if (Long.valueOf(tempNewVer) > Long.valueOf(tempOldVer)) {
					ret = true;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Each element needs appId, appPackageName and modelId strings and an integer tag. The key is
	 * appPackageName followed directly by modelId; for example, "pkg.a" and "model7" give
	 * "pkg.amodel7", which is what the substring searches by appId rely on. A JSONException stops
	 * the loop, and earlier entries are kept.
	 */
	private void parseConfigModelMaps(JSONArray rootConfig, Map<String, ConfigModelMapEntity> modelMapConfigs) {
		try {
			int modelCount = rootConfig.length();
			for (int i = 0; i < modelCount; i++) {
				JSONObject tempJSONObject = rootConfig.getJSONObject(i);
				ConfigModelMapEntity tempConfigModelMapEntity = new ConfigModelMapEntity();
				tempConfigModelMapEntity.setAppId(tempJSONObject.getString("appId"));
				tempConfigModelMapEntity.setAppPackageName(tempJSONObject.getString("appPackageName"));
				tempConfigModelMapEntity.setModelId(tempJSONObject.getString("modelId"));
				tempConfigModelMapEntity.setTag(tempJSONObject.getInt("tag"));
				DebugLog.debug("autoconfig debug", "i:" + i + "  ConfigModelMapEntity:" + tempConfigModelMapEntity);
				modelMapConfigs.put(tempConfigModelMapEntity.getAppPackageName() + tempConfigModelMapEntity.getModelId(), tempConfigModelMapEntity);
			}
		} catch (JSONException e) {
			DebugLog.error("autoconfig debug", "parseConfigModelMap error! \n" + e.toString());
		}
	}

	/**
	 * 销毁ConfigFileManager实例
	 */
	private void destroyInstance() {
		// Only the singleton reference is cleared; this object, its running threads and its
		// listeners stay as they are for any caller that already holds it.
		instance = null;
		DebugLog.debug("autoconfig debug", "destroyInstance" + (instance == null));
	}

	/**
	 * 添加模型加载监听器
	 * 
	 * @param listener
	 *            监听器
	 */
	synchronized public void addListener(ModelLoadListener listener) {
		// The contains check ignores repeated registration, so each listener is called once per
		// notification.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Each call starts a new thread named after the app id; a null or empty id is only logged, and
	 * no listener is notified.
	 */
	public void loadSpecialModelAsync(String appId) {
		// 异步加载特定游戏类型的模型，因为这样的操作可能会有读取网络，为了避免阻塞调用者线程
		// 这里开可一个线程来做这件事情
		DebugLog.debug("autoconfig debug", "[asynGetSpecialModel] enter.");
		if (appId == null || appId.equals("")) {
			DebugLog.error("autoconfig debug", "[asynGetSpecialModel] appId is empty.");
		} else {
			new Thread(new UpdateSpecialModelRunnable(appId), appId).start();
		}
	}

	/**
	 * 获取配置文件中设计师已经选取的默认配置;<br>
	 * 过程：搜索ModelMap中的所有节点，若找到指定appId的模型为默认配置，则返回该节点modeId;<br>
	 * 否则，返回通用模型列表中的第一个modeId
	 * 
	 * @param appId
	 *            app id
	 * @return 模型id
	 */
	public String getDefaultModelId(String appId) {
		// Takes the first model-map key containing appId whose tag is 0, matching by substring as
		// UpdateSpecialModelRunnable does. Without such an entry it falls back to the first
		// general model id in the key set's iteration order, and it returns an empty string when
		// the general map is empty too.
		Map<String, ConfigModelMapEntity> modelMapConfigs = activeConfig.getModelMapMap();
		Set<String> appIdmodeIdSet = modelMapConfigs.keySet();
		ConfigModelMapEntity defaultModels = null;
		for (String compareKey : appIdmodeIdSet) {
			if (compareKey.contains(appId)) {
				if (0 == modelMapConfigs.get(compareKey).getTag()) {
					defaultModels = modelMapConfigs.get(compareKey);
					break;
				}
			}
		}
		String modelId = "";
		if (defaultModels != null) {
			modelId = defaultModels.getModelId();
		} else {
			Map<String, ConfigModelEntity> generalModelConfigs = activeConfig.getGeneralModelMap();
			if (generalModelConfigs.size() > 0) {
				Set<String> modeIdSet = generalModelConfigs.keySet();
				for (String compareKey : modeIdSet) {
					modelId = generalModelConfigs.get(compareKey).getModelId();
					break;
				}
			}
		}
		DebugLog.debug("autoconfig debug", "[getDefaultModelId] AppId:" + appId + " , default modelId:" + modelId);
		return modelId;
	}

	public void loadGeneralModelsAsync() {
		// 异步加载通用模型，因为这样的操作可能会有读取网络，为了避免阻塞调用者线程
		// 这里开可一个线程来做这件事情
		DebugLog.debug("autoconfig debug", "[asynGetGeneralModel] start thread ...");
		// This reruns the whole root-config load, not only the general models: the root config is
		// fetched and stored again before updateGeneralModels runs.
		new Thread(configLoader, "asynGetGeneralModel").start();
	}

	/**
	 * 获取通用模型列表;<br>
	 * 过程：直接从上次更新模型列表后的通用模型列表中获取;
	 * 
	 * @return {@link Map<String , ConfigModelEntity>} key-模型id, values-通用模型列表
	 */
	public Map<String, ConfigModelEntity> getGeneralModelMap() {
		// This reads from activeConfig, which holds the fetched root config after a successful
		// request or the stored one after a fallback.
		return activeConfig.getGeneralModelMap();
	}
}
