/*
 * Lays out scroll columns for hour and minute, plus an AM/PM column when not in 24-hour mode, and
 * keeps the chosen time in the hour, minute and isAm fields. In 12-hour mode the hour field holds
 * 0 to 11 and isAm says which half of the day it is; getCurrentHour rebuilds the 0 to 23 value
 * from them. Scrolling a column calls back into ColumnScrollListener, which writes the field,
 * notifies the OnTimeChangedListener and refreshes the accessibility text. setTime is the single
 * path for setting the time from code, and it rebuilds the columns when the hour mode changes.
 */
package com.meizu.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.common.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Widget that lets users select a time of the day in either 24-hour mode or
 * AM/PM mode, with one scroll column each for the hour, the minute and
 * (in AM/PM mode) AM/PM.
 */

public class TimePicker extends FrameLayout {

	private ScrollTextView hourPicker;	//时的picker
	private ScrollTextView minutePicker;	//分的picker
	private TextView hourLabel;			//label显示“时”(hour)
	private TextView minuteLabel;		//label显示“分”(minute)
	private ScrollTextView amPmPicker;	//上午、下午

	private int hour = 0;		
	private int minute = 0;
	/**
	 * Boxed Boolean; it is assigned from the system setting or from setTime and read with
	 * auto-unboxing.
	 */
	private Boolean is24Hour = false;		//记录军事时间 即24制时间
	private boolean isAm = true;			//是否上午

	private OnTimeChangedListener listener;

	private final String amLabel;
	private final String pmLabel;

	private boolean accessibilityEnabled = false;
	private int lineTop;
	private int lineBottom;
	private int linePadding;
	private Paint linePaint;
	private boolean drawLine;

	private LinearLayout columnParent;

	public TimePicker(Context context) {
		this(context, null);
	}

	public TimePicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TimePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Starts from the device's current time and 24-hour setting, so a picker with no explicit
		// setTime shows "now".
		Calendar calendar = Calendar.getInstance();
		
		// initialize to current time
		
		try {
			hour = calendar.get(Calendar.HOUR_OF_DAY);
			minute = calendar.get(Calendar.MINUTE);
			//DateFormat.is24HourFormat(context); 系统是否24时制
			is24Hour = DateFormat.is24HourFormat(context);
			
		} catch (Exception e) {
		
			//异常情况下，用默认值--12:30，24时制
			hour = 12;
			// If reading the calendar or the system format throws, the picker falls back to 12:30
			// in 24-hour mode.
			minute = 30;
			is24Hour = true;
		}

		// Must run before rebuildColumns, because the columns are filled from hour and isAm. For
		// example, 15:40 in 12-hour mode becomes hour 3 with isAm false.
		if (!is24Hour && hour >= 12) {
			// 12小时制: hour 保持在 0-11，并记录下午
			hour -= 12;
			isAm = false;
		}

		//获得 AM or PM  
		String[] amPmStrings = (new DateFormatSymbols()).getAmPmStrings();
		// Index 0 is the AM text and index 1 the PM text; getColumnText and getText map AM/PM
		// index 0 and 1 to these labels.
		amLabel = amPmStrings[0];
		pmLabel = amPmStrings[1];

		rebuildColumns();

		lineTop = 0;
		lineBottom = 0;
		linePadding = context.getResources().getDimensionPixelSize(
				R.dimen.mc_custom_time_picker_line_width_padding);
		linePaint = new Paint();
		TypedArray arr = context.obtainStyledAttributes(R.styleable.MZTheme);
		int themeColor = arr.getInt(R.styleable.MZTheme_mzThemeColor, context.getResources().getColor(R.color.mc_custom_date_picker_selected_gregorian_color));
		arr.recycle();
		linePaint.setColor(themeColor);
		linePaint.setAntiAlias(true);
		linePaint.setStrokeWidth(context.getResources()
				.getDimensionPixelSize(
						R.dimen.mc_custom_time_picker_line_stroke_width));
		drawLine = false;
		setWillNotDraw(false);

		// Looked up only after rebuildColumns has inflated the layout. onLayout and onDraw read
		// its size and position to place the two lines.
		columnParent = (LinearLayout) findViewById(R.id.mc_column_parent);

		AccessibilityManager aMgr = (AccessibilityManager) context
				.getSystemService(Context.ACCESSIBILITY_SERVICE);
		
		if (aMgr != null) {
			accessibilityEnabled = aMgr.isEnabled();
		}
		if (accessibilityEnabled) {
			setFocusable(true);
		}

		// Sets the initial content description. It does nothing unless accessibility was enabled
		// when the picker was built.
		updateAccessibilityDescription();

	}
	
	/**
	 * TimePicker.OnTimeChangedListener()：
	 * 定义一个监听接口，并传入监听参数；
	 * 
	 * onTimeChanged():
	 * 一个回调接口，在TimePicker改变时执行
     */
	/**
	 * The callback interface used to indicate the time has been adjusted.
	 */
	public interface OnTimeChangedListener {
		/**
		 * TimePicker发生改变时
     	 */
		/**
		 * @param view
		 *            The view associated with this listener.
		 * @param hourOfDay
		 *            The current hour.
		 * @param minute
		 *            The current minute.
		 */
		void onTimeChanged(TimePicker view, int hourOfDay, int minute);
	}

	// 返回指定列当前值的文字
	private String getColumnText(int col) {
		// Column numbers match the COLUMN_TYPE constants. The hour in 12-hour mode shows 0 as 12,
		// so hour 0 with isAm true reads as 12 AM.
		String timeValue = null;
		switch (col){
			case 1:
				int h = hour;
				if (is24HourView()) {
					timeValue = String.valueOf(h);
				} else {// 12小时制时,00:00显示为12:00 ,13:00显示为1:00
					timeValue = String.valueOf(h == 0 ? 12 : h);
				}
				break;
			case 2:
				int m = minute;
				timeValue = String.valueOf(m);
				break;
			case 3:
				int ampm = isAm ? 0 : 1;
				if (ampm == 0) {
					timeValue = amLabel;
					break;
				}
				if (ampm == 1) {
					timeValue = pmLabel;
					break;
				}
			default:
				timeValue = "";
				break;
		}
	
		return timeValue;
	}
	
	//根据时间制(24小时or12小时)
	private void rebuildColumns() {
		//初始化children重新布局；
		if (getChildCount() > 0) {
			// Clears the previous layout so switching modes never leaves two sets of columns.
			// Every picker and label field is reassigned by the setup method that follows.
			removeAllViews();
		}

		if (is24Hour) {
			setup24HourColumns();
		} else {
			setup12HourColumns();
		}

		// 根据默认与当前 scaledDensity 的差值调整label的上边距
		final int hourLabelBaseTop = hourLabel.getPaddingTop();
		final DisplayMetrics dm = new DisplayMetrics();
		dm.setToDefaults();
		final float newScaledDensity = dm.scaledDensity;
		final float oldScaledDensity = getResources().getDisplayMetrics().scaledDensity;
		
		final float textRatio = hourLabel.getTextSize() / oldScaledDensity;
		final float ratioDensity = oldScaledDensity - newScaledDensity;
		final float textdensity = ratioDensity * textRatio;
		final float textWidth = textdensity / 1.3f;
		final int padTop = (int) (hourLabelBaseTop - textWidth);
		hourLabel.setPadding(hourLabel.getPaddingLeft(), padTop,
				hourLabel.getPaddingRight(), hourLabel.getPaddingBottom());
		minuteLabel.setPadding(minuteLabel.getPaddingLeft(), padTop,
				minuteLabel.getPaddingRight(), minuteLabel.getPaddingBottom());

		// The columns were just inflated and start enabled, so a disabled picker has to pass its
		// state down to them again.
		if (!isEnabled()) {
			setEnabled(false);
		}
	}

	//24小时制时配置
	private void setup24HourColumns() {
		if (is24Hour) {
			//加载24小时制布局
			inflate(getContext(), R.layout.mc_time_picker_column_24, this);

			hourLabel = (TextView) findViewById(R.id.mc_scroll1_text);
			if (hourLabel != null) {
				hourLabel.setText(R.string.mc_date_time_hour);
			}
			minuteLabel = (TextView) findViewById(R.id.mc_scroll2_text);
			if (minuteLabel != null) {
				minuteLabel.setText(R.string.mc_date_time_min);
			}

			hourPicker = (ScrollTextView) findViewById(R.id.mc_scroll1);
			// The hour column holds 24 values, 0 to 23, and starts at the current hour. Each
			// column gets its own listener keyed by its column type.
			hourPicker.setData(new ColumnScrollListener(1), -1,
					hour, 24, 3, 0, 23, true);
			minutePicker = (ScrollTextView) findViewById(R.id.mc_scroll2);
			minutePicker.setData(new ColumnScrollListener(2), -1,
					minute, 60, 3, 0, 59, true);
			// In 24-hour mode there is no AM/PM column. Later code checks for null before touching
			// amPmPicker.
			amPmPicker = null;
		}
	}

	//12小时制时配置
	private void setup12HourColumns() {
		if (!is24Hour) {
			//获取view
			inflate(getContext(), R.layout.mc_time_picker_column_12, this);
			hourLabel = (TextView) findViewById(R.id.mc_scroll1_text);
			if (hourLabel != null) {
				hourLabel.setText(R.string.mc_date_time_hour);
			}
			minuteLabel = (TextView) findViewById(R.id.mc_scroll2_text);
			if (minuteLabel != null) {
				minuteLabel.setText(R.string.mc_date_time_min);
			}
			
			//初始化 ScrollTextView: 配置监听对象、当前值、范围
			hourPicker = (ScrollTextView) findViewById(R.id.mc_scroll1);
			// In 12-hour mode the hour column has only 12 entries, 0 to 11, and the AM/PM column
			// carries the half of the day.
			hourPicker.setData(new ColumnScrollListener(1), -1,
					hour, 12, 3, 0, 11, true);
			
			minutePicker = (ScrollTextView) findViewById(R.id.mc_scroll2);
			minutePicker.setData(new ColumnScrollListener(2), -1, minute,
					60, 3, 0, 59, true);//0-59

			amPmPicker = (ScrollTextView) findViewById(R.id.mc_scroll3);
			// Index 0 means AM and 1 means PM, matching the isAm field. The last argument differs
			// from the other columns.
			amPmPicker.setData(new ColumnScrollListener(3), -1, isAm ? 0 : 1,
					2, 3, 0, 1, false);
			Resources resources = getContext().getResources();
			amPmPicker.setTextSizes(
					resources.getDimension(R.dimen.mz_picker_selected_ampm_size),
					resources.getDimension(R.dimen.mz_picker_unselected_ampm_size));
		}
	}

	
	private void updateAccessibilityDescription() {
		if (accessibilityEnabled) {
			String accessibilitDes = "";
			// The description reads AM/PM text first, then the hour and its label, then the minute
			// and its label; it is built the same way as in dispatchPopulateAccessibilityEvent.
			if (!is24Hour) {
				accessibilitDes = accessibilitDes + getColumnText(COLUMN_TYPE_AMPM);
			}

			accessibilitDes = accessibilitDes
					+ getColumnText(COLUMN_TYPE_HOUR) + hourLabel.getText()
					+ getColumnText(COLUMN_TYPE_MIN) + minuteLabel.getText();

			//正无障碍模式，更改accessibility事件描述 (a11y情况下，accessibility事件描述改变)
			setContentDescription(accessibilitDes);
			sendAccessibilityEvent(
					AccessibilityEvent.TYPE_VIEW_SELECTED);
		}
	}

	public boolean is24HourView() {
		return is24Hour;
	}

	/* (non-Javadoc)
	 * @see android.view.View#dispatchPopulateAccessibilityEvent(android.view.accessibility.AccessibilityEvent)
	 */
	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {

		// Only window-state-change events get the time text while accessibility is on; all other
		// events take the default path.
		if (!accessibilityEnabled
				|| event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {

			return super.dispatchPopulateAccessibilityEvent(event);
		}

		String accessibilitDes = "";
		if (!is24Hour) {
			accessibilitDes = accessibilitDes + getColumnText(COLUMN_TYPE_AMPM);
		}
		accessibilitDes = accessibilitDes
				+ getColumnText(COLUMN_TYPE_HOUR) + hourLabel.getText()
				+ getColumnText(COLUMN_TYPE_MIN) + minuteLabel.getText();

		
		event.getText().add(accessibilitDes);
		// Returns false after adding the text, so the event is not marked as fully populated by
		// this view.
		return false;
	}

	public int getCurrentHour() {
		if (is24Hour) {
			return hour;
		} else {
			// Converts back to 0 to 23. For example, hour 3 with isAm false returns 15, and hour 0
			// with isAm true returns 0.
			return isAm ? hour : hour + 12;
		}
	}

	/**
	 * Set the current hour.
	 */
	public void setCurrentHour(Integer hour) {
		// Returns early when the value is null or unchanged, so no column is moved for a no-op
		// call.
		if ((hour == null) || (hour == getCurrentHour())) {
			return;
		}
		this.setTime(hour , minute ,is24Hour);
	}

	public Integer getCurrentMinute() {
		return minute;
	}

	/**
	 * Set the current minute (0-59).
	 */
	public void setCurrentMinute(Integer minute) {
		// Passes the hour through getCurrentHour so the 24-hour value is what setTime receives in
		// either mode.
		this.setTime(getCurrentHour(), minute, is24Hour);
	}

	/**
	 * @param is24HourView
	 *            True = 24 hour mode. False = AM/PM.
	 */
	public void setIs24HourView(Boolean is24HourView) {
		this.setTime(getCurrentHour(), minute, is24HourView);
	}
	
	/**
	 * The hour is given in 0 to 23 form. In 12-hour mode, isAm is recomputed from it on every
	 * call. For example, setTime(15, 20, false) stores hour 3 and isAm false and moves the hour
	 * column to index 3.
	 */
	public void setTime(int hour, int minutee, boolean is24HourViewt) {
		boolean hourChanged = false;
		if (is24HourViewt) {
			if(this.hour != hour ){
				this.hour = hour;
				hourChanged = true;
			}
		} else {
			isAm = true;
			if(this.hour != hour ){
				this.hour = hour;
				hourChanged = true;
			}
			if (this.hour >= 12) {
				this.hour -= 12;
				isAm = false;
			}
		}

		boolean minuteChanged = false;
		if( this.minute != minutee){
			this.minute = minutee;
			minuteChanged = true;
		}
		
		// A mode change rebuilds every column from the fields already updated above. columnParent
		// has to be looked up again because the old views were removed.
		if (is24HourViewt != is24Hour) {
			is24Hour = is24HourViewt;
			rebuildColumns();
			columnParent = (LinearLayout) findViewById(R.id.mc_column_parent);
		}

		if (hourChanged) {
			hourPicker.setCurrentItem(this.hour);
		}
		if (minuteChanged) {
			minutePicker.setCurrentItem(this.minute);
		}
		// The AM/PM column is moved on every call, even when the hour is unchanged.
		if (amPmPicker != null) {
			amPmPicker.setCurrentItem(isAm ? 0 : 1);
		}
	}
	//还原时的临时属性
	private static class SavedState extends BaseSavedState {

		/**
		 * Stores only the hour in 0 to 23 form and the minute. The hour mode is not saved; it is
		 * taken from the current view on restore.
		 */
		private SavedState(Parcelable superState, int hour, int minute) {
			super(superState);
			this.hour = hour;
			this.minute = minute;
		}

		/**
		 * Reads the fields in the same order writeToParcel writes them: hour, then minute.
		 */
		private SavedState(Parcel in) {
			super(in);
			hour = in.readInt();
			minute = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(hour);
			dest.writeInt(minute);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {

			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};

		private final int hour;
		private final int minute;

	}
	//保存状态
	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		// getCurrentHour turns the 12-hour fields into a 0 to 23 value, so setTime can split it
		// again on restore.
		return new SavedState(superState, getCurrentHour(),
				getCurrentMinute());
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		// Casts without a type check, so the state passed in must be the SavedState produced by
		// onSaveInstanceState.
		setTime(ss.hour , ss.minute , is24Hour);
	}

	/**
	 * Used to enable or disable the TimePicker.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Also used by rebuildColumns to re-disable freshly inflated columns; amPmPicker is null
		// in 24-hour mode.
		minutePicker.setEnabled(enabled);
		hourPicker.setEnabled(enabled);
		if (amPmPicker != null) {
			amPmPicker.setEnabled(enabled);
		}
	}
	
	// 列类型
	static final int COLUMN_TYPE_HOUR = 1; // 小时
	static final int COLUMN_TYPE_MIN = 2;  // 分钟
	static final int COLUMN_TYPE_AMPM = 3;  // 上午or下午

	/**
	 * Hooks the ScrollTextView columns to TimePicker.
	 */
	private class ColumnScrollListener implements
			ScrollTextView.OnScrollListener {
	
		int columnType = 0;   //type = 【1.2.3】
		
		ColumnScrollListener(int type) {
			this.columnType = type;
		}
		//重写OnScroll时间改变回调
		@Override
		public void onScrolled(View v, int dy, int currentIndex) {
			switch (columnType) {
			case COLUMN_TYPE_HOUR:
				// The scroll index is stored directly. In 12-hour mode it is 0 to 11, and the half
				// of the day comes from the AM/PM column.
				hour = currentIndex;
				break;
			case COLUMN_TYPE_MIN:
				minute = currentIndex;
				break;
			case COLUMN_TYPE_AMPM:
				isAm = (currentIndex == 0) ? true : false;
				break;
			default:
				return;
			}
			
			//TimePicker改变时，执行OnTimeChangedListener中的onTimeChanged()
			if (listener != null) {
				// The listener always receives the hour in 0 to 23 form, whatever mode the picker
				// is in.
				listener.onTimeChanged(TimePicker.this, getCurrentHour(),
						getCurrentMinute());
			}

			// Accessibility description
			updateAccessibilityDescription();
		}
		
		//获取各picker的值，转换成字符串
		@Override
		public String getText(int c) {// 获得当前的Text内容

			String timeText = null;
			int currentValue = c;  //根据中间Item索引值，显示当前值
			
			switch (columnType) {
			case COLUMN_TYPE_HOUR:
				if (is24HourView()) {
					timeText = String.valueOf(currentValue);
				} else {// 12小时制时,00:00显示为12:00 ,13:00显示为1:00
					// Only changes how the value is shown; index 0 is still stored as hour 0.
					timeText = String
							.valueOf(currentValue == 0 ? 12 : currentValue);
				}
				break;
			case COLUMN_TYPE_MIN:
				timeText = String.valueOf(currentValue);
				break;
			case COLUMN_TYPE_AMPM:
				int ampm = c;
				if (ampm == 0) {
					timeText = amLabel;
				} else if (ampm == 1) {
					timeText = pmLabel;
				}
				// An AM/PM index other than 0 or 1, or an unknown column type, yields null.
				break;
			}

			return timeText;
		}
	}

	/**
	 * Set the callback that indicates the time has been adjusted by the user.
	 * 
	 * @param onTimeChangedListener
	 *            the callback.
	 */
	public void setOnTimeChangedListener(
			OnTimeChangedListener onTimeChangedListener) {
		listener = onTimeChangedListener;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// When the window regains focus, the system 24-hour setting is read again and the columns
		// are rebuilt if it changed. If reading it fails, the current mode is kept.
		if (hasFocus) {
			boolean is24mode = is24Hour;
			try {
				is24mode = DateFormat.is24HourFormat(getContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (is24mode != is24Hour) {
				setIs24HourView(is24mode);
			}
		}
	}

	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		info.setClassName(TimePicker.class.getName());
	}

	public void setIsDrawLine(boolean isDraw) {
		drawLine = isDraw;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The columns show three rows with the selected one in the middle, so the lines sit a
		// third and two thirds of the way down the columns.
		final int rowHeight = columnParent.getHeight() / 3;
		lineTop = columnParent.getTop() + rowHeight;
		lineBottom = lineTop + rowHeight;
	}

	/* (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (drawLine) {
			final int selfWidth = getWidth();
			// Centres the lines on this view, each inset linePadding from both sides of the column
			// parent. Example: view width 400, parent width 300, padding 10 gives width 280,
			// startX 60 and endX 340.
			final int width = columnParent.getWidth() - 2 * linePadding;
			final int startX = (selfWidth - width) / 2;
			final int endX = startX + width;

			canvas.drawLine(startX, lineTop, endX, lineTop, linePaint);
			canvas.drawLine(startX, lineBottom, endX, lineBottom, linePaint);
		}
	}
	
}
