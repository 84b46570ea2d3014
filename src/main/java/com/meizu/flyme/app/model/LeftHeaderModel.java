/*
 * Describes one left-side navigation entry: a name, a type, a URL, an order and two drawables for
 * the focused and unfocused look. Equality and hashing use only name, type, url and order, so
 * entries that differ only in their drawables still match. LeftNavValue compares its lists entry
 * by entry through this equals.
 */
package com.meizu.flyme.app.model;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public class LeftHeaderModel {

        private String name;
        private String type;
        private String url;
        private int order;
        private Drawable notFocused;
        private Drawable focused;

        public LeftHeaderModel() {
            super();
        }

        public LeftHeaderModel(String name, String type) {
            super();
            this.name = name;
            this.type = type;
        }

         /**
          * The id argument is not stored, and url and order keep their defaults of null and 0.
          */
         public LeftHeaderModel(long id, String name, String type, Drawable notFocused, Drawable focused) {

            this.name = name;
            this.type = type;
            this.notFocused = notFocused;
            this.focused = focused;
         }

        public Drawable getFocused() {
            return focused;
        }

        public String getName() {
            return name;
        }

        public Drawable getNotFocused() {
            return notFocused;
        }

        public int getOrder() {
            return order;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public void setFocused(Drawable focused) {
            this.focused = focused;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNotFocused(Drawable notFocused) {
            this.notFocused = notFocused;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String toString() {
            return "LeftHeaderModel{" +
                    "name='" + name + '\'' +
                    ", type='" + type + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }

        /**
         * The instanceof test also rejects null. name and type go through String.equals, so both
         * must be non-null on this object, while url goes through TextUtils.equals, which treats
         * two nulls as equal.
         */
        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof LeftHeaderModel))
                return false;
            if (this == obj)
                return true;
            LeftHeaderModel another = (LeftHeaderModel) obj;
            return (name.equals(another.name) && type.equals(another.type) && TextUtils.equals(url, another.url) && order == another.order);
        }

        @Override
        public int hashCode() {
            // Uses the same four fields as equals with the usual 31 multiplier and substitutes 0
            // for nulls, so equal objects give equal hashes; for example, null name, type and url
            // with order 3 give 3.
            int result = (name != null ? name.hashCode() : 0);
            result = 31 * result + (type != null ? type.hashCode() : 0);
            result = 31 * result + (url != null ? url.hashCode() : 0);
            result = 31 * result + order;
            return result;
        }
}
