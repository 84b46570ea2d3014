/*
 * Builds and manages the on-screen control overlay for a game mode: a process-wide singleton takes
 * a GameModeEntity, scales each of its map entities from the mode's source screen size to the
 * current screen size, and creates a matching widget inside a RelativeLayout root. The built
 * children are kept per app, mode and scenario key in a soft-reference cache and are reattached on
 * later calls instead of being rebuilt. Every tappable widget routes through one shared click
 * listener, which turns the tagged MapEntity into ControlSender messages or into local actions
 * such as scenario switches, group visibility switches and sensor toggles. The instance also holds
 * the list of loaded game modes and answers lookups on it under its own lock. initImageLoader has
 * to run before views are appended, because it initializes the shared image loader and stores the
 * context later used for toasts.
 */
package com.renmevex.autoconfig.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renmevex.autoconfig.entity.EreaMapEntity;
import com.renmevex.autoconfig.entity.GameModeEntity;
import com.renmevex.autoconfig.entity.JoystickEntity;
import com.renmevex.autoconfig.entity.KeyMapEntity;
import com.renmevex.autoconfig.entity.MapEntity;
import com.renmevex.autoconfig.entity.PointMapEntity;
import com.renmevex.autoconfig.entity.ScenarioChangeKeyMapEntity;
import com.renmevex.autoconfig.entity.SwitchMapEntity;
import com.renmevex.autoconfig.imageloader.ButtonAware;
import com.renmevex.autoconfig.imageloader.ImageButtonAware;
import com.renmevex.autoconfig.imageloader.SensorMousePanelWidgetAware;
import com.renmevex.autoconfig.imageloader.TextViewAware;
import com.renmevex.autoconfig.imageloader.TouchCorsorPanelWidgetAware;
import com.renmevex.autoconfig.imageloader.TouchMousePanelWidgetAware;
import com.renmevex.autoconfig.driver.ControlSender;
import com.renmevex.autoconfig.helper.DebugLog;
import com.renmevex.autoconfig.helper.LayoutUtils;
import com.renmevex.autoconfig.helper.PrefsHelper;
import com.renmevex.autoconfig.helper.StringUtils;
import com.renmevex.autoconfig.view.FloatView;
import com.renmevex.autoconfig.view.FocusView;
import com.renmevex.autoconfig.view.JoystickPanelWidget;
import com.renmevex.autoconfig.view.SensorMousePanelWidget;
import com.renmevex.autoconfig.view.SlideView;
import com.renmevex.autoconfig.view.TouchCorsorPanelWidget;
import com.renmevex.autoconfig.view.TouchMousePanelWidget;
import com.calberio.sensorgestrue.SensorGestureManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds per-layout state (gameMode, rootGroup, the scale factors and the touchPanel, mousePanel,
 * joystickPanel and floatView references) that appendGameModeViews rewrites on each call and the
 * shared click listener reads later, so clicks always act on the most recently appended layout.
 */
public class GameModeViewManager {
    private static GameModeViewManager instance;
    /**
     * Static, so one value is shared by every user of the class; these defaults apply until
     * setScreenWidth or setScreenHeight is called, and a change only takes effect at the next
     * appendGameModeViews, where the scale is recomputed.
     */
    private static int screenWidth = 1280;
    private static int screenHeight = 720;
    /**
     * Recomputed on every append as current size over source size; with a 1920-wide source and the
     * 1280 default, scaleX is 0.667, so a source left of 300 becomes (int) 200.1 = 200 pixels, the
     * cast truncating toward zero.
     */
    private float scaleX = 1.0f, scaleY = 1.0f;
    private boolean commonBox = false;
	private Context context;
	private List<GameModeEntity> gameModeList = new ArrayList<GameModeEntity>();
	private GameModeEntity gameMode;
	private ViewGroup rootGroup = null;
	private VibrateListener vibrateListener;
	private SoundListener soundListener;
    private JoystickPanelWidget joystickPanel;
    private TouchMousePanelWidget touchPanel, mousePanel;
    private FloatView floatView;
	private EventListener2 eventListener;
	private String cachedKey = null;
	/**
	 * Keys have the form appId&modeId, with &scenarioKey appended when a scenario is given; the
	 * SoftReference lets the garbage collector drop a cached list under memory pressure, after
	 * which getCachedViews returns null and the views are rebuilt.
	 */
	private Map<String, SoftReference<List<View>>> viewCache = new HashMap<String, SoftReference<List<View>>>();
    private String packageName = "";
    private String[] backgroundUrls;
    /**
     * Set by startSensorMode and cleared by stopSensorMode; the local key 111 handler reads it to
     * decide whether the next press starts or stops sensor mode.
     */
    private boolean sensorActive = false;

    /**
     * The second null check inside the class lock keeps two threads that both saw a null instance
     * from each creating one.
     */
    public static GameModeViewManager getInstance() {
		DebugLog.debug("autoconfig debug", "[GameModeViewManager] enter getInstance!");
        if (instance == null) {
            synchronized (GameModeViewManager.class) {
                if (instance == null) {
                    DebugLog.debug("autoconfig debug", "[GameModeViewManager] new GameModeViewManager!!");
                    instance = new GameModeViewManager();
                }
            }
        }
        return instance;
    }

    private GameModeViewManager() {
    	// One transparent drawable serves for loading, empty URIs and failures, so a widget whose
    	// image is missing or still downloading shows nothing rather than an older picture;
    	// resetViewBeforeLoading clears a reused view before its new image arrives, and RGB_565
    	// stores pixels without alpha.
    	placeholderDrawable = new ColorDrawable(Color.TRANSPARENT);
        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderDrawable)
                .showImageForEmptyUri(placeholderDrawable)
                .showImageOnFail(placeholderDrawable)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .extraForDownloader(ConfigType.baseDir)
                .build();
        // A single listener instance is shared by every clickable widget; it learns what to do
        // from the MapEntity tag on the clicked view, not from the view itself.
        clickListener = new ButtonOnClickListener();
    }

	public EventListener2 getEventListener() {
		return this.eventListener;
	}

    /**
     * Unlike the other builders it does not add the view to the root; callers add it after their
     * loop so it becomes the last child and draws above the rest. A saved position from prefs wins
     * only when positive: a saved left of -1 with a source left of 150 and scaleX 0.667 places it
     * at 100.
     */
    private FloatView createFloatView(MapEntity mapEntity, GameModeEntity gameModeEntity, Context context) {
        FloatView floatView = new FloatView(context);
        int x_pos = PrefsHelper.getInt("FloatView_Left", -1);
        int y_pos = PrefsHelper.getInt("FloatView_Top", -1);
        if (x_pos <= 0) {
            x_pos = (int) (mapEntity.getSourceLeft() * scaleX);
        }
        if (y_pos <= 0) {
            y_pos = (int) (mapEntity.getSourceTop() * scaleY);
        }
        floatView.setLayoutParams(LayoutUtils.createParams((int) (mapEntity.getSourceWidth() * scaleX), (int) (mapEntity.getSourceHeight() * scaleY), x_pos, y_pos));

        String path = null;
        String[] bgArray = mapEntity.getBackgroundUrlArray();
        // Only the first background entry is used here, so the entity needs at least one; the
        // second entry is used later when the float switch moves to group 2.
        path = gameModeEntity.getBaseUrl() + bgArray[0];
        imageLoader.displayImage(path, new ImageButtonAware(floatView, mapEntity.getEffectType()));
        floatView.setTag(mapEntity);
        floatView.setOnClickListener(clickListener);
        return floatView;
    }

	/**
	 * Sizes, loads the background, tags and adds the panel to rootView, then returns it so callers
	 * can chain setMode, setPanelType and setCommomBox; every call site in this class passes false
	 * for commonBox.
	 */
	private TouchMousePanelWidget createTouchMousePanel(MapEntity mapEntity,
                                                        GameModeEntity gameModeEntity, Context context, RelativeLayout rootView, boolean commonBox) {
        TouchMousePanelWidget mousePanel = new TouchMousePanelWidget(context);
        mousePanel.setLayoutParams(LayoutUtils.createParams(
                (int) (mapEntity.getSourceWidth() * scaleX),
                (int) (mapEntity.getSourceHeight() * scaleY), (int) (mapEntity.getSourceLeft() * scaleX),
                (int) (mapEntity.getSourceTop() * scaleY)));
        mousePanel.setBollViewVisibility(commonBox);
        String path = null;
        String[] bgArray = mapEntity.getBackgroundUrlArray();
        path = gameModeEntity.getBaseUrl() + bgArray[0];
        imageLoader.displayImage(path, new TouchMousePanelWidgetAware(mousePanel, mapEntity.getEffectType()));
        mousePanel.setTag(mapEntity);
        rootView.addView(mousePanel);
        return mousePanel;
    }

    /**
     * Follows the same size, background, tag and add steps as the other panel builders; only the
     * general (non-joystick) build path creates this panel.
     */
    private SensorMousePanelWidget createSensorPanel(MapEntity mapEntity, GameModeEntity gameModeEntity, Context context, RelativeLayout rootView){
        SensorMousePanelWidget sensorPanelWidget = new SensorMousePanelWidget(context);
        sensorPanelWidget.setLayoutParams(LayoutUtils.createParams(
                (int) (mapEntity.getSourceWidth() * scaleX),
                (int) (mapEntity.getSourceHeight() * scaleY), (int) (mapEntity.getSourceLeft() * scaleX),
                (int) (mapEntity.getSourceTop() * scaleY)));
        String path;
        String[] bgArray = mapEntity.getBackgroundUrlArray();
        path = gameModeEntity.getBaseUrl() + bgArray[0];
        imageLoader.displayImage(path, new SensorMousePanelWidgetAware(sensorPanelWidget, mapEntity.getEffectType()));
        sensorPanelWidget.setTag(mapEntity);
        rootView.addView(sensorPanelWidget);
        return sensorPanelWidget;
    }

    /**
     * Built only for ereaMap entities of type corsorPanel in the general build path; no click or
     * touch listener is set on it.
     */
    private TouchCorsorPanelWidget createTouchCursorPanel(MapEntity mapEntity, GameModeEntity gameModeEntity, Context context,
                                                          RelativeLayout rootView, boolean commonBox) {
        TouchCorsorPanelWidget touchPanel = new TouchCorsorPanelWidget(context);
        touchPanel.setLayoutParams(LayoutUtils.createParams(
                (int) (mapEntity.getSourceWidth() * scaleX),
                (int) (mapEntity.getSourceHeight() * scaleY), (int) (mapEntity.getSourceLeft() * scaleX),
                (int) (mapEntity.getSourceTop() * scaleY)));
        String path = null;
        String[] bgArray = mapEntity.getBackgroundUrlArray();
        path = gameModeEntity.getBaseUrl() + bgArray[0];
        imageLoader.displayImage(path, new TouchCorsorPanelWidgetAware(touchPanel, mapEntity.getEffectType()));
        touchPanel.setTag(mapEntity);
        rootView.addView(touchPanel);
        return touchPanel;
    }

	/**
	 * TextViewAware receives the label text, size and colour together with the background so both
	 * are applied once the image loads.
	 */
	private TextView createTextView(MapEntity mapEntity, GameModeEntity gameModeEntity, Context context, RelativeLayout rootView) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(LayoutUtils.createParams((int) (mapEntity.getSourceWidth() * scaleX),
                (int) (mapEntity.getSourceHeight() * scaleY), (int) (mapEntity.getSourceLeft() * scaleX),
                (int) (mapEntity.getSourceTop() * scaleY)));
        String path = null;
        String[] bgArray = mapEntity.getBackgroundUrlArray();
        path = gameModeEntity.getBaseUrl() + bgArray[0];
        imageLoader.displayImage(path, new TextViewAware(context, textView, mapEntity.getText(),
                mapEntity.getTextSize(), mapEntity.getTextColor(), mapEntity.getEffectType()));
        textView.setTag(mapEntity);
        rootView.addView(textView);
        // Fires the shared click listener on ACTION_DOWN, so the action happens at press rather
        // than release; returning false leaves the event to the view's own handling.
        textView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    clickListener.onClick(v);
                }
                return false;
            }
        });
        return textView;
    }

	/**
	 * The SlideView is handed straight to displayImage without an Aware wrapper, unlike the button
	 * types; no listener is attached, so it only displays.
	 */
	private SlideView createSlideView(MapEntity mapEntity, GameModeEntity gameModeEntity, Context context, RelativeLayout rootView) {
        SlideView v = new SlideView(context);
        v.setLayoutParams(LayoutUtils.createParams(
                (int) (mapEntity.getSourceWidth() * scaleX),
                (int) (mapEntity.getSourceHeight() * scaleY), (int) (mapEntity.getSourceLeft() * scaleX),
                (int) (mapEntity.getSourceTop() * scaleY)));
        String path = null;
        String[] bgArray = mapEntity.getBackgroundUrlArray();
        path = gameModeEntity.getBaseUrl() + bgArray[0];
        imageLoader.displayImage(path, v);
        v.setTag(mapEntity);
        rootView.addView(v);
        return v;
    }

	private Button createButton(MapEntity mapEntity, GameModeEntity gameModeEntity, Context context, RelativeLayout rootView) {
        Button button = new Button(context);
        button.setLayoutParams(LayoutUtils.createParams((int) (mapEntity.getSourceWidth() * scaleX),
                (int) (mapEntity.getSourceHeight() * scaleY), (int) (mapEntity.getSourceLeft() * scaleX),
                (int) (mapEntity.getSourceTop() * scaleY)));
        String path = null;
        String[] bgArray = mapEntity.getBackgroundUrlArray();
        path = gameModeEntity.getBaseUrl() + bgArray[0];
        imageLoader.displayImage(path, new ButtonAware(context, button, mapEntity.getText(),
                mapEntity.getTextSize(), mapEntity.getTextColor(), mapEntity.getEffectType()));
        button.setTag(mapEntity);
        rootView.addView(button);
        // Same press-time dispatch as the text view: the click listener runs on ACTION_DOWN and
        // false is returned so later events still reach the button.
        button.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    clickListener.onClick(v);
                }
                return false;
            }
        });
        return button;
    }

	private ButtonOnClickListener clickListener;
	/**
	 * Returns null both when the key was never cached and when the soft reference has been
	 * cleared, and callers treat either as a cache miss.
	 */
	private List<View> getCachedViews(String key) {
        return viewCache.get(key) != null ? viewCache.get(key).get() : null;
    }
	
	/**
	 * Snapshots the children in index order so that reattaching them later keeps the same drawing
	 * order; an empty root is not cached, so the next call for that key builds afresh.
	 */
	private void cacheChildViews(String key, RelativeLayout root){
		int subViewCount = root.getChildCount();
		if (subViewCount == 0) {
			DebugLog.debug("autoconfig debug", "[addSubviewsToCache] childCount is 0.");
			return;
		}
		DebugLog.debug("autoconfig debug", "[addSubviewsToCache] childCount:" + subViewCount);
		List<View> subviews = new ArrayList<View>(subViewCount);
		for (int i = 0; i < subViewCount; i++) {
			subviews.add(root.getChildAt(i));
		}

		putViewCache(key, subviews);
	}

	/**
	 * The flag starts true and nothing in this class changes it.
	 */
	static public boolean isCacheEnabled() {
		return cacheEnabled;
	}
	
	private Drawable placeholderDrawable;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private static boolean cacheEnabled = true;
    /**
     * Installs displayOptions as the loader defaults and keeps the context, which startSensorMode
     * and stopSensorMode later use for their toasts.
     */
    public void initImageLoader(Context context) {
    	ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
        .defaultDisplayImageOptions(displayOptions)
        .build();
		imageLoader.init(config);
		this.context = context;
    }
    
    public void setRootGroup(ViewGroup rootGroup) {
		this.rootGroup = rootGroup;
	}

	public void setEventListener(EventListener2 eventListener) {
		this.eventListener = eventListener;
	}

	public void setSoundListener(SoundListener soundListener) {
		this.soundListener = soundListener;
	}

	public void setVibrateListener(VibrateListener vibrateListener) {
		this.vibrateListener = vibrateListener;
	}

	public void setGameMode(GameModeEntity gameMode) {
		this.gameMode = gameMode;
	}

	/**
	 * Builds the layout with no scenario key, which makes appendGameModeViews use the mode's
	 * default map entity list.
	 */
	public void appendViewToRootView(GameModeEntity gameModeEntity,	Context context, RelativeLayout rootView) {
		DebugLog.debug("autoconfig debug", "[appendViewToRootView] gameModeEntity ----- " + gameModeEntity.toString());
        appendGameModeViews(gameModeEntity, context, rootView, null);
    }
	
	public static void setScreenWidth(int mScreenWidth) {
		screenWidth = mScreenWidth;
	}
	
	public static void setScreenHeight(int mScreenHeight) {
        screenHeight = mScreenHeight;
    }
	
	/**
	 * Uses a plain OnClickListener, so unlike text buttons and text views it reacts after release
	 * rather than at press.
	 */
	private ImageButton createImageButton(MapEntity mapEntity, GameModeEntity gameModeEntity, Context context, RelativeLayout rootView) {
        DebugLog.debug("autoconfig debug", "[appendViewToRootView] test imageButtonAware" + mapEntity.getName() + " " + mapEntity.getCategory() + mapEntity.getType());
        ImageButton imageButton = new ImageButton(context);
        imageButton.setLayoutParams(LayoutUtils.createParams((int) (mapEntity.getSourceWidth() * scaleX),
                (int) (mapEntity.getSourceHeight() * scaleY), (int) (mapEntity.getSourceLeft() * scaleX),
                (int) (mapEntity.getSourceTop() * scaleY)));
        String path = null;
        String[] bgArray = mapEntity.getBackgroundUrlArray();
        path = gameModeEntity.getBaseUrl() + bgArray[0];
        imageLoader.displayImage(path, new ImageButtonAware(imageButton, mapEntity.getEffectType()));
        imageButton.setTag(mapEntity);
        rootView.addView(imageButton);
        imageButton.setOnClickListener(clickListener);
        return imageButton;
    }

    /**
     * Does not use the shared click listener; it drives ControlSender directly from raw touch
     * events.
     */
    private ImageButton createShotButton(MapEntity mapEntity, GameModeEntity gameModeEntity, Context context, RelativeLayout rootView) {
        DebugLog.debug("autoconfig debug", "[appendViewToRootView] test imageButtonAware" + mapEntity.getName() + " " + mapEntity.getCategory() + mapEntity.getType());
        ImageButton imageButton = new ImageButton(context);
        imageButton.setLayoutParams(LayoutUtils.createParams((int) (mapEntity.getSourceWidth() * scaleX),
                (int) (mapEntity.getSourceHeight() * scaleY), (int) (mapEntity.getSourceLeft() * scaleX),
                (int) (mapEntity.getSourceTop() * scaleY)));
        String path = null;
        String[] bgArray = mapEntity.getBackgroundUrlArray();
        path = gameModeEntity.getBaseUrl() + bgArray[0];
        imageLoader.displayImage(path, new ImageButtonAware(imageButton, mapEntity.getEffectType()));
        imageButton.setTag(mapEntity);
        rootView.addView(imageButton);
        // ACTION_DOWN sends flag false and ACTION_UP sends flag true, while moves and cancels send
        // nothing; returning true consumes the gesture, which keeps the matching ACTION_UP coming
        // to this view.
        imageButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ControlSender.getInstance().sendFlag(false);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    ControlSender.getInstance().sendFlag(true);
                }
                return true;
            }
        });
        return imageButton;
    }

    /**
     * FIT_XY stretches the image to the scaled box whatever its aspect ratio; no listener is set,
     * so it is display only.
     */
    private ImageView createImageView(MapEntity mapEntity,GameModeEntity gameModeEntity, Context context, RelativeLayout rootView) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(LayoutUtils.createParams(
                (int) (mapEntity.getSourceWidth() * scaleX),
                (int) (mapEntity.getSourceHeight() * scaleY), (int) (mapEntity.getSourceLeft() * scaleX),
                (int) (mapEntity.getSourceTop() * scaleY)));
        imageView.setScaleType(ScaleType.FIT_XY);
        String path = null;
        String[] bgArray = mapEntity.getBackgroundUrlArray();
        path = gameModeEntity.getBaseUrl() + bgArray[0];
        imageLoader.displayImage(path, imageView);
        imageView.setTag(mapEntity);
        rootView.addView(imageView);
        return imageView;
    }
	
	/**
	 * Gets its background through ImageButtonAware like the image buttons but gets no listener, so
	 * taps on it do nothing here.
	 */
	private FocusView createFocusView(MapEntity mapEntity, GameModeEntity gameModeEntity, Context context, RelativeLayout rootView) {
		FocusView v = new FocusView(context);
		v.setLayoutParams(LayoutUtils.createParams(
				(int) (mapEntity.getSourceWidth() * scaleX),
				(int) (mapEntity.getSourceHeight() * scaleY), (int) (mapEntity.getSourceLeft() * scaleX),
				(int) (mapEntity.getSourceTop() * scaleY)));
		String path = null;
		String[] bgArray = mapEntity.getBackgroundUrlArray();
		path = gameModeEntity.getBaseUrl() + bgArray[0];
		imageLoader.displayImage(path, new ImageButtonAware(v, mapEntity.getEffectType()));
		v.setTag(mapEntity);
		rootView.addView(v);
		return v;
	}

	/**
	 * Builds the joystick-mode layout from the scenario's entity list or the default list; the
	 * JoystickPanelWidget itself is added during the loop, but its main stick is added only after
	 * the loop, once every entity has been seen.
	 */
	private void appendJoystickViews(GameModeEntity gameModeEntity,	Context context, RelativeLayout rootView, String scenarioKey) {
        List<MapEntity> mapEntityList;
        JoystickEntity joystickEntity = null;
        if(StringUtils.isNotEmpty(scenarioKey)){
        	mapEntityList = gameModeEntity.getMapEntityListByScenarioKey(scenarioKey);
        }else{
        	mapEntityList = gameModeEntity.getMapEntityList();
        }
        
		// A null list builds nothing, yet the caller still goes on to visibility setup, caching
		// and sensor init for this path.
		if(mapEntityList != null){
            // Reset here so a pointMap stick is never attached to a joystick panel left over from
            // a previous layout.
            joystickPanel = null;
            int size = mapEntityList.size();
            for (int j = 0; j < size; j++) {
            	MapEntity mapEntity = mapEntityList.get(j);
            	DebugLog.debug("autoconfig debug", "[handleJoystickViewToRootView] " + mapEntity);
            	// Specific ereaMap types are tested before the generic ereaMap branch; in this
            	// path joystickWidget is matched with equalsIgnoreCase, while the general path
            	// uses contains.
            	if(mapEntity.getCategory().equals("ereaMap") && mapEntity.getType().equals("touchPanel")){
            		// Panel types 241 and 242 let appendCachedViews recover touchPanel and
            		// mousePanel on a cache hit.
            		touchPanel = createTouchMousePanel(mapEntity, gameModeEntity, context, rootView, false).setMode(2).setPanelType(241).setCommomBox(isCommonBox());
                } else if (mapEntity.getCategory().equals("ereaMap") && mapEntity.getType().equals("mousePanel")) {
            		mousePanel = createTouchMousePanel(mapEntity, gameModeEntity, context, rootView, false).setMode(1).setPanelType(242).setCommomBox(isCommonBox());
            	} else if (mapEntity.getCategory().equals("ereaMap") && mapEntity.getType().equalsIgnoreCase("joystickWidget")) {
            		// The joystick panel fills the whole root and is told the screen size; stick
            		// positions come from the entities scaled by scaleX and scaleY.
            		joystickPanel = new JoystickPanelWidget(context);
                    joystickPanel.setTopViewWidth(screenWidth);
                    joystickPanel.setTopViewHeight(screenHeight);
            		joystickEntity = (JoystickEntity)mapEntity;
            		joystickPanel.setTag(mapEntity);
					// Passes bit 0x40 of the mode toggle through to the panel.
					joystickPanel.setShouldAdjustJoystichCenter(isFlag64Set());
                    rootView.addView(joystickPanel, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
            	} else if (mapEntity.getCategory().equals("ereaMap")) {
            		// Any other ereaMap entity must be an EreaMapEntity for this cast;
            		// oneTouchPanel switches the panel from mode 2 to mode 3.
            		TouchMousePanelWidget view = createTouchMousePanel(mapEntity, gameModeEntity, context, rootView, false)
							.setEreaMapEntity((EreaMapEntity)mapEntity).setMode(2).setCommomBox(isCommonBox());
            		if (mapEntity.getType().equals("oneTouchPanel")) {
            			view.setMode(3).setCommomBox(isCommonBox());
            		}
            	} else if (mapEntity.getCategory().equals("pointMap") && ((PointMapEntity) mapEntity).isBelongJoystick()) {
            		if (joystickPanel != null) {
                        joystickPanel.addNormalStick((PointMapEntity)mapEntity, gameModeEntity.getBaseUrl(), scaleX, scaleY);
            		}
            	} else if (mapEntity.getType().contains("imageButton")) {
                    createImageButton(mapEntity, gameModeEntity, context, rootView);
            	} else if (mapEntity.getType().contains("textButton")) {
                    createButton(mapEntity, gameModeEntity, context, rootView);
            	} else if (mapEntity.getType().contains("textView")) {
                    createTextView(mapEntity, gameModeEntity, context, rootView);
                } else if (mapEntity.getType().contains("imageView")) {
                    createImageView(mapEntity, gameModeEntity, context, rootView);
                } else if (mapEntity.getType().contains("FloatSwitchView")) {
                    floatView = createFloatView(mapEntity, gameModeEntity, context);
                } else if (mapEntity.getType().contains("slideView")) {
                    createSlideView(mapEntity, gameModeEntity, context, rootView);
                } else if (mapEntity.getType().contains("focusView")) {
                    createFocusView(mapEntity, gameModeEntity, context, rootView);
                } else {
                	DebugLog.debug("autoconfig debug", "[appendJoystickViewToRootView]  The element can not find a matching type:" + mapEntity.getType());
                }
            }

            // Adding the main joystick after the loop lets it use the panel created earlier no
            // matter where the joystickWidget entry sat in the list.
            if (joystickEntity != null) {
                joystickPanel.addJoystick(joystickEntity, gameModeEntity.getBaseUrl(), scaleX, scaleY);
            }
                        // Adding the float view last makes it the top-most child of the root.
                        if(floatView != null){
                            rootView.addView(floatView);
                        }
        }
		
	}
	
	/**
	 * Returns false on a miss so the caller builds fresh views; on a hit it reattaches the cached
	 * children in order and restores the panel and float view references that clearPanels just
	 * cleared.
	 */
	private boolean appendCachedViews(String cacheKey, RelativeLayout rootRelativeView){
		List<View> views = getCachedViews(cacheKey);
        if (views != null) {
        	DebugLog.debug("autoconfig debug", "[appendViewToRootRelativeView] get children from cache.");
        	int viewCount = views.size();
            for (int viewIndex = 0; viewIndex < viewCount; viewIndex++) {
                View subView = views.get(viewIndex);
                // A cached view still attached to a previous root cannot be added to another
                // parent; clearing that old parent detaches it, and every sibling along with it.
                if (subView.getParent() != null && (subView.getParent() instanceof ViewGroup)) {
                    ((ViewGroup) subView.getParent()).removeAllViews();
                }
                rootRelativeView.addView(subView);
                if (subView instanceof TouchMousePanelWidget) {
                	TouchMousePanelWidget panel = (TouchMousePanelWidget) subView;
                	// Panel types 241 and 242 were stamped when the panels were built, and they
                	// are the only way to tell the touch panel and the mouse panel apart after a
                	// cache hit.
                	if (panel.getPanelType() == 241) {
                		touchPanel = panel;
                	} else if (panel.getPanelType() == 242) {
                		mousePanel = panel;
                	}
                	panel.setCommomBox(isCommonBox());
                } else if (subView instanceof JoystickPanelWidget) {
                    joystickPanel = (JoystickPanelWidget) subView;
                } else if (subView instanceof FloatView) {
                    floatView = (FloatView) subView;
					// The saved drag position replaces the cached margins only when both saved
					// coordinates are positive; otherwise the view keeps the margins it had when
					// cached.
					if (subView.getLayoutParams() instanceof MarginLayoutParams) {
						int x_pos = PrefsHelper.getInt("FloatView_Left", -1);
						int y_pos = PrefsHelper.getInt("FloatView_Top", -1);
						if (x_pos <= 0 || y_pos <= 0 ) {
							continue; // 如果没记录
						}
						MarginLayoutParams lp = (MarginLayoutParams)subView.getLayoutParams();
						lp.leftMargin = x_pos;
						lp.topMargin = y_pos;
                    }
                }
            }
            // Cached views keep whatever visibility they had when last shown, possibly after group
            // switches, so visibility is worked out again from the saved group or the default.
            initChildVisibility(rootRelativeView);
            return true;
        }
        return false;
	}
	
	/**
	 * Applies display groups: the first child tagged with a SwitchMapEntity decides the active
	 * group, and without such a child nothing changes.
	 */
	private void initChildVisibility(ViewGroup viewGroup) {
		int defaultDisplayGroup = -1;
        MapEntity mapEntity = null;
        View childView = null;
		// 首先查找有switch tag的children
		SwitchMapEntity switchMapEntity = null;
		int childCount = viewGroup.getChildCount();
		for (int i = 0; i < childCount; i++) {
			childView = viewGroup.getChildAt(i);
			if (childView.getTag() instanceof SwitchMapEntity) {
				switchMapEntity = (SwitchMapEntity) childView.getTag();
				break;
			}
		}
        
        if(switchMapEntity != null){
			defaultDisplayGroup = switchMapEntity.getDefaultDisplayGroup();
			// For a FloatSwitchView the group saved by the last switch click is preferred, but
			// only if the switch still contains that group; otherwise its default group is used.
			if (switchMapEntity.getType().contains("FloatSwitchView")) {
				defaultDisplayGroup = PrefsHelper.getInt("FloatView_visible_group", -1);
				if (!switchMapEntity.isContainGroups(defaultDisplayGroup)) {
					defaultDisplayGroup = switchMapEntity.getDefaultDisplayGroup();
				}
			}
			DebugLog.debug("autoconfig debug", "[initChildViewVisible] defaultDisplayGroup:" + defaultDisplayGroup);
	        // A group of zero or below leaves every child as it is.
	        if(defaultDisplayGroup > 0){
	        	switchMapEntity.setCurrentDisplayGroup(defaultDisplayGroup);
	        	childCount = viewGroup.getChildCount();
	            for (int i = 0; i < childCount; i++) {
	                childView = viewGroup.getChildAt(i);
	                // Children with group above zero but not the active one become GONE, those in
	                // the active group become VISIBLE, and group zero or below is untouched; with
	                // active group 2, a group 1 child hides, a group 2 child shows and a group 0
	                // child keeps its state. The first untagged child ends the whole method.
	                mapEntity = (MapEntity)childView.getTag();
	                if(mapEntity == null)
	                	return;
	                DebugLog.debug("autoconfig debug", "[initChildViewVisible] currentGroup:" + mapEntity.getGroup());
	                if(mapEntity.getGroup()>0 && mapEntity.getGroup() != defaultDisplayGroup){
	            		childView.setVisibility(View.GONE);
	                }else{
	                	if(mapEntity.getGroup() == defaultDisplayGroup){
	                		childView.setVisibility(View.VISIBLE);
	                	}
	                }
	            }
	            // childView and mapEntity here are the last ones visited by the loop, so the float
	            // image is refreshed only when the last child is the FloatView; group 1 shows
	            // background 0, and group 2 shows background 1 when there are at least two.
	            if(this.floatView != null && gameMode != null && (childView instanceof FloatView)){
	            	if(1 == defaultDisplayGroup){
	            		imageLoader.displayImage(gameMode.getBaseUrl() + mapEntity.getBackgroundUrlArray()[0], new ImageButtonAware(this.floatView, mapEntity.getEffectType()));
	            	}else if(2 == defaultDisplayGroup && mapEntity.getBackgroundUrlArray().length>=2){
	            		imageLoader.displayImage(gameMode.getBaseUrl() + mapEntity.getBackgroundUrlArray()[1], new ImageButtonAware(this.floatView, mapEntity.getEffectType()));
	            	}
	            }
	        }
		}
	}

	/**
	 * Main entry for showing a mode: on null arguments it returns without touching the root;
	 * otherwise it clears the root, records the mode and root, computes the scale, then reattaches
	 * cached views or builds new ones.
	 */
	public void appendGameModeViews(GameModeEntity gameModeEntity, Context context,	RelativeLayout rootView, String scenarioKey) {
		String cacheKey = null;
		if (rootView == null || gameModeEntity == null || context == null) {
			DebugLog.debug("autoconfig debug", "[appendViewToRootView] param is null!test!");
			return;
		}
		DebugLog.debug("autoconfig debug", "modelId = " + gameModeEntity.getModeId());
        rootView.removeAllViews();
		setGameMode(gameModeEntity);
		setRootGroup(rootView);
		// Float division, so a source size of zero gives an infinite scale rather than an
		// exception.
		scaleX = (float) screenWidth / (float) gameModeEntity.getSourceScreenWidth();
		scaleY = (float) screenHeight / (float) gameModeEntity.getSourceScreenHeight();
		DebugLog.debug("autoconfig debug", "screenWidth:" + screenWidth + " screenHeight:" + screenHeight);
		DebugLog.debug("autoconfig debug", "scaleW:" + scaleX + " scaleH:" + scaleY);
		// appId A, modeId M and scenario S give the key A&M&S; without a scenario the key is A&M,
		// so each scenario of a mode has its own cache entry.
		cacheKey = gameModeEntity.getAppId() + "&" + gameModeEntity.getModeId();
        if(StringUtils.isNotEmpty(scenarioKey)){
        	cacheKey += "&" + scenarioKey;
        	// Only a non-empty key updates the current scenario, so getNextScenarioKey2 keeps
        	// following the last scenario shown.
        	gameModeEntity.setCurrentScenarioKey(scenarioKey);
        }
        
		DebugLog.debug("autoconfig debug", "[appendViewToRootView] cacheKey:" + cacheKey);
		// Clearing the references first means panels from the previous layout are never acted on;
		// both the cache path and the build path set them again.
		clearPanels();
		// A cache hit skips the speech setup and the re-caching, because both were done when the
		// views were first built.
		if (isCacheEnabled() && appendCachedViews(cacheKey, rootView)) {
			SensorController.getInstance().initSensor(context);
	        return;
		}
		
		// To create the new views
		MapEntity mapEntity;
		List<MapEntity> mapEntityList;
        
		// Bit 0 of the mode toggle chooses the joystick builder; otherwise the general builder
		// below runs.
		if (isJoystickEnabled()) { // 使用纯轮盘模式
			DebugLog.debug("autoconfig debug", "[appendViewToRootRelativeView] joystickPanel handle.");
			appendJoystickViews(gameModeEntity, context, rootView, scenarioKey);
		} else {
			if(StringUtils.isNotEmpty(scenarioKey)){
	        	mapEntityList = gameModeEntity.getMapEntityListByScenarioKey(scenarioKey);
	        }else{
	        	mapEntityList = gameModeEntity.getMapEntityList();
	        }
			// Unlike the joystick path, a null list here ends the call before visibility setup,
			// caching and sensor init.
			if (mapEntityList == null) {
				DebugLog.debug("autoconfig debug", "mapEntityList is null");
				return;
			}
            int size = mapEntityList.size();
            for (int j = 0; j < size; j++ ) {
            	mapEntity = mapEntityList.get(j);
            	DebugLog.debug("autoconfig debug", "[appendViewToRootView] " + mapEntity);
                if (mapEntity.getCategory().equals("ereaMap") && mapEntity.getType().equals("corsorPanel")) {
                	createTouchCursorPanel(mapEntity, gameModeEntity, context, rootView, false);
                } else if (mapEntity.getCategory().equals("ereaMap") && mapEntity.getType().equals("touchPanel")) {
            		touchPanel = createTouchMousePanel(mapEntity, gameModeEntity, context, rootView, false).setMode(2).setPanelType(241).setCommomBox(isCommonBox());
            	} else if (mapEntity.getCategory().equals("ereaMap") && mapEntity.getType().equals("mousePanel")) {
					mousePanel = createTouchMousePanel(mapEntity, gameModeEntity, context, rootView, false).setMode(1).setPanelType(242).setCommomBox(isCommonBox());
            	} else if(mapEntity.getCategory().equals("ereaMap") && mapEntity.getType().contains("joystickWidget")) {
            		// Joystick widgets are ignored when joystick mode is off.
            		continue;
            	} else if (mapEntity.getCategory().equals("ereaMap") && mapEntity.getType().contains("SensorMousePanel")) {
                    createSensorPanel(mapEntity, gameModeEntity, context, rootView);
                } else if (mapEntity.getCategory().equals("ereaMap")) {
					TouchMousePanelWidget view = createTouchMousePanel(mapEntity, gameModeEntity, context, rootView, false)
							.setEreaMapEntity((EreaMapEntity)mapEntity).setMode(2).setCommomBox(isCommonBox());
            		if (mapEntity.getType().equals("oneTouchPanel")) {
            			view.setMode(3).setCommomBox(isCommonBox());
            		}
            	} else {
					if (mapEntity.getType().contains("imageButton")) {
						createImageButton(mapEntity, gameModeEntity, context, rootView);
					} else if (mapEntity.getType().contains("textButton")) {
						createButton(mapEntity, gameModeEntity, context, rootView);
					} else if (mapEntity.getType().contains("textView")) {
						createTextView(mapEntity, gameModeEntity, context, rootView);
					} else if (mapEntity.getType().contains("imageView")) {
						createImageView(mapEntity, gameModeEntity, context, rootView);
					} else if (mapEntity.getType().contains("FloatSwitchView")) {
						floatView = createFloatView(mapEntity, gameModeEntity, context);
					} else if (mapEntity.getType().contains("slideView")) {
						createSlideView(mapEntity, gameModeEntity, context, rootView);
					} else if (mapEntity.getType().contains("focusView")) {
						createFocusView(mapEntity, gameModeEntity, context, rootView);
					} else if (mapEntity.getType().contains("shotButton")) {
                        createShotButton(mapEntity, gameModeEntity, context, rootView);
                    } else {
						DebugLog.debug("autoconfig debug", "[appendViewToRootView]  The element can not find a matching type:" + mapEntity.getType());
					}
				}
            }

			// The float view is added after the loop so it draws above everything else.
			if (this.floatView != null) {
                rootView.addView(floatView);

				// 如果开启了语音功能，则也通过悬浮框触发
				if (AutoConfigManager.speechEnabled) {
					// A fresh speech controller is configured on each new build, and a long press
					// on the float view starts listening; any exception from startListening is
					// printed and swallowed.
					final SpeechController speechCtl = SpeechController.create(context);
					speechCtl.configure();
					if (gameModeEntity.getSpeechCmd() != null) {
						DebugLog.debug("autoconfig debug", "setSpeechCmd");
						speechCtl.setCommands(gameModeEntity.getSpeechCmd());
					}
					floatView.setLongPressedListener(new FloatView.LongPressedListener() {
						@Override
						public void onLongPressed() {
							try {
								speechCtl.startListening();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
        }
        // Visibility is applied before caching, and the cached view objects keep that state.
        initChildVisibility(rootView);
		if (isCacheEnabled()) {// 缓存这些组件到viewCache
			DebugLog.debug("autoconfig debug", "[appendViewToRootView] add children to cache.");
			cacheChildViews(cacheKey, rootView);
		}
		// Runs on both the cache and the build paths.
		SensorController.getInstance().initSensor(context);
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

	/**
	 * The first list stored for a key is kept and later ones are ignored; an entry whose soft
	 * reference has been cleared still counts as present, so the rebuilt views are not stored
	 * until clearViewCache empties the map.
	 */
	private void putViewCache(String cacheKey, List<View> views) {
		if (!viewCache.containsKey(cacheKey)) {
			viewCache.put(cacheKey, new SoftReference<List<View>>(views));
		}
	}
	
	/**
	 * Dispatches on substrings of the tag's type: remote is tested before local, so a type
	 * containing both is handled as remote; only remote clicks trigger vibration and sound.
	 */
	private class ButtonOnClickListener implements OnClickListener {

		@Override
		public void onClick(View view) {
            MapEntity mapEntity = (MapEntity) view.getTag();
            if(mapEntity == null){
            	DebugLog.info("autoconfig debug", "[ButtonOnClickListener.onClick] MapEntity is null!");
            	return;
            }
			DebugLog.debug("autoconfig debug", "button cliked " + mapEntity.getCategory() + "#" + mapEntity.getType());
			if(mapEntity.getType().contains("remote")){
    			if(mapEntity.getCategory().equals("pointMap")){
    				DebugLog.debug("autoconfig debug", "[ButtonOnClickListener.onClick] send remote touch point event.");
    				// One row of five floats is sent twice, 50 ms apart: first with column 0 set
    				// to 1 and column 4 to 0, then with column 0 set to 0 and column 4 to 1, using
    				// the entity's first target offsets in columns 1 and 2.
    				float [][] touchPointsForJOY = new float[1][5];
    				touchPointsForJOY[0][0] = 1;
    				touchPointsForJOY[0][1] = ((PointMapEntity)mapEntity).getTargetOffsetXArray()[0];
    				touchPointsForJOY[0][2] = ((PointMapEntity)mapEntity).getTargetOffsetYArray()[0];
    				touchPointsForJOY[0][3] = 0;
    				touchPointsForJOY[0][4] = 0;
    				ControlSender.getInstance().sendTouch(touchPointsForJOY);
                                                try {
                                                    // Blocks the calling thread for 50 ms between the
                                                    // two sends.
                                                    Thread.sleep(50);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                        touchPointsForJOY[0][0] = 0;
    					touchPointsForJOY[0][4] = 1;
                        ControlSender.getInstance().sendTouch(touchPointsForJOY);
    				} else if (mapEntity.getCategory().equals("keyMap")) {
    					// keyExt must be checked before key because every keyExt type also
    					// contains key and would otherwise go to sendKey.
    					if (mapEntity.getType().contains("keyExt")) {
    						int keyValue = ((KeyMapEntity) mapEntity).getKeyValue();
    						DebugLog.debug("autoconfig debug", "[ButtonOnClickListener.onClick] send remote keyExt event. keyExt:" + keyValue);
                			ControlSender.getInstance().sendTypeValue(1,keyValue);
    					} else if (mapEntity.getType().contains("key")) {
						int keyValue = ((KeyMapEntity) mapEntity).getKeyValue();
						DebugLog.debug("autoconfig debug", "[ButtonOnClickListener.onClick] send remote key event. key:" + keyValue);
						// The key value is sent as a decimal string with the general model type;
						// the action branch below uses the same form with the special model type.
						ControlSender.getInstance().sendKey(ConfigType.generalModelType, "" + keyValue);
					} else if (mapEntity.getType().contains("command")) {
                            int keyValue = ((KeyMapEntity) mapEntity).getKeyValue();
						DebugLog.debug("autoconfig debug", "[ButtonOnClickListener.onClick] send remote command event. event:" + keyValue);
                            ControlSender.getInstance().sendCode(keyValue);
					} else if (mapEntity.getType().contains("action")) {
                            int keyValue = ((KeyMapEntity) mapEntity).getKeyValue();
						DebugLog.debug("autoconfig debug", "[ButtonOnClickListener.onClick] send remote action event. action:" + keyValue);
						ControlSender.getInstance().sendKey(ConfigType.specialModelType, ""+keyValue);
					} else if (mapEntity.getType().contains("tmouse")) {
						DebugLog.debug("autoconfig debug", "[ButtonOnClickListener.onClick] send remote tmouse left clicked!");
						ControlSender.getInstance().sendMotion(2, 1, 0, 0, 0);
					}
				}
				
				// Feedback runs for every remote click, including ones whose category or type
				// matched no branch above and sent nothing.
				if(vibrateListener != null){
                	vibrateListener.onVibrate(0);
                }
                if(soundListener != null){
                	soundListener.onPlaySound(0);
                }
				
			} else if(mapEntity.getType().contains("local")){
				// Only keyMap entries are acted on locally; other categories with a local type do
				// nothing.
				if (mapEntity.getCategory().equals("keyMap")){
					int keyValue = ((KeyMapEntity) mapEntity).getKeyValue();
					DebugLog.debug("autoconfig debug", "[ButtonOnClickListener.onClick] send local event. event:" + keyValue);
					if (mapEntity.getType().contains("key")) {
						// After the switch, every local key value is forwarded to the event
						// listener, including values no case matches.
						switch (keyValue) {
						case 108:
						case 109:
							SensorController.getInstance().resumeSensor();
							break;
						case 111: // 切换场景
							// The scenario only changes when the root, the entity subtype, the
							// current mode and a map list for the next key all exist; the rebuild
							// clears the root, including the view being clicked.
							if(rootGroup != null && (mapEntity instanceof ScenarioChangeKeyMapEntity)){
								ScenarioChangeKeyMapEntity changeMapEntity = (ScenarioChangeKeyMapEntity)mapEntity;
								String nextScenarioKey = changeMapEntity.getNextScenarioKey();
								GameModeEntity tmpModeEntity = gameMode;
								if(tmpModeEntity != null && nextScenarioKey != null && tmpModeEntity.getMapEntityListByScenarioKey(nextScenarioKey) != null){
									appendGameModeViews(tmpModeEntity, view.getContext(), (RelativeLayout)rootGroup, nextScenarioKey);
								}
							}
                            // For the two hard-coded package names this key toggles sensor mode
                            // based on sensorActive; for any other package it resumes the sensor.
                            if(!TextUtils.isEmpty(packageName) && packageName.equals("com.joym.backkomskiing.dangle")
                                    || packageName.equals("com.chillingo.fightback.android.rowplaymod")) {
                                if(!sensorActive) {
                                    startSensorMode(mapEntity);
                                }else{
                                    stopSensorMode();
                                }
                            }else {
                                SensorController.getInstance().resumeSensor();
                            }
							break;
						// 150 turns gravity off and 151 turns it back on.
						case 150:
							SensorController.getInstance().setGravityEnabled(false);
							break;
						case 151:
							SensorController.getInstance().setGravityEnabled(true);
							break;
						default:
							break;
						}
						if(eventListener != null){
							eventListener.onEvent(keyValue);
						}
					} else if (mapEntity.getType().contains("command")) {
						switch (keyValue) {
						case 201: // 切换到触屏
							// Both cases act only on the panel stamped as the touch panel; the
							// mouse panel is left as it is.
							if (touchPanel != null) {
								touchPanel.setMode(2);
							}
							break;
						case 202: // 切换到鼠标
							if (touchPanel != null) {
								touchPanel.setMode(1);
							}
							break;
						case 205: // 切换纯方向盘
							if (joystickPanel != null) {
								// Uses INVISIBLE rather than GONE, so the full-screen joystick
								// panel keeps its place in the layout while hidden.
								if(joystickPanel.getVisibility() != View.VISIBLE){
									joystickPanel.setVisibility(View.VISIBLE);
								} else {
									joystickPanel.setVisibility(View.INVISIBLE);
								}
							}
							break;
							case 206:// 浮动窗点击切换效果
								if (rootGroup != null && (mapEntity instanceof SwitchMapEntity)) {
									if(view instanceof FloatView){
										FloatView floatView = (FloatView)view;
										// A FloatView that has just been dragged reports isMoved,
										// and the click that ends the drag is ignored.
										if(floatView.isMoved()){
											DebugLog.debug("autoconfig debug", "[ButtonOnClickListener.onClick] FloatView moved return directly!");
											return;
										}
									}
									SwitchMapEntity switchMapEntity = (SwitchMapEntity)mapEntity;
									int nextGroup = switchMapEntity.getNextGroup();
									DebugLog.debug("autoconfig debug", "[ButtonOnClickListener.onClick] nextGroup:" + nextGroup);
									// floatView here is the manager's field, because the local of
									// the same name only lives inside the block above; the image
									// for the next group is picked as in initChildVisibility.
									if(floatView != null && gameMode != null && (view instanceof FloatView)){
										if(1 == nextGroup){
											imageLoader.displayImage(gameMode.getBaseUrl() + mapEntity.getBackgroundUrlArray()[0], new ImageButtonAware(floatView, mapEntity.getEffectType()));
										}else if(2 == nextGroup && mapEntity.getBackgroundUrlArray().length>=2){
											imageLoader.displayImage(gameMode.getBaseUrl() + mapEntity.getBackgroundUrlArray()[1], new ImageButtonAware(floatView, mapEntity.getEffectType()));
										}
									}
									
									if(nextGroup > 0){
										switchMapEntity.setCurrentDisplayGroup(nextGroup);
										// Same group rule as initChildVisibility, except that
										// untagged children are skipped instead of ending the
										// pass.
										int childCount = rootGroup.getChildCount();
										for (int i = 0; i < childCount; i++) {
											View childView = rootGroup.getChildAt(i);
											MapEntity childEntity = (MapEntity)childView.getTag();
											if(childEntity != null && childEntity.getGroup() >0 && childEntity.getGroup() != nextGroup){
												childView.setVisibility(View.GONE);
											}else{
												if(childEntity != null && childEntity.getGroup() == nextGroup){
													childView.setVisibility(View.VISIBLE);
												}
											}
										}
										// Saving the group lets initChildVisibility restore it on
										// the next build or cache hit.
										if(switchMapEntity.getType().contains("FloatSwitchView")){
											PrefsHelper.putInt("FloatView_visible_group", nextGroup);
										}
									}
								}
	                            break;
						default: break;
						}
					}
				}
			}
			if (mapEntity.getType().contains("FloatSwitchView")) {
				DebugLog.debug("autoconfig debug", "[ButtonOnClickListener.onClick] FloatSwitchView");
			}
			
		}
	}
    //体感模式
	private void startSensorMode(MapEntity mapEntity) {

        // Key 160 is reported to the event listener before the sensor opens; the fixed point pair
        // is passed to openPointSensor for the first package only, and a short toast reports
        // either outcome.
        backgroundUrls = mapEntity.getBackgroundUrlArray();
        if (eventListener != null) {
            eventListener.onEvent(160);
        }
		float p1[] = {193, 870};
		float p2[] = {1673, 870};
		Log.i("daomeixiong", "packagename:"+packageName);
		if(packageName.equals("com.joym.backkomskiing.dangle")) {
			boolean sensorSupport = SensorGestureManager.getInstance().openPointSensor(context,p1, p2);
			if (!sensorSupport) {
				Toast.makeText(context, "您的手机型号暂不支持体感模式", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "体感打开成功", Toast.LENGTH_SHORT).show();
			}
		}else if(packageName.equals("com.chillingo.fightback.android.rowplaymod")){
			boolean sensorSupport = SensorGestureManager.getInstance().openSensor(context);
			if (!sensorSupport) {
				Toast.makeText(context, "您的手机型号暂不支持体感模式", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "体感打开成功", Toast.LENGTH_SHORT).show();
			}
		}
		// Set whatever the open call returned, so the next key 111 press on these packages takes
		// the stop branch.
		sensorActive = true;
    }

    public VibrateListener getVibrateListener() {
		return vibrateListener;
	}

    public SoundListener getSoundListener() {
		return soundListener;
	}

    public void setMouseSensitivity(int sensitivity){
		// A static setter, so the value applies to every TouchMousePanelWidget, not just the
		// panels of the current layout.
		TouchMousePanelWidget.setMouseSensitivity(sensitivity);
	}

    /**
     * Drops only the references held by this manager; the views stay in whatever root holds them.
     */
    private void clearPanels() {
		touchPanel = null;
        joystickPanel = null;
		mousePanel = null;
        floatView = null;
    }

    /**
     * Matches case-insensitively and returns the first match in insertion order, or null.
     */
    public synchronized GameModeEntity findGameModeById(String modeId){
    	GameModeEntity entity = null;
    	int size = gameModeList.size();
		for (int i = 0; i < size; i++) {
			entity = gameModeList.get(i);
			if (entity.getModeId().equalsIgnoreCase(modeId)) {
				return entity;
			}
		}
		return null;
    }
    
    /**
     * Duplicates are judged by exact, case-sensitive id and the first stored mode is kept; ids
     * that differ only in case are both stored, and findGameModeById then returns the earlier one.
     */
    synchronized void addGameMode(GameModeEntity gameMode){
    	if(!containsGameMode(gameMode.getModeId())){
    		gameModeList.add(gameMode);
    	}else{
    		DebugLog.debug("autoconfig debug", "warring: [addToGameModeList] GameMode had stored in gameModeList! id:" + gameMode.getModeId());
    	}
    }
    
    synchronized boolean containsGameMode(String modeId){
    	int i = 0, size = gameModeList.size();
    	for(i = 0; i<size; i++){
    		if(modeId.equals(gameModeList.get(i).getModeId())){
    			return true;
    		}
    	}
    	return false;
    }

    /**
     * Collects modes whose appId is general or equals appId, both case-insensitively, in list
     * order, into a new list each call, so callers cannot change the stored list through it.
     */
    public synchronized List<GameModeEntity> getGameModesForApp(String appId) {
    	List<GameModeEntity> appGameModeList = new ArrayList<GameModeEntity>(8);
    	int i = 0, size = gameModeList.size();
    	for(i = 0; i<size; i++){
    		GameModeEntity gameModeEntity = gameModeList.get(i);
    		if (gameModeEntity.getAppId().equalsIgnoreCase("general") || gameModeEntity.getAppId().equalsIgnoreCase(appId)) {
            	appGameModeList.add(gameModeEntity);
            }
    	}
    	DebugLog.debug("autoconfig debug", "appGameModeList size:" + appGameModeList.size());

		DebugLog.info("test", "-----打印全部-----");
		for (int j = 0; j < gameModeList.size(); j++) {
			DebugLog.info("test", gameModeList.get(j).getAppId());
    	}

		DebugLog.info("test", "---打印手模列表---");
		for (int j = 0; j < appGameModeList.size(); j++) {
			DebugLog.info("test", "appId: " + appGameModeList.get(j).getAppId());
    	}
    	return appGameModeList;
    }

	/**
	 * Looks up the configured default id for the app, matched case-insensitively; when there is
	 * none or it matches nothing, falls back to the first stored mode, or null if the list is
	 * empty.
	 */
	public synchronized GameModeEntity getDefaultGameMode(String appId) {
		String modeId = null;
		if(appId != null){
			modeId = ConfigFileManager.getInstance().getDefaultModelId(appId);
		}
		GameModeEntity gameModeEntity = null;
		if(modeId != null){
			int i = 0, size = gameModeList.size();
			for(i = 0; i<size; i++){
				if(gameModeList.get(i).getModeId().equalsIgnoreCase(modeId)){
					gameModeEntity = gameModeList.get(i);
					break;
				}
			}
		}

		if(gameModeEntity == null){
			if(gameModeList.size()>0){
				gameModeEntity = gameModeList.get(0);
			}
			DebugLog.debug("autoconfig debug", "[getDefaultGameMode] gameModeEntity:" + gameModeEntity);
		}
		return gameModeEntity;
	}
	
	
	
	/**
	 * Each isFlag check is false while no mode is set.
	 */
	public boolean isFlag2Set() {
		return gameMode != null && (gameMode.getToggle() & 2) > 0;
	}

	/**
	 * Parses the mode file but does not store the result; addGameMode has to be called separately.
	 */
	GameModeEntity loadGameMode(String modeFile) {
		DebugLog.debug("autoconfig debug", modeFile);
        GameModeEntity loadModeEntity = GameModeParser.parseGameMode(modeFile, 1);
		DebugLog.debug("autoconfig debug", loadModeEntity.toString());
		return loadModeEntity;
	}
	
	/**
	 * Each of these tests a single bit of the same toggle mask; with toggle 0x41 (65),
	 * isJoystickEnabled and isFlag64Set return true and the other checks return false.
	 */
	public boolean isFlag4Set() {
		return gameMode != null && (gameMode.getToggle() & 4) > 0;
	}

	public boolean isFlag8Set() {
		return gameMode != null && (gameMode.getToggle() & 8) > 0;
	}

	public boolean isFlag16Set() {
		return gameMode != null && (gameMode.getToggle() & 0x10) > 0;
	}

	public boolean isFlag32Set() {
		return gameMode != null && (gameMode.getToggle() & 0x20) > 0;
	}

	public boolean isJoystickEnabled() { // gameMode中第0位代表打开纯转盘模式，所以这里名方法了isXXXEnabled.
		// This bit also decides, in appendGameModeViews, between appendJoystickViews and the
		// general build.
		return gameMode != null && (gameMode.getToggle() & 1) > 0;
	}

	public boolean isFlag64Set() {
		return gameMode != null && (gameMode.getToggle() & 0x40) > 0;
	}
	
	public void clearViewCache() {
		// Forces a rebuild for every key on the next append; views already on screen stay
		// attached.
		viewCache.clear();
	}

	public GameModeEntity getGameMode() {
		return gameMode;
	}
	
	/**
	 * 从当前的场景获取下一个场景Key值
	 */
	public String getNextScenarioKey2(){
		// Returns null until appendGameModeViews has been called with a non-empty scenario key, or
		// when no mode is set.
		String nextSacenarioKey = null;
		if(gameMode != null){
			String scenarioKey = gameMode.getCurrentScenarioKey();
			if(scenarioKey != null){
				nextSacenarioKey = gameMode.getNextScenarioKey(scenarioKey);
			}
		}
		return nextSacenarioKey;
	}

	public synchronized void clearGameModes() {
		// Leaves the current gameMode and the view cache as they are.
		gameModeList.clear();
	}

	/**
	 * Counts modes whose appId equals general, ignoring case.
	 */
	public synchronized int countGeneralGameModes() {
		int count = 0;
		int i = 0, size = gameModeList.size();
    	for(i = 0; i<size; i++){
    		GameModeEntity gameModeEntity = gameModeList.get(i);
    		if (gameModeEntity.getAppId().equalsIgnoreCase("general")) {
    			count++;
            }
    	}
		return count;
	}

	public boolean isCommonBox(){
		return commonBox;
	}

    /**
     * Closes the sensor and shows a toast only for the two hard-coded package names; sensorActive
     * is cleared in every case, so the next key 111 press starts sensor mode again.
     */
    public void stopSensorMode(){
	    // 停止体感
	    if(!TextUtils.isEmpty(packageName)){
            if(packageName.equals("com.joym.backkomskiing.dangle")){
                SensorGestureManager.getInstance().closePointSensor();
                Toast.makeText(context, "体感已关闭", Toast.LENGTH_SHORT).show();
            }else if(packageName.equals("com.chillingo.fightback.android.rowplaymod")){
                SensorGestureManager.getInstance().closeSensor();
                Toast.makeText(context, "体感已关闭", Toast.LENGTH_SHORT).show();
            }
        }
	    sensorActive = false;
    }
}
