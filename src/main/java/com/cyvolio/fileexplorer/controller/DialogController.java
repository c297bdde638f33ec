/*
 * Builds and drives a bottom-anchored, alert-style dialog inside a given window. Callers first
 * store the title, message, icon, buttons, list and custom view, usually through
 * DialogParams.apply, then call installContent, which sets the layout and runs setupView. Title,
 * content (message or list), buttons and custom panel are each shown or hidden from what was
 * stored, and the list adapter is attached last. Button clicks go through
 * DialogButtonClickListener, which posts stored messages to a handler that calls the button
 * listeners and dismisses the dialog; list clicks use the listeners made in createListView.
 */
package com.cyvolio.fileexplorer.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.cyvolio.fileexplorer.R;

import java.lang.ref.WeakReference;

public class DialogController {
    private final Context context;
    final DialogInterface dialog;
    private final Window window;
    
    private CharSequence title;
    private CharSequence message;
    
    private View customTitleView;
    
    private Drawable icon;
    /**
     * -1 means no icon resource was given, 0 hides the icon, and a positive value is loaded as an
     * image resource.
     */
    private int iconId = -1;
    
    private ListView listView;
    private View customView;
    
    /**
     * Layout ids read from the theme in the constructor, with the app's own layouts as fallbacks.
     */
    private int alertDialogLayout;
    private int listLayout;
    int multiChoiceItemLayout;
    private int singleChoiceItemLayout;
    private int listItemLayout;
    
    private ImageView iconView;
    private TextView titleView;
    private View titleDivider;
    private TextView messageView;
    private ScrollView scrollView;
    
    private boolean fullScreen;
    
    /**
     * Button views are looked up in setupButtons; text and message come from setButton. The
     * package-private fields are read by DialogButtonClickListener.
     */
    Button positiveButton;
    private CharSequence positiveText;
    Message positiveMessage;
    
    Button negativeButton;
    private CharSequence negativeText;
    Message negativeMessage;
    
    Button neutralButton;
    private CharSequence neutralText;
    Message neutralMessage;
    
    /**
     * Holds a DialogButtonHandler; setButton builds button messages on it and the click listener
     * posts dismiss requests to it.
     */
    Handler handler;
    
    private ListAdapter listAdapter;
    
    private int customPaddingLeft;
    private int customPaddingTop;
    private int customPaddingRight;
    private int customPaddingBottom;
    /**
     * When false, the custom view keeps its own padding instead of the four values above.
     */
    private boolean customPaddingSpecified = false;

    /**
     * Index that is checked and scrolled to once the list adapter is attached; -1 means none.
     */
    private int checkedItem = -1; 
    
    View.OnClickListener buttonClickListener = new DialogButtonClickListener(this);
    
    public DialogController(Context context, DialogInterface di, Window window) {
        this.context = context;
        this.dialog = di;
        this.window = window;
        
        // Created before any setButton call, since button messages are obtained from it.
        handler = new DialogButtonHandler(di);
        
        // Attribute indices within R.styleable.AlertDialog
        TypedArray a = context.obtainStyledAttributes(
                null, R.styleable.AlertDialog, android.R.attr.alertDialogStyle, 0);
        // Each getResourceId falls back to the app layout when the theme style supplies none.
        alertDialogLayout = a.getResourceId(0,
                R.layout.alert_dialog);
        listLayout = a.getResourceId(2,
                R.layout.select_dialog);
        multiChoiceItemLayout = a.getResourceId(
                3,
                R.layout.select_dialog_multichoice);
        singleChoiceItemLayout = a.getResourceId(
                4,
                R.layout.select_dialog_singlechoice);
        listItemLayout = a.getResourceId(
                5,
                R.layout.select_dialog_item);
        // The TypedArray is returned for reuse and must not be read after this.
        a.recycle();
    }
    
    /**
     * Depth-first search, visiting children from last to first, for any view that reports itself
     * as a text editor; a view that is itself an editor ends the search at once.
     */
    static boolean containsTextEditor(View v) {
        if (v.onCheckIsTextEditor()) {
            return true;
        }

        if (v instanceof ViewGroup) {
            final ViewGroup vg = (ViewGroup) v;
            int i = vg.getChildCount();
            while (i > 0) {
                i--;
                if (containsTextEditor(vg.getChildAt(i))) {
                    return true;
                }
            }
        }

        return false;
    }
    
    /**
     * Must run after all content setters and apply, since setupView reads the stored values once.
     * requestFeature has to come before setContentView, because Window rejects feature requests
     * after content is set.
     */
    public void installContent() {
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // With no editable field, the window is flagged so that it does not interact with the
        // input method.
        if (customView == null || !containsTextEditor(customView)) {
            window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        window.setContentView(alertDialogLayout);
        setupView();
    }
    
    /**
     * Anchors the dialog to the bottom edge at full width and content height; setupContent calls
     * this only for a list dialog with no message.
     */
    public void setupWindow() {
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.Animation_Dialog);
    }
    
    /**
     * Before installContent, titleView is null and the text is only stored for setupTitle;
     * afterwards the shown view is updated too.
     */
    public void setTitle(CharSequence text) {
        title = text;
        if (titleView != null) {
            titleView.setText(text);
        }
    }
    
    public void setCustomTitle(View customTitleView) {
        this.customTitleView = customTitleView;
    }
    
    /**
     * Same pattern as setTitle: the text is stored for setupContent and pushed to the message view
     * once that view exists.
     */
    public void setMessage(CharSequence text) {
        message = text;
        if (messageView != null) {
            messageView.setText(text);
        }
    }
    
    /**
     * Clears any earlier padding so the view keeps its own.
     */
    public void setView(View view) {
        customView = view;
        customPaddingSpecified = false;
    }
    
    public void setView(View view, int viewSpacingLeft, int viewSpacingTop,
            int viewSpacingRight, int viewSpacingBottom) {
        customView = view;
        customPaddingSpecified = true;
        customPaddingLeft = viewSpacingLeft;
        customPaddingTop = viewSpacingTop;
        customPaddingRight = viewSpacingRight;
        customPaddingBottom = viewSpacingBottom;
    }
    
    /**
     * A listener without a message is wrapped in a handler message whose what is the button id and
     * whose obj is the listener, which DialogButtonHandler dispatches. An explicit msg is kept as
     * given. Ids other than the three buttons throw.
     */
    public void setButton(int whichButton, CharSequence text,
            DialogInterface.OnClickListener listener, Message msg) {

        if (msg == null && listener != null) {
            msg = handler.obtainMessage(whichButton, listener);
        }
        
        switch (whichButton) {
        case DialogInterface.BUTTON_POSITIVE:
            positiveText = text;
            positiveMessage = msg;
            break;
            
        case DialogInterface.BUTTON_NEGATIVE:
            negativeText = text;
            negativeMessage = msg;
            break;
            
        case DialogInterface.BUTTON_NEUTRAL:
            neutralText = text;
            neutralMessage = msg;
            break;
            
        default:
            throw new IllegalArgumentException("Button does not exist");
        }
    }
    
    /**
     * Before the views exist, only iconId is stored. Afterwards, a positive id loads the image and
     * 0 hides the icon, while a negative id changes nothing shown.
     */
    public void setIcon(int resId) {
        iconId = resId;
        if (iconView != null) {
            if (iconId > 0) {
                iconView.setImageResource(iconId);
            } else if (iconId == 0) {
                iconView.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * A null drawable is stored but leaves an icon that is already shown unchanged.
     */
    public void setIcon(Drawable icon) {
        this.icon = icon;
        if ((iconView != null) && (this.icon != null)) {
            iconView.setImageDrawable(icon);
        }
    }
    
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }
    
    public ListView getListView() {
        return listView;
    }
    
    /**
     * Returns null for unknown ids, and before setupButtons has looked the buttons up.
     */
    public Button getButton(int whichButton) {
        switch (whichButton) {
        case DialogInterface.BUTTON_POSITIVE:
            return positiveButton;
            
        case DialogInterface.BUTTON_NEGATIVE:
            return negativeButton;
            
        case DialogInterface.BUTTON_NEUTRAL:
            return neutralButton;
        }

        return null;
    }
    
    /**
     * Key events go to the message scroll view so keys can scroll it; returns false before setup.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return scrollView != null && scrollView.executeKeyEvent(event);
    }
    
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return scrollView != null && scrollView.executeKeyEvent(event);
    }
    
    private void setupView() {
        FrameLayout customPanel = null;
        
        LinearLayout topPanel = (LinearLayout) window.findViewById(R.id.topPanel);
        TypedArray a = context.obtainStyledAttributes(
                null, R.styleable.AlertDialog, R.attr.alertDialogStyle, 0);
        boolean hasTitle = setupTitle(topPanel);
        
        // When a title is shown and content follows, the divider is looked up and hidden here.
        // setupContent shows it again only for a list without a message, which relies on this
        // lookup happening first.
        if (hasTitle) {
            if (message != null || customView != null || listView != null) {
                titleDivider = window.findViewById(R.id.titleDivider);
            }
            
            if (titleDivider != null) {
                titleDivider.setVisibility(View.GONE);
            }
        }
        
        LinearLayout contentPanel = (LinearLayout) window.findViewById(R.id.contentPanel);
        setupContent(contentPanel);
        
        // Buttons are set up after the content, and the whole button panel is hidden when no
        // button has text.
        boolean hasButtons = setupButtons();
        
        View buttonPanel = window.findViewById(R.id.buttonPanel);
        if (!hasButtons) {
            buttonPanel.setVisibility(View.GONE);
        }
        
        if (customView != null) {
            customPanel = (FrameLayout) window.findViewById(R.id.customPanel);
            FrameLayout custom = (FrameLayout) window.findViewById(R.id.custom);
            custom.addView(customView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 
                    ViewGroup.LayoutParams.MATCH_PARENT));
            
            if (customPaddingSpecified) {
                custom.setPadding(customPaddingLeft, customPaddingTop,
                        customPaddingRight, customPaddingBottom);
            }
            
            // With a list also present, the custom panel's weight is set to 0, leaving the
            // weighted space to the content panel that holds the list.
            if (listView != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)customPanel.getLayoutParams();
                params.weight = 0.0f;
            }
        } else {
            window.findViewById(R.id.customPanel).setVisibility(View.GONE);
        }
        
        setupPanelBackgrounds(topPanel, contentPanel, customPanel, hasButtons, hasTitle, buttonPanel);
        
        a.recycle();
    }
    
    /**
     * Returns true for a custom title or a non-empty text title; with neither, the whole top panel
     * is hidden.
     */
    private boolean setupTitle(LinearLayout topPanel) {
        boolean hasTitle = true;
        if (customTitleView != null) {
            // Add the custom title view directly to the topPanel layout
            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            
            topPanel.addView(customTitleView, 0, lp);
            
            // Hide the title template
            View titleTemplate = window.findViewById(R.id.title_template);
            titleTemplate.setVisibility(View.GONE);
        } else {
            final boolean hasTextTitle = !TextUtils.isEmpty(title);
            iconView = (ImageView) window.findViewById(R.id.icon);
            
            if (hasTextTitle) {
                titleView = (TextView) window.findViewById(R.id.alertTitle);
                titleView.setText(title);
                
                // Icon order: a positive resource id first, then a drawable. With id 0 and no
                // drawable, the icon is hidden and its padding moves to the title. An iconId of -1
                // with no drawable leaves the layout's icon as it is.
                if (iconId > 0) {
                    iconView.setImageResource(iconId);
                } else if (icon != null) {
                    iconView.setImageDrawable(icon);
                } else if (iconId == 0) {
                    titleView.setPadding(iconView.getPaddingLeft(),
                            iconView.getPaddingTop(),
                            iconView.getPaddingRight(),
                            iconView.getPaddingBottom());
                    iconView.setVisibility(View.GONE);
                }
            } else {
                // Hide the title template
                View titleTemplate = window.findViewById(R.id.title_template);
                titleTemplate.setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);
                topPanel.setVisibility(View.GONE);
                hasTitle = false;
            }
        }
        
        return hasTitle;
    }
    
    private void setupContent(LinearLayout contentPanel) {
        // Made non-focusable so focus does not stop on the scroll view itself.
        scrollView = (ScrollView) window.findViewById(R.id.scrollView);
        scrollView.setFocusable(false);

        messageView = (TextView) window.findViewById(R.id.message);
        // A layout without the message view leaves the content panel as it is, list included.
        if (messageView == null) {
            return;
        }
        
        if (message != null) {
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
            scrollView.removeView(messageView);
            
            // With a list and no message, the scroll view is swapped for the list. The content
            // panel gets zero height and weight 1, so it takes the space left by the other panels.
            if (listView != null) {
                if (titleDivider != null) {
                    titleDivider.setVisibility(View.VISIBLE);
                }
                setupWindow();
                
                View scroll = window.findViewById(R.id.scrollView);
                contentPanel.removeView(scroll);
                contentPanel.addView(listView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                contentPanel.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
            } else {
                // With neither message nor list, the content panel is hidden, which
                // setupPanelBackgrounds reads as no content.
                contentPanel.setVisibility(View.GONE);
            }
        }
    }
    
    private boolean setupButtons() {
        boolean hasButtons = true;
        // Bit flags of the shown buttons: 1 positive, 2 negative, 4 neutral
        int btnStyle = 0;
        positiveButton = (Button) window.findViewById(R.id.button1);
        // Listeners are attached even to buttons that end up hidden.
        positiveButton.setOnClickListener(buttonClickListener);
        
        if (TextUtils.isEmpty(positiveText)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setText(positiveText);
            positiveButton.setVisibility(View.VISIBLE);
            btnStyle = 1;
        }
        
        negativeButton = (Button) window.findViewById(R.id.button2);
        negativeButton.setOnClickListener(buttonClickListener);
        
        if (TextUtils.isEmpty(negativeText)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setText(negativeText);
            negativeButton.setVisibility(View.VISIBLE);
            btnStyle |= 2;
        }
        
        neutralButton = (Button) window.findViewById(R.id.button3);
        neutralButton.setOnClickListener(buttonClickListener);
        
        if (TextUtils.isEmpty(neutralText)) {
            neutralButton.setVisibility(View.GONE);
        } else {
            neutralButton.setText(neutralText);
            neutralButton.setVisibility(View.VISIBLE);
            btnStyle |= 4;
        }
        
        // A single visible button gets the default background
        if(btnStyle==1){
            styleButton(positiveButton);
        }else if(btnStyle==2){
            styleButton(negativeButton);
        }else if(btnStyle==4){
            styleButton(neutralButton);
        }

        // For example, positive and negative text give 1|2 = 3, which matches no single-button
        // case, so nothing is restyled; no text at all gives 0 and hides the panel.
        if (btnStyle == 0) {
            hasButtons = false;
        }
        
        return hasButtons;
    }
    private void styleButton(Button btn){
        btn.setBackgroundResource(R.drawable.btn_bg_default);
    }
    private void setupPanelBackgrounds(LinearLayout topPanel,
            LinearLayout contentPanel, View customPanel, boolean hasButtons, 
            boolean hasTitle, View buttonPanel) {
        
        View[] views = new View[4];
        boolean[] edit = new boolean[4];
        
        // Slots fill in display order: title if present, then the content slot (null when hidden),
        // the custom panel if present, then the buttons, four at most.
        int topIndex = 0;
        if (hasTitle) {
            views[topIndex] = topPanel;
            edit[topIndex] = false;
            topIndex++;
        }
        
        views[topIndex] = (contentPanel.getVisibility() == View.GONE) ? null
                : contentPanel;
        edit[topIndex] = listView != null;
        topIndex++;
        
        if (customPanel != null) {
            views[topIndex] = customPanel;
            edit[topIndex] = fullScreen;
            topIndex++;
        }
        
        if (hasButtons) {
            views[topIndex] = buttonPanel;
            edit[topIndex] = true;
        }
        
        for (int i = 0; i < views.length; i++) {
            View v = views[i];
            if (v != null) {
                boolean noTopPadding = edit[i];
            }
        }
        
        // The adapter is attached only now, after the list has been placed. A preset checkedItem
        // is both checked and scrolled into view; with no adapter, the preset index is not
        // applied.
        if (listView != null) {
            if (listAdapter != null) {
                listView.setAdapter(listAdapter);
                if (checkedItem > -1) {
                    listView.setItemChecked(checkedItem, true);
                    listView.setSelection(checkedItem);
                }
            }
        }
    }

    /**
     * Mutable settings for one dialog, copied into a DialogController by apply. List-related
     * fields are also read later by the adapters and click listeners made in createListView, which
     * keep a reference to this object.
     */
    public static class DialogParams {
        public final Context context;
        public final LayoutInflater inflater;
        
        public CharSequence title;
        public CharSequence message;
        public View customTitle;
        
        public Drawable icon;
        /**
         * Defaults to 0, which apply passes on, so a text-titled dialog hides its icon unless a
         * positive id or a drawable is given.
         */
        public int iconId = 0;
        
        public boolean cancelable;
        
        public DialogInterface.OnCancelListener cancelListener;
        public DialogInterface.OnKeyListener keyListener;
        
        public CharSequence positiveText;
        public DialogInterface.OnClickListener positiveListener;
        
        public CharSequence negativeText;
        public DialogInterface.OnClickListener negativeListener;
        
        public CharSequence neutralText;
        public DialogInterface.OnClickListener neutralListener;
        
        public boolean fullScreen;
        
        public ListAdapter adapter;
        public CharSequence[] items;
        public String labelColumn;
        public String checkColumn;
        public boolean isSingleChoice;
        public OnPrepareListViewListener prepareListViewListener;

        public DialogInterface.OnClickListener itemClickListener;
        public DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
        /**
         * Shared by CheckedArrayAdapter and DialogCheckedItemClickListener: the first reads it to
         * mark rows, the second writes each click's result back into it.
         */
        public boolean[] checkedItems;
        public boolean isMultiChoice;
        public Cursor cursor;
        
        /**
         * Copied into the controller's checkedItem; -1 skips the initial check and scroll.
         */
        public int checkedItemIndex = -1; 
        
        public AdapterView.OnItemSelectedListener itemSelectedListener;
        
        public View view;
        public boolean viewSpacingSpecified = false;
        public int viewPaddingLeft;
        public int viewPaddingTop;
        public int viewPaddingRight;
        public int viewPaddingBottom;
        

        public DialogParams(Context context) {
            this.context = context;
            cancelable = true;
            // Dialogs are cancelable unless changed; the inflater builds the list view and the
            // multi-choice rows.
            inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }
        
        /**
         * A custom title replaces both the text title and the icon. With the default iconId of 0
         * and a drawable set, both setIcon calls run, and setupTitle still shows the drawable,
         * since only a positive id outranks it.
         */
        public void apply(DialogController dialog) {
            if (customTitle != null) {
                dialog.setCustomTitle(customTitle);
            } else {
                if (title != null) {
                    dialog.setTitle(title);
                }
                
                if (icon != null) {
                    dialog.setIcon(icon);
                }
                
                if (iconId >= 0) {
                    dialog.setIcon(iconId);
                }
            }
            
            if (message != null) {
                dialog.setMessage(message);
            }
            
            if (positiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, 
                        positiveText, positiveListener, null);
            }
            
            if (negativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, 
                        negativeText, negativeListener, null);
            }
            
            if (neutralText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, 
                        neutralText, neutralListener, null);
            }
            
            // Only true is passed on, so false here never clears the controller's flag.
            if (fullScreen == true) {
                dialog.setFullScreen(fullScreen);
            }
            
            // Any of the three list sources builds a list; where the list and the custom view end
            // up is settled later in setupView.
            if (items != null || cursor != null || adapter != null) {
                createListView(dialog);
            }
            
            if (view != null) {
                if (viewSpacingSpecified) {
                    dialog.setView(view, viewPaddingLeft, viewPaddingTop,
                            viewPaddingRight, viewPaddingBottom);
                } else {
                    dialog.setView(view);
                }
            }
        }
        
        private void createListView(final DialogController dialog) {
            // Inflated without a parent; the layout's root must be a ListView.
            final ListView listView = (ListView) inflater.inflate(
                    dialog.listLayout, null);
            ListAdapter adapter;
            
            // Multiple choice ignores a supplied adapter: rows come from items or, when it is set,
            // from the cursor.
            if (isMultiChoice) {
                if (cursor == null) {
                    adapter = new CheckedArrayAdapter(this, context, dialog.multiChoiceItemLayout,
                            android.R.id.text1, items, listView);
                } else {
                    adapter = new CheckedCursorAdapter(this, context, cursor, false, listView, dialog);
                }
            } else  {
                int layout = isSingleChoice ? dialog.singleChoiceItemLayout : dialog.listItemLayout;
                if (cursor == null) {
                    // A caller's adapter wins over items; a cursor wins over both, mapping
                    // labelColumn to text1.
                    adapter = (this.adapter != null) ? this.adapter
                            : new ArrayAdapter<CharSequence>(context, layout, android.R.id.text1, items);
                } else {
                    adapter = new SimpleCursorAdapter(context, layout, cursor,
                            new String[] { labelColumn },
                            new int[] { android.R.id.text1 });
                }
            }
            
            // The hook sees the list before its adapter, which is attached only in
            // setupPanelBackgrounds.
            if (this.prepareListViewListener != null) {
                this.prepareListViewListener.onPrepareListView(listView);
            }
            
            dialog.listAdapter = adapter;
            dialog.checkedItem = checkedItemIndex;
            
            // A plain item listener takes precedence; the multi-choice listener is used only when
            // no item listener is set.
            if (itemClickListener != null) {
                listView.setOnItemClickListener(new DialogItemClickListener(this, dialog));
            } else if (multiChoiceListener != null) {
                listView.setOnItemClickListener(new DialogCheckedItemClickListener(this, listView, dialog));
            }
            
            if (itemSelectedListener != null) {
                listView.setOnItemSelectedListener(itemSelectedListener);
            }
            
            // Without either flag, the list keeps its default choice mode.
            if (isSingleChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            } else if (isMultiChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            }

            dialog.listView = listView;
        }
        
        public interface OnPrepareListViewListener {

            void onPrepareListView(ListView listView);
            
        }
    }

    /**
     * Runs button listeners and dismissals on the thread of the Looper it was created on. It holds
     * the dialog weakly, so a listener may receive null once the dialog has been collected.
     */
    private static final class DialogButtonHandler extends Handler {

        /**
         * Kept apart from the button ids, which are negative constants in DialogInterface.
         */
        private static final int DISMISS_MESSAGE = 1;
        
        private WeakReference<DialogInterface> dialogRef;
        
        public DialogButtonHandler(DialogInterface dialog) {
            dialogRef = new WeakReference<DialogInterface>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // obj must be a DialogInterface.OnClickListener, as setButton stores it; an explicit
            // msg given to setButton with one of these what values must carry one too.
            case DialogInterface.BUTTON_POSITIVE:
            case DialogInterface.BUTTON_NEGATIVE:
            case DialogInterface.BUTTON_NEUTRAL:
                ((DialogInterface.OnClickListener)msg.obj).onClick(dialogRef
                        .get(), msg.what);
                break;
                
            // obj is the dialog sent by DialogButtonClickListener.
            case DISMISS_MESSAGE:
                ((DialogInterface) msg.obj).dismiss();
            default:
                break;
            }
        }
    }
}
