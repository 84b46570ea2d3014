/*
 * Banner pager that moves to the next page every playTimeout milliseconds and wraps from the last
 * page back to the first. A scheduled background task works out the next index, stores it in
 * currentIndex and posts a message. The handler then calls setCurrentItem, unless a finger is
 * down. Touch handling pauses the timer on press and restarts it on release or cancel. A press and
 * release that barely moves is reported to the listener as a single tap.
 */
package com.meizu.flyme.remotecontrolvideo.widget;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.meizu.flyme.tvassistant.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class BannerViewPager extends BaseViewPager{
    private int playTimeout;
    private int animateTimeout;

    private ScheduledExecutorService executor;
    private Handler handler;

    PointF downPoint = new PointF();   // 按下点 x y 坐标
    PointF upPoint = new PointF();   // 当前触摸点 x y 坐标

    /**
     * The timer task writes this value and the handler reads it; the task locks on this object
     * while it computes and stores the next index.
     */
    private AtomicInteger currentIndex = new AtomicInteger(0);

    OnSingleTouchListener singleTouchListener;

    boolean intercept=true;//是否禁止父布局拦截触摸事件
    boolean touching=false;

    public BannerViewPager(Context context) {
        super(context);
        initView();
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView(){
        this.playTimeout = getContext().getResources().getInteger(R.integer.banner_play_timeout);             //定时器执行周期 单位：毫秒
        this.animateTimeout = getContext().getResources().getInteger(R.integer.banner_animate_timeout);          //动画转换周期 单位：毫秒

        // Built with no explicit looper, so messages are handled on the looper of the thread that
        // created the view, not on the executor thread.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // While touching is true the scheduled page change is dropped, not queued, so a
                // drag is not interrupted.
                if(!touching){
                    setCurrentItem(currentIndex.get(),true);
                }
            }
        };
    }

    private class ScrollTask implements Runnable {
        @Override
        public void run() {
            synchronized (currentIndex) {
                if (getAdapter() != null) {
                    // The next page wraps to the start. With 3 pages, item 1 gives 2, and item 2
                    // gives 0 because 3 is not below the count.
                    int current = getCurrentItem()+1 < getAdapter().getCount() ? getCurrentItem()+1 : 0;
                    currentIndex.set(current);
                    handler.obtainMessage().sendToTarget();
                }
            }
        }
    }

    public void notifySingleTouch(){
        if(singleTouchListener!=null){
            singleTouchListener.onSingleTouch();
        }
    }

    /**
     * Any earlier executor is shut down first, so a restart replaces the old timer instead of
     * adding a second one. The first scroll comes one full playTimeout after the call.
     */
    public void startAutoPlay(){
        if(executor!=null){
            executor.shutdown();
        }
        executor = Executors.newSingleThreadScheduledExecutor();
        executor.scheduleAtFixedRate(new ScrollTask(), playTimeout, playTimeout, TimeUnit.MILLISECONDS);
    }

    public void stopAutoPlay(){
        if(executor!=null){
            executor.shutdown();
        }
    }

    public boolean getIsTouch(){
        return touching;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoPlay();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return  true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean onTouchValue=true;
        upPoint.x = ev.getX();
        upPoint.y = ev.getY();
        if (ev.getAction() == (MotionEvent.ACTION_DOWN)) {
            touching=true;
            stopAutoPlay();
            downPoint.x = ev.getX();
            downPoint.y = ev.getY();
            // When intercept is true, ancestors are asked not to take over the gesture; the
            // request is repeated on each move.
            getParent().requestDisallowInterceptTouchEvent(intercept);
        }
        if (ev.getAction() == (MotionEvent.ACTION_MOVE)) {
            getParent().requestDisallowInterceptTouchEvent(intercept);

        }
        if (ev.getAction() == (MotionEvent.ACTION_UP)) {
            touching=false;
            startAutoPlay();
            // A tap is a release within 5 pixels of the press on both axes. Down at (100, 50) and
            // up at (103, 52) counts; up at (105, 50) does not.
            if(Math.abs(downPoint.x - upPoint.x)<5 && Math.abs(downPoint.y - upPoint.y)<5){//点击事件
                notifySingleTouch();
                // A tap returns before super.onTouchEvent, so the pager itself never sees this up
                // event.
                return onTouchValue;
            }
        }

        if (ev.getAction() == (MotionEvent.ACTION_CANCEL)) {
            touching=false;
            startAutoPlay();
        }

        onTouchValue= super.onTouchEvent(ev);
        return onTouchValue;
    }

    public void setIntercept(boolean intercept){
        this.intercept=intercept;
    }


    public void setOnSingleTouchListener(OnSingleTouchListener listener){
        this.singleTouchListener=listener;
    }

    public interface OnSingleTouchListener{
        public  void onSingleTouch();
    }

}
