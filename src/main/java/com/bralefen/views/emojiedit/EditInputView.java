package com.bralefen.views.emojiedit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewTreeObserver;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.detail.view.ScrollController;
import com.bralefen.main.liveroomkeybroaddialog.LiveRoomKeyBroadCallBack;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.emojiedit.hotword.Hotword;
import com.prinono.zego.NobleInvisibleHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's chat input: a text field with a send button above the keyboard. Sending empties the
 * field and hands the text to the room's handler as message MSG_SEND (obj: the text; arg1 250 with
 * the fly-screen box ticked), an empty one too: the room answers it.
 * While a wait time runs (the room's slow mode), sending is held back.
 */
public class EditInputView extends FrameLayout {
    /** What the room's handler receives for a chat to send. */
    public static final int MSG_SEND = 101;
    /** arg1 of MSG_SEND for a fly-screen comment (飞屏), which the room pays with fly cards or coins. */
    private static final int LUCK_FLY = 250;

    public interface HotWordsListener {
        boolean hasHotWords();

        void onHotWordsShown();
    }

    public interface ShowHideListener {
        void onHide();

        void onShow();
    }

    private final EditText editText;
    private final TextView sendButton;
    private final CheckBox flyBox;
    private Handler handler;
    private VerticalViewPager viewPager;
    private ScrollController scrollController;
    private HotWordsListener hotWordsListener;
    private ShowHideListener showHideListener;
    private LiveRoomKeyBroadCallBack keyBroadCallBack;
    private int keyboardHeight;
    /** Measures the soft keyboard from the window's visible frame whenever the layout changes. */
    private final ViewTreeObserver.OnGlobalLayoutListener keyboardWatcher = () -> {
        Rect visible = new Rect();
        getWindowVisibleDisplayFrame(visible);
        int height = getRootView().getHeight() - visible.bottom;
        // Less than a sixth of the screen is a navigation bar, not a keyboard.
        int keyboard = height > getRootView().getHeight() / 6 ? height : 0;
        if (keyboard != keyboardHeight) {
            keyboardHeight = keyboard;
            if (keyBroadCallBack != null) {
                keyBroadCallBack.OnSoftKeyboardStateChangedForViewMeasure(keyboard > 0, keyboard);
            }
        }
    };
    private NobleInvisibleHelper.InvisibleCallBack invisibleCallBack;
    private final List<Hotword> hotWords = new ArrayList<>();
    private String relateId;
    private String authorUid;
    private String userId;
    private String proomId;
    private String restoredText;
    private boolean keyboardShowing;
    private boolean landscape;
    private boolean proomMode;
    private boolean inited;
    private long waitUntil;
    private String waitMessage;

    public EditInputView(Context context) {
        this(context, null);
    }

    public EditInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackgroundColor(0xFFFFFFFF);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                send();
                return true;
            }
            return false;
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (keyBroadCallBack != null) {
                    keyBroadCallBack.onInputText(s.toString());
                }
            }
        });
        sendButton = new TextView(context);
        sendButton.setText("发送");
        sendButton.setPadding(24, 16, 24, 16);
        sendButton.setOnClickListener(v -> send());
        row.addView(editText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(sendButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        flyBox = new CheckBox(context);
        flyBox.setText("飞屏");
        row.addView(flyBox);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setVisibility(GONE);
    }

    /** Ready for use: starts hidden and empty. */
    public void init() {
        inited = true;
        clearInput();
        setVisibility(GONE);
    }

    public void setHandler(Handler handler, Object extra) {
        this.handler = handler;
    }

    public void setViewPager(VerticalViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setScrollController(ScrollController controller) {
        this.scrollController = controller;
    }

    public void setHotWordsListener(HotWordsListener listener) {
        this.hotWordsListener = listener;
    }

    /** Told of the typed text and of the soft keyboard opening and closing (with its height). */
    public void setKeyBroadCallBack(LiveRoomKeyBroadCallBack callBack) {
        this.keyBroadCallBack = callBack;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(keyboardWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(keyboardWatcher);
        super.onDetachedFromWindow();
    }

    public void setShowHideListener(ShowHideListener listener) {
        this.showHideListener = listener;
    }

    /** Told when an action here ends the viewer's noble invisibility. */
    public void setInvisibleCallBack(NobleInvisibleHelper.InvisibleCallBack callBack) {
        this.invisibleCallBack = callBack;
    }

    private void exitInvisible() {
        if (invisibleCallBack != null && NobleInvisibleHelper.isInvisible()) {
            invisibleCallBack.onExitInvisible();
        }
    }


    /** The room the chat goes to. */
    public void setLiveInfo(String relateId, String authorUid, String userId, String proomId) {
        this.relateId = relateId;
        this.authorUid = authorUid;
        this.userId = userId;
        this.proomId = proomId;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public void setProomMode(boolean proomMode) {
        this.proomMode = proomMode;
    }

    public void setHotWords(List<Hotword> words) {
        hotWords.clear();
        if (words != null) {
            hotWords.addAll(words);
        }
    }

    public void hideHotWords() {
        hotWords.clear();
    }

    /** The fly-screen card count changed; the input has no count of its own to show. */
    public void updateFlyCount() {
        sendButton.setEnabled(true);
    }

    /**
     * Holds sending back for seconds (the room's slow mode); a send before then shows message.
     */
    public void setWaitTime(int seconds, String message) {
        waitUntil = System.currentTimeMillis() + seconds * 1000L;
        waitMessage = message;
    }

    private void send() {
        String text = getInputText();
        if (System.currentTimeMillis() < waitUntil) {
            if (!TextUtils.isEmpty(waitMessage)) {
                editText.setError(waitMessage);
            }
            return;
        }
        exitInvisible();
        clearInput();
        if (handler != null) {
            Message.obtain(handler, MSG_SEND, flyBox.isChecked() ? LUCK_FLY : 0, 0, text).sendToTarget();
        }
    }

    public String getInputText() {
        return editText.getText() == null ? "" : editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
        editText.setSelection(editText.getText().length());
    }

    public void setInputText(String text) {
        setText(text);
    }

    /** Puts back a text whose sending failed. */
    public void restoreText(String text) {
        restoredText = text;
        if (TextUtils.isEmpty(getInputText())) {
            setText(text);
        }
    }

    public void insertText(String text) {
        if (text == null) {
            return;
        }
        int start = Math.max(editText.getSelectionStart(), 0);
        editText.getText().insert(start, text);
    }

    /** Starts a reply to a user: "@name ". */
    public void setAtText(String name) {
        if (!TextUtils.isEmpty(name)) {
            setText("@" + name + " ");
        }
    }

    public void clearInput() {
        editText.setText("");
    }

    public void setShow(boolean show) {
        if (show) {
            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
                if (scrollController != null) {
                    scrollController.setScrollEnabled(false);
                }
                if (showHideListener != null) {
                    showHideListener.onShow();
                }
                if (hotWordsListener != null && hotWordsListener.hasHotWords()) {
                    hotWordsListener.onHotWordsShown();
                }
            }
        } else if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            if (scrollController != null) {
                scrollController.setScrollEnabled(true);
            }
            if (showHideListener != null) {
                showHideListener.onHide();
            }
        }
    }

    public boolean isHidden() {
        return getVisibility() != VISIBLE;
    }

    public void requestFocusInput() {
        editText.requestFocus();
    }

    public void showInput(boolean landscape) {
        setLandscape(landscape);
        setShow(true);
        showKeyboard();
    }

    public void showKeyboard(boolean landscape) {
        setLandscape(landscape);
        showKeyboard();
    }

    public void showKeyboard() {
        setShow(true);
        showSoftInput();
    }

    public void showSoftInput() {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /** Closes the input; returns whether it was open. */
    public boolean hide() {
        if (isHidden()) {
            return false;
        }
        hideInput(false);
        return true;
    }

    /** Closes the input; clear also drops the typed text. */
    public void hideInput(boolean clear) {
        hideSoftInput();
        if (clear) {
            clearInput();
        }
        setShow(false);
    }

    public boolean isKeyboardShowing() {
        return keyboardShowing;
    }

    /** Whether a panel (emoji, hot words) takes room below the input. */
    public boolean hasExtraPanel() {
        return !hotWords.isEmpty();
    }

    public void onKeyboardStateChanged(boolean showing, int height) {
        keyboardShowing = showing;
        setTranslationY(showing ? -height : 0);
    }

    /** Puts the input back at the bottom (keyboard gone or rotated). */
    public void restoreLayout(boolean landscape) {
        this.landscape = landscape;
        setTranslationY(0);
    }

    public void release() {
        hideInput(true);
        hotWords.clear();
        relateId = null;
        waitUntil = 0;
    }
}
