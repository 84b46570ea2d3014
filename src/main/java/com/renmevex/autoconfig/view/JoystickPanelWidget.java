/*
 * Draws an on-screen joystick and up to fifteen button areas inside a RelativeLayout, and turns
 * multi-touch input on them into frames of target coordinates sent through ControlSender's
 * sendTouch. addJoystick and addNormalStick scale configured source rectangles into this layout's
 * pixels, create the child views and start asynchronous image loads that fill in backgrounds
 * later. Each touch goes from onTouchEvent to sendTouchEvent, which picks the joystick pointer,
 * clamps it to the joystick's range, maps it and any button hits into target space, updates the
 * visuals through setSticksBackground, and passes the frame to correctionSendValue. joystickParam,
 * buttonParam, the center fields and the last sent frame are state shared across these calls.
 * Touch handling starts only once addJoystick has created the joystick views.
 */
package com.renmevex.autoconfig.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.renmevex.autoconfig.driver.ControlListener;
import com.renmevex.autoconfig.driver.ControlSender;
import com.renmevex.autoconfig.helper.NinePatchUtils;
import com.renmevex.autoconfig.helper.StringUtils;
import com.renmevex.autoconfig.helper.DebugLog;
import com.renmevex.autoconfig.entity.JoystickEntity;
import com.renmevex.autoconfig.entity.PointMapEntity;

/**
 * Child views are placed by left and top margins under ALIGN_PARENT_LEFT and ALIGN_PARENT_TOP, so
 * every position in the parameter tables is in this layout's pixel space. Send targets are passed
 * on as configured.
 */
public class JoystickPanelWidget extends RelativeLayout {
    /**
     * Action codes written into column 0 of each sent row. A 0 also marks a row as released, and
     * both release paths in sendTouchEvent and correctionSendValue depend on that.
     */
    private static final int UP = 0;
    private static final int DOWN = 1;
    private static final int MOVE = 2;

    // joystick center as first laid out
    private int originCenterX;
    /**
     * Set by addJoystick. resetCenterLocation returns to this point, and modifyCenterLocation
     * moves the views by their offset from it.
     */
    private int originCenterY;

    // joystick circle core
    private ImageView joystickBg;
    /**
     * Margins of the background view as created. modifyCenterLocation offsets from them and
     * resetCenterLocation restores them.
     */
    private int joystickBgOriginLeftMargin;
    private int joystickBgOriginTopMargin;
    /**
     * Kept so the background can be moved by editing its margins. It is null until addJoystick
     * runs, which the move and reset methods check.
     */
    RelativeLayout.LayoutParams joystickBgLP;

    // joystick boll
    private ImageView bollImageView;
    /**
     * Ball margins as created, centered on the original joystick center.
     */
    private int bollOriginLeftMargin;
    private int bollOriginTopMargin;
    /**
     * setSticksBackground reapplies these params when the ball is released, which undoes its
     * direct layout() placement.
     */
    RelativeLayout.LayoutParams bollLP;

    private Context context;
    /**
     * Every outgoing frame passes through this listener's sendTouch.
     */
    private ControlListener commandManager = ControlSender.getInstance();
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Only toggleJoystickPanelVisible reads this flag. Touch handling does not check it, so a
     * hidden panel still sends touches.
     */
    private boolean isJoystickPanelVisible = true;

    /**
     * joystickParam[0]: center x/y </br>
     * joystickParam[1]: response distance, boll limit distance </br>
     * joystickParam[2]: background width/height </br>
     * joystickParam[3]: boll width/height </br>
     * joystickParam[4]: target offset x/y </br>
     * joystickParam[5]: target width/height </br>
     */
    private int[][] joystickParam = new int[][] {
            /* 0 */{200, 550},
            /* 1 */{400, 170},
            /* 2 */{300, 300},
            /* 3 */{300, 300},
            /* 4 */{135, 650},
            /* 5 */{305, 270}
    };

    /**
     * if need to adjust joystick origin position to pointer adjust point
     */
    private boolean isShouldAdjustJoystichCenter = false;

    /**
     * if down pointer is on joystick core area
     */
    private boolean isDownLegal = false;

    // buttonParam[][0/1]: center x/y
    // buttonParam[][2/3]: width/height
    // buttonParam[][4/5]: sendTarget x/y
    // buttonParam[][6]: 1 when the slot is in use
    private int[][] buttonParam = new int[][] {
            // center x,y width,height sendTarget x,y in use
            new int[] {
                    845, 445, 220, 220, 1525, 975, 0
            },
            new int[] {
                    1090, 430, 220, 220, 1550, 810, 0
            },
            new int[] {
                    810, 670, 220, 220, 1660, 680, 0
            },
            new int[] {
                    1070, 670, 240, 240, 1775, 888, 0
            },
            new int[] {
                    1070, 670, 240, 240, 1775, 888, 0
            },
            new int[] {
                    0, 0, 0, 0, 0, 0, 0
            },
            new int[] {
                    0, 0, 0, 0, 0, 0, 0
            },
            new int[] {
                    0, 0, 0, 0, 0, 0, 0
            },
            new int[] {
                    0, 0, 0, 0, 0, 0, 0
            },
            new int[] {
                    0, 0, 0, 0, 0, 0, 0
            },
            new int[] {
                    0, 0, 0, 0, 0, 0, 0
            },
            new int[] {
                    0, 0, 0, 0, 0, 0, 0
            },
            new int[] {
                    0, 0, 0, 0, 0, 0, 0
            },
            new int[] {
                    0, 0, 0, 0, 0, 0, 0
            },
            new int[] {
                    0, 0, 0, 0, 0, 0, 0
            }
    };

    // {normal, press}
    private Drawable[][] buttonBg = new Drawable[buttonParam.length][2];

    /**
     * One view per slot, filled by addNormalStick, and null for unused slots. Its length equals
     * buttonParam's, so both arrays share an index. addNormalStick takes the lowest free slot and
     * nothing here frees one, so in-use slots form a prefix. That is why most hit-test loops can
     * stop at the first unused slot.
     */
    private TextView[] btnV = new TextView[buttonParam.length];

    /** upper bounds */
    private int topViewWidth;
    /**
     * Both bounds come from the setters, and 0 or less means unknown. With an unknown width,
     * modifyCenterLocation accepts every press and skips the right clamp. With an unknown height
     * it skips the bottom clamp.
     */
    private int topViewHeight;

    /**
     * Float copy of the joystick center, used for distances and clamping. addJoystick,
     * modifyCenterLocation and resetCenterLocation update it together with joystickParam[0].
     */
    float centerX;
    float centerY;
    /**
     * Raw position of the pointer treated as the joystick finger in the current event. clearParam
     * resets it.
     */
    float pointerX;
    float pointerY;
    /**
     * That position after clamping to the ball's allowed range. It places the ball and is the
     * point mapped to target coordinates.
     */
    float adjustX;
    float adjustY;

    /**
     * per pointer: value[i][j] <br>
     * j = 0: action (0: up, 1: down, 2: move) <br>
     * j = 1/2: target x/y <br>
     * j = 3: pointer id <br>
     * j = 4: raw event action <br>
     */
    private float[][] value;
    /**
     * Last frame given to correctionSendValue, or the frame it resent. It is null at the start of
     * each gesture, and its rows are switched to up in place when pointers are released.
     */
    private float[][] lastSentValue;

    /**
     * Id of the pointer driving the joystick, with -1 meaning none. It starts at 0, is reset to -1
     * on every ACTION_DOWN, and is kept across events, so a finger stays the joystick pointer
     * after leaving the response radius.
     */
    int joystickPointerId = 0;
    /**
     * In the normal mode this is the distance from the center to the joystick pointer, or to the
     * last pointer scanned if none qualified. It decides a legal press and scales the ball
     * position.
     */
    double distance;

    /**
     * Index 0 is the idle background, 1 the pressed background and 2 the ball image. All three
     * start as one transparent drawable and are replaced as their loads finish.
     */
    private Drawable[] joystickBgDrawable = new Drawable[3];

    /**
     * The context is kept so the add methods can create child views and reach resources.
     */
    public JoystickPanelWidget(Context context) {
        super(context);
        this.context = context;
    }

    public JoystickPanelWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public JoystickPanelWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Clears the per-event scratch values so nothing carries over from the previous event.
     * sendTouchEvent calls this first.
     */
    private void clearParam() {
        pointerY = 0f;
        pointerX = 0f;
        adjustX = 0f;
        adjustY = 0f;
        distance = 0f;
    }

    /**
     * Sends a touch frame while keeping the receiver's pointer set consistent. When a frame has
     * fewer rows than the last one sent, the previous frame is resent with every missing,
     * still-active pointer switched to up (0). That releases those pointers by their ids. newValue
     * itself is not sent on that path, but it becomes the reference for the next call. The first
     * frame of a gesture, or a frame with the same or more rows, goes out unchanged.
     */
    private void correctionSendValue(float[][] newValue) {
        if (lastSentValue != null && lastSentValue.length > newValue.length) {
            boolean isFind;
            boolean isRelease = false;
            // A previous row whose pointer id (column 3) appears nowhere in the new frame belongs
            // to a lifted pointer.
            for (int i = 0; i < lastSentValue.length; i++) {
                isFind = false;
                for (int j = 0; j < newValue.length; j++) {
                    if (lastSentValue[i][3] == newValue[j][3]) {
                        isFind = true;
                        break;
                    }
                }
                // Rows already at 0 were released earlier, so they do not trigger another send.
                if (!isFind && 0f != lastSentValue[i][0]) {
                    lastSentValue[i][0] = 0;
                    isRelease = true;
                }
            }
            if (isRelease) {
                commandManager.sendTouch(lastSentValue);
            }
        } else {
            commandManager.sendTouch(newValue);
        }
        lastSentValue = newValue;
    }

    /**
     * A ball width or height under 10 pixels selects the rectangle mode. There, hit testing and
     * clamping use the background rectangle instead of the response and limit radii, and a fresh
     * press is not snapped to the target center. With the default 300x300 ball the normal mode
     * applies unless addJoystick sets a smaller size.
     */
    private boolean isSpecialJoystick() {
        return joystickParam[3][0] < 10 || joystickParam[3][1] < 10;
    }

    /**
     * Moves the joystick so its center lands under a new press, letting the stick start wherever
     * the finger goes down on the left side.
     */
    private void modifyCenterLocation(MotionEvent event) {
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();
        // A press on any in-use button leaves the joystick in place, so a button touch never drags
        // the stick. This loop checks every slot rather than stopping at the first unused one.
        for (int i = 0; i < btnV.length; i++) {
            if (buttonParam[i][6] == 1 && //
                    Math.abs(eventX - buttonParam[i][0]) <= buttonParam[i][2] >> 1 && //
                    Math.abs(eventY - buttonParam[i][1]) <= buttonParam[i][3] >> 1) {
                // in case of conflict with button
                return;
            }
        }
        // Only presses in the left half of the top view move the stick. With no known width, every
        // press does.
        if (topViewWidth <= 0 || eventX <= topViewWidth >> 1) {
            centerX = event.getX();
            centerY = event.getY();
            // Clamps the center so the whole background stays inside the top view. Example: with a
            // 300-pixel-wide background, a press at x = 80 gives centerX = 150.
            if (centerX < joystickParam[2][0] >> 1) {
                centerX = joystickParam[2][0] >> 1;
            } else if (topViewWidth > 0 && centerX > topViewWidth - (joystickParam[2][0] >> 1)) {
                centerX = topViewWidth - (joystickParam[2][0] >> 1);
            }
            if (centerY < joystickParam[2][1] >> 1) {
                centerY = joystickParam[2][1] >> 1;
            } else if (topViewHeight > 0 && centerY > topViewHeight - (joystickParam[2][1] >> 1)) {
                centerY = topViewHeight - (joystickParam[2][1] >> 1);
            }

            joystickParam[0][0] = (int) centerX;
            joystickParam[0][1] = (int) centerY;
            // Both views shift by the same offset from their original margins, so the ball stays
            // centered in the background.
            int diffX = joystickParam[0][0] - originCenterX;
            int diffY = joystickParam[0][1] - originCenterY;
            if (joystickBgLP != null) {
                joystickBgLP.leftMargin = joystickBgOriginLeftMargin + diffX;
                joystickBgLP.topMargin = joystickBgOriginTopMargin + diffY;
                joystickBg.setLayoutParams(joystickBgLP);
            }
            if (bollLP != null) {
                bollLP.leftMargin = bollOriginLeftMargin + diffX;
                bollLP.topMargin = bollOriginTopMargin + diffY;
                bollImageView.setLayoutParams(bollLP);
            }
        }

    }

    /**
     * Restores the center and both views to where addJoystick placed them. setSticksBackground
     * calls this on the last up when center adjustment is on.
     */
    private void resetCenterLocation() {
        centerX = originCenterX;
        centerY = originCenterY;
        joystickParam[0][0] = originCenterX;
        joystickParam[0][1] = originCenterY;
        if (joystickBgLP != null) {
            joystickBgLP.leftMargin = joystickBgOriginLeftMargin;
            joystickBgLP.topMargin = joystickBgOriginTopMargin;
            joystickBg.setLayoutParams(joystickBgLP);
        }
        if (bollLP != null) {
            bollLP.leftMargin = bollOriginLeftMargin;
            bollLP.topMargin = bollOriginTopMargin;
            bollImageView.setLayoutParams(bollLP);
        }
    }

    /**
     * Builds and sends one frame per event and returns true on every path.
     */
    private boolean sendTouchEvent(MotionEvent event) {
        clearParam();
        // A new gesture forgets the previous joystick pointer and frame, so correctionSendValue
        // sends the first frame unchanged.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            joystickPointerId = -1;
            lastSentValue = null;
            if (this.isShouldAdjustJoystichCenter) {
                modifyCenterLocation(event);
            }
        }
        int pointerCount = event.getPointerCount();
        // Id of the pointer that this event's action refers to. Only that pointer's row can carry
        // down or up.
        int currentPointerId = event.getPointerId(event.getActionIndex());

        // joystick: set adjust x/y value
        boolean isJoystickDown = false;
        // Takes the first pointer inside the response area, or the rectangle in the special mode,
        // as the joystick pointer. If none is inside, pointerX/Y and adjustX/Y hold the last
        // pointer scanned.
        for (int i = 0; i < pointerCount; i++) {
            pointerX = event.getX(i);
            pointerY = event.getY(i);
            adjustX = pointerX;
            adjustY = pointerY;

            // check whether this pointer is on the joystick
            if (isSpecialJoystick()) {
                // special joystick: only move in some limited area
                if (Math.abs(joystickParam[0][0] - pointerX) < joystickParam[2][0] >> 1 && //
                        Math.abs(joystickParam[0][1] - pointerY) < joystickParam[2][1] >> 1) {
                    joystickPointerId = event.getPointerId(i);
                    isJoystickDown = true;
                    break;
                }
            } else {
                // normal way
                distance = Math.pow(
                        Math.pow(Math.abs(pointerX - centerX), 2)
                                + Math.pow(Math.abs(pointerY - centerY), 2),
                        0.5);
                if (distance <= joystickParam[1][0]) {
                    joystickPointerId = event.getPointerId(i);
                    isJoystickDown = true;
                    break;
                }
            }
        }
        // The earlier joystick pointer keeps control after it moves out of the response area, as
        // long as it is still in the event. Its position and distance replace the values the scan
        // left behind.
        if (!isJoystickDown && joystickPointerId > -1) {
            for (int i = 0; i < pointerCount; i++) {
                if (joystickPointerId == event.getPointerId(i)) {
                    pointerX = event.getX(i);
                    pointerY = event.getY(i);
                    adjustX = pointerX;
                    adjustY = pointerY;

                    distance = Math.pow(
                            Math.pow(Math.abs(pointerX - centerX), 2)
                                    + Math.pow(Math.abs(pointerY - centerY), 2),
                            0.5);
                    break;
                }
            }
        }
        // A press counts only if it starts inside the response area or rectangle. isDownLegal then
        // lets later events draw the ball until an up near the center or the last finger's up
        // clears it.
        if ((isSpecialJoystick() ? isJoystickDown : distance <= joystickParam[1][0]) && //
                (event.getActionMasked() == MotionEvent.ACTION_DOWN ||
                        event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN)) {
            isDownLegal = true;
        }
        // Clamps each axis separately to half the background size, which keeps the ball inside the
        // background rectangle.
        if (isSpecialJoystick()) {
            // special joystick: only move in some limited area
            if (Math.abs(pointerX - centerX) > joystickParam[2][0] >> 1) {
                if (pointerX - centerX > 0f) {
                    adjustX = centerX + (joystickParam[2][0] >> 1);
                } else {
                    adjustX = centerX - (joystickParam[2][0] >> 1);
                }
            }
            if (Math.abs(pointerY - centerY) > joystickParam[2][1] >> 1) {
                if (pointerY - centerY > 0) {
                    adjustY = centerY + (joystickParam[2][1] >> 1);
                } else {
                    adjustY = centerY - (joystickParam[2][1] >> 1);
                }
            }

        } else {
            // normal way
            if (distance > joystickParam[1][1]) {
                // Scales the offset down to the limit radius in the same direction. Example:
                // center (200, 550), limit 170 and pointer (500, 950) give distance 500, so
                // adjustX = 200 + 170*300/500 = 302 and adjustY = 550 + 170*400/500 = 686.
                float adjustDistanceX = (float) (joystickParam[1][1] * Math.abs(pointerX - centerX)
                        / distance);
                float adjustDistanceY = (float) (joystickParam[1][1] * Math.abs(pointerY - centerY)
                        / distance);
                adjustX = pointerX - centerX < 0 ? centerX - adjustDistanceX : centerX
                        + adjustDistanceX;
                adjustY = pointerY - centerY < 0 ? centerY - adjustDistanceY : centerY
                        + adjustDistanceY;
            }
        }

        // joystick UI: set background
        setSticksBackground(event);

        // build the touch values to send
        int l = (int) joystickParam[0][0] - (joystickParam[2][0] >> 1);
        // l and t are the background's top-left corner. The mapping divides the clamped point's
        // offset from this corner by the background size and scales it into the target rectangle.
        int t = (int) joystickParam[0][1] - (joystickParam[2][1] >> 1);
        DebugLog.debug("autoconfig debug", "[JoystickPanelWidget] l:" + l + ", t:" + t //
                + ", adjustX:" + adjustX + ", adjustY:" + adjustY);
        int activeCount = 0;
        // Rebuilt on every event with one row per pointer: action, target x, target y, pointer id
        // and raw action.
        value = new float[pointerCount][5];
        for (int i = 0; i < pointerCount; i++) {
            int pointerId = event.getPointerId(i);

            // the pointer this action belongs to
            if (pointerId == currentPointerId) {
                // Only the pointer the action refers to carries down or up. Every other pointer is
                // reported as moving.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        value[i][0] = DOWN;
                        break;
                    case MotionEvent.ACTION_UP:
                        value[i][0] = UP;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        value[i][0] = DOWN;
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        value[i][0] = UP;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        value[i][0] = MOVE;
                        break;
                    default:
                        value[i][0] = MOVE;
                        break;
                }
            } else {
                value[i][0] = MOVE;
            }
            DebugLog.debug("autoconfig debug",
                    "[JoystickPanelWidget] joystickPointerId:" + joystickPointerId + ", pointerId:"
                            + pointerId);
            DebugLog.debug("autoconfig debug", "j_w:" + joystickParam[2][0] + ", j_h:"
                    + joystickParam[2][1]);
            // Other pointers are matched against the in-use buttons in slot order, and the first
            // hit wins. A pointer on no button keeps target (0, 0) and is not counted.
            if (joystickPointerId != pointerId) { // button
                float eventX = event.getX(i);
                float eventY = event.getY(i);
                for (int j = 0; j < btnV.length; j++) {
                    if (buttonParam[j][6] != 1) {
                        // Stopping at the first unused slot relies on in-use slots forming a
                        // prefix.
                        break;
                    }
                    if (Math.abs(eventX - buttonParam[j][0]) <= buttonParam[j][2] >> 1 && //
                            Math.abs(eventY - buttonParam[j][1]) <= buttonParam[j][3] >> 1) {
                        value[i][1] = buttonParam[j][4];
                        value[i][2] = buttonParam[j][5];
                        activeCount++;
                        break;
                    }
                }
            } else { // joystick
                // Maps linearly from the background rectangle onto the target rectangle. Example
                // with the default table: l = 50, background width 300, target width 305 and
                // offset 135, so adjustX 302 gives 305*252/300 + 135 = 391.2.
                if (isSpecialJoystick()) {
                    // special joystick: only move in some limited area
                    value[i][1] = joystickParam[5][0] * (adjustX - l) / joystickParam[2][0]
                            + joystickParam[4][0];
                    value[i][2] = joystickParam[5][1] * (adjustY - t) / joystickParam[2][1]
                            + joystickParam[4][1];
                } else {
                    // In the normal mode the first press sends the target center, not the finger
                    // position. With the defaults this is (305*0.5 + 135, 270*0.5 + 650) = (287.5,
                    // 785).
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        value[i][1] = joystickParam[5][0] * 0.5f + joystickParam[4][0];
                        value[i][2] = joystickParam[5][1] * 0.5f + joystickParam[4][1];
                    } else {
                        // Later events map the clamped point the same way. With the defaults the
                        // example point (302, 686) gives (391.2, 907.4), since t = 400 and
                        // 270*286/300 + 650 = 907.4.
                        value[i][1] = joystickParam[5][0] * (adjustX - l) / joystickParam[2][0]
                                + joystickParam[4][0];
                        value[i][2] = joystickParam[5][1] * (adjustY - t) / joystickParam[2][1]
                                + joystickParam[4][1];
                    }
                }
                activeCount++;
            }
            // The pointer id lets correctionSendValue match rows across frames.
            value[i][3] = pointerId;
            value[i][4] = event.getAction();
        }
        if (activeCount > 0) {
            // Drops rows whose target is (0, 0) and keeps the others in order. Example: three
            // pointers, one of them on no button, give a two-row frame.
            if (activeCount != pointerCount) {
                // remove empty points
                int index = 0;
                float[][] realValue = new float[activeCount][5];
                for (int i = 0; i < value.length && index < activeCount; i++) {
                    if (0f != value[i][1] || 0f != value[i][2]) {
                        realValue[index][0] = value[i][0];
                        realValue[index][1] = value[i][1];
                        realValue[index][2] = value[i][2];
                        realValue[index][3] = value[i][3];
                        realValue[index][4] = value[i][4];
                        index++;
                    }
                }
                correctionSendValue(realValue);
            } else {
                correctionSendValue(value);
            }
        } else if (lastSentValue != null) {
            // no active point left: release the last sent ones
            boolean isRelease = false;
            for (int i = 0; i < lastSentValue.length; i++) {
                if (0f != lastSentValue[i][0]) {
                    lastSentValue[i][0] = 0;
                    isRelease = true;
                }
            }
            // Every still-active row is switched to up. Because their actions are now 0, later
            // frames with no active pointer do not send this release again.
            if (isRelease) {
                commandManager.sendTouch(lastSentValue);
            }
        }
        return true;
    }

    /**
     * Shows the pressed image on the button under the action pointer and the normal image on every
     * other in-use button. It does nothing when the action pointer is the joystick pointer.
     * Buttons whose images have not loaded keep their current background.
     */
    private void setButtonHighlight(MotionEvent event) {
        if (joystickPointerId <= -1 || //
                joystickPointerId != event.getPointerId(event.getActionIndex())) {
            // On a move the action index is 0, so only the first pointer drives highlighting
            // during moves.
            int x = (int) event.getX(event.getActionIndex());
            int y = (int) event.getY(event.getActionIndex());
            for (int i = 0; i < btnV.length; i++) {
                if (buttonParam[i][6] != 1) {
                    break;
                }

                if (Math.abs(x - buttonParam[i][0]) <= buttonParam[i][2] >> 1 && //
                        Math.abs(y - buttonParam[i][1]) <= buttonParam[i][3] >> 1) {
                    if (buttonBg[i][1] != null) {
                        btnV[i].setBackgroundDrawable(buttonBg[i][1]);
                    }
                } else {
                    if (buttonBg[i][0] != null) {
                        btnV[i].setBackgroundDrawable(buttonBg[i][0]);
                    }
                }
            }
        }
    }

    /**
     * Updates the ball, the joystick background and the button images for one event. l, t, r and b
     * box the ball around the clamped point.
     */
    private void setSticksBackground(MotionEvent event) {
        int l = (int) adjustX - (joystickParam[3][0] >> 1);
        int t = (int) adjustY - (joystickParam[3][1] >> 1);
        int r = l + joystickParam[3][0];
        int b = t + joystickParam[3][1];
        DebugLog.debug("autoconfig debug", "l:" + l + " t:" + t + " r:" + r + " b:" + b);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (this.isDownLegal) {
                    // layout() places the ball directly without changing bollLP, which is why the
                    // release paths set bollLP again.
                    bollImageView.layout(l, t, r, b);
                    bollImageView.setVisibility(View.VISIBLE);
                    joystickBg.setBackgroundDrawable(joystickBgDrawable[1]);
                }
                setButtonHighlight(event);
                break;

            // Last finger up hides the ball, ends the press, and resets every loaded button to its
            // normal image.
            case MotionEvent.ACTION_UP:
                if (this.isDownLegal) {
                    bollImageView.setLayoutParams(bollLP);
                    bollImageView.setVisibility(View.INVISIBLE);
                    joystickBg.setBackgroundDrawable(joystickBgDrawable[0]);
                }
                isDownLegal = false;

                for (int i = 0; i < btnV.length; i++) {
                    if (buttonBg[i][0] != null) {
                        btnV[i].setBackgroundDrawable(buttonBg[i][0]);
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                int x = (int) (event.getX(event.getActionIndex()));
                int y = (int) (event.getY(event.getActionIndex()));
                // A lifted pointer within the response radius of the center is taken as the
                // joystick finger, so the ball is hidden. Separately, the button under the lifted
                // point goes back to normal.
                if (Math.pow(
                        Math.pow(Math.abs(x - centerX), 2)
                                + Math.pow(Math.abs(y - centerY), 2),
                        0.5) <= joystickParam[1][0]) {
                    isDownLegal = false;

                    bollImageView.setLayoutParams(bollLP);
                    bollImageView.setVisibility(View.INVISIBLE);
                    joystickBg.setBackgroundDrawable(joystickBgDrawable[0]);
                }

                for (int i = 0; i < btnV.length; i++) {
                    if (buttonParam[i][6] != 1) {
                        break;
                    }

                    if (Math.abs(x - buttonParam[i][0]) <= buttonParam[i][2] >> 1 && //
                            Math.abs(y - buttonParam[i][1]) <= buttonParam[i][3] >> 1) {
                        if (buttonBg[i][0] != null) {
                            btnV[i].setBackgroundDrawable(buttonBg[i][0]);
                        }
                    }
                }
                break;
        }
        // Runs after the visuals so the ball and background return to their original spot on the
        // last up.
        if (this.isShouldAdjustJoystichCenter
                && event.getActionMasked() == MotionEvent.ACTION_UP) {
            resetCenterLocation();
        }
    }

    /**
     * Configures the single joystick from the entity and creates its two views. Sizes use the
     * smaller of the two scales so the background keeps its aspect ratio, while positions use each
     * axis's own scale. Example: source width 200, left 100, widthScale 1.5 and heightScale 1.2
     * give a 240-pixel background at left 150, so center x = 270.
     */
    public void addJoystick(JoystickEntity joystickEntity, String baseUrl, float widthScale,
            float heightScale) {
        final float sourceScale = widthScale > heightScale ? heightScale : widthScale;
        // get positioning and allocation info
        joystickParam[2][0] = (int) (joystickEntity.getSourceWidth() * sourceScale + 0.5f);
        joystickParam[2][1] = (int) (joystickEntity.getSourceHeight() * sourceScale + 0.5f);
        // A negative ball size keeps the table default. A size under 10 switches to the rectangle
        // mode.
        if (joystickEntity.getBollWidth() >= 0) {
            joystickParam[3][0] = (int) (joystickEntity.getBollWidth() * sourceScale + 0.5f);
            DebugLog.debug("autoconfig debug", "boll width:" + joystickParam[3][0]);
        }
        if (joystickEntity.getBollHeight() >= 0) {
            joystickParam[3][1] = (int) (joystickEntity.getBollHeight() * sourceScale + 0.5f);
            DebugLog.debug("autoconfig debug", "boll height:" + joystickParam[3][1]);
        }

        int x = (int) (joystickEntity.getSourceLeft() * widthScale + 0.5f)
                + (joystickParam[2][0] >> 1);
        int y = (int) (joystickEntity.getSourceTop() * heightScale + 0.5f)
                + (joystickParam[2][1] >> 1);
        centerX = x;
        centerY = y;

        DebugLog.debug("autoconfig debug",
                "ResponseDistance:" + joystickEntity.getResponseDistance()
                        + ", BollLimitDistance:" + joystickEntity.getBollLimitDistance()
                        + ", BollWidth:" + joystickEntity.getBollWidth()
                        + ", BollHeight:" + joystickEntity.getBollHeight());
        // add response distance and limit distance
        joystickParam[0][0] = x;
        joystickParam[0][1] = y;
        originCenterX = x;
        originCenterY = y;
        // Response and limit radii are taken unscaled and both capped at half the background
        // width. A negative value keeps the default.
        if (joystickEntity.getResponseDistance() >= 0) {
            joystickParam[1][0] = joystickEntity.getResponseDistance();
            if (joystickParam[1][0] > joystickParam[2][0] >> 1) {
                joystickParam[1][0] = joystickParam[2][0] >> 1;
            }
        }
        if (joystickEntity.getBollLimitDistance() >= 0) {
            joystickParam[1][1] = joystickEntity.getBollLimitDistance();
            if (joystickParam[1][1] > joystickParam[2][0] >> 1) {
                joystickParam[1][1] = joystickParam[2][0] >> 1;
            }
        }
        // Target offsets and sizes are copied without scaling.
        joystickParam[4][0] = joystickEntity.getTargetOffsetX();
        joystickParam[4][1] = joystickEntity.getTargetOffsetY();
        joystickParam[5][0] = joystickEntity.getTargetWidth();
        joystickParam[5][1] = joystickEntity.getTargetHeight();

        joystickBgLP = new RelativeLayout.LayoutParams(joystickParam[2][0], joystickParam[2][1]);
        bollLP = new RelativeLayout.LayoutParams(joystickParam[3][0], joystickParam[3][1]);

        // joystick background drawable, transparent until the images are loaded
        Drawable bgDrawable = new ColorDrawable(Color.TRANSPARENT);
        joystickBgDrawable[0] = bgDrawable;
        joystickBgDrawable[1] = bgDrawable;
        joystickBgDrawable[2] = bgDrawable;

        ImageView imageView = new ImageView(context);
        imageView.setBackgroundDrawable(joystickBgDrawable[0]);
        // The background margins equal the scaled source corner, which matches the center computed
        // above.
        joystickBgLP.leftMargin = (int) (joystickEntity.getSourceLeft() * widthScale + 0.5f);
        joystickBgLP.topMargin = (int) (joystickEntity.getSourceTop() * heightScale + 0.5f);
        joystickBgLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        joystickBgLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(imageView, joystickBgLP);
        joystickBg = imageView;
        joystickBgOriginLeftMargin = joystickBgLP.leftMargin;
        joystickBgOriginTopMargin = joystickBgLP.topMargin;

        bollImageView = new ImageView(context);
        bollImageView.setBackgroundDrawable(joystickBgDrawable[2]);
        // The ball is centered on the joystick center and stays hidden until a legal press.
        bollLP.leftMargin = (int) (joystickParam[0][0] - (joystickParam[3][0] >> 1));
        bollLP.topMargin = (int) (joystickParam[0][1] - (joystickParam[3][1] >> 1));
        bollLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bollLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        bollImageView.setVisibility(View.INVISIBLE);
        addView(bollImageView, bollLP);
        bollOriginLeftMargin = bollLP.leftMargin;
        bollOriginTopMargin = bollLP.topMargin;

        String[] bgUrlArray = joystickEntity.getBackgroundUrlArray();
        // Images load only when at least three URLs exist. Each address is the base URL followed
        // by the entry.
        if (null != bgUrlArray && bgUrlArray.length >= 3) {
            DebugLog.debug("autoconfig debug",
                    "loading joystick background!\n baseUri:" + baseUrl + "\nbgUrl[0]:"
                            + bgUrlArray[0]
                            + "\nbgUrl[1]:"
                            + bgUrlArray[1]
                            + "\nbgUrl[2]:"
                            + bgUrlArray[2]);
            for (int i = 0; i < 3; i++) {
                // mark tells the callback which slot to fill. Only the idle background and the
                // ball are applied at once; the pressed image at index 1 is used from the next
                // legal press on.
                final int mark = i;
                imageLoader.loadImage(baseUrl + bgUrlArray[i], new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // A null bitmap leaves the transparent placeholder in place.
                        if (loadedImage != null) {
                            joystickBgDrawable[mark] = new BitmapDrawable(context.getResources(),
                                    loadedImage);
                            DebugLog.debug("autoconfig debug",
                                    "loaded joystick background mark:" + mark);

                            if (mark == 2) {
                                bollImageView.setBackgroundDrawable(joystickBgDrawable[2]);
                            } else if (mark == 0) {
                                joystickBg.setBackgroundDrawable(joystickBgDrawable[0]);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Puts one button into the lowest free slot and returns. If all fifteen slots are in use, the
     * call does nothing. Unlike the joystick, width and height are each scaled by their own axis.
     */
    public void addNormalStick(final PointMapEntity pointMapEntity, String baseUrl,
            float widthScale, float heightScale) {
        for (int i = 0; i < buttonParam.length; i++) {
            if (buttonParam[i][6] != 0) {
                continue;
            }
            DebugLog.debug("autoconfig debug", "[addNormalStick] i:" + i);
            buttonParam[i][6] = 1;
            buttonParam[i][2] = (int) (pointMapEntity.getSourceWidth() * widthScale + 0.5f);
            buttonParam[i][3] = (int) (pointMapEntity.getSourceHeight() * heightScale + 0.5f);
            // The center is the scaled corner plus half the size. Example: left 400, width 100 and
            // widthScale 1.5 give width 150 and center x 600 + 75 = 675.
            buttonParam[i][0] = (int) (pointMapEntity.getSourceLeft() * widthScale + 0.5f)
                    + (buttonParam[i][2] >> 1);
            buttonParam[i][1] = (int) (pointMapEntity.getSourceTop() * heightScale + 0.5f)
                    + (buttonParam[i][3] >> 1);
            // Only the first entry of each target offset array becomes the send target.
            buttonParam[i][4] = pointMapEntity.getTargetOffsetXArray()[0];
            buttonParam[i][5] = pointMapEntity.getTargetOffsetYArray()[0];

            TextView imageView = new TextView(context);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(buttonParam[i][2],
                    buttonParam[i][3]);
            lp.leftMargin = (int) (pointMapEntity.getSourceLeft() * widthScale + 0.5f);
            lp.topMargin = (int) (pointMapEntity.getSourceTop() * heightScale + 0.5f);
            int textSize = pointMapEntity.getTextSize();
            // A text size of 0 keeps the TextView default. A non-empty color must be a string
            // Color.parseColor accepts, or that call throws.
            if (textSize != 0) {
                imageView.setTextSize(textSize);
            }
            String textColor = pointMapEntity.getTextColor();
            if (StringUtils.isNotEmpty(textColor)) {
                imageView.setTextColor(Color.parseColor(textColor));
            }
            imageView.setGravity(Gravity.CENTER);
            imageView.setText(pointMapEntity.getText());
            addView(imageView, lp);
            btnV[i] = imageView;

            final int iMark = i;
            // Only the first background URL is loaded. Its effect type decides how the image
            // becomes the normal and pressed backgrounds.
            String uri = baseUrl + pointMapEntity.getBackgroundUrlArray()[0];
            DebugLog.debug("autoconfig debug", "[addNormalStick] uri:" + uri);
            imageLoader.loadImage(uri, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        Drawable bg;
                        Drawable bgPressed;
                        String effectType = pointMapEntity.getEffectType();
                        DebugLog.debug("autoconfig debug",
                                "[addNormalStick] effectType:" + effectType);
                        Resources resources = btnV[iMark].getResources();
                        // With both ".9" and "slice", the image is split into left and right
                        // halves, left for normal and right for pressed, and each half becomes a
                        // nine-patch. Example: a 400x100 image gives two 200x100 halves.
                        if (effectType.contains(".9") && effectType.contains("slice")) {
                            int sliceWidth = loadedImage.getWidth() >> 1;
                            int sliceHeight = loadedImage.getHeight();
                            DebugLog.debug("autoconfig debug", "[addNormalStick] .9.slice iMark:"
                                    + iMark + " sliceWidth:" + sliceWidth
                                    + " sliceHeight:" + sliceHeight);
                            bg = NinePatchUtils.createNinePatch(resources, Bitmap.createBitmap(
                                    loadedImage, 0, 0, sliceWidth, sliceHeight), null);
                            bgPressed = NinePatchUtils.createNinePatch(resources, Bitmap
                                    .createBitmap(loadedImage,
                                            sliceWidth, 0, sliceWidth, sliceHeight), null);
                            buttonBg[iMark][0] = bg;
                            buttonBg[iMark][1] = bgPressed;
                        } else if (effectType.contains("slice")) {
                            int sliceWidth = loadedImage.getWidth() >> 1;
                            int sliceHeight = loadedImage.getHeight();
                            DebugLog.debug("autoconfig debug", "[addNormalStick] slice iMark:"
                                    + iMark + " sliceWidth:" + sliceWidth
                                    + " sliceHeight:" + sliceHeight);
                            bg = new BitmapDrawable(resources, Bitmap.createBitmap(loadedImage, 0,
                                    0,
                                    sliceWidth,
                                    sliceHeight));
                            bgPressed = new BitmapDrawable(resources, Bitmap.createBitmap(
                                    loadedImage,
                                    sliceWidth, 0, sliceWidth, sliceHeight));

                            buttonBg[iMark][0] = bg;
                            buttonBg[iMark][1] = bgPressed;
                        } else if (effectType.contains(".9")) {
                            bg = NinePatchUtils.createNinePatch(resources, loadedImage, null);
                            buttonBg[iMark][0] = bg;
                            buttonBg[iMark][1] = bg;
                        } else {
                            bg = new BitmapDrawable(resources,
                                    Bitmap.createBitmap(loadedImage,
                                            0, 0, loadedImage.getWidth(), loadedImage.getHeight()));
                            buttonBg[iMark][0] = bg;
                            buttonBg[iMark][1] = bg;
                        }

                        // The normal image is shown as soon as it is ready.
                        btnV[iMark].setBackgroundDrawable(bg);
                    }
                }
            });
            break;
        }
    }

    // UP:0 DOWN:1 MOVE:2
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are ignored until addJoystick has created the views, but true is still returned
        // so this view keeps receiving the rest of the gesture.
        if (null != joystickBg && null != bollImageView) {
            sendTouchEvent(event);
        }
        return true;
    }

    /**
     * @param isShouldAdjustJoystichCenter
     *            the isShouldAdjustJoystichCenter to set
     */
    public void setShouldAdjustJoystichCenter(boolean isShouldAdjustJoystichCenter) {
        // When on, each new press moves the joystick under the finger and the last up puts it
        // back.
        this.isShouldAdjustJoystichCenter = isShouldAdjustJoystichCenter;
    }

    /**
     * @param rHeight the rHeight to set
     */
    public void setTopViewHeight(int rHeight) {
        topViewHeight = rHeight;
    }

    /**
     * @param rWidth the rWidth to set
     */
    public void setTopViewWidth(int rWidth) {
        // The left-half rule and the right clamp in modifyCenterLocation apply only after a
        // positive width is set here.
        topViewWidth = rWidth;
    }

    /**
     * Shows or hides the background and every created button, and hides the ball either way. It
     * dereferences joystickBg and bollImageView, so addJoystick must have run first.
     */
    public void toggleJoystickPanelVisible() {
        this.isJoystickPanelVisible = !this.isJoystickPanelVisible;
        if (this.isJoystickPanelVisible) {
            joystickBg.setVisibility(View.VISIBLE);
        } else {
            joystickBg.setVisibility(View.INVISIBLE);
        }
        bollImageView.setVisibility(View.INVISIBLE);
        for (int i = 0; i < btnV.length; i++) {
            // unused button slots have no view
            if (btnV[i] == null) {
                continue;
            }
            if (this.isJoystickPanelVisible) {
                btnV[i].setVisibility(View.VISIBLE);
            } else {
                btnV[i].setVisibility(View.INVISIBLE);
            }
        }
    }
}
