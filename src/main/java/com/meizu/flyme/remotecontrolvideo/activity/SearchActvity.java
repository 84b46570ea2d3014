/*
 * Drives a search screen whose action bar holds a text field and whose body switches among four
 * tagged fragments: tips, suggested words, search results and global album results. Typing updates
 * searchWord through SearchInputWatcher, which calls showSuggestions. Submitting, tapping the
 * search text or returning from speech recognition leads to showSearchResult. Every fragment
 * switch goes through showFragment, which posts to mainHandler. Each fragment except the tip one
 * is pushed on the back stack under its tag, and handleBack uses those names to re-show the
 * fragment left on top.
 */
package com.meizu.flyme.remotecontrolvideo.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meizu.common.widget.SearchEditText;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.meizu.flyme.remotecontrolvideo.appstate.KeywordItem;
import com.meizu.flyme.remotecontrolvideo.data.SearchHistoryCache;
import com.meizu.flyme.remotecontrolvideo.fragment.GlobalSearchAlbumsResultFragment;
import com.meizu.flyme.remotecontrolvideo.fragment.SearchBaseFragment;
import com.meizu.flyme.remotecontrolvideo.fragment.SearchResultFragment;
import com.meizu.flyme.remotecontrolvideo.fragment.SearchSuggestedWordResultFragment;
import com.meizu.flyme.remotecontrolvideo.fragment.SearchTipFragment;
import com.meizu.flyme.remotecontrolvideo.model.HotwordItem;
import com.meizu.flyme.remotecontrolvideo.model.SearchObject;
import com.meizu.flyme.remotecontrolvideo.service.UserActionService;
import com.meizu.flyme.tvassistant.R;

import java.util.List;

public class SearchActvity extends ControlBaseActivity implements View.OnClickListener {

    /**
     * Latest text from the edit box, set on every change by SearchInputWatcher; null until the
     * first change.
     */
    private CharSequence searchWord;
    private SearchBarHolder searchBar;
    private Handler mainHandler;
    /**
     * True while the speech recognizer launched with request code 1 is open; blocks a second
     * launch until onActivityResult clears it.
     */
    private boolean voiceActive = false;
    /**
     * Paging state for global search: position holds the page number, and the enabled, visible and
     * checked flags gate loadMoreGlobal.
     */
    public KeywordItem globalSearchPager;
    private int selectedIndex = -1;
    /**
     * Lets the text change caused by showSearchResult pass without replacing the results with the
     * suggestion fragment; showSuggestions consumes it once.
     */
    private boolean skipNextSuggestion = false;

    /**
     * Attached to each SearchBaseFragment that showFragment creates, so touching a result list
     * hides the keyboard.
     */
    private ListTouchListener listTouchListener = new ListTouchListener() {
        @Override
        public void onListTouched() {
            searchBar.hideKeyboard();
        }
    };

    /**
     * Records the search in two places: through UserActionService, with the name, type and media
     * type as extras, and in SearchHistoryCache.
     */
    private void recordSearch(SearchObject object) {
        Intent searchHistoryService = new Intent(this, UserActionService.class);
        searchHistoryService.setAction("com.meizu.flyme.tvvideo.service.action.RECORD_SEARCHHISTORY");
        searchHistoryService.putExtra("searchword", object.getItemName());
        searchHistoryService.putExtra("searchwordtype", object.getType());
        searchHistoryService.putExtra("searchwordmediatype", object.getMediaType());
        startService(searchHistoryService);
        SearchHistoryCache.getInstance().addSearch(object);
    }

    /**
     * Pops synchronously, then re-shows the fragment named by the new top entry, whose name equals
     * its tag. Example: after tips, suggestions and results the stack is [suggestions, results];
     * back pops results and shows suggestions. When the pop empties the stack the text is cleared,
     * and an already empty stack finishes the activity.
     */
    private void handleBack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();
            // Read after the immediate pop, so it already excludes the removed entry.
            int count = fragmentManager.getBackStackEntryCount();
            if (count > 0) {
                String name = fragmentManager.getBackStackEntryAt(count - 1).getName();
                LogUtils.d("fragment : " + name + " show after popup");
                showFragment(name);
            } else {
                clearSearchText();
            }
        } else {
            finish();
        }
    }


    /**
     * Setting empty text fires the watcher, which sets searchWord to empty and shows the tip
     * fragment.
     */
    public void clearSearchText() {
        if (searchBar != null) {
            searchBar.searchEdit.setText("");
            searchBar.searchEdit.clearFocus();
        }
    }

    /**
     * Wraps the object as a HotwordItem under the key hotword_item for the result fragment's
     * loadData. The switch is posted, so it runs after the text update below.
     */
    public void showSearchResult(SearchObject searchObject) {

        HotwordItem hotwordItem = new HotwordItem(searchObject.getItemName(), searchObject.getType());
        Bundle args = new Bundle();
        args.putParcelable("hotword_item", hotwordItem);
        showFragment("SearchResultFragment", args);

        // Must come before setSearchText, because that call fires onTextChanged synchronously and
        // the flag is consumed there instead of posting the suggestion fragment.
        skipNextSuggestion = true;
        searchBar.setSearchText(searchObject.getItemName());
    }

    /**
     * Empty or null queries only log. A nonempty query becomes a HotwordItem of type 1, is shown,
     * then recorded in history.
     */
    public void search(CharSequence query) {

        if (!TextUtils.isEmpty(query)) {
            HotwordItem hotwordItem = new HotwordItem(query.toString(), 1);
            showSearchResult(hotwordItem);
            recordSearch(hotwordItem);
        } else {
            LogUtils.d("search word is empty, end search");
        }
    }

    @Override
    protected View initContentView(ViewGroup parent) {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("voice assistant result back");

        // Request code 1 is the speech recognizer; its flag is cleared for any result code,
        // including cancel, so the voice icon can launch it again.
        if (requestCode == 1) {
            voiceActive = false;
        }

        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                Bundle bundle = data.getExtras();
                String result = bundle.getString("origin_result");
                Log.d("result", "result:" + result);
                // Expects origin_result to be JSON whose content.item is an array and takes its
                // first element as the query; non-JSON text or a missing key throws inside the try
                // and is only logged.
                try {
                    JSONArray jsonArray = JSONObject.parseObject(result)
                            .getJSONObject("content")
                            .getJSONArray("item");
                    if (jsonArray.size() > 0) {
                        String query = jsonArray.getString(0);
                        if (!TextUtils.isEmpty(query)) {
                            // Goes to showSearchResult directly, so unlike search the spoken query
                            // is not passed to recordSearch.
                            showSearchResult(new HotwordItem(query, 1));
                        }
                    } else {
                        LogUtils.d("Voice assistant parser get empty result");
                    }
                } catch (Exception e) {
                    LogUtils.e("Voice assistant result parse error : " + e.toString());
                }
            }
        }
    }

    public void onSearchEmpty() {

    }

    /**
     * Restarts global search at page 1 with enabled set, visible and checked cleared and the
     * current searchWord as keyword, then opens the global album fragment with that word.
     */
    public void showGlobalSearch() {
        if (globalSearchPager == null) {
            globalSearchPager = new KeywordItem(1);
        } else {
            globalSearchPager.setPosition(1);
        }
        globalSearchPager.setEnabled(true);
        globalSearchPager.setVisible(false);
        globalSearchPager.setChecked(false);
        globalSearchPager.setKeyword(searchWord.toString());
        Bundle args = new Bundle();
        args.putString("global_search_words", searchWord.toString());
        showFragment("GlobalSearchAlbumsResultFragment", args);
    }

    /**
     * Advances only when enabled, visible and checked are all false; showGlobalSearch leaves
     * enabled true, so a fresh pager is not advanced until that flag is cleared. An advance takes
     * the page up by one, e.g. 1 to 2, and resets the flags to the showGlobalSearch state.
     */
    public void loadMoreGlobal() {
        if (globalSearchPager != null) {
            if (!globalSearchPager.isEnabled() && !globalSearchPager.isVisible() && !globalSearchPager.isChecked()) {
                int page = globalSearchPager.getPosition() + 1;
                Bundle args = new Bundle();
                args.putString("global_search_words", globalSearchPager.getKeyword());
                globalSearchPager.setPosition(page);
                globalSearchPager.setEnabled(true);
                globalSearchPager.setVisible(false);
                globalSearchPager.setChecked(false);
                LogUtils.d("fetch global data, page :" + page + " search word : " + searchWord);
            }
        }
    }

    /**
     * Empty text shows tips; otherwise the suggestion fragment loads the word under search_word,
     * unless skipNextSuggestion asks to skip this one call.
     */
    public void showSuggestions() {
        if (TextUtils.isEmpty(searchWord)) {
            showFragment("SearchTipFragment");
        } else {
            if (skipNextSuggestion) {
                skipNextSuggestion = false;
            } else {
                Bundle args = new Bundle();
                args.putString("search_word", searchWord.toString());
                showFragment("SearchSuggestedWordResultFragment", args);
            }
        }
    }

    /**
     * Posted to the main looper, so the switch runs after the caller returns. An existing fragment
     * with the tag is reused; a new one is created and added, and every tag but SearchTipFragment
     * is also pushed on the back stack. args, when given, must hold a Bundle in args[0].
     */
    public void showFragment(final String tag, final Object... args) {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                Fragment fragment = fragmentManager.findFragmentByTag(tag);
                if (fragment == null) {
                    switch (tag) {
                        case "SearchTipFragment":
                            fragment = new SearchTipFragment();
                            break;
                        case "SearchSuggestedWordResultFragment":
                            fragment = SearchSuggestedWordResultFragment.newInstance();
                            ft.addToBackStack(tag);
                            break;
                        case "SearchResultFragment":
                            fragment = SearchResultFragment.newInstance();
                            ft.addToBackStack(tag);
                            break;
                        case "GlobalSearchAlbumsResultFragment":
                            fragment = GlobalSearchAlbumsResultFragment.newInstance();
                            ft.addToBackStack(tag);
                            break;
                        default:
                            break;
                    }

                    if (fragment instanceof SearchBaseFragment) {
                        ((SearchBaseFragment) fragment).setListOnTouchListener(listTouchListener);
                    }

                    // Added under its tag so later calls find it with findFragmentByTag and
                    // handleBack can match the back-stack name.
                    ft.add(R.id.container_view, fragment, tag);
                }

                ft.show(fragment);

                List<Fragment> fragmentList = fragmentManager.getFragments();
                LogUtils.d("current fragment size is [%d]", fragmentList == null ? 0 : fragmentList.size());

                // only the requested fragment stays visible
                if (fragmentList != null && !fragmentList.isEmpty()) {
                    for (Fragment f : fragmentList) {
                        // Matched by tag, not identity; every other fragment in the manager is
                        // hidden in this same transaction.
                        if (f != null && !TextUtils.equals(fragment.getTag(), f.getTag())) {
                            ft.hide(f);
                        }
                    }
                }
                ft.commitAllowingStateLoss();
                // Runs the commit now so the fragment is attached before loadData is called on it
                // below.
                fragmentManager.executePendingTransactions();

                // Tips take no data; the other three tags cast args[0] to Bundle, so any other
                // argument type throws ClassCastException.
                if (args != null && args.length != 0) {
                    switch (tag) {
                        case "SearchSuggestedWordResultFragment":
                            ((SearchSuggestedWordResultFragment) fragment).loadData((Bundle) args[0]);
                            break;
                        case "SearchResultFragment":
                            ((SearchResultFragment) fragment).loadData((Bundle) args[0]);
                            break;
                        case "GlobalSearchAlbumsResultFragment":
                            ((GlobalSearchAlbumsResultFragment) fragment).loadData((Bundle) args[0]);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Replaces the title with a custom search-bar layout and builds SearchBarHolder from it. The
     * keyboard is requested through post so it runs after the custom view is attached.
     */
    @Override
    protected void initActionBar() {
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.activity_search_actionbar);

        View customeView = actionBar.getCustomView();
        searchBar = new SearchBarHolder(customeView);
        actionBar.show();
        customeView.post(new Runnable() {
            @Override
            public void run() {
                searchBar.showKeyboard();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mc_search_textView:
                // Submits searchWord untrimmed, unlike the IME action, which trims first.
                search(searchWord);
                break;
            case R.id.mc_voice_icon:
                LogUtils.d("searchbar voice icon click");
                // If no activity handles the intent, voiceActive stays false so a later tap can
                // retry; the keyboard is hidden either way.
                if (!voiceActive) {
                    Intent intent = new Intent("com.baidu.action.RECOGNIZE_SPEECH");
                    intent.putExtra("sound_start", R.raw.bdspeech_recognition_start);
                    intent.putExtra("sound_end", R.raw.bdspeech_speech_end);
                    intent.putExtra("sound_success", R.raw.bdspeech_recognition_success);
                    intent.putExtra("sound_error", R.raw.bdspeech_recognition_error);
                    intent.putExtra("sound_cancel", R.raw.bdspeech_recognition_cancel);
                    intent.putExtra("outfile", "/sdcard/Music/outvoice.pcm");
                    intent.putExtra("nlu", "enable");
                    try {
                        // Request code 1 is the one matched in onActivityResult.
                        startActivityForResult(intent, 1);
                        voiceActive = true;
                    } catch (ActivityNotFoundException e) {
                        LogUtils.d("no speech recognizer activity found");
                    }
                } else {
                    LogUtils.d("voice assistant is opened");
                }
                searchBar.hideKeyboard();
                break;
            case R.id.mc_search_icon_input_clear:
                LogUtils.d("searchbar delete icon click");
                // Empty text fires the watcher, which hides the clear icon and returns to tips.
                searchBar.setSearchText("");
                break;
            default:
                break;

        }
    }

    /**
     * Back and the home arrow share handleBack, so both walk the fragment back stack before
     * leaving.
     */
    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the first showFragment call, which posts to it.
        mainHandler = new Handler(getMainLooper());
        showFragment("SearchTipFragment");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            handleBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Wires the action-bar search views: the edit field feeds SearchInputWatcher, and the voice
     * icon, clear icon and search text view send clicks to the activity's onClick.
     */
    private class SearchBarHolder {

        private SearchEditText searchEdit;
        private View voiceIcon;
        private View clearIcon;
        private TextView searchTextView;

        public SearchBarHolder(View customeView) {
            SearchInputWatcher watcher = new SearchInputWatcher();
            searchEdit = (SearchEditText) customeView.findViewById(R.id.mc_search_edit);
            searchEdit.setHint(R.string.center_main_search_hint);
            // Input is capped at 32 characters.
            searchEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
            searchEdit.addTextChangedListener(watcher);
            searchEdit.setOnEditorActionListener(watcher);

            voiceIcon = customeView.findViewById(R.id.mc_voice_icon);
            voiceIcon.setOnClickListener(SearchActvity.this);
            voiceIcon.setVisibility(View.GONE);

            clearIcon = customeView.findViewById(R.id.mc_search_icon_input_clear);
            clearIcon.setVisibility(View.GONE);
            clearIcon.setOnClickListener(SearchActvity.this);

            searchTextView = (TextView) customeView.findViewById(R.id.mc_search_textView);
            searchTextView.setOnClickListener(SearchActvity.this);

            View layout = customeView.findViewById(R.id.layout);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layout.setLayoutParams(layoutParams);

            // Run once so the empty field starts with the clear icon hidden and search disabled.
            updateClearVisibility();
        }

        /**
         * Trims first, so whitespace-only input counts as empty: "  " hides the clear icon and
         * disables the search text view.
         */
        private void updateClearVisibility() {
            String input = searchEdit.getText().toString().trim();

            if (TextUtils.isEmpty(input)) {
                clearIcon.setVisibility(View.GONE);
                searchTextView.setEnabled(false);
            } else {
                clearIcon.setVisibility(View.VISIBLE);
                searchTextView.setEnabled(true);
            }
        }

        public void hideKeyboard() {
            if (searchEdit != null) {
                searchEdit.a(false);
            } else {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    searchEdit.clearFocus();
                    imm.hideSoftInputFromWindow(searchEdit.getApplicationWindowToken(), 0);
                } catch (Exception e) {
                    LogUtils.e(e);
                }
            }

        }

        /**
         * setText fires the watcher; the cursor then moves to the end of the new text.
         */
        public void setSearchText(CharSequence searchText) {
            if (searchEdit != null) {
                searchEdit.setText(searchText);
                searchEdit.setSelection(searchText.length());
            }
        }

        public void showKeyboard() {
            if (searchEdit != null) {
                searchEdit.a(true);
            } else {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                    searchEdit.setFocusable(true);
                    searchEdit.setFocusableInTouchMode(true);
                    searchEdit.requestFocus();

                    imm.showSoftInput(searchEdit, 0);
                } catch (Exception e) {
                    LogUtils.e(e);
                }
            }
        }
    }


    /**
     * Only onTextChanged and onEditorAction act; the before and after callbacks just log.
     */
    private class SearchInputWatcher implements TextWatcher, TextView.OnEditorActionListener {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            LogUtils.d("beforeTextChanged : " + s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            LogUtils.d("onTextChanged : " + s);
            // Stored before showSuggestions, which reads it.
            searchWord = s;
            searchBar.updateClearVisibility();
            showSuggestions();
        }

        @Override
        public void afterTextChanged(Editable s) {
            LogUtils.d("afterTextChanged : " + s);
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean b = false;
            // Handles only the search IME action and consumes it by returning true. "  cat "
            // searches "cat"; whitespace-only text searches nothing but still refreshes the clear
            // icon.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String queryStr = v.getText().toString();
                if (!TextUtils.isEmpty(queryStr) && queryStr.trim().length() > 0) {
                    search(queryStr.trim());
                }
                searchBar.updateClearVisibility();
                b = true;
            }
            return b;
        }
    }

    /**
     * Implemented by listTouchListener and handed to each SearchBaseFragment that showFragment
     * creates.
     */
    public interface ListTouchListener {
        void onListTouched();
    }
}
