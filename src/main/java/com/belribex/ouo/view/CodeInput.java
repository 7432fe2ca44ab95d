/*
 * Draws a row of square boxes that take a short code one character at a time, from key events or
 * from a clipboard paste on long click. Each accepted character goes into codeArray at
 * cursorPosition through appendCode. appendCode advances the cursor and marks the view filled when
 * the last box is taken, while delete steps the cursor back. onDraw lays out boxes, dividers, a
 * cursor line and the characters from codeSize, itemSpacing and padding. CodeListener callbacks
 * report each change, the completion and Enter, and a Timer runs a CursorTask at refreshInterval
 * while the view is attached.
 */
package com.belribex.ouo.view;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import app.main.core.Styleable;
import app.main.core.task.CursorTask;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The view listens to its own long clicks to paste from the clipboard; key input goes through the
 * KeyHandler set in the constructor.
 */
public class CodeInput extends View implements View.OnLongClickListener {
    /**
     * Matches key code names such as KEYCODE_7 or KEYCODE_B and captures the single character
     * after the prefix; matches() fails for longer names like KEYCODE_ENTER.
     */
    public static final Pattern keyCodePattern = Pattern.compile("KEYCODE_(\\w)");
    /**
     * One slot per box, with null or empty marking an empty slot; input appends at cursorPosition
     * and delete removes from the end, so filled slots form a prefix.
     */
    public String[] codeArray;
    public int codeLength;
    public int itemSpacing = 0;
    public int codeSize;
    public int textSize;
    public int textColor;
    public int cornerRadius;
    public int backgroundColor;
    /**
     * Index of the next slot to fill, from 0 up to codeLength; at codeLength appendCode refuses
     * input.
     */
    public int cursorPosition;
    public int strokeColor;
    public int strokeWidth;
    public int cursorColor;
    public int cursorWidth;
    public int cursorHeight;
    public int dividerHeight;
    public long refreshInterval;
    public boolean cipherEnable;
    public boolean textBold = false;
    public boolean cursorEnable;
    public boolean numType = false;//数字模式

    public Paint paint;
    /**
     * When true, onDraw leaves the cursor out even if it is enabled and the view has focus.
     */
    public boolean cursorSuppressed;
    /**
     * Set when cursorPosition reaches codeLength; while it is set, letter and digit keys are
     * consumed without effect and the cursor is hidden.
     */
    public boolean filled;
    public InputMethodManager inputMethodManager;
    public Timer timer;
    public TimerTask cursorTask;
    public CodeListener codeListener;

    /**
     * Made in code, the view takes every attribute's default.
     */
    public CodeInput(Context context) {
        this(context, null);
    }

    public CodeInput(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // With no attribute set, each read gives its default.
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, Styleable.CodeInput);
        // Each attribute is read by its index in Styleable.CodeInput, and sizes fall back to dp
        // defaults converted with dpToPx.
        codeLength = typedArray.getInteger(3, 4);
        itemSpacing = typedArray.getDimensionPixelSize(4, 0);
        codeSize = typedArray.getDimensionPixelSize(5, dpToPx(40));
        textSize = typedArray.getDimensionPixelSize(7, dpToPx(20));
        textColor = typedArray.getColor(6, Color.BLACK);
        cornerRadius = typedArray.getDimensionPixelSize(2, 0);
        backgroundColor = typedArray.getColor(1, Color.TRANSPARENT);
        cursorWidth = typedArray.getDimensionPixelSize(11, dpToPx(2));
        cursorHeight = typedArray.getDimensionPixelSize(10, dpToPx(20));
        refreshInterval =  typedArray.getInteger(9, 500);
        strokeColor = typedArray.getColor(12, Color.BLACK);
        strokeWidth = typedArray.getDimensionPixelSize(14, dpToPx(3));
        dividerHeight = typedArray.getDimensionPixelSize(13, dpToPx(20));
        cursorColor = typedArray.getColor(8, Color.GRAY);
        cursorEnable = typedArray.getBoolean(15, true);
        cipherEnable = typedArray.getBoolean(0, false);
        typedArray.recycle();
        // The array is sized from codeLength here and resized by setcCodeLength.
        codeArray = new String[codeLength];
        setFocusableInTouchMode(true);
        // Typed characters arrive as key events through KeyHandler.
        setOnKeyListener(new KeyHandler());
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        paint = new Paint();
        paint.setAntiAlias(true);
        cursorTask = new CursorTask(this);
        timer = new Timer();
        setOnLongClickListener(this);
    }

    public final int dpToPx(float dp) {
        // Scales by display density and adds 0.5 before truncating, which rounds positive values
        // to the nearest pixel: 40 dp at density 2.75 gives 110.5, cast to 110.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * Returns the stored code, or null when every slot is taken, so callers can tell whether it
     * was accepted. Filling the last slot, such as index 3 of 4, moves the cursor to 4, sets
     * filled and passes the joined code to onCodeCompleted. It does not redraw; callers post the
     * invalidate.
     */
    public final String appendCode(String code) {
        if (cursorPosition < codeLength) {
            codeArray[cursorPosition] = code;
            cursorPosition++;
            if ((cursorPosition == codeLength)) {
                filled = true;
                if (codeListener != null) {
                    codeListener.onCodeCompleted(getCode());
                }
            }
        } else {
            code = null;
        }
        return code;
    }

    /**
     * Empties the slots in place, so codeArray keeps its length, and resets the cursor and filled
     * flag; no listener is told.
     */
    public void clearCode() {
        for (int i = 0; i < codeArray.length; i++) {
            codeArray[i] = null;
        }
        cursorPosition = 0;
        filled = false;
        postInvalidate();
    }

    /**
     * Joins the non-empty slots in order: 1, 2, null, null gives "12", so the result is shorter
     * than codeLength until the view is filled.
     */
    public String getCode() {
        StringBuilder sb = new StringBuilder();
        for (String code : codeArray) {
            if (!TextUtils.isEmpty(code)) {
                sb.append(code);
            }
        }
        return sb.toString();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow cancels the timer and leaves a new timer and task for the next
        // attach, since a cancelled Timer can't schedule again.
        timer.scheduleAtFixedRate(cursorTask, 0L, refreshInterval);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        // The number keyboard is asked for only when numType is set; otherwise editorInfo is
        // passed on as given.
        if (numType) {
            editorInfo.inputType = InputType.TYPE_CLASS_NUMBER;
        }
        return super.onCreateInputConnection(editorInfo);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops the scheduled cursor task once the view leaves its window; the task is
        // renewed too, because one TimerTask object can be scheduled only once.
        timer.cancel();
        timer = new Timer();
        cursorTask = new CursorTask(this);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint localPaint = paint;

        // Box fills are skipped when backgroundColor is 0, the transparent default. Box i starts
        // at paddingLeft + i * (codeSize + itemSpacing): with codeSize 100 and spacing 20, box 1
        // covers 120 to 220.
        if (backgroundColor != 0) {
            localPaint.setColor(backgroundColor);
            localPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < codeLength; i++) {
                RectF rectF = new RectF(this.getPaddingLeft() + i * (codeSize + itemSpacing), getPaddingTop(),
                        getPaddingLeft() + i * (codeSize + itemSpacing) + codeSize,
                        getPaddingTop() + codeSize);
                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, localPaint);
            }
        }

        // The same Paint is reconfigured for each layer, so every property a layer relies on is
        // set again before it draws.
        localPaint = paint;
        localPaint.setColor(strokeColor);
        localPaint.setStrokeWidth(strokeWidth);
        localPaint.setStyle(Paint.Style.STROKE);
        // Draws one divider per gap, codeLength - 1 in all, centred in the gap. For i = 0 with
        // codeSize 100 and spacing 20 the x is 100 + 10 = 110, midway between box 0 ending at 100
        // and box 1 starting at 120.
        for (int i = 0; i < codeLength - 1; i++) {
            canvas.drawLine(getPaddingLeft() + (i + 1) * codeSize + itemSpacing * (i + 0.5f),
                    getPaddingTop() + (codeSize - dividerHeight) / 2f,
                    getPaddingLeft() + (i + 1) * codeSize + itemSpacing * (i + 0.5f),
                    getPaddingTop() + (codeSize + dividerHeight) / 2f, localPaint);
        }

        localPaint = paint;
        localPaint.setColor(cursorColor);
        localPaint.setStrokeWidth(cursorWidth);
        localPaint.setStrokeJoin(Paint.Join.ROUND);
        localPaint.setStrokeCap(Paint.Cap.ROUND);
        localPaint.setStyle(Paint.Style.FILL);
        // The cursor is drawn at the centre of the box at cursorPosition, only if it is not
        // suppressed, is enabled, the view is not filled and has focus. Cursor 2 with codeSize 100
        // and spacing 20 gives x = 50 + 240 = 290.
        if (!(cursorSuppressed || !cursorEnable || filled || !hasFocus()))
            canvas.drawLine(getPaddingLeft() + codeSize / 2f + cursorPosition * (codeSize + itemSpacing),
                    getPaddingTop() + (codeSize - cursorHeight) / 2f,
                    getPaddingLeft() + codeSize / 2f + cursorPosition * (codeSize + itemSpacing),
                    getPaddingTop() + (codeSize + cursorHeight) / 2f, localPaint);

        localPaint = paint;
        localPaint.setColor(textColor);
        localPaint.setTextSize(textSize);
        localPaint.setTextAlign(Paint.Align.CENTER);
        localPaint.setStyle(Paint.Style.FILL);
        // The shared paint takes the typeface on every draw, so textBold can be turned off again.
        localPaint.setTypeface(textBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);


        // rect first takes the clip bounds for the canvas height and is then reused for the bounds
        // of "*". Every character uses the asterisk's height, so all glyphs share one baseline
        // near the vertical centre.
        Rect rect = new Rect();
        canvas.getClipBounds(rect);
        int cHeight = rect.height();
        localPaint.getTextBounds("*", 0, 1, rect);
        float startY = cHeight / 2f + rect.height() / 2f - rect.bottom / 2f;


        // Each non-empty slot is drawn centred in its box, as "*" when cipherEnable is set;
        // masking changes only the drawing, not the stored code.
        for (int i = 0; i < codeArray.length; i++) {
            if (!TextUtils.isEmpty(codeArray[i])) {
                if (cipherEnable) {
                    canvas.drawText("*", getPaddingLeft() + codeSize / 2f + i * (codeSize + itemSpacing),
                            startY + getPaddingTop(), localPaint);
                } else {
                    canvas.drawText(codeArray[i], getPaddingLeft() + codeSize / 2f + i * (codeSize + itemSpacing),
                            startY + getPaddingTop(), localPaint);
                }
            }
        }

    }

    @Override
    public boolean onLongClick(View view) {
        // Only the first clip item's text is read; with no clip, no items or no text, the loop
        // runs over an empty string and nothing changes.
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        String text = "";
        if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
            text = clip.getItemAt(0).getText().toString();
        }
        // Takes each letter or digit in order and skips the rest: "12-34" enters 1, 2, 3, 4. Once
        // the boxes are full appendCode returns null and later characters are neither stored nor
        // reported. numType is not consulted here.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                String code = appendCode(String.valueOf(c));
                if (code != null && codeListener != null) {
                    codeListener.onCodeChanged(code);
                }
            }
        }
        postInvalidate();
        // Returning false leaves the long click unconsumed.
        return false;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is codeSize in every mode, so the boxes are square.
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = 0;
        if (mode != MeasureSpec.EXACTLY) {
            if ((mode == MeasureSpec.AT_MOST) || (mode == MeasureSpec.UNSPECIFIED)) {
                // Without an exact width, the view asks for just the boxes and gaps: 4 boxes of
                // 110 with spacing 20 give 440 + 60 = 500.
                widthSize = codeSize * codeLength + (codeLength - 1) * itemSpacing;
            }
        } else {
            // An exact width sets codeSize and overwrites any earlier value: width 500, spacing 20
            // and 4 boxes give (500 - 60) / 4 = 110. Integer division can leave a few pixels
            // unused.
            widthSize = MeasureSpec.getSize(widthMeasureSpec);
            codeSize = (widthSize - itemSpacing * (codeLength - 1)) / codeLength;
        }
        setMeasuredDimension(widthSize, codeSize);
    }

    @Override
    public void onRestoreInstanceState(Parcelable parcelable) {
        // Reads the keys written by onSaveInstanceState; any other state goes to the superclass
        // unchanged.
        if (parcelable instanceof Bundle) {
            Bundle bundle = (Bundle) parcelable;
            // Replaces the array with the saved one, whose length is the saved codeLength; filled
            // follows from the restored cursor.
            this.codeArray = bundle.getStringArray("code");
            this.cursorPosition = bundle.getInt("cursorPosition");
            this.filled = cursorPosition >= codeLength;
            parcelable = bundle.getParcelable("superState");
        }
        super.onRestoreInstanceState(parcelable);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Wraps the superclass state with the slots and the cursor; filled is not saved because
        // restore derives it.
        Bundle localBundle = new Bundle();
        localBundle.putParcelable("superState", super.onSaveInstanceState());
        localBundle.putStringArray("code", codeArray);
        localBundle.putInt("cursorPosition", this.cursorPosition);
        return localBundle;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // On finger up the view takes focus, which onDraw needs before it shows the cursor,
            // and forces the soft keyboard open. The super call keeps click and long-click
            // handling.
            requestFocus();
            inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_FORCED);
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // The keyboard is hidden whenever the window loses focus.
        if (!hasWindowFocus) {
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    public void setCipherEnable(boolean cipherEnable) {
        this.cipherEnable = cipherEnable;
        postInvalidate();
    }

    public void setCodeListener(CodeListener codeListener) {
        this.codeListener = codeListener;
    }

    /**
     * onMeasure overwrites codeSize whenever the width is exact.
     */
    public void setCodeSize(int codeSize) {
        this.codeSize = codeSize;
        postInvalidate();
    }

    public void setCursorColor(int cursorColor) {
        this.cursorColor = cursorColor;
        postInvalidate();
    }

    public void setCursorEnable(boolean cursorEnable) {
        this.cursorEnable = cursorEnable;
        postInvalidate();
    }

    /**
     * Affects letter keys at once, and the keyboard type the next time an input connection is
     * created.
     */
    public void setNumType(boolean isNumberOnly) {
        this.numType = isNumberOnly;
    }

    public void setTextBold(boolean b) {
        this.textBold = b;
    }

    /**
     * Copies the slots into an array of the new length, padding with null or dropping the tail: 1,
     * 2, 3, 4 resized to 2 keeps 1, 2. cursorPosition and filled are left as they are.
     */
    public void setcCodeLength(int codeLength) {
        this.codeLength = codeLength;
        this.codeArray = Arrays.copyOf(codeArray, codeLength);
        postInvalidate();
    }

    /**
     * onCodeChanged gets the single character added or removed, and onCodeCompleted the whole code
     * when the last box fills. onCodeEntered gets the code so far on Enter, with whether every box
     * is full.
     */
    public static abstract interface CodeListener {
        public abstract void onCodeChanged(String changedChar);

        public abstract void onCodeCompleted(String code);

        public abstract void onCodeEntered(String code, boolean fullCode);
    }

    public class KeyHandler implements OnKeyListener {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            // Only ACTION_DOWN events act; all others return false.
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    // An empty first slot means nothing is entered, so delete is consumed with no
                    // change.
                    if (TextUtils.isEmpty(codeArray[0])) {
                        return true;
                    } else {
                        String deletedChar = null;
                        // The cursor steps back one and that slot is cleared: cursor 3 clears slot
                        // 2 and leaves the cursor at 2. A cursor of 0 with a non-empty first slot
                        // clears slot 0 in place.
                        if (cursorPosition > 0) {
                            deletedChar = codeArray[(--cursorPosition)];
                            codeArray[cursorPosition] = null;
                        } else if (cursorPosition == 0) {
                            deletedChar = codeArray[cursorPosition];
                            codeArray[cursorPosition] = null;
                        }
                        // A deletion always leaves an empty slot, so filled is cleared.
                        filled = false;
                        if (codeListener != null && !TextUtils.isEmpty(deletedChar)) {
                            codeListener.onCodeChanged(deletedChar);
                        }
                        postInvalidate();
                        return true;
                    }
                } else {
                    boolean keyCodeDigits = keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9;
                    boolean keyCodeLetters = keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z;
                    boolean isUpperCase = keyEvent.isShiftPressed() || keyEvent.isCapsLockOn();

                    if (keyCodeDigits || keyCodeLetters) {
                        // Letters in number mode, and any character once full, are consumed so no
                        // other handler sees them.
                        if (numType && keyCodeLetters) {
                            return true;
                        }
                        if (filled) {
                            return true;
                        }
                        char inputChar;
                        // The character comes from the key code's name: KEYCODE_B gives 'B',
                        // lowered to 'b' unless shift or caps lock is on. Digits pass the case
                        // step unchanged.
                        String keyString = KeyEvent.keyCodeToString(keyCode);
                        Matcher matcher = keyCodePattern.matcher(keyString);
                        if (matcher.matches()) {
                            inputChar = matcher.group(1).charAt(0);
                            if (!isUpperCase) {
                                inputChar = Character.toLowerCase(inputChar);
                            }
                            appendCode(String.valueOf(inputChar));
                            if (codeListener != null) {
                                codeListener.onCodeChanged(String.valueOf(inputChar));
                            }
                            postInvalidate();
                            return true;
                        }
                        return false;
                    } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (codeListener != null) {
                            codeListener.onCodeEntered(getCode(), filled);
                        }
                        return true;
                    } else {
                        // Other keys are left to the rest of the event chain.
                        return false;
                    }
                }
            }
            return false;
        }
    }
}
