/*
 * Turns a game-mode JSON string into a GameModeEntity. parseGameMode first reads the speech
 * command string and the scenario array, then the top-level fields, then the default control
 * groups. parseScenarios and the default path both use parseMapEntities, which picks a MapEntity
 * subclass for each node by category, with parseBackgroundUrls and parseIntArray unpacking nested
 * arrays. Every control list is sorted by ascending drawPriority before it is stored. Errors are
 * handled per section: most are logged and that section is skipped, while a bad root or a missing
 * required top-level field returns the entity as filled so far.
 */
package com.renmevex.autoconfig.control;

import com.renmevex.autoconfig.entity.EreaMapEntity;
import com.renmevex.autoconfig.entity.GameModeEntity;
import com.renmevex.autoconfig.entity.JoystickEntity;
import com.renmevex.autoconfig.entity.KeyMapEntity;
import com.renmevex.autoconfig.entity.MapEntity;
import com.renmevex.autoconfig.entity.PointMapEntity;
import com.renmevex.autoconfig.entity.ScenarioChangeKeyMapEntity;
import com.renmevex.autoconfig.entity.SensorConfigEntity;
import com.renmevex.autoconfig.entity.SpeechCommandEntity;
import com.renmevex.autoconfig.entity.SwitchMapEntity;
import com.renmevex.autoconfig.helper.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏配置解析类，不对外开放。
 */
final class GameModeParser
{

	/**
	 * 解析模型游戏配置
	 */
	public static GameModeEntity parseGameMode(String gameModeJson, int gameModeType) {
		DebugLog.debug("autoconfig debug", "enter parse function ...");

		GameModeEntity gameModeEntity = new GameModeEntity();	// 最终返回的游戏配置对象
		List<MapEntity> mapsList = new ArrayList<MapEntity>();	// 控件组列表-所有默认显示的控件信息
		JSONObject root = null;									// 根对象
		JSONObject stickJson = null;							// 模型是否含stick字段
		
		DebugLog.debug("autoconfig debug", "Start get root json object ...");
		try {
			root = new JSONObject(gameModeJson);
		} catch (JSONException e) {
			DebugLog.error("autoconfig debug", "gameModeJson error! \n" + e.toString());
			// An unparsable string yields an empty entity instead of an exception.
			return gameModeEntity;
		}
		
		/* 1 解析游戏模型的通用参数 */
		
		DebugLog.debug("autoconfig debug", "Start get game mode parameter ...");
		
		/* 语音命令解析*/
		if (root.has("speechCommand")) {
			// Any failure here, including a non-numeric coordinate, is swallowed and setSpeechCmd
			// is not called; parsing continues.
			try {
				Map<String, SpeechCommandEntity> speechCommands = parseSpeechCommands(root.getString("speechCommand"));
				gameModeEntity.setSpeechCmd(speechCommands);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		/* 模型场景解析*/
		if (root.has("scenario")) {
			// parseScenarios stores each scenario as it goes, so an error in a later entry keeps
			// the scenarios already added.
			try {
				JSONArray scenarioArray = root.getJSONArray("scenario");
				parseScenarios(gameModeEntity, scenarioArray);
			} catch (JSONException e) {
				e.printStackTrace();
				DebugLog.error("autoconfig debug", "game mode scenario parse error! \n" + e.toString());
			}
		}
		
		// Every field read here except helpUrl and stick is required; a missing one returns the
		// entity with speech commands and scenarios already parsed but with no control list set.
		try {
			gameModeEntity.setAppId(root.getString("appId"));
			gameModeEntity.setAppDescription(root.getString("appDescription"));
			gameModeEntity.setModeId(root.getString("modeId"));
			gameModeEntity.setModeDescription(root.getString("modeDescription"));
			gameModeEntity.setSourceScreenWidth(root.getInt("sourceScreenWidth"));
			gameModeEntity.setSourceScreenHeight(root.getInt("sourceScreenHeight"));
			gameModeEntity.setTargetScreenWidth(root.getInt("targetScreenWidth"));
			gameModeEntity.setTargetScreenHeight(root.getInt("targetScreenHeight"));
			gameModeEntity.setThumbnailUrl(root.getString("thumbnailUrl"));
			if (root.has("helpUrl")){
				gameModeEntity.setHelpUrl(root.getString("helpUrl"));
			}
			gameModeEntity.setBaseUrl(root.getString("baseUrl"));
			gameModeEntity.setToggle(root.getInt("toggle"));
			
			// A null stick skips step 3 and, together with a missing displayView, sends step 4 to
			// scenario "0".
			stickJson = root.has("stick") ?	// 是否存在stick字段
					root.getJSONObject("stick") : null;
		} catch (JSONException e) {
			DebugLog.error("autoconfig debug", "game mode parameter parse error! \n" + e.toString());
			return gameModeEntity;
		}

		/* 2 解析模型显示控件组 */

		DebugLog.debug("autoconfig debug", "Start parse only display view ...");
		if (root.has("displayView")) {
			try {
				// parseMapEntities throws on the first bad node, so the whole displayView group is
				// dropped, not just that node.
				JSONArray displayArray = root.getJSONArray("displayView");
				List<MapEntity> displayViewList = parseMapEntities(displayArray, "displayView");

				mapsList.addAll(displayViewList);
			} catch (JSONException e) {
				DebugLog.error("autoconfig debug", "displayView is null or parse error!  \n" + e.toString());
			}
		} else {
			DebugLog.debug("autoconfig debug", "displayView field not define!");
		}

		/* 3 解析模型stick控件组 */

		if (stickJson != null) {
			DebugLog.debug("autoconfig debug", "Start parse ereaMap ...");
			// The three stick groups are parsed independently; a missing or malformed group loses
			// only that group.
			try {
				JSONArray ereaArray = stickJson.getJSONArray("ereaMap");
				List<MapEntity> immutableEreaList = parseMapEntities(ereaArray, "ereaMap");

				mapsList.addAll(immutableEreaList);
			} catch (JSONException e) {
				DebugLog.error("autoconfig debug", "ereaMap is null or parse error!  \n" + e.toString());
			}
			
			DebugLog.debug("autoconfig debug", "Start parse pointMap ...");
			try {
				JSONArray pointArray = stickJson.getJSONArray("pointMap");
				List<MapEntity> immutablePointList = parseMapEntities(pointArray, "pointMap");

				mapsList.addAll(immutablePointList);
			} catch (JSONException e) {
				DebugLog.error("autoconfig debug", "pointMap is null or parse error! \n" + e.toString());
			}
			
			DebugLog.debug("autoconfig debug", "Start parse keyMap ...");
			try {
				JSONArray keyArray = stickJson.getJSONArray("keyMap");
				List<MapEntity> immutableKeyList = parseMapEntities(keyArray,"keyMap");

				mapsList.addAll(immutableKeyList);
			} catch (JSONException e) {
				DebugLog.error("autoconfig debug", "keyMap is null or parse error!  \n" + e.toString());
			}
		} else {
			DebugLog.debug("autoconfig debug", "stick field not define!");
		}
		
		// 4 无displayView也无stick时，从scenario里取出默认配置
		if (!root.has("displayView") && stickJson==null){
			// Uses the list that parseScenarios stored under key "0".
			gameModeEntity.setMapEntityList(gameModeEntity.getMapEntityListByScenarioKey("0"));
		} else {
			// 默认场景key为"scenario_default"
			Collections.sort(mapsList, new MapDrawPriorityComparator());
			gameModeEntity.setMapEntityList(mapsList);
			// The same list instance is passed as the current list and as the scenario_default
			// entry.
			gameModeEntity.addMapEntityListToScenario("scenario_default", mapsList);
		}

		DebugLog.debug("autoconfig debug", "Parse end.");
		return gameModeEntity;
	}

	/**
	 * 解析传感器配置
	 */
	private static SensorConfigEntity parseSensorConfig(JSONObject sensorJson) throws JSONException {
		SensorConfigEntity config = new SensorConfigEntity();
		// moveType and the event array are required, as are eventType and key on every event; a
		// missing one throws out to parseScenarios.
		config.setMoveType(sensorJson.getInt("moveType"));

		JSONArray eventJson = sensorJson.getJSONArray("event");
		int eventCount = eventJson.length();
		for (int m=0; m<eventCount; m++) {
			JSONObject ev = eventJson.getJSONObject(m);
			int eventType = ev.getInt("eventType");
			int key = ev.getInt("key");
			// Events with a negative key are skipped.
			if (key<0) {
				continue;
			}
			
			// Type 1 needs an x/y point and type 2 an action code, and events without them are
			// dropped; any other type is kept with only its key and type.
			SensorConfigEntity.SensorEvent sensorEvent = null;
			if (1 == eventType) {
				if (ev.has("x") && ev.has("y")) {
					sensorEvent = new SensorConfigEntity.SensorEvent(
							key,
							(float)ev.getDouble("x"),
							(float)ev.getDouble("y"),
							eventType);
				}
			} else if (2 == eventType) {
				if (ev.has("action")) {
					sensorEvent = new SensorConfigEntity.SensorEvent(key, ev.getInt("action"), eventType);
				}
			} else {
				sensorEvent = new SensorConfigEntity.SensorEvent(key, eventType);
			}
			
			if (sensorEvent!=null) {
				config.addSensorEvent(key, sensorEvent);
			}
		}

		return config;
	}
	
	/**
	 * 模型配置的地图控件解析器，返回MapEntity列表。
	 * @param category	解析字段名称，类型值取4种：displayView、ereaMap、pointMap、keyMap
	 */
	private static List<MapEntity> parseMapEntities(JSONArray mapArray, String category) throws JSONException {
		int mapsCount = mapArray.length();
		List<MapEntity> mapsList = new ArrayList<MapEntity>(mapsCount);
		
		// A missing required field throws JSONException out of this loop, so the caller loses the
		// whole array, not just the bad node.
		for ( int i = 0; i < mapsCount; i++ ) {
			JSONObject node = mapArray.getJSONObject(i);
				
			// 控制父类声明和自类声明不同
			MapEntity mapEntity = null;

			if ( category.compareTo("ereaMap") == 0 )
			{
				EreaMapEntity ereaMapEntity;
				// type is compared ignoring case; ereaMapEntity and mapEntity point to the same
				// object, so the target fields below also apply to a joystick.
				if(node.getString("type").equalsIgnoreCase("joystickWidget"))
				{
					// 摇杆
					JoystickEntity joystickEntity = new JoystickEntity();
					ereaMapEntity = joystickEntity;
					mapEntity = joystickEntity;
					// The first missing joystick field is logged and the remaining ones are
					// skipped, but the node is still kept.
					try{
						// 摇杆字段
						joystickEntity.setResponseDistance(node.getInt("responseDistance"));
						joystickEntity.setBollLimitDistance(node.getInt("bollLimitDistance"));
						joystickEntity.setBollWidth(node.getInt("bollWidth"));
						joystickEntity.setBollHeight(node.getInt("bollHeight"));
					}catch(Exception e){
						DebugLog.error("autoconfig debug", "解析Joystick字段时出错," + e);
					}

				}else
				{
					// ereaMap区域点击按键
					ereaMapEntity = new EreaMapEntity();
					mapEntity = ereaMapEntity;
				}
				// These four target fields are required for every ereaMap node, joystick or not.
				ereaMapEntity.setTargetWidth( node.getInt( "targetWidth" ) );
				ereaMapEntity.setTargetHeight( node.getInt( "targetHeight" ) );
				ereaMapEntity.setTargetOffsetX( node.getInt( "targetOffsetX" ) );
				ereaMapEntity.setTargetOffsetY( node.getInt( "targetOffsetY" ) );
				ereaMapEntity.setCategory("ereaMap");

			} else { if ( category.compareTo("pointMap") == 0 )
			{
				PointMapEntity pointMapEntity = new PointMapEntity();
				mapEntity = pointMapEntity;

				// Both offsets are arrays of {"value": n} objects, read by parseIntArray.
				pointMapEntity.setTargetOffsetXArray( parseIntArray(node.getJSONArray("targetOffsetX")) );
				pointMapEntity.setTargetOffsetYArray( parseIntArray(node.getJSONArray("targetOffsetY")) );
				// 是否属于摇杆
				DebugLog.debug("autoconfig debug", "enter isBelongJoystick");
				if(node.has("isBelongJoystick")) {
					DebugLog.debug("autoconfig debug", "isBelongJoystick:" + node.getBoolean("isBelongJoystick"));
					pointMapEntity.setBelongJoystick(node.getBoolean("isBelongJoystick"));
				}


				pointMapEntity.setCategory("pointMap");

			} else { if ( category.compareTo("keyMap") == 0 )
			{
				// 处理按键及开关按键
				KeyMapEntity keyMapEntity = null;
				/* 判断是否是切换键盘显示 */
				int flag = node.getInt("flag");
				// Bit value 8 of flag marks a switch key: flag 9 gives 9 & 8 = 8 and a
				// SwitchMapEntity, while flag 7 gives 0 and falls through.
				if ((flag & 8) > 0 )
				{
					SwitchMapEntity switchMapEntity = new SwitchMapEntity();
					keyMapEntity = (KeyMapEntity)switchMapEntity;
					DebugLog.debug("autoconfig debug", "switch:" + node.getString("switch"));
					String[] ggg = node.getString("switch").split(",");
					// switch reads "default,group,group...", and at least three parts are needed:
					// "1,1,2" gives default group 1, groups {1, 2} and current group 1. Shorter
					// strings apply none of these.
					if (null != ggg && ggg.length>=3)
					{
						switchMapEntity.setDefaultDiaplayGroup(Integer.valueOf(ggg[0]));
						int[] gggg = new int[ggg.length - 1];
						for(int n = 1; n < ggg.length; n++)
						{
							gggg[n-1] = Integer.valueOf(ggg[n]);
						}
						switchMapEntity.setGroups(gggg);
						switchMapEntity.setCurrentDisplayGroup(switchMapEntity.getDefaultDisplayGroup());

					}
					mapEntity = switchMapEntity;
					DebugLog.debug("autoconfig debug", "SwitchMapEntity:" + switchMapEntity.toString());
				} else if (node.has("nextScenarioKey"))
				{
					ScenarioChangeKeyMapEntity scenarioKeyMapEntity = new ScenarioChangeKeyMapEntity();
					keyMapEntity = scenarioKeyMapEntity;
					mapEntity = scenarioKeyMapEntity;

					if (node.has("nextScenarioKey"))
					{
						scenarioKeyMapEntity.setNextScenarioKey(node.getString("nextScenarioKey"));
					}
				} else
				{
					keyMapEntity = new KeyMapEntity();
					mapEntity = keyMapEntity;
				}
				// keyValue is required for all three key kinds.
				keyMapEntity.setKeyValue(node.getInt("keyValue"));
				keyMapEntity.setCategory("keyMap");

			} else { if (category.compareTo("displayView") == 0) {
				MapEntity displayViewEntity = new MapEntity();
				mapEntity = displayViewEntity;
				displayViewEntity.setCategory("displayView");

			} else {
				// An unknown category yields a plain MapEntity with no category set.
				mapEntity = new MapEntity();
			} } } }
			
			// text, textSize, textColor and group are optional, and every field read after them is
			// required.
			if( node.has("text") )
			{
				mapEntity.setText( node.getString("text") );
			}
			if( node.has("textSize") )
			{
				mapEntity.setTextSize( node.getInt("textSize") );
			}
			if( node.has( "textColor" ) )
			{
				mapEntity.setTextColor( node.getString("textColor") );
			}
			if( node.has( "group" ) )
			{
				mapEntity.setGroup( node.getInt( "group" ) );
			}

			mapEntity.setId( node.getString("id") );
			mapEntity.setName( node.getString("name") );
			mapEntity.setType( node.getString("type") );
			mapEntity.setDrawPriority( node.getInt("drawPriority") );
			mapEntity.setFlag( node.getInt("flag") );
			mapEntity.setEffectType( node.getString("effectType") );
			mapEntity.setEffectDescription( node.getString("effectDescription") );
			// backgroundUrl must be an array of {"url": ...} objects.
			mapEntity.setBackgroundUrlArray( parseBackgroundUrls(node.getJSONArray("backgroundUrl"))	);
			mapEntity.setSourceWidth( node.getInt("sourceWidth") );
			mapEntity.setSourceHeight( node.getInt("sourceHeight") );
			mapEntity.setSourceLeft( node.getInt("sourceLeft") );
			mapEntity.setSourceTop( node.getInt("sourceTop") );

			mapsList.add(mapEntity);
		}
		
		return mapsList;
	}
	 

	/**
	 * 解析语音识别命令
	 */
	public static Map<String, SpeechCommandEntity> parseSpeechCommands(String speechCommand) throws Exception{
		Map<String, SpeechCommandEntity> map = new HashMap<String, SpeechCommandEntity>();
		// Commands are separated by semicolons and fields by commas, and spaces around either are
		// dropped: "fire, 0.5, 0.8; jump,0.1,0.9" gives fire → (0.5, 0.8) and jump → (0.1, 0.9).
		String[] commands = speechCommand.split(" *; *");
		if( null==commands )
		{
			return map;
		}
	    DebugLog.debug("autoconfig debug", "SpeechCommand count: " + commands.length);
	    for (int i=0; i<commands.length; i++)
		{
		     String[] parts = commands[i].split(" *, *");
		     // Entries with fewer than three fields are skipped and extra fields are ignored; a
		     // repeated name keeps its last entry because put overwrites.
		     if (parts!=null && parts.length>=3)
		     {
		    	 DebugLog.debug("autoconfig debug", "SpeechCommand: " + parts[0] + "," + parts[1] + "," + parts[2]);
		    	 //input, x, y
		    	 map.put(parts[0], new SpeechCommandEntity(Float.parseFloat(parts[1]), Float.parseFloat(parts[2])));
		     }
		}
	    
		return map;
	}

	/**
	 * 解析多场景
	 */
	public static void parseScenarios(GameModeEntity gameModeEntity, JSONArray scenariosArray) 
			throws JSONException
	{
		int count = scenariosArray.length();
		for ( int i=0; i<count; i++ ) {
			List<MapEntity> mapEntityList = new ArrayList<MapEntity>();
			JSONObject jsonObject = scenariosArray.getJSONObject(i);
			// Each scenario needs key and stick; a missing one throws and stops the loop, while
			// earlier scenarios stay stored.
			String key = jsonObject.getString("key");
			JSONObject stick = jsonObject.getJSONObject("stick");

			// 显示控件组
			if (jsonObject.has("displayView")) {
				JSONArray displayViewArray = jsonObject.getJSONArray("displayView");
				mapEntityList.addAll(parseMapEntities(displayViewArray, "displayView"));
			}

			// 传感器配置
			if ( jsonObject.has("sensor") ) {
				// The sensor config is stored per scenario key, apart from the control list.
				JSONObject sensorJson = jsonObject.getJSONObject("sensor");
				SensorConfigEntity sensorConfigEntity = parseSensorConfig(sensorJson);
				gameModeEntity.addSensorConfigEntity(key, sensorConfigEntity);
			}

			// stick控件组
			if (stick.has("ereaMap")) {
				JSONArray mapArray = stick.getJSONArray("ereaMap");
				List<MapEntity> mapEntities = parseMapEntities(mapArray, "ereaMap");

				mapEntityList.addAll(mapEntities);
			}

			if (stick.has("pointMap")) {
				JSONArray mapArray = stick.getJSONArray("pointMap");
				List<MapEntity> mapEntities = parseMapEntities(mapArray, "pointMap");

				mapEntityList.addAll(mapEntities);
			}

			if (stick.has("keyMap")) {
				JSONArray mapArray = stick.getJSONArray("keyMap");
				List<MapEntity> mapEntities = parseMapEntities(mapArray, "keyMap");

				mapEntityList.addAll(mapEntities);
			}

			// The list is sorted the same way as the default list, so equal priorities keep
			// displayView, ereaMap, pointMap, keyMap order.
			Collections.sort(mapEntityList, new MapDrawPriorityComparator());
			gameModeEntity.addMapEntityListToScenario(key, mapEntityList);
		}
	}
	
	/**
	 * Keeps array order, for example [{"url":"a.png"}] gives {"a.png"}; each element must be an
	 * object with url.
	 */
	private static String[] parseBackgroundUrls(JSONArray arrayJson)
			throws JSONException
	{
		int count = arrayJson.length();
		String[] urls = new String[count];
		
		for ( int i = 0; i < count; i++ )
		{
			urls[i] = arrayJson.getJSONObject(i).getString("url");
		}
		return urls;
	}
	
	/**
	 * For example [{"value":10},{"value":20}] gives {10, 20}; bare numbers throw because each
	 * element is read as an object.
	 */
	private static int[] parseIntArray(JSONArray intArray)
			throws JSONException
	{
		int count = intArray.length();
		int[] ints = new int[count];
		
		for ( int i = 0; i < count; i++ )
		{
			JSONObject intObject = intArray.getJSONObject(i);
			ints[i] = intObject.getInt("value");
		}
		
		return ints;
	}
	
	/**
	 * 按drawPriority升序排列控件。
	 */
	private static class MapDrawPriorityComparator implements Comparator
	{

		/**
		 * Comparing instead of subtracting keeps priorities near the int limits in the right
		 * order.
		 */
		public int compareDrawPriority(MapEntity map1, MapEntity map2)
		{
			int result = 0;
			
			if ( map1.getDrawPriority() > map2.getDrawPriority() )
			{
				result = 1;
			}
			else if ( map1.getDrawPriority() < map2.getDrawPriority() )
			{
				result = -1;
			}
			
			return result;
		}
		
		@Override
		public int compare(Object o1, Object o2)
		{
			// The raw Comparator casts both arguments, so the sorted lists must hold only
			// MapEntity objects.
			return compareDrawPriority((MapEntity) o1, (MapEntity) o2);
		}
		
	}
	
}
