package com.renmevex.autoconfig.driver;

/**
 * Remote control input. In ControlSender, sendTouchData queues rows per source key and merges the
 * sources; the other methods go straight to the send queue.
 */
public interface ControlListener {
	/**
	 * 带IP源的控制消息
	 * @param ip 消息源ip
	 * */
	public void sendTouchData(String ip,float[][] touchData);

    /**
     * 更新位置坐标
     * @param x x坐标
     * @param y y坐标
     */
    public void sendPosition(float x,float y);
    
    /**
     * 发送点击事件
     * @param x
     * @param y
     * @param pressure
     * @param action 0-touch down
     * 				 1-touch up
     */
    public void sendTap(float x,float y, float pressure, int action);

    /**
     * 触屏消息
     * @param touchData 以数组的形式发送多指触屏消息，每个点一个数组，第0位为状态，第3位为点id
     * */
    public void sendTouch(float[][] touchData);

    /**
     * 手势消息
     * @param type 手势类型
     * @param pointerId 点ID
     * @param x 移动坐标x
     * @param y 移动坐标y
     * @param pressure 压力
     * */
	public void sendMotion(int type, int pointerId, float x, float y, float pressure);
}
