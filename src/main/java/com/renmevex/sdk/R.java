package com.renmevex.sdk;

public final class R {
    public static final class anim {
        public static final int anim_loading_dialog = 2131034122;
    }

    public static final class color {
        public static final int colorAccent = 2131755070;
        public static final int colorPrimary = 2131755071;
        public static final int colorPrimaryDark = 2131755072;
        public static final int navpage = 2131755266;
        public static final int pay_center_background = 2131755268;
        public static final int pay_center_black = 2131755269;
        public static final int pay_center_dark_gray = 2131755270;
        public static final int pay_center_dark_gray_1 = 2131755271;
        public static final int pay_center_dark_gray_2 = 2131755272;
        public static final int pay_center_dark_red = 2131755273;
        public static final int pay_center_gray = 2131755274;
        public static final int pay_center_red = 2131755275;
        public static final int pay_center_title_end_color = 2131755276;
        public static final int pay_center_title_start_color = 2131755277;
        public static final int pay_center_white = 2131755278;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131492964;
        public static final int activity_vertical_margin = 2131493025;
        public static final int size_app_name = 2131493937;
        public static final int size_down_subtitle = 2131493938;
        public static final int size_goods = 2131493939;
        public static final int size_line_height = 2131493940;
        public static final int size_subtitle = 2131493941;
    }

    public static final class drawable {
        public static final int back_pay_center = 2130837570;
        public static final int btn_check = 2130837615;
        public static final int btn_check_click = 2130837616;
        public static final int btn_non_select_pay_center = 2130837620;
        public static final int btn_select_pay_center = 2130837625;
        public static final int dialog_pay_center = 2130837633;
        public static final int dotted_line_pay_center = 2130837635;
        public static final int goods_info_pay_center = 2130837645;
        public static final int guide_model = 2130837647;
        public static final int ic_alipay = 2130837659;
        public static final int ic_paypal = 2130837665;
        public static final int ic_wechat = 2130837678;
        public static final int img_loading_frame = 2130837681;
        public static final int iv_loading = 2130837682;
        public static final int pay_center_gradient = 2130838422;
        public static final int payment_method_pay_center = 2130838423;
        public static final int selector_check_pay = 2130838440;
        public static final int selector_ways_pay_center = 2130838441;
        public static final int shape_pay_center = 2130838443;
    }

    public static final class id {
        public static final int btn_ok = 2131820735;
        public static final int btn_pay = 2131820721;
        public static final int buyItBtn = 2131820737;
        public static final int dialog_view = 2131820829;
        public static final int futurePaymentBtn = 2131820738;
        public static final int futurePaymentPurchaseBtn = 2131820739;
        public static final int ib_pay_back = 2131820726;
        public static final int img_loading = 2131820830;
        public static final int ll_check = 2131820734;
        public static final int profileSharingBtn = 2131820740;
        public static final int radio_alipay = 2131820732;
        public static final int radio_paypal = 2131820733;
        public static final int radio_wechat = 2131820731;
        public static final int rg_pay_method = 2131820730;
        public static final int tv_goods_name = 2131820727;
        public static final int tv_goods_price = 2131820728;
        public static final int tv_goods_totle_price = 2131820729;
        public static final int tv_loading = 2131820831;
        public static final int tv_no = 2131820822;
        public static final int tv_ok = 2131820821;
        public static final int tv_pay_callback = 2131820722;
        public static final int txtResult = 2131820741;
        public static final int wrapper = 2131820736;
    }

    public static final class layout {
        public static final int activity_main = 2130968627;
        public static final int activity_pay_center = 2130968630;
        public static final int activity_paypal = 2130968631;
        public static final int dialog_exit_pay = 2130968659;
        public static final int dialog_loading = 2130968661;
    }

    public static final class raw {
        public static final int beep = 2131296261;
    }

    public static final class string {
        public static final int app_name = 2131361985;
        public static final int calberio_cashier_alipay = 2131361954;
        public static final int calberio_cashier_check_exit_pay = 2131361955;
        public static final int calberio_cashier_check_pay = 2131361956;
        public static final int calberio_cashier_choose_pay_method = 2131361957;
        public static final int calberio_cashier_choose_way = 2131361958;
        public static final int calberio_cashier_goods_name = 2131361959;
        public static final int calberio_cashier_goods_price = 2131361960;
        public static final int calberio_cashier_goods_totle_price = 2131361961;
        public static final int calberio_cashier_name = 2131361962;
        public static final int calberio_cashier_no = 2131361963;
        public static final int calberio_cashier_ok = 2131361964;
        public static final int calberio_cashier_paying = 2131361965;
        public static final int calberio_cashier_paypal = 2131361966;
        public static final int calberio_cashier_searching = 2131361967;
        public static final int calberio_cashier_subtitle = 2131361968;
        public static final int calberio_cashier_wechat_not_exist = 2131361969;
        public static final int calberio_cashier_wehcat = 2131361970;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131558546;
        public static final int AppTheme = 2131558459;
        public static final int Dialog = 2131558606;
        public static final int NavPage = 2131558625;
        public static final int loading_dialog = 2131559022;
    }
}
