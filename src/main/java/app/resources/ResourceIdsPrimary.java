/*
 * Declares int constants for resource ids, with no methods and only static final fields. Literal
 * fields come first, named by letter and suffix; sorted by value they form tiers that do not
 * overlap and each rise in letter order: the lower base names, the upper base names, lower _0,
 * upper _0, then lower _1 for A to K, so no two literals are equal. The named fields after them
 * take their values from the generated R.layout class instead of a literal.
 */
package app.resources;

/**
 * Resource ID constants.
 */
public final class ResourceIdsPrimary {
    /**
     * These literals are constant expressions, so classes that name them hold their own copy of
     * each value, for example 2131492928 for UPPER_A, and they see a change only after
     * recompiling. UPPER_A is one above LOWER_Z (2131492927), so the upper base tier starts right
     * where the lower one ends.
     */
    public static final int UPPER_A = 2131492928;
    public static final int UPPER_B = 2131492929;
    /**
     * UPPER_C (2131492931) skips 2131492930 and UPPER_F (2131492935) skips 2131492934, and no
     * field in the class holds either value.
     */
    public static final int UPPER_C = 2131492931;
    public static final int UPPER_D = 2131492932;
    public static final int UPPER_E = 2131492933;
    public static final int UPPER_F = 2131492935;
    public static final int UPPER_G = 2131492936;
    public static final int UPPER_H = 2131492937;
    public static final int UPPER_I = 2131492938;
    public static final int UPPER_J = 2131492939;
    public static final int UPPER_K = 2131492940;
    public static final int UPPER_L = 2131492941;
    public static final int UPPER_M = 2131492942;
    public static final int UPPER_N = 2131492943;
    /**
     * UPPER_O (2131492954) is eleven above UPPER_N (2131492943), and the values from UPPER_O to
     * UPPER_W then run consecutively up to 2131492962.
     */
    public static final int UPPER_O = 2131492954;
    public static final int UPPER_P = 2131492955;
    public static final int UPPER_Q = 2131492956;
    public static final int UPPER_R = 2131492957;
    public static final int UPPER_S = 2131492958;
    public static final int UPPER_T = 2131492959;
    public static final int UPPER_U = 2131492960;
    public static final int UPPER_V = 2131492961;
    public static final int UPPER_W = 2131492962;
    /**
     * UPPER_X (2131492975) is thirteen above UPPER_W, and UPPER_Z (2131492977) is one below
     * LOWER_A_0 (2131492978), where the next tier starts.
     */
    public static final int UPPER_X = 2131492975;
    public static final int UPPER_Y = 2131492976;
    public static final int UPPER_Z = 2131492977;

    /**
     * The upper _0 tier begins at 2131493005, one above LOWER_Z_0 (2131493004), and UPPER_A_0 to
     * UPPER_G_0 are consecutive up to 2131493011.
     */
    public static final int UPPER_A_0 = 2131493005;
    public static final int UPPER_B_0 = 2131493006;
    public static final int UPPER_C_0 = 2131493007;
    public static final int UPPER_D_0 = 2131493008;
    public static final int UPPER_E_0 = 2131493009;
    public static final int UPPER_F_0 = 2131493010;
    public static final int UPPER_G_0 = 2131493011;
    /**
     * UPPER_H_0 (2131493039) is 28 above UPPER_G_0 (2131493011), and from here to UPPER_Z_0
     * (2131493057) the values rise by one per letter.
     */
    public static final int UPPER_H_0 = 2131493039;
    public static final int UPPER_I_0 = 2131493040;
    public static final int UPPER_J_0 = 2131493041;
    public static final int UPPER_K_0 = 2131493042;
    public static final int UPPER_L_0 = 2131493043;
    public static final int UPPER_M_0 = 2131493044;
    public static final int UPPER_N_0 = 2131493045;
    public static final int UPPER_O_0 = 2131493046;
    public static final int UPPER_P_0 = 2131493047;
    public static final int UPPER_Q_0 = 2131493048;
    public static final int UPPER_R_0 = 2131493049;
    public static final int UPPER_S_0 = 2131493050;
    public static final int UPPER_T_0 = 2131493051;
    public static final int UPPER_U_0 = 2131493052;
    public static final int UPPER_V_0 = 2131493053;
    public static final int UPPER_W_0 = 2131493054;
    public static final int UPPER_X_0 = 2131493055;
    public static final int UPPER_Y_0 = 2131493056;
    public static final int UPPER_Z_0 = 2131493057;

    /**
     * The lower base tier holds the smallest literals here, from 2131492892 at LOWER_A to
     * 2131492927 at LOWER_Z, although it is declared after the upper tiers.
     */
    public static final int LOWER_A = 2131492892;
    public static final int LOWER_B = 2131492893;
    public static final int LOWER_C = 2131492894;
    public static final int LOWER_D = 2131492895;
    public static final int LOWER_E = 2131492896;
    /**
     * LOWER_F (2131492905) is nine above LOWER_E, and LOWER_G (2131492907) skips 2131492906; no
     * field in the class holds the skipped values.
     */
    public static final int LOWER_F = 2131492905;
    public static final int LOWER_G = 2131492907;
    public static final int LOWER_H = 2131492908;
    public static final int LOWER_I = 2131492909;
    public static final int LOWER_J = 2131492910;
    public static final int LOWER_K = 2131492911;
    public static final int LOWER_L = 2131492912;
    public static final int LOWER_M = 2131492913;
    public static final int LOWER_N = 2131492914;
    public static final int LOWER_O = 2131492915;
    public static final int LOWER_P = 2131492916;
    public static final int LOWER_Q = 2131492917;
    public static final int LOWER_R = 2131492918;
    public static final int LOWER_S = 2131492919;
    public static final int LOWER_T = 2131492920;
    public static final int LOWER_U = 2131492921;
    public static final int LOWER_V = 2131492922;
    /**
     * LOWER_W (2131492924) skips 2131492923, the only gap in the run from LOWER_H to LOWER_Z.
     */
    public static final int LOWER_W = 2131492924;
    public static final int LOWER_X = 2131492925;
    public static final int LOWER_Y = 2131492926;
    public static final int LOWER_Z = 2131492927;

    /**
     * LOWER_A_0 (2131492978) through LOWER_V_0 (2131492999) are consecutive, one value per letter.
     */
    public static final int LOWER_A_0 = 2131492978;
    public static final int LOWER_B_0 = 2131492979;
    public static final int LOWER_C_0 = 2131492980;
    public static final int LOWER_D_0 = 2131492981;
    public static final int LOWER_E_0 = 2131492982;
    public static final int LOWER_F_0 = 2131492983;
    public static final int LOWER_G_0 = 2131492984;
    public static final int LOWER_H_0 = 2131492985;
    public static final int LOWER_I_0 = 2131492986;
    public static final int LOWER_J_0 = 2131492987;
    public static final int LOWER_K_0 = 2131492988;
    public static final int LOWER_L_0 = 2131492989;
    public static final int LOWER_M_0 = 2131492990;
    public static final int LOWER_N_0 = 2131492991;
    public static final int LOWER_O_0 = 2131492992;
    public static final int LOWER_P_0 = 2131492993;
    public static final int LOWER_Q_0 = 2131492994;
    public static final int LOWER_R_0 = 2131492995;
    public static final int LOWER_S_0 = 2131492996;
    public static final int LOWER_T_0 = 2131492997;
    public static final int LOWER_U_0 = 2131492998;
    public static final int LOWER_V_0 = 2131492999;
    /**
     * LOWER_W_0 (2131493001) skips 2131493000, which no field holds, and LOWER_Z_0 (2131493004)
     * then sits one below UPPER_A_0.
     */
    public static final int LOWER_W_0 = 2131493001;
    public static final int LOWER_X_0 = 2131493002;
    public static final int LOWER_Y_0 = 2131493003;
    public static final int LOWER_Z_0 = 2131493004;

    /**
     * Only the letters A to K have a _1 field. LOWER_A_1 (2131493058) is one above UPPER_Z_0
     * (2131493057), and these eleven fields hold the largest literals in the class.
     */
    public static final int LOWER_A_1 = 2131493058;
    public static final int LOWER_B_1 = 2131493059;
    public static final int LOWER_C_1 = 2131493060;
    public static final int LOWER_D_1 = 2131493061;
    public static final int LOWER_E_1 = 2131493062;
    public static final int LOWER_F_1 = 2131493063;
    public static final int LOWER_G_1 = 2131493064;
    /**
     * From LOWER_H_1 on the steps widen: H, I, J and K hold 2131493066, 2131493071, 2131493075 and
     * 2131493080.
     */
    public static final int LOWER_H_1 = 2131493066;
    public static final int LOWER_I_1 = 2131493071;
    public static final int LOWER_J_1 = 2131493075;
    public static final int LOWER_K_1 = 2131493080;

    // Named members: aliases of the ids aapt generates in R.
    public static final int activityMain = com.telvevel.logocore.R.layout.activity_main;
    /**
     * These aliases read R.layout fields, and several Java names differ from their layout names,
     * as activityWiki reads activity_wiki and dialogPackRetry reads dialog_pack_retry, so a search
     * by layout name may miss the alias. Renaming a layout breaks compilation here.
     */
    public static final int activityWiki = com.telvevel.logocore.R.layout.activity_wiki;
    public static final int clueLayout = com.telvevel.logocore.R.layout.clue_layout;
    public static final int confirm_leave_dialog = com.telvevel.logocore.R.layout.confirm_leave_dialog;
    public static final int dashboardLayout = com.telvevel.logocore.R.layout.dashboard_layout;
    public static final int dialog_basic = com.telvevel.logocore.R.layout.dialog_basic;
    public static final int dialog_confirm = com.telvevel.logocore.R.layout.dialog_confirm;
    public static final int dialog_confirm_alt = com.telvevel.logocore.R.layout.dialog_confirm_alt;
    public static final int dialog_confirm_content = com.telvevel.logocore.R.layout.dialog_confirm_content;
    public static final int dialog_confirm_with_image = com.telvevel.logocore.R.layout.dialog_confirm_with_image;
    public static final int dialog_daily_puzzle = com.telvevel.logocore.R.layout.dialog_daily_puzzle;
    public static final int dialog_guest_login = com.telvevel.logocore.R.layout.dialog_guest_login;
    public static final int dialog_header_gift_title_subtitle = com.telvevel.logocore.R.layout.dialog_header_gift_title_subtitle;
    public static final int dialog_loading = com.telvevel.logocore.R.layout.dialog_loading;
    public static final int dialog_login_options = com.telvevel.logocore.R.layout.dialog_login_options;
    public static final int dialog_logo_image = com.telvevel.logocore.R.layout.dialog_logo_image;
    public static final int dialog_match_cancel = com.telvevel.logocore.R.layout.dialog_match_cancel;
    public static final int dialog_match_invitation = com.telvevel.logocore.R.layout.dialog_match_invitation;
    public static final int dialog_match_list = com.telvevel.logocore.R.layout.dialog_match_list;
    public static final int dialog_message = com.telvevel.logocore.R.layout.dialog_message;
    public static final int dialog_message_content = com.telvevel.logocore.R.layout.dialog_message_content;
    public static final int dialog_offline_mode = com.telvevel.logocore.R.layout.dialog_offline_mode;
    public static final int dialog_session_expired = com.telvevel.logocore.R.layout.dialog_session_expired;
    public static final int dialog_settings = com.telvevel.logocore.R.layout.dialog_settings;
    public static final int dialog_shop = com.telvevel.logocore.R.layout.dialog_shop;
    public static final int dialog_small = com.telvevel.logocore.R.layout.dialog_small;
    public static final int dialog_stats = com.telvevel.logocore.R.layout.dialog_stats;
    public static final int dialog_takedown = com.telvevel.logocore.R.layout.dialog_takedown;
    public static final int dialog_timed_toast = com.telvevel.logocore.R.layout.dialog_timed_toast;
    public static final int dialog_watch_video = com.telvevel.logocore.R.layout.dialog_watch_video;
    public static final int dialog_with_icon = com.telvevel.logocore.R.layout.dialog_with_icon;
    public static final int dialogPackRetry = com.telvevel.logocore.R.layout.dialog_pack_retry;
    public static final int fragment_logo_pager = com.telvevel.logocore.R.layout.fragment_logo_pager;
    public static final int fragment_logos = com.telvevel.logocore.R.layout.fragment_logos;
    public static final int fragment_main = com.telvevel.logocore.R.layout.fragment_main;
    public static final int fragment_match_wait = com.telvevel.logocore.R.layout.fragment_match_wait;
    public static final int fragment_mp_logo = com.telvevel.logocore.R.layout.fragment_mp_logo;
    public static final int fragment_pack_types = com.telvevel.logocore.R.layout.fragment_pack_types;
    public static final int fragment_play = com.telvevel.logocore.R.layout.fragment_play;
    public static final int hintsStubLayout = com.telvevel.logocore.R.layout.hints_stub_layout;
    public static final int I = com.telvevel.logocore.R.layout.upper_i;
    public static final int imageCreditsLayout = com.telvevel.logocore.R.layout.image_credits_layout;
    public static final int item_answer_option = com.telvevel.logocore.R.layout.item_answer_option;
    public static final int item_friend = com.telvevel.logocore.R.layout.item_friend;
    public static final int item_keyboard_key = com.telvevel.logocore.R.layout.item_keyboard_key;
    public static final int item_keyboard_slot = com.telvevel.logocore.R.layout.item_keyboard_slot;
    public static final int item_logo_cell = com.telvevel.logocore.R.layout.item_logo_cell;
    public static final int item_match = com.telvevel.logocore.R.layout.item_match;
    public static final int item_match_header = com.telvevel.logocore.R.layout.item_match_header;
    public static final int item_mp_answer = com.telvevel.logocore.R.layout.item_mp_answer;
    public static final int item_pack = com.telvevel.logocore.R.layout.item_pack;
    public static final int item_pack_more_soon = com.telvevel.logocore.R.layout.item_pack_more_soon;
    public static final int item_pack_type_trophy = com.telvevel.logocore.R.layout.item_pack_type_trophy;
    public static final int item_player = com.telvevel.logocore.R.layout.item_player;
    public static final int item_product_cell = com.telvevel.logocore.R.layout.item_product_cell;
    public static final int item_shop = com.telvevel.logocore.R.layout.item_shop;
    /**
     * LAYOUT_MATCH_RESULT and LAYOUT_SIMPLE_MESSAGE are upper-cased Java names for
     * layout_match_result and layout_simple_message.
     */
    public static final int LAYOUT_MATCH_RESULT = com.telvevel.logocore.R.layout.layout_match_result;
    public static final int LAYOUT_SIMPLE_MESSAGE = com.telvevel.logocore.R.layout.layout_simple_message;
    public static final int list_item_type_stats = com.telvevel.logocore.R.layout.list_item_type_stats;
    public static final int logo_page = com.telvevel.logocore.R.layout.logo_page;
    public static final int logoActionsLayout = com.telvevel.logocore.R.layout.logo_actions_layout;
    public static final int logos_subheader = com.telvevel.logocore.R.layout.logos_subheader;
    public static final int m = com.telvevel.logocore.R.layout.m;
    public static final int match_invite_dialog = com.telvevel.logocore.R.layout.match_invite_dialog;
    public static final int moreSoonLayout = com.telvevel.logocore.R.layout.more_soon_layout;
    /**
     * O and o are separate fields because Java names are case-sensitive. O reads R.layout.upper_o
     * and o reads R.layout.o, so a slip in case quietly picks the other layout id.
     */
    public static final int O = com.telvevel.logocore.R.layout.upper_o;
    public static final int o = com.telvevel.logocore.R.layout.o;
    public static final int packResultDialog = com.telvevel.logocore.R.layout.pack_result_dialog;
    public static final int packTypeBadgeStub = com.telvevel.logocore.R.layout.pack_type_badge_stub;
    public static final int packTypeListContent = com.telvevel.logocore.R.layout.pack_type_list_content;
    public static final int progress_dialog = com.telvevel.logocore.R.layout.progress_dialog;
    public static final int server_message_dialog = com.telvevel.logocore.R.layout.server_message_dialog;
    /**
     * STORE_DIALOG_LAYOUT reads store_dialog_layout; only the Java name is upper-case.
     */
    public static final int STORE_DIALOG_LAYOUT = com.telvevel.logocore.R.layout.store_dialog_layout;
}
