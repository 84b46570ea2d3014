/*
 * Holds one category's filtering settings, built by CategoryFileFilter.loadRules and read by its
 * accept methods.
 */
package com.meizu.flyme.app.filter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FilterRule {

    private String category;

    private Set<String> displayTypes;

    /**
     * Minimum file size in bytes; the -1 default lets every file pass the >= check.
     */
    private long limitSize;

    private Set<String> blackList;

    /**
     * Maps a parent folder path to a child-name regex; putRegex with an existing key replaces its
     * regex.
     */
    private HashMap<String, String> regexMap;

    private Set<String> includeDirs;

    public FilterRule(String category) {
        this.category = category;

        displayTypes = new HashSet<>();

        limitSize = -1;
        blackList = new HashSet<>();
        regexMap = new HashMap<>();
        includeDirs = new HashSet<>();
    }

    public long getLimitSize() {
        return limitSize;
    }

    public void setLimitSize(long limitSize) {
        this.limitSize = limitSize;
    }

    public void addDisplayType(String type) {
        displayTypes.add(type);
    }

    public void putRegex(String parentDir, String childExp) {
        regexMap.put(parentDir, childExp);
    }

    /**
     * Returns the live set, not a copy, so changes through it alter this rule.
     */
    public Set<String> getBlackList() {
        return blackList;
    }

    public void addBlackList(String blackListDir) {
        blackList.add(blackListDir);
    }

    public Map<String, String> getRegexMap() {
        return regexMap;
    }

    public void addIncludeDir(String dir) {
        includeDirs.add(dir);
    }

    public Set<String> getIncludeDirs() {
        return includeDirs;
    }

}
