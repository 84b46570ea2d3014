/*
 * Generic base for one key-mapping element built from server data. It holds identity, category and
 * type strings, a draw priority, bit flags, a group, effect fields, background image URLs, overlay
 * text and its style, and a source rectangle given as left, top, width and height. Subclasses add
 * target geometry and put their own toString output after this class's text. Two flag bits are
 * read by isIgnoredView and isSwtichView, and other bits are stored without being read here.
 * Strings default to empty and the URL array defaults to null.
 */
package com.renmevex.autoconfig.entity;

/**
 * <pre>
 * 	手机界面键值映射的元素实体，将服务器得到的映射数据映射成该通用实体。
 * </pre>
 */
public class MapEntity {
	/**
	 * 映射实体ID
	 */
	private String id = "";
	/**
	 * 该映射实体名称
	 */
	private String name = "";
	/**
	 * 键值映射实体类别
	 */
	private String category = "";
	/**
	 * 键值映射实体类型
	 */
	private String type = "";

	/**
	 * 键值映射画图优先级
	 */
	private int drawPriority = 0;
	/**
	 * <pre>
	 * 	键值映射标志位，
	 * 	4 表示忽略的view，
	 * 	8 表示切换view
	 * </pre>
	 */
	private int flag = 0;
	/**
	 * 控件分组
	 */
	private int group = 0;
	/**
	 * 键值映射效果类型
	 */
	private String effectType = "";
	/**
	 * 键值映射效果描述
	 */
	private String effectDescription = "";
	/**
	 * 该键值映射元素背景图URL地址数组
	 */
	private String[] backgroundUrlArray = null;
	/**
	 * 背景图上的文字
	 */
	private String text = "";
	/**
	 * 背景图上文字大小
	 */
	private int textSize = 0;
	/**
	 * 背景图上文字颜色
	 */
	private String textColor = "";
	/**
	 * 前端ui参考宽度
	 */
	private int sourceWidth = 0;
	/**
	 * 前端ui参考高度
	 */
	private int sourceHeight = 0;
	/**
	 * 该映射元素的左边界横坐标
	 */
	private int sourceLeft = 0;
	/**
	 * 该映射元素的上边界纵坐标
	 */
	private int sourceTop = 0;

	public String[] getBackgroundUrlArray() {
		// Returns the stored array itself, so changes a caller makes to its elements show up in
		// this entity. Returns null until the array is set.
		return backgroundUrlArray;
	}

	public String getCategory() {
		return category;
	}

	public int getDrawPriority() {
		return drawPriority;
	}

	public String getEffectDescription() {
		return effectDescription;
	}

	public String getEffectType() {
		return effectType;
	}

	public int getFlag() {
		return flag;
	}

	public int getGroup() {
		return group;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getSourceHeight() {
		return sourceHeight;
	}

	public int getSourceLeft() {
		return sourceLeft;
	}

	public int getSourceTop() {
		return sourceTop;
	}

	public int getSourceWidth() {
		return sourceWidth;
	}

	public String getText() {
		return text;
	}

	public String getTextColor() {
		return textColor;
	}

	public int getTextSize() {
		return textSize;
	}

	public String getType() {
		return type;
	}

	public boolean isIgnoredView() {
		// Tests bit 4 of flag, whatever other bits are set. For example, flag 12 (4 + 8) makes the
		// element both an ignored view and a switch view, while flag 0 makes it neither.
		return (flag & 4) > 0;
	}

	public boolean isSwtichView() {
		// Tests bit 8 of flag. For example, flag 9 gives true here but false from isIgnoredView.
		return (flag & 8) > 0;
	}

	public void setBackgroundUrlArray(String[] backgroundUrlArray) {
		this.backgroundUrlArray = backgroundUrlArray;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setDrawPriority(int drawPriority) {
		this.drawPriority = drawPriority;
	}

	public void setEffectDescription(String effectDescription) {
		this.effectDescription = effectDescription;
	}

	public void setEffectType(String effectType) {
		this.effectType = effectType;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setGroup(int group) {
		this.group = group;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSourceHeight(int sourceHeight) {
		this.sourceHeight = sourceHeight;
	}

	public void setSourceLeft(int sourceLeft) {
		this.sourceLeft = sourceLeft;
	}

	public void setSourceTop(int sourceTop) {
		this.sourceTop = sourceTop;
	}

	public void setSourceWidth(int sourceWidth) {
		this.sourceWidth = sourceWidth;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {

		// Each field is written as its label, its value and four spaces, in declaration order.
		// Each background URL is followed by two spaces.
		StringBuffer buffer = new StringBuffer();
		buffer.append("id: ");
		buffer.append(id);
		buffer.append("    ");

		buffer.append("name: ");
		buffer.append(name);
		buffer.append("    ");

		buffer.append("category: ");
		buffer.append(category);
		buffer.append("    ");

		buffer.append("type: ");
		buffer.append(type);
		buffer.append("    ");

		buffer.append("drawPriority: ");
		buffer.append(drawPriority);
		buffer.append("    ");

		buffer.append("flag: ");
		buffer.append(flag);
		buffer.append("    ");

		buffer.append("effectType: ");
		buffer.append(effectType);
		buffer.append("    ");

		buffer.append("effectDescription: ");
		buffer.append(effectDescription);
		buffer.append("    ");

		buffer.append("backgroundUrlArray: ");
		// When the array is null or empty, only the label is written, and the "text: " label
		// follows it directly.
		if (backgroundUrlArray != null) {
			for (int i = 0; i < backgroundUrlArray.length; i++) {
				buffer.append(backgroundUrlArray[i]);
				buffer.append("  ");
			}
		}

		buffer.append("text: ");
		buffer.append(text);
		buffer.append("    ");

		buffer.append("textSize: ");
		buffer.append(textSize);
		buffer.append("    ");

		buffer.append("textColor: ");
		buffer.append(textColor);
		buffer.append("    ");

		buffer.append("sourceWidth: ");
		buffer.append(sourceWidth);
		buffer.append("    ");

		buffer.append("sourceHeight: ");
		buffer.append(sourceHeight);
		buffer.append("    ");

		buffer.append("sourceLeft: ");
		buffer.append(sourceLeft);
		buffer.append("    ");

		buffer.append("sourceTop: ");
		buffer.append(sourceTop);
		buffer.append("    ");

		return buffer.toString();

	}
}
