/*
 * Single callback that receives an integer event code from its caller.
 */
package com.renmevex.autoconfig.control;

/**
 * 虚拟控制器事件监听器。
 */
public interface EventListener2
{

	public void onEvent( int event );
	
}
