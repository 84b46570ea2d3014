/*
 * Home page content of a channel as an ordered list of modules, with a deep-copy constructor and a
 * compareTo used as an equality test on that list. Only the modules are compared; code is copied
 * but never checked.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import java.util.ArrayList;
import java.util.List;

public class ChannelHomepageValue extends BaseValue implements Comparable<ChannelHomepageValue>{

    public ChannelHomepageValue() {
        modules = new ArrayList<HomepageModule>();
    }

    /**
     * Each module is rebuilt with its copy constructor; a null source or a null module list leaves
     * modules null, unlike the no-argument constructor, which makes an empty list.
     */
    public ChannelHomepageValue(ChannelHomepageValue src) {
        if (src != null) {
            this.code = src.code;
            if (src.modules != null) {
                this.modules = new ArrayList<HomepageModule>();
                for (HomepageModule item : src.modules) {
                    this.modules.add(new HomepageModule(item));
                }
            }
        }
    }

    public List<HomepageModule> modules;

    public ChannelHomepageValue(List<HomepageModule> modules) {
        this.modules = modules;
    }

    public List<HomepageModule> getModules() {
        return modules;
    }

    public void setModules(List<HomepageModule> modules) {
        this.modules = modules;
    }

    /**
     * The same list object or two null lists return 0; one null list, a size gap or the first
     * unequal module returns -1. Example: three modules each, with the second differing, returns
     * -1 at index 1.
     */
    @Override
    public int compareTo(ChannelHomepageValue o) {
        if (this.modules == o.modules) return 0;
        if (this.modules == null || o.modules == null) return -1;

        // 当前两数组都不为空
        if (this.modules.size() != o.modules.size()) return -1;
        for (int i = 0, length = this.modules.size(); i < length; i++) {
            HomepageModule m = this.modules.get(i);
            if (m.equals(o.modules.get(i))) continue;
            return -1;
        }

        return 0;
    }
}
