/*
 * Holds one game mode's configuration: app and mode ids with their descriptions, source and target
 * screen sizes, URLs, and per-scenario tables of mapping entities and sensor settings. Scenario
 * lists are registered under string keys, and getNextScenarioKey cycles through those keys while
 * updating currentScenarioKey. The list in use is held separately in mapEntityList and changes
 * only through its setter. The switch mapping and speech commands start as null references.
 */
package com.renmevex.autoconfig.entity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 游戏模式配置整理的基本内容实体
 *  
 *  包括游戏模式基本描述，及服务器访问地址
 *  
 *  @see MapEntity 根据游戏ID和游戏模式获取到的映射实体列表
 * </pre>
 */
public class GameModeEntity {
	public final static String SCENARIO_KEY_DEFAULT = "scenario_default";

	/**
	 * 当前游戏模式应用ID
	 */
	private String appId = "";
	/**
	 * 当前游戏模式应用描述
	 */
	private String appDescription = "";
	/**
	 * 当前游戏模式模式ID
	 */
	private String modeId = "";
	/**
	 * 当前游戏模式模式描述
	 */
	private String modeDescription = "";
	/**
	 * 前端键值映射所参考的屏幕宽度
	 */
	private int sourceScreenWidth = 0;
	/**
	 * 前端键值映射所参考的屏幕高度
	 */
	private int sourceScreenHeight = 0;
	/**
	 * 后端键值模拟所参考的屏幕宽度
	 */
	private int targetScreenWidth = 0;
	/**
	 * 后端键值模拟所参考的屏幕高度
	 */
	private int targetScreenHeight = 0;

	/**
	 * 缩略预览图DownloadUrl
	 */
	private String thumbnailUrl = "";
	/**
	 * 帮助页面Url
	 */
	private String helpUrl = "";
	/**
	 * 根Url
	 */
	private String baseUrl = "";

	private int toggle = 0;

	/**
	 * 前端键值映射表1个labelKey键->1个Map实体List
	 */
	private Map<String, List<MapEntity>> scenarioMap = new HashMap<String, List<MapEntity>>(5);
	/**
	 * Sensor settings per scenario key. This map is filled and emptied separately from
	 * scenarioMap, so its key set can differ from scenarioMap's.
	 */
	private Map<String, SensorConfigEntity> scenarioSensorConfigMap = new HashMap<String, SensorConfigEntity>(5);
	/**
	 * 当前使用的前端键值映射表
	 */
	private List<MapEntity> mapEntityList = null;
	private SwitchMapEntity mSwitchMapEntity = null;
	/**
	 * Starts as "0", and resetScenarioKey restores that value. getNextScenarioKey overwrites it
	 * with a key taken from scenarioMap.
	 */
	private String currentScenarioKey = "0";
	private Map<String, SpeechCommandEntity> speechCmd = null;

	public GameModeEntity() {
	}

	/**
	 * The first list stored for a key wins, and later calls with the same key are ignored.
	 * Replacing a list therefore needs removeMapEntityListFromScenario first. A null key or null
	 * list is ignored.
	 */
	public void addMapEntityListToScenario(String key, List<MapEntity> list) {
		if (key == null || list == null) {
			return;
		}

		if (!scenarioMap.containsKey(key)) {
			scenarioMap.put(key, list);
		}
	}

	/**
	 * Follows the same first-wins rule as the scenario lists, and ignores null arguments.
	 */
	public void addSensorConfigEntity(String key, SensorConfigEntity entity) {
		if (key == null || entity == null) {
			return;
		}
		if (!scenarioSensorConfigMap.containsKey(key)) {
			scenarioSensorConfigMap.put(key, entity);
		}
	}

	public String getAppDescription() {
		return appDescription;
	}

	public String getAppId() {
		return appId;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	/**
	 * @return the currentScenarioKey
	 */
	public String getCurrentScenarioKey() {
		return currentScenarioKey;
	}

	/**
	 * @return the helpUrl
	 */
	public String getHelpUrl() {
		return helpUrl;
	}

	public List<MapEntity> getMapEntityList() {
		return mapEntityList;
	}

	public List<MapEntity> getMapEntityListByScenarioKey(String scenarioKey) {
		// Returns null both for a null key and for a key that was never added.
		return scenarioKey == null ? null : scenarioMap.get(scenarioKey);
	}

	public String getModeDescription() {
		return modeDescription;
	}

	public String getModeId() {
		return modeId;
	}

	/**
	 * <pre>
	 * 	获取下一个mapEntityListKey，找不到或已是最后一个时返回第一个
	 * </pre>
	 */
	public String getNextScenarioKey(String scrKey) {
		// Walks the keys in HashMap iteration order, which is not insertion order, and remembers
		// the first key. If scrKey has a successor, that successor becomes current and is
		// returned. If scrKey is last or absent, the first key becomes current and is returned.
		// For example, with keys iterated as a, b, c: b gives c, c gives a, and x gives a. An
		// empty map or a null scrKey returns null and leaves the current key unchanged.
		String first = null;
		if (scenarioMap.size() > 0 && scrKey != null) {
			Iterator<String> iterator = scenarioMap.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();

				if (first == null) {
					first = key;
				}

				if (key.equals(scrKey)) {
					if (iterator.hasNext()) {
						setCurrentScenarioKey(iterator.next());
						return getCurrentScenarioKey();
					}
					break;
				}
			}
			setCurrentScenarioKey(first);
		}
		return first;
	}

	public SensorConfigEntity getSensorConfigEntity(String key) {
		// Returns null when no sensor config was added under the key.
		return scenarioSensorConfigMap.get(key);
	}

	public int getSourceScreenHeight() {
		return sourceScreenHeight;
	}

	public int getSourceScreenWidth() {
		return sourceScreenWidth;
	}

	/**
	 * @return the speechCmd
	 */
	public Map<String, SpeechCommandEntity> getSpeechCmd() {
		return speechCmd;
	}

	public SwitchMapEntity getSwitchMapEntity() {
		return mSwitchMapEntity;
	}

	public int getTargetScreenHeight() {
		return targetScreenHeight;
	}

	public int getTargetScreenWidth() {
		return targetScreenWidth;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public int getToggle() {
		return toggle;
	}

	public void removeMapEntityListFromScenario(String scrKey) {
		// Removing an unknown key does nothing. currentScenarioKey and mapEntityList are left as
		// they are.
		List<MapEntity> list = scenarioMap.get(scrKey);
		if (list != null) {
			scenarioMap.remove(scrKey);
		}
	}

	public void removeSensorConfigEntity(String key) {
		scenarioSensorConfigMap.remove(key);
	}

	public void resetScenarioKey() {
		this.currentScenarioKey = "0";
	}

	public void setAppDescription(String appDescription) {
		this.appDescription = appDescription;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * @param currentScenarioKey
	 *            the currentScenarioKey to set
	 */
	public void setCurrentScenarioKey(String currentScenarioKey) {
		this.currentScenarioKey = currentScenarioKey;
	}

	/**
	 * @param helpUrl
	 *            the helpUrl to set
	 */
	public void setHelpUrl(String helpUrl) {
		this.helpUrl = helpUrl;
	}

	public void setMapEntityList(List<MapEntity> mapEntityList) {
		// Stored as given. Changing the current scenario key does not update this list.
		this.mapEntityList = mapEntityList;
	}

	public void setModeDescription(String modeDescription) {
		this.modeDescription = modeDescription;
	}

	public void setModeId(String modeId) {
		this.modeId = modeId;
	}

	public void setSourceScreenHeight(int sourceScreenHeight) {
		this.sourceScreenHeight = sourceScreenHeight;
	}

	public void setSourceScreenWidth(int sourceScreenWidth) {
		this.sourceScreenWidth = sourceScreenWidth;
	}

	/**
	 * @param speechCmd
	 *            the speechCmd to set
	 */
	public void setSpeechCmd(Map<String, SpeechCommandEntity> speechCmd) {
		this.speechCmd = speechCmd;
	}

	public void setSwitchMapEntity(SwitchMapEntity switchMapEntity) {
		this.mSwitchMapEntity = switchMapEntity;
	}

	public void setTargetScreenHeight(int targetScreenHeight) {
		this.targetScreenHeight = targetScreenHeight;
	}

	public void setTargetScreenWidth(int targetScreenWidth) {
		this.targetScreenWidth = targetScreenWidth;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public void setToggle(int toggle) {
		this.toggle = toggle;
	}

	@Override
	public String toString() {
		// Logs the ids, descriptions, target screen size, thumbnail and base URLs, and then the
		// active list. It omits source sizes, the help URL, toggle, scenario tables and sensor
		// configs.
		StringBuffer buffer = new StringBuffer();
		buffer.append("appId: ");
		buffer.append(appId);
		buffer.append("    ");

		buffer.append("appDescription: ");
		buffer.append(appDescription);
		buffer.append("    ");

		buffer.append("modeId: ");
		buffer.append(modeId);
		buffer.append("    ");

		buffer.append("modeDescription: ");
		buffer.append(modeDescription);
		buffer.append("    ");

		buffer.append("targetScreenWidth: ");
		buffer.append(targetScreenWidth);
		buffer.append("    ");

		buffer.append("targetScreenHeight: ");
		buffer.append(targetScreenHeight);
		buffer.append("    ");

		buffer.append("thumbnailUrl: ");
		buffer.append(thumbnailUrl);
		buffer.append("    ");

		buffer.append("baseUrl: ");
		buffer.append(baseUrl);
		buffer.append("    ");

		buffer.append("\nmapEntityList----------------");
		if (mapEntityList != null) {
			buffer.append("mapEntityList: ");
			buffer.append(mapEntityList);
		}
		return buffer.toString();

	}

}
