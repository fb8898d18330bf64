/*
 * Provides a search input bar with back and clear buttons, tracks whether it is open, and reports
 * query changes, submits and close events to listeners. Each text edit updates the clear button
 * and restarts a 150 ms timer, and only when it fires is the current text passed to
 * OnQueryTextChangeListener. The editor action goes through onSubmitQuery, which does nothing
 * while submitting is disabled. closeSearch clears the text, hides the keyboard and notifies
 * OnSearchViewListener. Construction inflates the children before initStyle, because the style
 * setters write to those children.
 */
package com.syrivel.android.uicomponents.searchView;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.UiThread;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.syrivel.android.R;
import com.syrivel.data.local.ResourceUtils;

public class SearchSelectorBar extends FrameLayout {

    /**
     * Debounce window: the delayed runnable is removed and posted again on every edit.
     */
    private static final int ON_TEXT_CHANGED_DELAY_MS = 150;
    private Context context;
    private EditText searchInputField;
    private OnQueryTextChangeListener queryTextChangeListener;
    private OnSearchViewListener searchViewListener;
    private CharSequence currentQueryText;
    private boolean submitQueryEnabled;
    private boolean isSearchResultsViewOpenNow;
    /**
     * True only while clearFocus runs; requestFocus refuses focus while it is set.
     */
    private boolean clearingFocus;
    private LinearLayout searchBarLayout;
    private FrameLayout rootLayout;
    private ImageButton clearButton;
    private ImageButton backButton;
    @SuppressWarnings("convertToLambda")
    private final Runnable delayedTextChangeRunnable = new Runnable() {
        @Override
        public void run() {
            if (queryTextChangeListener != null) {
                queryTextChangeListener.onQueryTextChange(getCurrentQuery());
            }
        }
    };

    public SearchSelectorBar(final Context context) {
        this(context, null);
    }

    public SearchSelectorBar(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchSelectorBar(final Context context, final AttributeSet attrs, final int defStyleAttributes) {
        // defStyleAttributes reaches only initStyle, where it is passed to obtainStyledAttributes.
        super(context, attrs);
        this.context = context;
        // init must run before initStyle, since the setters that initStyle calls use the views
        // found in init.
        init();
        initStyle(attrs, defStyleAttributes);
    }

    private void init() {
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.search_selector_bar, this, true);

        /*
         * Layout Components
         */
        rootLayout = findViewById(R.id.search_layout);
        searchBarLayout = rootLayout.findViewById(R.id.search_bar);
        backButton = rootLayout.findViewById(R.id.action_back);
        searchInputField = rootLayout.findViewById(R.id.et_search);
        clearButton = rootLayout.findViewById(R.id.action_clear);

        backButton.setContentDescription(ResourceUtils.INSTANCE.getLocalizedString("cd_up_button"));
        clearButton.setContentDescription(ResourceUtils.INSTANCE.getLocalizedString("cd_clear_button"));

        /*
         * Search Composite components
         */
        backButton.setOnClickListener(view -> closeSearch());
        // Clearing the text fires the TextWatcher, which hides the clear button and posts an
        // empty-query change.
        clearButton.setOnClickListener(view -> searchInputField.setText(""));

        initSearchView();
    }

    private void initStyle(final AttributeSet attrs, final int defStyleAttribute) {
        // Lets drawable resources such as the icons set below be loaded as vectors through
        // AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchSelectorBar, defStyleAttribute, 0);

        // Each attribute is applied only if present, so attributes left out keep the look set in
        // the layout.
        if (null != typedArray) {
            if (typedArray.hasValue(R.styleable.SearchSelectorBar_searchBackground)) {
                final Drawable background = typedArray.getDrawable(R.styleable.SearchSelectorBar_searchBackground);
                setBackground(background);
            }

            if (typedArray.hasValue(R.styleable.SearchSelectorBar_android_textColor)) {
                final int color = typedArray.getColor(R.styleable.SearchSelectorBar_android_textColor, ContextCompat.getColor(context, R.color.black));
                setTextColor(color);
            }

            if (typedArray.hasValue(R.styleable.SearchSelectorBar_android_textColorHint)) {
                final int color = typedArray.getColor(R.styleable.SearchSelectorBar_android_textColorHint, ContextCompat.getColor(context, R.color.grey_ton4));
                setHintTextColor(color);
            }

            if (typedArray.hasValue(R.styleable.SearchSelectorBar_android_hint)) {
                final String hint = typedArray.getString(R.styleable.SearchSelectorBar_android_hint);
                setHint(hint);
            }
            if (typedArray.hasValue(R.styleable.SearchSelectorBar_searchCloseIcon)) {
                final int closeIconResource = typedArray.getResourceId(R.styleable.SearchSelectorBar_searchCloseIcon, R.drawable.ic_action_navigation_close);
                setClearIcon(closeIconResource);
            }

            if (typedArray.hasValue(R.styleable.SearchSelectorBar_searchBackIcon)) {
                final int backIconResource = typedArray.getResourceId(R.styleable.SearchSelectorBar_searchBackIcon, R.drawable.ic_back);
                setBackIcon(backIconResource);
            }

            if (typedArray.hasValue(R.styleable.SearchSelectorBar_android_inputType)) {
                final int inputType = typedArray.getInteger(R.styleable.SearchSelectorBar_android_inputType, InputType.TYPE_CLASS_TEXT);
                setInputType(inputType);
            }

            // Without the attribute, the bar height falls back to the theme's action bar height.
            if (typedArray.hasValue(R.styleable.SearchSelectorBar_searchBarHeight)) {
                final int searchBarHeight = typedArray.getDimensionPixelSize(R.styleable.SearchSelectorBar_searchBarHeight, getAppCompatActionBarHeight());
                setSearchBarHeight(searchBarHeight);
            } else {
                setSearchBarHeight(getAppCompatActionBarHeight());
            }

            final boolean isFitsSystemWindows = typedArray.getBoolean(R.styleable.SearchSelectorBar_android_fitsSystemWindows, false);
            ViewCompat.setFitsSystemWindows(this, isFitsSystemWindows);

            // The TypedArray is returned to the framework once every attribute has been read.
            typedArray.recycle();
        }
    }

    private void initSearchView() {

        // Submitting starts disabled; until setSubmitQueryEnabled(true) is called, editor actions
        // are consumed but onSubmitQuery returns at once.
        setSubmitQueryEnabled(false);

        searchInputField.setOnEditorActionListener((v, actionId, event) -> {
            onSubmitQuery();
            // Returning true consumes every editor action, whatever its actionId.
            return true;
        });

        /*
         * Tracks changes in the query text, updates the UI accordingly, and allows
         * clients to register a listener for query update events.
         */
        searchInputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                SearchSelectorBar.this.onTextChanged();
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });

        // Gaining focus by any route also brings up the soft keyboard.
        searchInputField.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                showKeyboard(searchInputField);
            }
        });
    }

    private void showKeyboard(final View view) {
        view.requestFocus();
        // KEYBOARD_NOKEYS means the configuration reports no hardware keyboard, and only then is
        // the soft input shown.
        if (!isHardKeyboardAvailable()) {
            final InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != inputManager) {
                inputManager.showSoftInput(view, 0);
            }
        }
    }

    private boolean isHardKeyboardAvailable() {
        return context.getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS;
    }

    private void displayClearButton(final boolean shouldDisplayClear) {
        clearButton.setVisibility(shouldDisplayClear ? VISIBLE : GONE);
    }

    /**
     * Enables or disables submitting the query via the search action of the soft input panel.
     *
     * @param enable <code>true</code> if submitting the query shall be enabled.
     */
    protected void setSubmitQueryEnabled(final boolean enable) {
        submitQueryEnabled = enable;

        final int options = searchInputField.getImeOptions();
        // & binds tighter than |, so enabling clears the IME_ACTION_NONE bit and ORs in
        // IME_ACTION_SEARCH, while disabling clears the whole action mask and sets
        // IME_ACTION_UNSPECIFIED, keeping other flags. From options 0, enabling yields
        // IME_ACTION_SEARCH.
        searchInputField.setImeOptions(enable ? options & ~EditorInfo.IME_ACTION_NONE | EditorInfo.IME_ACTION_SEARCH : (options & ~EditorInfo.IME_MASK_ACTION) | EditorInfo.IME_ACTION_UNSPECIFIED);
    }

    public void openSearch() {
        // Opening an open bar is a no-op, which keeps text already typed or set by setQuery from
        // being wiped.
        if (isSearchResultsViewOpenNow) {
            return;
        }
        // Clearing fires the TextWatcher, so a debounced empty query is reported when the bar
        // opens.
        searchInputField.setText("");
        searchInputField.requestFocus();
        rootLayout.setVisibility(VISIBLE);
        isSearchResultsViewOpenNow = true;
    }

    /**
     * Utility context method for hiding keyboard from the given view.
     *
     * @param view Either the associated view or any other for accessing the system services.
     */
    private void hideKeyboard(final View view) {
        final InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != inputManager) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void closeSearch() {
        // Closing a closed bar does nothing, so the close listener is not notified twice.
        if (!isSearchResultsViewOpenNow) {
            return;
        }
        // The text is cleared before focus and the open flag change, so a debounced empty-query
        // change still fires after the close. rootLayout is left visible; only the flag marks the
        // bar as closed.
        searchInputField.setText("");
        clearFocus();
        isSearchResultsViewOpenNow = false;
        if (searchViewListener != null) {
            searchViewListener.onSearchResultsViewClosed();
        }
    }

    private void onTextChanged() {
        // The clear button is shown only for non-empty text.
        currentQueryText = searchInputField.getText();
        displayClearButton(!TextUtils.isEmpty(currentQueryText));
        // Remove-then-post restarts the timer. For example, edits at 0, 100 and 200 ms produce one
        // callback at 350 ms.
        removeCallbacks(delayedTextChangeRunnable);
        postDelayed(delayedTextChangeRunnable, ON_TEXT_CHANGED_DELAY_MS);
    }

    /**
     * Callback on submit query action listener.
     */
    private void onSubmitQuery() {
        if (!submitQueryEnabled) {
            return;
        }

        final CharSequence query = searchInputField.getText();

        // Whitespace-only text such as "  " has a trimmed length of 0 and is not submitted.
        if (query != null && TextUtils.getTrimmedLength(query) > 0) {
            // If there is no listener, or the listener returns false, the bar closes and the field
            // is emptied.
            if (queryTextChangeListener == null
                    || !queryTextChangeListener.onQueryTextSubmit(query.toString())) {
                closeSearch();
                searchInputField.setText("");
            }
        }
    }

    /**
     * Register a callback to be invoked when the query text is changed or submitted by the user.
     *
     * @param listener The new listener to set.
     */
    public void setQueryTextChangeListener(final OnQueryTextChangeListener listener) {
        queryTextChangeListener = listener;
    }

    /**
     * Register a callback to be invoked when the result view is closed.
     *
     * @param listener The new listener to set.
     */
    public void setSearchViewListener(final OnSearchViewListener listener) {
        searchViewListener = listener;
    }

    /**
     * Programmatically sets new query text in the query view.
     *
     * @param query  The query text to set.
     * @param submit Flag to indicate if the query shall be submitted.
     */
    @SuppressWarnings("SameParameterValue")
    public void setQuery(final CharSequence query, final boolean submit) {
        // setText already fires the TextWatcher, which updates currentQueryText; the assignment
        // below makes it current at once, and a null query leaves the old value.
        searchInputField.setText(query);
        if (query != null) {
            currentQueryText = query;
        }

        // If the query is not empty and submit is requested, submit the query
        if (submit && !TextUtils.isEmpty(query)) {
            onSubmitQuery();
        }
    }

    public void setTextColor(@ColorInt final int color) {
        searchInputField.setTextColor(color);
    }

    public void setHintTextColor(@ColorInt final int color) {
        searchInputField.setHintTextColor(color);
    }

    public void setHint(final CharSequence hint) {
        searchInputField.setHint(hint);
    }

    public void setClearIcon(@DrawableRes final int clearResourceId) {
        clearButton.setImageResource(clearResourceId);
    }

    public void setBackIcon(@DrawableRes final int backResourceId) {
        backButton.setImageResource(backResourceId);
    }

    public void setInputType(final int editTextInputType) {
        searchInputField.setInputType(editTextInputType);
    }

    public void setSearchBarHeight(final int searchBarHeight) {
        // Both the minimum height and the layout params height are set, so the bar takes this
        // exact height at its next layout.
        searchBarLayout.setMinimumHeight(searchBarHeight);
        searchBarLayout.getLayoutParams().height = searchBarHeight;
    }

    private int getAppCompatActionBarHeight() {
        final TypedValue typedValue = new TypedValue();
        // Resolves the theme's actionBarSize and reads it as a dimension resource, converted to
        // pixels.
        getContext().getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true);
        return getResources().getDimensionPixelSize(typedValue.resourceId);
    }

    /**
     * Reflects only openSearch and closeSearch, not the visibility of the layout.
     */
    public boolean isOpen() {
        return isSearchResultsViewOpenNow;
    }

    /**
     * Returns current query string
     *
     * @return current query string
     */
    public String getCurrentQuery() {
        // Null and empty text both give "".
        if (!TextUtils.isEmpty(currentQueryText)) {
            return currentQueryText.toString();
        } else {
            return "";
        }
    }

    /**
     * Listener for query text changes and submissions.
     */
    public interface OnQueryTextChangeListener {

        /**
         * Responds to query submit events.
         *
         * @param query The query text that is to be submitted.
         * @return true if the query has been handled by the listener, false to let
         * the search bar close itself and clear the query.
         */
        boolean onQueryTextSubmit(final String query);

        /**
         * Responds to query text change events.
         *
         * @param newQueryText The new content of the query text field.
         * @return true if the change has been handled by the listener.
         */
        boolean onQueryTextChange(final String newQueryText);
    }

    /**
     * The search view listener. Listens to close events of the search view.
     */
    public interface OnSearchViewListener {

        /**
         * Callback for indicating that the search view has been closed.
         */
        void onSearchResultsViewClosed();
    }

    @Override
    @UiThread
    public void clearFocus() {
        // The flag is set before super.clearFocus, because the framework may hand focus back to a
        // view while focus is cleared, and the requestFocus override refuses it while the flag is
        // true.
        clearingFocus = true;
        hideKeyboard(this);
        super.clearFocus();
        searchInputField.clearFocus();
        clearingFocus = false;
    }

    @Override
    public boolean requestFocus(final int direction, final Rect previouslyFocusedRect) {
        // Focus requests are forwarded to the input field, and are refused while focus is being
        // cleared or this view is not focusable.
        return !clearingFocus && isFocusable() && this.searchInputField.requestFocus(direction, previouslyFocusedRect);
    }
}
