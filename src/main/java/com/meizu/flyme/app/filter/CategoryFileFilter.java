/*
 * Decides whether a file or folder belongs in a media category list, using rules loaded once from
 * the filter.json asset. getInstance creates the single instance lazily. Its constructor parses
 * every rule into a FilterRule keyed by category and registers extension-to-type numbers with
 * FileTypeRegistry. On first use, each accept method looks up its category rule and keeps it in a
 * field, then checks a minimum size and a prefix blacklist of folders. acceptDirectory adds a name
 * test and a per-parent regex test. A missing category rule lets every file through, except in
 * isVideoInIncludedDir, which then answers false.
 */
package com.meizu.flyme.app.filter;

import android.text.TextUtils;

import com.meizu.flyme.app.file.FileTypeRegistry;
import com.meizu.flyme.remotecontrolphone.RCApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFileFilter extends FileFilter2 {

    /**
     * Double-checked singleton; volatile makes the fully built filter visible to other threads.
     */
    private static volatile FileFilter2 instance = null;

    /**
     * Rules are copied from rulesByCategory on first use; a category absent from the map leaves
     * its field null, so that lookup repeats on every call.
     */
    private FilterRule musicRule = null;

    private FilterRule videoRule = null;

    private FilterRule photoRule = null;

    private FilterRule compressRule = null;

    private FilterRule docRule = null;

    private FilterRule apkRule = null;

    private FilterRule directoryRule = null;

    /**
     * Filled only by loadRules during construction, keyed by the JSON "Category" value; a repeated
     * category replaces the earlier rule.
     */
    private Map<String, FilterRule> rulesByCategory = null;

    private CategoryFileFilter() {
        rulesByCategory = new HashMap<String, FilterRule>();
        loadRules();
    }

    /**
     * The first call parses filter.json on the calling thread; any failure while loading is
     * caught, leaving an instance with partial or no rules.
     */
    public static FileFilter2 getInstance() {
        if (instance == null) {
            synchronized (CategoryFileFilter.class) {
                if (instance == null) {
                    instance = new CategoryFileFilter();
                }
            }
        }
        return instance;
    }

    /**
     * 判断文件是否在黑名单(以指定黑名单文件夹开头)中。
     *
     * @param dir  文件所在的文件夹
     */
    private boolean isBlacklisted(FilterRule rule, String dir) {
        Set<String> blackList = rule.getBlackList();
        if (blackList != null) {
            for (String blackDir : blackList) {
                // Prefix match. Entries are lowercased and end in "/", so callers pass a
                // lowercased folder path; it gets the same trailing "/" so the folder itself matches.
                if ((dir + "/").startsWith(blackDir)) {
                    // E.g. entry "/sdcard/music/" matches folders "/sdcard/music" and
                    // "/sdcard/music/old", but not "/sdcard/musicx".
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds one FilterRule per element of the "filter" array and collects a number for each
     * display type. Display types, blacklist folders and included folders are lowercased, and
     * folders get a trailing "/" for the prefix checks. Any exception stops the loop: rules added
     * so far stay in rulesByCategory, but FileTypeRegistry is not called.
     */
    private void loadRules() {
        Map<String, Integer> extensionsAndTypes = new HashMap<>();

        String ruleJSON = null;
        try {
            ruleJSON = AssetReader.readAsset(RCApplication.getInstance(), "filter.json");
            JSONObject root = new JSONObject(ruleJSON);
            JSONArray rules = root.getJSONArray("filter");
            int count = rules.length();
            JSONObject rule = null;
            for (int i = 0; i < count; i++) {
                rule = rules.getJSONObject(i);
                String category = rule.getString("Category");
                FilterRule filterRule = new FilterRule(category);

                //先从filter.json文件中获取displayType加入FilterRule，同时将displayType和文件类型的对应关系
                //放入extensionsAndTypes
                JSONArray displayTypes = rule.optJSONArray("DisplayType");
                if (displayTypes != null) {
                    int num = displayTypes.length();
                    for (int m = 0; m < num; m++) {
                        // A type listed under two categories keeps the number of the later one;
                        // categories not named below add display types but no number.
                        String type = displayTypes.get(m).toString().toLowerCase();
                        filterRule.addDisplayType(type);
                        if ("Music".equals(category)) {
                            extensionsAndTypes.put(type, 4);
                        } else if ("Video".equals(category)) {
                            extensionsAndTypes.put(type, 3);
                        } else if ("Photo".equals(category)) {
                            extensionsAndTypes.put(type, 2);
                        } else if ("Compress".equals(category)) {
                            extensionsAndTypes.put(type, 6);
                        } else if ("Doc".equals(category)) {
                            extensionsAndTypes.put(type, 5);
                        } else if ("Apk".equals(category)) {
                            extensionsAndTypes.put(type, 1);
                        }
                    }
                }

                // optInt yields 0 when LimitSize is absent or not numeric, which keeps the -1
                // default so every length passes; otherwise the value is multiplied by 1000, e.g.
                // 100 becomes a 100000-byte minimum.
                int limitsize = rule.optInt("LimitSize");
                if (limitsize != 0) {
                    filterRule.setLimitSize(limitsize * 1000);
                }

                JSONArray blackList = rule.optJSONArray("BlackList");
                if (blackList != null) {
                    int num = blackList.length();
                    for (int m = 0; m < num; m++) {
                        // Entries are stored lowercase with a trailing "/", matching how
                        // isBlacklisted appends "/" to the folder it tests.
                        String dir = blackList.get(m).toString().toLowerCase();
                        if (!dir.endsWith("/")) {
                            dir = dir + "/";
                        }
                        filterRule.addBlackList(dir);
                    }
                }

                JSONArray includedDirs = rule.optJSONArray("IncludeDirs");
                if (includedDirs != null) {
                    int num = includedDirs.length();
                    for (int m = 0; m < num; m++) {
                        String dir = includedDirs.get(m).toString().toLowerCase();
                        if (!dir.endsWith("/")) {
                            dir = dir + "/";
                        }
                        filterRule.addIncludeDir(dir);
                    }
                }

                // Each entry maps an exact parent folder path to a regex for child folder names;
                // parentDir is stored as written, not lowercased, and entries with an empty
                // parentDir are skipped.
                JSONArray regularExp = rule.optJSONArray("regularExp");
                if (regularExp != null) {
                    for (int m = 0; m < regularExp.length(); m++) {
                        JSONObject jArray = regularExp.optJSONObject(m);
                        if (jArray != null) {
                            String parentDir = jArray.optString("parentDir");
                            // getString throws when childExp is missing, which ends loading of
                            // this and all later rules.
                            String childExp = jArray.getString("childExp");
                            if (!TextUtils.isEmpty(parentDir) && !TextUtils.isEmpty(childExp)) {
                                filterRule.putRegex(parentDir, childExp);
                            }
                        }
                    }
                }

                rulesByCategory.put(category, filterRule);
            }

            // Reached only after every rule parsed without error.
            FileTypeRegistry.registerExtensionTypes(extensionsAndTypes);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断文件是否在指定包含文件夹中。
     *
     * @param dir  文件所在的文件夹
     */
    private boolean isIncluded(FilterRule rule, String dir) {
        // Same prefix test as isBlacklisted, against the rule's included folders: folder
        // "/sdcard/movies" matches entry "/sdcard/movies/" once "/" is appended.
        Set<String> includedDirs = rule.getIncludeDirs();
        if (includedDirs != null) {
            for (String includedDir : includedDirs) {
                if ((dir + "/").startsWith(includedDir)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Accepts when the file is at least the rule's minimum size and its lowercased parent folder
     * is not under a blacklisted folder. File.length() is 0 for a missing file, so such files are
     * rejected when a positive limit is set.
     */
    @Override
    public boolean acceptMusic(File pathname) {
        if (musicRule == null) {
            synchronized (CategoryFileFilter.class) {
                if (musicRule == null) {
                    musicRule = rulesByCategory.get("Music");
                }
            }
        }

        if (musicRule == null) {
            return true;
        }

        return pathname.length() >= musicRule.getLimitSize()
                && !isBlacklisted(musicRule, pathname.getParent().toLowerCase());
    }

    /**
     * Same size and blacklist test as acceptMusic, using the Video rule.
     */
    @Override
    public boolean acceptVideo(File pathname) {
        if (videoRule == null) {
            synchronized (CategoryFileFilter.class) {
                if (videoRule == null) {
                    videoRule = rulesByCategory.get("Video");
                }
            }
        }
        if (videoRule == null) {
            return true;
        }

        return pathname.length() >= videoRule.getLimitSize()
                && !isBlacklisted(videoRule, pathname.getParent().toLowerCase());
    }

    /**
     * Answers false when no Video rule was loaded, the opposite default from acceptVideo.
     */
    @Override
    public boolean isVideoInIncludedDir(File pathname) {
        if (videoRule == null) {
            synchronized (CategoryFileFilter.class) {
                if (videoRule == null) {
                    videoRule = rulesByCategory.get("Video");
                }
            }
        }
        if (videoRule == null) {
            return false;
        }
        return isIncluded(videoRule, pathname.getParent().toLowerCase());
    }

    @Override
    public boolean acceptPhoto(File pathname) {
        if (photoRule == null) {
            synchronized (CategoryFileFilter.class) {
                if (photoRule == null) {
                    photoRule = rulesByCategory.get("Photo");
                }
            }
        }

        if (photoRule == null) {
            return true;
        }

        return pathname.length() >= photoRule.getLimitSize()
                && !isBlacklisted(photoRule, pathname.getParent().toLowerCase());
    }

    /**
     * Same test as acceptMusic with the Compress rule.
     */
    @Override
    public boolean acceptCompress(File pathname) {
        if (compressRule == null) {
            synchronized (CategoryFileFilter.class) {
                if (compressRule == null) {
                    compressRule = rulesByCategory.get("Compress");

                }
            }
        }

        if (compressRule == null) {
            return true;
        }

        return pathname.length() >= compressRule.getLimitSize()
                && !isBlacklisted(compressRule, pathname.getParent().toLowerCase());
    }

    @Override
    public boolean acceptDoc(File pathname) {
        if (docRule == null) {
            synchronized (CategoryFileFilter.class) {
                if (docRule == null) {
                    docRule = rulesByCategory.get("Doc");
                }
            }
        }

        if (docRule == null) {
            return true;
        }

        return pathname.length() >= docRule.getLimitSize()
                && !isBlacklisted(docRule, pathname.getParent().toLowerCase());
    }

    /**
     * Rejects a folder whose name contains cache, log or trace in any case. If a Directory rule
     * exists, it also rejects a folder under a blacklisted folder, or one whose name fully matches
     * the regex stored for its exact parent path. Otherwise accepts.
     */
    @Override
    public boolean acceptDirectory(File pathname) {
        String fileName = pathname.getName();
        // Substring test, so names like "Logs" or "catalog" are rejected too.
        if (fileName.toLowerCase().contains("cache")
                || fileName.toLowerCase().contains("log")
                || fileName.toLowerCase().contains("trace")) {
            return false;
        }

        String parentPath = null;
        if (directoryRule == null) {
            synchronized (CategoryFileFilter.class) {
                if (directoryRule == null) {
                    directoryRule = rulesByCategory.get("Directory");
                }
            }
        }
        if (directoryRule != null) {
            if (isBlacklisted(directoryRule, pathname.getParent().toLowerCase())) {
                return false;
            }

            // The regex map is keyed by parent paths as written in filter.json, so this lookup
            // uses the original case, unlike the lowercased blacklist check.
            parentPath = pathname.getParent();
            boolean containsParent = directoryRule.getRegexMap().containsKey(parentPath);
            if (containsParent) {
                String regex = directoryRule.getRegexMap().get(parentPath);
                if (!TextUtils.isEmpty(regex)) {
                    // Pattern.matches needs the whole name to match: regex "temp\d+" rejects
                    // "temp12" but not "mytemp12".
                    if (Pattern.matches(regex, pathname.getName())) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

}
