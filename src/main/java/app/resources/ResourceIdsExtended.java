/*
 * Declares int constants for resource ids and nothing else: there are no methods, and every field
 * is static and final, so the class holds no state that changes. The first part gives literal
 * numbers to names built from a letter and an optional suffix, and the second part aliases fields
 * of the generated R.string class. Sorted by value, the literals form tiers that each rise in
 * letter order: the lower-case base names, then the upper-case base names, then for each suffix
 * the lower-case fields before the upper-case ones, and last the three _6 fields. The tiers do not
 * overlap, so no two literals are equal.
 */
package app.resources;

/**
 * Resource ID constants.
 */
public final class ResourceIdsExtended {
    /**
     * As a constant expression, 2131755064 is copied by javac into every class that names UPPER_A,
     * so those classes keep the old number until they are rebuilt after a value here changes.
     * Inside the A group the numbers climb with the suffix, up to 2131755772 at UPPER_A_5, and
     * UPPER_A sits one above LOWER_Z (2131755063).
     */
    public static final int UPPER_A = 2131755064;
    /**
     * The suffix fields of one letter are far apart: UPPER_A_0 (2131755205) and UPPER_A_1
     * (2131755349) differ by 144, and fields of other letters and of the lower-case tiers fall
     * between them, such as LOWER_A_1 at 2131755252.
     */
    public static final int UPPER_A_0 = 2131755205;
    public static final int UPPER_A_1 = 2131755349;
    public static final int UPPER_A_2 = 2131755452;
    public static final int UPPER_A_3 = 2131755571;
    public static final int UPPER_A_4 = 2131755658;
    /**
     * UPPER_A_5 (2131755772) is one above LOWER_Z_5 (2131755771), the same step from the lower
     * tier to the upper tier that UPPER_A shows for the base names.
     */
    public static final int UPPER_A_5 = 2131755772;

    /**
     * Every B field is greater than the A field with the same suffix, for example UPPER_B_5 at
     * 2131755774 against UPPER_A_5 at 2131755772, and this is what keeps each upper tier in letter
     * order.
     */
    public static final int UPPER_B = 2131755065;
    /**
     * No literal in the class has the value 2131755206, so the step from UPPER_A_0 (2131755205) to
     * UPPER_B_0 (2131755207) is two, and nothing here takes the gap.
     */
    public static final int UPPER_B_0 = 2131755207;
    public static final int UPPER_B_1 = 2131755352;
    public static final int UPPER_B_2 = 2131755453;
    public static final int UPPER_B_3 = 2131755572;
    public static final int UPPER_B_4 = 2131755659;
    public static final int UPPER_B_5 = 2131755774;

    /**
     * UPPER_C (2131755066) is the last of three consecutive base values; UPPER_D jumps to
     * 2131755070, and no field here holds 2131755067 to 2131755069.
     */
    public static final int UPPER_C = 2131755066;
    public static final int UPPER_C_0 = 2131755208;
    public static final int UPPER_C_1 = 2131755353;
    public static final int UPPER_C_2 = 2131755454;
    public static final int UPPER_C_3 = 2131755573;
    public static final int UPPER_C_4 = 2131755660;
    /**
     * UPPER_C_5 jumps six past UPPER_B_5 to 2131755780, yet it stays below UPPER_D_5 (2131755783).
     */
    public static final int UPPER_C_5 = 2131755780;

    /**
     * The D group follows the same rising pattern, from 2131755070 to 2131755783; UPPER_D_4 at
     * 2131755666 is six above UPPER_C_4 (2131755660).
     */
    public static final int UPPER_D = 2131755070;
    public static final int UPPER_D_0 = 2131755210;
    public static final int UPPER_D_1 = 2131755354;
    public static final int UPPER_D_2 = 2131755456;
    public static final int UPPER_D_3 = 2131755574;
    public static final int UPPER_D_4 = 2131755666;
    public static final int UPPER_D_5 = 2131755783;

    /**
     * UPPER_E_1 (2131755358) is four above UPPER_D_1 (2131755354), and each of the seven E values
     * stays below the F value with the same suffix.
     */
    public static final int UPPER_E = 2131755071;
    public static final int UPPER_E_0 = 2131755212;
    public static final int UPPER_E_1 = 2131755358;
    public static final int UPPER_E_2 = 2131755457;
    public static final int UPPER_E_3 = 2131755576;
    public static final int UPPER_E_4 = 2131755667;
    public static final int UPPER_E_5 = 2131755788;

    /**
     * UPPER_F_3 (2131755589) is thirteen above UPPER_E_3 (2131755576), one of the larger steps in
     * the upper _3 tier, which runs from 2131755571 to 2131755613.
     */
    public static final int UPPER_F = 2131755077;
    public static final int UPPER_F_0 = 2131755213;
    public static final int UPPER_F_1 = 2131755361;
    public static final int UPPER_F_2 = 2131755458;
    public static final int UPPER_F_3 = 2131755589;
    public static final int UPPER_F_4 = 2131755668;
    public static final int UPPER_F_5 = 2131755789;

    /**
     * UPPER_G (2131755078) is one above UPPER_F, while UPPER_G_0 (2131755217) is four above
     * UPPER_F_0, so the spacing between two letters changes from tier to tier.
     */
    public static final int UPPER_G = 2131755078;
    public static final int UPPER_G_0 = 2131755217;
    public static final int UPPER_G_1 = 2131755362;
    public static final int UPPER_G_2 = 2131755459;
    public static final int UPPER_G_3 = 2131755590;
    public static final int UPPER_G_4 = 2131755669;
    public static final int UPPER_G_5 = 2131755793;

    public static final int UPPER_H = 2131755081;
    public static final int UPPER_H_0 = 2131755218;
    public static final int UPPER_H_1 = 2131755363;
    public static final int UPPER_H_2 = 2131755460;
    public static final int UPPER_H_3 = 2131755592;
    public static final int UPPER_H_4 = 2131755670;
    public static final int UPPER_H_5 = 2131755794;

    public static final int UPPER_I = 2131755083;
    public static final int UPPER_I_0 = 2131755221;
    public static final int UPPER_I_1 = 2131755364;
    public static final int UPPER_I_2 = 2131755461;
    public static final int UPPER_I_3 = 2131755593;
    public static final int UPPER_I_4 = 2131755671;
    public static final int UPPER_I_5 = 2131755798;

    /**
     * UPPER_J_1 (2131755369) is five above UPPER_I_1. The upper _1 tier as a whole spans
     * 2131755349 to 2131755419, above LOWER_Z_1 (2131755346) and below LOWER_A_2 (2131755420).
     */
    public static final int UPPER_J = 2131755085;
    public static final int UPPER_J_0 = 2131755225;
    public static final int UPPER_J_1 = 2131755369;
    public static final int UPPER_J_2 = 2131755462;
    public static final int UPPER_J_3 = 2131755594;
    public static final int UPPER_J_4 = 2131755672;
    public static final int UPPER_J_5 = 2131755804;

    /**
     * In all seven tiers each K value is exactly one above the J value with the same suffix, for
     * example 2131755086 against 2131755085 and 2131755805 against 2131755804.
     */
    public static final int UPPER_K = 2131755086;
    public static final int UPPER_K_0 = 2131755226;
    public static final int UPPER_K_1 = 2131755370;
    public static final int UPPER_K_2 = 2131755463;
    public static final int UPPER_K_3 = 2131755595;
    public static final int UPPER_K_4 = 2131755673;
    public static final int UPPER_K_5 = 2131755805;

    /**
     * UPPER_L_1 (2131755376) is six above UPPER_K_1 and UPPER_L_4 (2131755675) is two above
     * UPPER_K_4, so no fixed stride links neighbouring letters.
     */
    public static final int UPPER_L = 2131755088;
    public static final int UPPER_L_0 = 2131755227;
    public static final int UPPER_L_1 = 2131755376;
    public static final int UPPER_L_2 = 2131755464;
    public static final int UPPER_L_3 = 2131755596;
    public static final int UPPER_L_4 = 2131755675;
    public static final int UPPER_L_5 = 2131755806;

    /**
     * UPPER_M_5 (2131755812) is six above UPPER_L_5 (2131755806) and four below UPPER_N_5
     * (2131755816).
     */
    public static final int UPPER_M = 2131755091;
    public static final int UPPER_M_0 = 2131755228;
    public static final int UPPER_M_1 = 2131755377;
    public static final int UPPER_M_2 = 2131755466;
    public static final int UPPER_M_3 = 2131755597;
    public static final int UPPER_M_4 = 2131755678;
    public static final int UPPER_M_5 = 2131755812;

    /**
     * UPPER_N (2131755093) lies between UPPER_M (2131755091) and UPPER_O (2131755096). The upper
     * base tier as a whole runs from 2131755064 to 2131755165.
     */
    public static final int UPPER_N = 2131755093;
    public static final int UPPER_N_0 = 2131755229;
    public static final int UPPER_N_1 = 2131755378;
    public static final int UPPER_N_2 = 2131755467;
    public static final int UPPER_N_3 = 2131755598;
    public static final int UPPER_N_4 = 2131755679;
    public static final int UPPER_N_5 = 2131755816;

    /**
     * UPPER_O_0 (2131755230) is one above UPPER_N_0, and UPPER_O_4 (2131755681) is two above
     * UPPER_N_4.
     */
    public static final int UPPER_O = 2131755096;
    public static final int UPPER_O_0 = 2131755230;
    public static final int UPPER_O_1 = 2131755380;
    public static final int UPPER_O_2 = 2131755468;
    public static final int UPPER_O_3 = 2131755599;
    public static final int UPPER_O_4 = 2131755681;
    public static final int UPPER_O_5 = 2131755817;

    /**
     * UPPER_P_4 (2131755696) is fifteen above UPPER_O_4 (2131755681), the first of several wide
     * steps in the upper _4 tier, which ends at UPPER_Z_4 (2131755727).
     */
    public static final int UPPER_P = 2131755101;
    public static final int UPPER_P_0 = 2131755232;
    public static final int UPPER_P_1 = 2131755381;
    public static final int UPPER_P_2 = 2131755469;
    public static final int UPPER_P_3 = 2131755600;
    public static final int UPPER_P_4 = 2131755696;
    public static final int UPPER_P_5 = 2131755818;

    /**
     * UPPER_Q_4 (2131755705) is nine above UPPER_P_4, continuing the wide steps of the _4 tier,
     * while the other Q values sit only one or two above their P counterparts.
     */
    public static final int UPPER_Q = 2131755102;
    public static final int UPPER_Q_0 = 2131755234;
    public static final int UPPER_Q_1 = 2131755382;
    public static final int UPPER_Q_2 = 2131755471;
    public static final int UPPER_Q_3 = 2131755601;
    public static final int UPPER_Q_4 = 2131755705;
    public static final int UPPER_Q_5 = 2131755819;

    /**
     * UPPER_R (2131755107) is five above UPPER_Q, and UPPER_R_5 (2131755829) is ten above
     * UPPER_Q_5 (2131755819).
     */
    public static final int UPPER_R = 2131755107;
    public static final int UPPER_R_0 = 2131755235;
    public static final int UPPER_R_1 = 2131755384;
    public static final int UPPER_R_2 = 2131755473;
    public static final int UPPER_R_3 = 2131755604;
    public static final int UPPER_R_4 = 2131755707;
    public static final int UPPER_R_5 = 2131755829;

    /**
     * UPPER_S_4 (2131755716) is nine above UPPER_R_4 (2131755707), and every other S value steps
     * by six or less from R.
     */
    public static final int UPPER_S = 2131755113;
    public static final int UPPER_S_0 = 2131755238;
    public static final int UPPER_S_1 = 2131755385;
    public static final int UPPER_S_2 = 2131755474;
    public static final int UPPER_S_3 = 2131755605;
    public static final int UPPER_S_4 = 2131755716;
    public static final int UPPER_S_5 = 2131755830;

    /**
     * Each T value exceeds its S counterpart by one, except UPPER_T_3 (2131755607), which is two
     * above UPPER_S_3.
     */
    public static final int UPPER_T = 2131755114;
    public static final int UPPER_T_0 = 2131755239;
    public static final int UPPER_T_1 = 2131755386;
    public static final int UPPER_T_2 = 2131755475;
    public static final int UPPER_T_3 = 2131755607;
    public static final int UPPER_T_4 = 2131755717;
    public static final int UPPER_T_5 = 2131755831;

    /**
     * UPPER_U (2131755116) ends the small steps in the upper base tier, since UPPER_V that follows
     * jumps to 2131755161.
     */
    public static final int UPPER_U = 2131755116;
    public static final int UPPER_U_0 = 2131755242;
    public static final int UPPER_U_1 = 2131755387;
    public static final int UPPER_U_2 = 2131755476;
    public static final int UPPER_U_3 = 2131755608;
    public static final int UPPER_U_4 = 2131755718;
    public static final int UPPER_U_5 = 2131755834;

    /**
     * UPPER_V (2131755161) is 45 above UPPER_U, and UPPER_V_1 (2131755408) is 21 above UPPER_U_1
     * (2131755387). Both still stay under the next tier, which starts at LOWER_A_0 (2131755166)
     * after the base names and at LOWER_A_2 (2131755420) after the _1 names.
     */
    public static final int UPPER_V = 2131755161;
    public static final int UPPER_V_0 = 2131755243;
    public static final int UPPER_V_1 = 2131755408;
    public static final int UPPER_V_2 = 2131755478;
    public static final int UPPER_V_3 = 2131755609;
    public static final int UPPER_V_4 = 2131755721;
    public static final int UPPER_V_5 = 2131755835;

    /**
     * From UPPER_V to UPPER_Z the upper base values are consecutive, 2131755161 through
     * 2131755165.
     */
    public static final int UPPER_W = 2131755162;
    public static final int UPPER_W_0 = 2131755244;
    public static final int UPPER_W_1 = 2131755409;
    public static final int UPPER_W_2 = 2131755479;
    public static final int UPPER_W_3 = 2131755610;
    public static final int UPPER_W_4 = 2131755724;
    public static final int UPPER_W_5 = 2131755837;

    /**
     * UPPER_X_1 (2131755413) is four above UPPER_W_1 (2131755409), and UPPER_X_5 (2131755839) is
     * two above UPPER_W_5.
     */
    public static final int UPPER_X = 2131755163;
    public static final int UPPER_X_0 = 2131755246;
    public static final int UPPER_X_1 = 2131755413;
    public static final int UPPER_X_2 = 2131755480;
    public static final int UPPER_X_3 = 2131755611;
    public static final int UPPER_X_4 = 2131755725;
    public static final int UPPER_X_5 = 2131755839;

    /**
     * UPPER_Y_2 (2131755490) is ten above UPPER_X_2 (2131755480), one of the wider steps near the
     * end of the upper _2 tier.
     */
    public static final int UPPER_Y = 2131755164;
    public static final int UPPER_Y_0 = 2131755247;
    public static final int UPPER_Y_1 = 2131755418;
    public static final int UPPER_Y_2 = 2131755490;
    public static final int UPPER_Y_3 = 2131755612;
    public static final int UPPER_Y_4 = 2131755726;
    public static final int UPPER_Y_5 = 2131755840;

    /**
     * The Z group holds the largest value of each upper tier, for example UPPER_Z_5 (2131755841).
     * The next tier begins above it: LOWER_A_0 (2131755166) follows UPPER_Z (2131755165), and
     * LOWER_A_6 (2131755848) follows UPPER_Z_5.
     */
    public static final int UPPER_Z = 2131755165;
    public static final int UPPER_Z_0 = 2131755251;
    public static final int UPPER_Z_1 = 2131755419;
    public static final int UPPER_Z_2 = 2131755497;
    public static final int UPPER_Z_3 = 2131755613;
    public static final int UPPER_Z_4 = 2131755727;
    public static final int UPPER_Z_5 = 2131755841;

    /**
     * The lower-case A group has an extra _6 field, so its suffixes run from _0 to _6 while the
     * upper groups stop at _5. LOWER_A (2131755036) is the smallest literal in the class.
     */
    public static final int LOWER_A = 2131755036;
    /**
     * LOWER_A_0 (2131755166) is one above UPPER_Z (2131755165), so the lower _0 tier begins
     * exactly where the upper base tier ends.
     */
    public static final int LOWER_A_0 = 2131755166;
    public static final int LOWER_A_1 = 2131755252;
    public static final int LOWER_A_2 = 2131755420;
    public static final int LOWER_A_3 = 2131755502;
    public static final int LOWER_A_4 = 2131755614;
    public static final int LOWER_A_5 = 2131755728;
    /**
     * LOWER_A_6 (2131755848) opens a tier of only three members, LOWER_A_6 to LOWER_C_6, which
     * hold the three largest literals in the class.
     */
    public static final int LOWER_A_6 = 2131755848;

    /**
     * Each LOWER_B value is one above the LOWER_A value with the same suffix, except LOWER_B_4
     * (2131755616), which is two above LOWER_A_4 (2131755614).
     */
    public static final int LOWER_B = 2131755037;
    public static final int LOWER_B_0 = 2131755167;
    public static final int LOWER_B_1 = 2131755253;
    public static final int LOWER_B_2 = 2131755421;
    public static final int LOWER_B_3 = 2131755503;
    public static final int LOWER_B_4 = 2131755616;
    public static final int LOWER_B_5 = 2131755729;
    /**
     * LOWER_B_6 (2131755849) lies between LOWER_A_6 and LOWER_C_6, which keeps the _6 tier in
     * letter order.
     */
    public static final int LOWER_B_6 = 2131755849;

    /**
     * LOWER_C_3 (2131755510) is seven above LOWER_B_3 (2131755503), and every other C value steps
     * by one from B.
     */
    public static final int LOWER_C = 2131755038;
    public static final int LOWER_C_0 = 2131755168;
    public static final int LOWER_C_1 = 2131755254;
    public static final int LOWER_C_2 = 2131755422;
    public static final int LOWER_C_3 = 2131755510;
    public static final int LOWER_C_4 = 2131755617;
    public static final int LOWER_C_5 = 2131755730;
    /**
     * LOWER_C_6 (2131755850) is the largest literal in the class, nine above UPPER_Z_5
     * (2131755841).
     */
    public static final int LOWER_C_6 = 2131755850;

    /**
     * The D group stops at _5, as every lower group after C does. LOWER_D_1 (2131755259) is five
     * above LOWER_C_1 (2131755254).
     */
    public static final int LOWER_D = 2131755039;
    public static final int LOWER_D_0 = 2131755169;
    public static final int LOWER_D_1 = 2131755259;
    public static final int LOWER_D_2 = 2131755424;
    public static final int LOWER_D_3 = 2131755513;
    public static final int LOWER_D_4 = 2131755618;
    public static final int LOWER_D_5 = 2131755731;

    /**
     * LOWER_E_0 (2131755173) is four above LOWER_D_0 (2131755169), and LOWER_E_4 (2131755623) is
     * five above LOWER_D_4 (2131755618).
     */
    public static final int LOWER_E = 2131755040;
    public static final int LOWER_E_0 = 2131755173;
    public static final int LOWER_E_1 = 2131755260;
    public static final int LOWER_E_2 = 2131755426;
    public static final int LOWER_E_3 = 2131755515;
    public static final int LOWER_E_4 = 2131755623;
    public static final int LOWER_E_5 = 2131755732;

    /**
     * LOWER_F (2131755041) and LOWER_F_2 (2131755427) are each one above their E counterparts,
     * while LOWER_F_4 (2131755628) is five above LOWER_E_4.
     */
    public static final int LOWER_F = 2131755041;
    public static final int LOWER_F_0 = 2131755174;
    public static final int LOWER_F_1 = 2131755262;
    public static final int LOWER_F_2 = 2131755427;
    public static final int LOWER_F_3 = 2131755516;
    public static final int LOWER_F_4 = 2131755628;
    public static final int LOWER_F_5 = 2131755733;

    /**
     * LOWER_G_1 (2131755265) is three above LOWER_F_1 (2131755262), and LOWER_G_5 (2131755734) is
     * one above LOWER_F_5.
     */
    public static final int LOWER_G = 2131755042;
    public static final int LOWER_G_0 = 2131755175;
    public static final int LOWER_G_1 = 2131755265;
    public static final int LOWER_G_2 = 2131755428;
    public static final int LOWER_G_3 = 2131755517;
    public static final int LOWER_G_4 = 2131755630;
    public static final int LOWER_G_5 = 2131755734;

    /**
     * LOWER_H (2131755044) skips 2131755043, a value no field in the class holds, and LOWER_H_1
     * (2131755278) is thirteen above LOWER_G_1 (2131755265).
     */
    public static final int LOWER_H = 2131755044;
    public static final int LOWER_H_0 = 2131755176;
    public static final int LOWER_H_1 = 2131755278;
    public static final int LOWER_H_2 = 2131755429;
    public static final int LOWER_H_3 = 2131755523;
    public static final int LOWER_H_4 = 2131755631;
    public static final int LOWER_H_5 = 2131755735;

    public static final int LOWER_I = 2131755045;
    public static final int LOWER_I_0 = 2131755177;
    public static final int LOWER_I_1 = 2131755279;
    public static final int LOWER_I_2 = 2131755430;
    public static final int LOWER_I_3 = 2131755524;
    public static final int LOWER_I_4 = 2131755632;
    public static final int LOWER_I_5 = 2131755736;

    /**
     * LOWER_J_0 (2131755180) is three above LOWER_I_0 and LOWER_J_3 (2131755526) is two above
     * LOWER_I_3, while the remaining J values step by one.
     */
    public static final int LOWER_J = 2131755046;
    public static final int LOWER_J_0 = 2131755180;
    public static final int LOWER_J_1 = 2131755280;
    public static final int LOWER_J_2 = 2131755431;
    public static final int LOWER_J_3 = 2131755526;
    public static final int LOWER_J_4 = 2131755633;
    public static final int LOWER_J_5 = 2131755737;

    /**
     * LOWER_K_0 (2131755184) is four above LOWER_J_0 (2131755180), and each other K value steps by
     * one from J.
     */
    public static final int LOWER_K = 2131755047;
    public static final int LOWER_K_0 = 2131755184;
    public static final int LOWER_K_1 = 2131755281;
    public static final int LOWER_K_2 = 2131755432;
    public static final int LOWER_K_3 = 2131755527;
    public static final int LOWER_K_4 = 2131755634;
    public static final int LOWER_K_5 = 2131755738;

    /**
     * LOWER_L_1 (2131755287) is six above LOWER_K_1, and LOWER_L_0 (2131755186) is two above
     * LOWER_K_0.
     */
    public static final int LOWER_L = 2131755048;
    public static final int LOWER_L_0 = 2131755186;
    public static final int LOWER_L_1 = 2131755287;
    public static final int LOWER_L_2 = 2131755433;
    public static final int LOWER_L_3 = 2131755528;
    public static final int LOWER_L_4 = 2131755635;
    public static final int LOWER_L_5 = 2131755739;

    /**
     * LOWER_M_1 (2131755294) and LOWER_M_4 (2131755640) are seven and five above their L
     * counterparts.
     */
    public static final int LOWER_M = 2131755049;
    public static final int LOWER_M_0 = 2131755187;
    public static final int LOWER_M_1 = 2131755294;
    public static final int LOWER_M_2 = 2131755434;
    public static final int LOWER_M_3 = 2131755529;
    public static final int LOWER_M_4 = 2131755640;
    public static final int LOWER_M_5 = 2131755740;

    /**
     * LOWER_N_4 (2131755645) is five above LOWER_M_4 (2131755640), and the rest of N steps by one
     * from M.
     */
    public static final int LOWER_N = 2131755050;
    public static final int LOWER_N_0 = 2131755188;
    public static final int LOWER_N_1 = 2131755295;
    public static final int LOWER_N_2 = 2131755435;
    public static final int LOWER_N_3 = 2131755530;
    public static final int LOWER_N_4 = 2131755645;
    public static final int LOWER_N_5 = 2131755741;

    /**
     * LOWER_O_0 (2131755190) is two above LOWER_N_0, and every other O value is one above its N
     * counterpart.
     */
    public static final int LOWER_O = 2131755051;
    public static final int LOWER_O_0 = 2131755190;
    public static final int LOWER_O_1 = 2131755296;
    public static final int LOWER_O_2 = 2131755436;
    public static final int LOWER_O_3 = 2131755531;
    public static final int LOWER_O_4 = 2131755646;
    public static final int LOWER_O_5 = 2131755742;

    /**
     * LOWER_P_1 (2131755300) is four above LOWER_O_1, and LOWER_P_3 (2131755533) is two above
     * LOWER_O_3.
     */
    public static final int LOWER_P = 2131755052;
    public static final int LOWER_P_0 = 2131755191;
    public static final int LOWER_P_1 = 2131755300;
    public static final int LOWER_P_2 = 2131755437;
    public static final int LOWER_P_3 = 2131755533;
    public static final int LOWER_P_4 = 2131755647;
    public static final int LOWER_P_5 = 2131755743;

    /**
     * LOWER_Q_3 (2131755559) is 26 above LOWER_P_3 (2131755533), the widest step in the lower _3
     * tier, which runs from 2131755502 to 2131755570.
     */
    public static final int LOWER_Q = 2131755053;
    public static final int LOWER_Q_0 = 2131755192;
    public static final int LOWER_Q_1 = 2131755302;
    public static final int LOWER_Q_2 = 2131755438;
    public static final int LOWER_Q_3 = 2131755559;
    public static final int LOWER_Q_4 = 2131755648;
    public static final int LOWER_Q_5 = 2131755744;

    /**
     * LOWER_R_1 (2131755306) is four above LOWER_Q_1, and LOWER_R_2 (2131755440) is two above
     * LOWER_Q_2.
     */
    public static final int LOWER_R = 2131755054;
    public static final int LOWER_R_0 = 2131755193;
    public static final int LOWER_R_1 = 2131755306;
    public static final int LOWER_R_2 = 2131755440;
    public static final int LOWER_R_3 = 2131755560;
    public static final int LOWER_R_4 = 2131755649;
    public static final int LOWER_R_5 = 2131755745;

    /**
     * LOWER_S_1 (2131755308) is two above LOWER_R_1, and LOWER_S_5 (2131755749) is four above
     * LOWER_R_5.
     */
    public static final int LOWER_S = 2131755055;
    public static final int LOWER_S_0 = 2131755194;
    public static final int LOWER_S_1 = 2131755308;
    public static final int LOWER_S_2 = 2131755441;
    public static final int LOWER_S_3 = 2131755561;
    public static final int LOWER_S_4 = 2131755650;
    public static final int LOWER_S_5 = 2131755749;

    /**
     * LOWER_T_1 (2131755318) is ten above LOWER_S_1 (2131755308), and LOWER_T_5 (2131755751) is
     * two above LOWER_S_5.
     */
    public static final int LOWER_T = 2131755056;
    public static final int LOWER_T_0 = 2131755195;
    public static final int LOWER_T_1 = 2131755318;
    public static final int LOWER_T_2 = 2131755442;
    public static final int LOWER_T_3 = 2131755562;
    public static final int LOWER_T_4 = 2131755651;
    public static final int LOWER_T_5 = 2131755751;

    /**
     * LOWER_U (2131755058) skips 2131755057, which no field here holds. Only in the base tier is
     * the step from T two; in every suffix tier it is one.
     */
    public static final int LOWER_U = 2131755058;
    public static final int LOWER_U_0 = 2131755196;
    public static final int LOWER_U_1 = 2131755319;
    public static final int LOWER_U_2 = 2131755443;
    public static final int LOWER_U_3 = 2131755563;
    public static final int LOWER_U_4 = 2131755652;
    public static final int LOWER_U_5 = 2131755752;

    /**
     * LOWER_V_5 (2131755761) is nine above LOWER_U_5 (2131755752), and LOWER_V_1 (2131755321) is
     * two above LOWER_U_1.
     */
    public static final int LOWER_V = 2131755059;
    public static final int LOWER_V_0 = 2131755197;
    public static final int LOWER_V_1 = 2131755321;
    public static final int LOWER_V_2 = 2131755444;
    public static final int LOWER_V_3 = 2131755564;
    public static final int LOWER_V_4 = 2131755653;
    public static final int LOWER_V_5 = 2131755761;

    /**
     * LOWER_W_1 (2131755328) is seven above LOWER_V_1, and LOWER_W_2 (2131755447) is three above
     * LOWER_V_2.
     */
    public static final int LOWER_W = 2131755060;
    public static final int LOWER_W_0 = 2131755198;
    public static final int LOWER_W_1 = 2131755328;
    public static final int LOWER_W_2 = 2131755447;
    public static final int LOWER_W_3 = 2131755565;
    public static final int LOWER_W_4 = 2131755654;
    public static final int LOWER_W_5 = 2131755762;

    /**
     * LOWER_X_0 (2131755200) is two above LOWER_W_0, while LOWER_X_3 (2131755568) and LOWER_X_5
     * (2131755765) are each three above their W counterparts.
     */
    public static final int LOWER_X = 2131755061;
    public static final int LOWER_X_0 = 2131755200;
    public static final int LOWER_X_1 = 2131755329;
    public static final int LOWER_X_2 = 2131755448;
    public static final int LOWER_X_3 = 2131755568;
    public static final int LOWER_X_4 = 2131755655;
    public static final int LOWER_X_5 = 2131755765;

    /**
     * LOWER_Y_1 (2131755333) is four above LOWER_X_1 (2131755329), and each other Y value steps by
     * one from X.
     */
    public static final int LOWER_Y = 2131755062;
    public static final int LOWER_Y_0 = 2131755201;
    public static final int LOWER_Y_1 = 2131755333;
    public static final int LOWER_Y_2 = 2131755449;
    public static final int LOWER_Y_3 = 2131755569;
    public static final int LOWER_Y_4 = 2131755656;
    public static final int LOWER_Y_5 = 2131755766;

    /**
     * The Z group holds the top of each lower tier, and each top stays below the first upper value
     * with the same suffix; for example LOWER_Z_1 (2131755346) is under UPPER_A_1 (2131755349),
     * and LOWER_Z_2 (2131755450) is under UPPER_A_2 (2131755452).
     */
    public static final int LOWER_Z = 2131755063;
    public static final int LOWER_Z_0 = 2131755202;
    public static final int LOWER_Z_1 = 2131755346;
    public static final int LOWER_Z_2 = 2131755450;
    public static final int LOWER_Z_3 = 2131755570;
    public static final int LOWER_Z_4 = 2131755657;
    public static final int LOWER_Z_5 = 2131755771;

    // Named members: aliases of the ids aapt generates in R.
    public static final int accel_off = com.telvevel.logocore.R.string.accel_off;
    /**
     * Unlike the literals above, each alias takes its number from the R.string field of the same
     * name, so it follows R when R is regenerated and this class rebuilt. Renaming or removing a
     * string resource stops this class from compiling. Every line spells R out in full; the field
     * named R below shows why a short form would fail inside this class.
     */
    public static final int accel_on = com.telvevel.logocore.R.string.accel_on;
    public static final int ALL_PACKS_TITLE = com.telvevel.logocore.R.string.ALL_PACKS_TITLE;
    public static final int already_played_message = com.telvevel.logocore.R.string.already_played_message;
    public static final int already_played_title = com.telvevel.logocore.R.string.already_played_title;
    public static final int app_info_subtitle = com.telvevel.logocore.R.string.app_info_subtitle;
    public static final int app_info_title = com.telvevel.logocore.R.string.app_info_title;
    public static final int appName = com.telvevel.logocore.R.string.appName;
    public static final int B0 = com.telvevel.logocore.R.string.B0;
    public static final int bonus_hints_notification_content = com.telvevel.logocore.R.string.bonus_hints_notification_content;
    public static final int bonus_hints_notification_title = com.telvevel.logocore.R.string.bonus_hints_notification_title;
    public static final int C5 = com.telvevel.logocore.R.string.C5;
    public static final int clue1_description = com.telvevel.logocore.R.string.clue1_description;
    public static final int clue2_description = com.telvevel.logocore.R.string.clue2_description;
    public static final int clueTitle = com.telvevel.logocore.R.string.clueTitle;
    public static final int config_error_message = com.telvevel.logocore.R.string.config_error_message;
    public static final int config_error_title = com.telvevel.logocore.R.string.config_error_title;
    public static final int confirm_primary_button = com.telvevel.logocore.R.string.confirm_primary_button;
    public static final int confirm_secondary_button = com.telvevel.logocore.R.string.confirm_secondary_button;
    public static final int confirmHint = com.telvevel.logocore.R.string.confirmHint;
    /**
     * confirmPrimaryButton and confirm_primary_button, like the two secondary-button fields, point
     * at different R.string fields, so nothing here makes them equal, and a caller gets whichever
     * entry its chosen name selects.
     */
    public static final int confirmPrimaryButton = com.telvevel.logocore.R.string.confirmPrimaryButton;
    public static final int confirmSecondaryButton = com.telvevel.logocore.R.string.confirmSecondaryButton;
    public static final int confirmTitle = com.telvevel.logocore.R.string.confirmTitle;
    public static final int connection_lost_message = com.telvevel.logocore.R.string.connection_lost_message;
    public static final int continue_button = com.telvevel.logocore.R.string.continue_button;
    public static final int core_packs = com.telvevel.logocore.R.string.core_packs;
    public static final int correct_answer_header = com.telvevel.logocore.R.string.correct_answer_header;
    public static final int daily_assist_notification_big_content = com.telvevel.logocore.R.string.daily_assist_notification_big_content;
    public static final int daily_assist_notification_content = com.telvevel.logocore.R.string.daily_assist_notification_content;
    public static final int daily_assist_notification_title = com.telvevel.logocore.R.string.daily_assist_notification_title;
    public static final int daily_challenge_close = com.telvevel.logocore.R.string.daily_challenge_close;
    public static final int daily_description = com.telvevel.logocore.R.string.daily_description;
    public static final int daily_hints_reward = com.telvevel.logocore.R.string.daily_hints_reward;
    public static final int daily_locked_solve = com.telvevel.logocore.R.string.daily_locked_solve;
    public static final int daily_locked_time = com.telvevel.logocore.R.string.daily_locked_time;
    public static final int daily_notification_big_content = com.telvevel.logocore.R.string.daily_notification_big_content;
    public static final int daily_notification_content = com.telvevel.logocore.R.string.daily_notification_content;
    public static final int daily_notification_title = com.telvevel.logocore.R.string.daily_notification_title;
    public static final int daily_puzzle = com.telvevel.logocore.R.string.daily_puzzle;
    public static final int daily_reminder_button = com.telvevel.logocore.R.string.daily_reminder_button;
    public static final int daily_reminder_message = com.telvevel.logocore.R.string.daily_reminder_message;
    public static final int daily_unlock_multiple_choice = com.telvevel.logocore.R.string.daily_unlock_multiple_choice;
    public static final int daily_unlock_solved_count = com.telvevel.logocore.R.string.daily_unlock_solved_count;
    public static final int dailyPuzzleName = com.telvevel.logocore.R.string.dailyPuzzleName;
    public static final int download_button_label = com.telvevel.logocore.R.string.download_button_label;
    public static final int error_bad_request = com.telvevel.logocore.R.string.error_bad_request;
    public static final int error_http = com.telvevel.logocore.R.string.error_http;
    public static final int error_no_connection = com.telvevel.logocore.R.string.error_no_connection;
    public static final int error_server = com.telvevel.logocore.R.string.error_server;
    public static final int error_unauthorized = com.telvevel.logocore.R.string.error_unauthorized;
    public static final int error_unknown = com.telvevel.logocore.R.string.error_unknown;
    public static final int F3 = com.telvevel.logocore.R.string.F3;
    public static final int facebook = com.telvevel.logocore.R.string.facebook;
    public static final int facebook_login_required = com.telvevel.logocore.R.string.facebook_login_required;
    public static final int first_hint_message = com.telvevel.logocore.R.string.first_hint_message;
    public static final int first_hint_message_multiple_choice = com.telvevel.logocore.R.string.first_hint_message_multiple_choice;
    public static final int first_hint_tooltip = com.telvevel.logocore.R.string.first_hint_tooltip;
    public static final int g1 = com.telvevel.logocore.R.string.g1;
    public static final int G3 = com.telvevel.logocore.R.string.G3;
    public static final int G5 = com.telvevel.logocore.R.string.G5;
    public static final int game_channel_name = com.telvevel.logocore.R.string.game_channel_name;
    public static final int google = com.telvevel.logocore.R.string.google;
    public static final int H5 = com.telvevel.logocore.R.string.H5;
    public static final int hint_cost_title = com.telvevel.logocore.R.string.hint_cost_title;
    public static final int hintLabel = com.telvevel.logocore.R.string.hintLabel;
    /**
     * hints_unit_plural and hints_unit_singular alias fields separate from hintsPlural and
     * hintsSingular further down, and this class does not tie the two pairs together.
     */
    public static final int hints_unit_plural = com.telvevel.logocore.R.string.hints_unit_plural;
    public static final int hints_unit_singular = com.telvevel.logocore.R.string.hints_unit_singular;
    public static final int hintsEarnedMessage = com.telvevel.logocore.R.string.hintsEarnedMessage;
    public static final int hintsMessage = com.telvevel.logocore.R.string.hintsMessage;
    public static final int hintsPlural = com.telvevel.logocore.R.string.hintsPlural;
    public static final int hintsSingular = com.telvevel.logocore.R.string.hintsSingular;
    public static final int image_content_description = com.telvevel.logocore.R.string.image_content_description;
    public static final int image_object_name = com.telvevel.logocore.R.string.image_object_name;
    public static final int initErrorButton = com.telvevel.logocore.R.string.initErrorButton;
    public static final int initErrorMessage = com.telvevel.logocore.R.string.initErrorMessage;
    public static final int initErrorTitle = com.telvevel.logocore.R.string.initErrorTitle;
    public static final int invite_message = com.telvevel.logocore.R.string.invite_message;
    public static final int invite_received = com.telvevel.logocore.R.string.invite_received;
    public static final int levelHeader = com.telvevel.logocore.R.string.levelHeader;
    public static final int levelLabel = com.telvevel.logocore.R.string.levelLabel;
    public static final int link_copied = com.telvevel.logocore.R.string.link_copied;
    public static final int loading_title = com.telvevel.logocore.R.string.loading_title;
    public static final int logged_in_with = com.telvevel.logocore.R.string.logged_in_with;
    public static final int login_subtitle = com.telvevel.logocore.R.string.login_subtitle;
    public static final int login_title = com.telvevel.logocore.R.string.login_title;
    public static final int logo_image_description = com.telvevel.logocore.R.string.logo_image_description;
    public static final int logoActionsTitle = com.telvevel.logocore.R.string.logoActionsTitle;
    public static final int logos_stats_format = com.telvevel.logocore.R.string.logos_stats_format;
    public static final int main_subtitle = com.telvevel.logocore.R.string.main_subtitle;
    public static final int match_cancelled = com.telvevel.logocore.R.string.match_cancelled;
    public static final int match_cancelled_message = com.telvevel.logocore.R.string.match_cancelled_message;
    public static final int match_cancelled_title = com.telvevel.logocore.R.string.match_cancelled_title;
    public static final int match_ended_message = com.telvevel.logocore.R.string.match_ended_message;
    public static final int match_expired_message = com.telvevel.logocore.R.string.match_expired_message;
    public static final int match_expired_title = com.telvevel.logocore.R.string.match_expired_title;
    public static final int match_found_title = com.telvevel.logocore.R.string.match_found_title;
    public static final int match_full_message = com.telvevel.logocore.R.string.match_full_message;
    public static final int match_full_title = com.telvevel.logocore.R.string.match_full_title;
    public static final int match_invite_title = com.telvevel.logocore.R.string.match_invite_title;
    public static final int match_record_format = com.telvevel.logocore.R.string.match_record_format;
    public static final int match_rejected_message = com.telvevel.logocore.R.string.match_rejected_message;
    public static final int match_rejected_title = com.telvevel.logocore.R.string.match_rejected_title;
    public static final int matches_channel_name = com.telvevel.logocore.R.string.matches_channel_name;
    public static final int matches_group_finished = com.telvevel.logocore.R.string.matches_group_finished;
    public static final int matches_group_progress = com.telvevel.logocore.R.string.matches_group_progress;
    public static final int matches_group_requests = com.telvevel.logocore.R.string.matches_group_requests;
    public static final int message_dialog_button = com.telvevel.logocore.R.string.message_dialog_button;
    public static final int moreSoonMessage = com.telvevel.logocore.R.string.moreSoonMessage;
    public static final int mp_unlock_logos = com.telvevel.logocore.R.string.mp_unlock_logos;
    public static final int mp_unlock_logos_dialog = com.telvevel.logocore.R.string.mp_unlock_logos_dialog;
    public static final int mp_unlock_pack = com.telvevel.logocore.R.string.mp_unlock_pack;
    public static final int mp_unlock_pack_dialog = com.telvevel.logocore.R.string.mp_unlock_pack_dialog;
    public static final int my_name_label = com.telvevel.logocore.R.string.my_name_label;
    public static final int n4 = com.telvevel.logocore.R.string.n4;
    public static final int network_lost_message = com.telvevel.logocore.R.string.network_lost_message;
    public static final int nextPackUnlockMessage = com.telvevel.logocore.R.string.nextPackUnlockMessage;
    public static final int no_friend_selected = com.telvevel.logocore.R.string.no_friend_selected;
    public static final int no_hints_message = com.telvevel.logocore.R.string.no_hints_message;
    public static final int no_hints_title = com.telvevel.logocore.R.string.no_hints_title;
    /**
     * no_internet, noConnection and error_no_connection above are three separate R.string entries,
     * each with its own id.
     */
    public static final int no_internet = com.telvevel.logocore.R.string.no_internet;
    public static final int noConnection = com.telvevel.logocore.R.string.noConnection;
    public static final int noConnectionMessage = com.telvevel.logocore.R.string.noConnectionMessage;
    public static final int object_name = com.telvevel.logocore.R.string.object_name;
    public static final int object_name_lower = com.telvevel.logocore.R.string.object_name_lower;
    /**
     * Java names are case-sensitive, so OBJECT_PLURAL and object_plural are two fields that alias
     * two R.string fields; using the wrong case still compiles and yields the other entry's id.
     * The same holds for OBJECT_PLURAL_LOWER and object_plural_lower.
     */
    public static final int OBJECT_PLURAL = com.telvevel.logocore.R.string.OBJECT_PLURAL;
    public static final int object_plural = com.telvevel.logocore.R.string.object_plural;
    public static final int OBJECT_PLURAL_LOWER = com.telvevel.logocore.R.string.OBJECT_PLURAL_LOWER;
    public static final int object_plural_lower = com.telvevel.logocore.R.string.object_plural_lower;
    public static final int offline_mode_button_disabled = com.telvevel.logocore.R.string.offline_mode_button_disabled;
    public static final int offline_mode_button_enabled = com.telvevel.logocore.R.string.offline_mode_button_enabled;
    public static final int offline_mode_message = com.telvevel.logocore.R.string.offline_mode_message;
    public static final int offline_mode_title = com.telvevel.logocore.R.string.offline_mode_title;
    public static final int ok = com.telvevel.logocore.R.string.ok;
    public static final int opponent_joined = com.telvevel.logocore.R.string.opponent_joined;
    public static final int opponent_joined_message = com.telvevel.logocore.R.string.opponent_joined_message;
    public static final int pack_complete_header = com.telvevel.logocore.R.string.pack_complete_header;
    public static final int pack_complete_title = com.telvevel.logocore.R.string.pack_complete_title;
    public static final int pack_name = com.telvevel.logocore.R.string.pack_name;
    /**
     * PACK_OBJECT and pack_object, like PACK_OBJECT_PLURAL and pack_object_plural, differ only in
     * case and alias separate R.string fields.
     */
    public static final int PACK_OBJECT = com.telvevel.logocore.R.string.PACK_OBJECT;
    public static final int pack_object = com.telvevel.logocore.R.string.pack_object;
    public static final int pack_object_name = com.telvevel.logocore.R.string.pack_object_name;
    public static final int PACK_OBJECT_PLURAL = com.telvevel.logocore.R.string.PACK_OBJECT_PLURAL;
    public static final int pack_object_plural = com.telvevel.logocore.R.string.pack_object_plural;
    public static final int pack_replay_notification_content = com.telvevel.logocore.R.string.pack_replay_notification_content;
    public static final int pack_replay_notification_title = com.telvevel.logocore.R.string.pack_replay_notification_title;
    public static final int PACK_TYPE_OBJECT_PLURAL_LOWER = com.telvevel.logocore.R.string.PACK_TYPE_OBJECT_PLURAL_LOWER;
    public static final int pack_unlocked_header = com.telvevel.logocore.R.string.pack_unlocked_header;
    public static final int pack_unlocked_title = com.telvevel.logocore.R.string.pack_unlocked_title;
    public static final int packLockedMessage = com.telvevel.logocore.R.string.packLockedMessage;
    public static final int packLockedTitle = com.telvevel.logocore.R.string.packLockedTitle;
    public static final int packObject = com.telvevel.logocore.R.string.packObject;
    public static final int packObjectLower = com.telvevel.logocore.R.string.packObjectLower;
    public static final int packObjectPlural = com.telvevel.logocore.R.string.packObjectPlural;
    public static final int packObjectPluralLower = com.telvevel.logocore.R.string.packObjectPluralLower;
    public static final int packRetryReadyMessage = com.telvevel.logocore.R.string.packRetryReadyMessage;
    public static final int packRetryTitle = com.telvevel.logocore.R.string.packRetryTitle;
    public static final int packRetryWaitMessage = com.telvevel.logocore.R.string.packRetryWaitMessage;
    public static final int packs_label = com.telvevel.logocore.R.string.packs_label;
    public static final int packs_stats_format = com.telvevel.logocore.R.string.packs_stats_format;
    public static final int packsMoreSoonMessage = com.telvevel.logocore.R.string.packsMoreSoonMessage;
    public static final int packStarObject = com.telvevel.logocore.R.string.packStarObject;
    public static final int packStarObjectPlural = com.telvevel.logocore.R.string.packStarObjectPlural;
    public static final int packTypeInfoBanner = com.telvevel.logocore.R.string.packTypeInfoBanner;
    public static final int packTypeInfoHeader = com.telvevel.logocore.R.string.packTypeInfoHeader;
    public static final int packTypeInfoMessage = com.telvevel.logocore.R.string.packTypeInfoMessage;
    public static final int packTypeListTitle = com.telvevel.logocore.R.string.packTypeListTitle;
    public static final int packTypeObject = com.telvevel.logocore.R.string.packTypeObject;
    public static final int packTypeResultHeader = com.telvevel.logocore.R.string.packTypeResultHeader;
    public static final int packTypeResultMessage = com.telvevel.logocore.R.string.packTypeResultMessage;
    public static final int packUnlockHeader = com.telvevel.logocore.R.string.packUnlockHeader;
    public static final int packUnlockMessage = com.telvevel.logocore.R.string.packUnlockMessage;
    public static final int periodic_hints_tooltip = com.telvevel.logocore.R.string.periodic_hints_tooltip;
    public static final int permissionsHint = com.telvevel.logocore.R.string.permissionsHint;
    public static final int permissionsPrimaryButton = com.telvevel.logocore.R.string.permissionsPrimaryButton;
    public static final int permissionsSecondaryButton = com.telvevel.logocore.R.string.permissionsSecondaryButton;
    public static final int permissionsTitle = com.telvevel.logocore.R.string.permissionsTitle;
    public static final int player_disconnected_message = com.telvevel.logocore.R.string.player_disconnected_message;
    public static final int player_points_format = com.telvevel.logocore.R.string.player_points_format;
    public static final int player_rejected_message = com.telvevel.logocore.R.string.player_rejected_message;
    public static final int player_rejected_title = com.telvevel.logocore.R.string.player_rejected_title;
    public static final int players_list_title = com.telvevel.logocore.R.string.players_list_title;
    public static final int pointsToNextLevel = com.telvevel.logocore.R.string.pointsToNextLevel;
    public static final int primaryLabel = com.telvevel.logocore.R.string.primaryLabel;
    public static final int prompt_message = com.telvevel.logocore.R.string.prompt_message;
    public static final int prompt_primary_button = com.telvevel.logocore.R.string.prompt_primary_button;
    public static final int prompt_secondary_button = com.telvevel.logocore.R.string.prompt_secondary_button;
    public static final int prompt_title = com.telvevel.logocore.R.string.prompt_title;
    public static final int Q0 = com.telvevel.logocore.R.string.Q0;
    public static final int q3 = com.telvevel.logocore.R.string.q3;
    /**
     * This class has a field named R, so a short R.string inside the class would resolve R to this
     * int field, because Java prefers a variable over a type for an ambiguous simple name, and the
     * member access would not compile. The names beginning with com avoid that, since no field
     * here is called com.
     */
    public static final int R = com.telvevel.logocore.R.string.R;
    public static final int R0 = com.telvevel.logocore.R.string.R0;
    public static final int r3 = com.telvevel.logocore.R.string.r3;
    public static final int random_opponent = com.telvevel.logocore.R.string.random_opponent;
    public static final int removeAdsHint = com.telvevel.logocore.R.string.removeAdsHint;
    public static final int removeAdsTitle = com.telvevel.logocore.R.string.removeAdsTitle;
    public static final int resultSubtitleHigh = com.telvevel.logocore.R.string.resultSubtitleHigh;
    public static final int resultSubtitleLow1 = com.telvevel.logocore.R.string.resultSubtitleLow1;
    public static final int resultSubtitleLow2 = com.telvevel.logocore.R.string.resultSubtitleLow2;
    public static final int resultSubtitlePerfect = com.telvevel.logocore.R.string.resultSubtitlePerfect;
    public static final int resultTitleHigh1 = com.telvevel.logocore.R.string.resultTitleHigh1;
    public static final int resultTitleHigh2 = com.telvevel.logocore.R.string.resultTitleHigh2;
    public static final int resultTitleLow1 = com.telvevel.logocore.R.string.resultTitleLow1;
    public static final int resultTitleLow2 = com.telvevel.logocore.R.string.resultTitleLow2;
    public static final int resultTitleMid1 = com.telvevel.logocore.R.string.resultTitleMid1;
    public static final int resultTitleMid2 = com.telvevel.logocore.R.string.resultTitleMid2;
    public static final int resultTitlePerfect = com.telvevel.logocore.R.string.resultTitlePerfect;
    public static final int retryMessage = com.telvevel.logocore.R.string.retryMessage;
    public static final int reveal_message = com.telvevel.logocore.R.string.reveal_message;
    public static final int reveal_title = com.telvevel.logocore.R.string.reveal_title;
    public static final int round_number_format = com.telvevel.logocore.R.string.round_number_format;
    public static final int s_logo_plural = com.telvevel.logocore.R.string.s_logo_plural;
    public static final int s_logo_single = com.telvevel.logocore.R.string.s_logo_single;
    public static final int s_pack_plural = com.telvevel.logocore.R.string.s_pack_plural;
    public static final int s_pack_type_object = com.telvevel.logocore.R.string.s_pack_type_object;
    public static final int s_stats_clue_complete_packs = com.telvevel.logocore.R.string.s_stats_clue_complete_packs;
    public static final int s_stats_clue_complete_types = com.telvevel.logocore.R.string.s_stats_clue_complete_types;
    public static final int s_stats_clue_unlocked_packs = com.telvevel.logocore.R.string.s_stats_clue_unlocked_packs;
    public static final int s_stats_pack_type_desc = com.telvevel.logocore.R.string.s_stats_pack_type_desc;
    public static final int s_use_clue_button = com.telvevel.logocore.R.string.s_use_clue_button;
    public static final int s_use_clue_message = com.telvevel.logocore.R.string.s_use_clue_message;
    public static final int sales_description = com.telvevel.logocore.R.string.sales_description;
    public static final int sales_title = com.telvevel.logocore.R.string.sales_title;
    public static final int searchMessage = com.telvevel.logocore.R.string.searchMessage;
    public static final int second_hint_message = com.telvevel.logocore.R.string.second_hint_message;
    public static final int second_hint_message_multiple_choice = com.telvevel.logocore.R.string.second_hint_message_multiple_choice;
    public static final int secondary_play_button = com.telvevel.logocore.R.string.secondary_play_button;
    public static final int secondaryLabel = com.telvevel.logocore.R.string.secondaryLabel;
    public static final int session_expired_title = com.telvevel.logocore.R.string.session_expired_title;
    public static final int shareAppNotAvailable = com.telvevel.logocore.R.string.shareAppNotAvailable;
    public static final int shareCancelled = com.telvevel.logocore.R.string.shareCancelled;
    public static final int shareSucceeded = com.telvevel.logocore.R.string.shareSucceeded;
    public static final int shareTurnExtra = com.telvevel.logocore.R.string.shareTurnExtra;
    public static final int shareTurnFormat = com.telvevel.logocore.R.string.shareTurnFormat;
    public static final int sign_in_message = com.telvevel.logocore.R.string.sign_in_message;
    public static final int sign_in_primary_label = com.telvevel.logocore.R.string.sign_in_primary_label;
    public static final int sign_in_secondary_label = com.telvevel.logocore.R.string.sign_in_secondary_label;
    public static final int sign_in_title = com.telvevel.logocore.R.string.sign_in_title;
    public static final int signup_message = com.telvevel.logocore.R.string.signup_message;
    public static final int simple_info_message = com.telvevel.logocore.R.string.simple_info_message;
    public static final int simple_info_title = com.telvevel.logocore.R.string.simple_info_title;
    public static final int solo_opponent_score = com.telvevel.logocore.R.string.solo_opponent_score;
    public static final int sound_off = com.telvevel.logocore.R.string.sound_off;
    public static final int sound_on = com.telvevel.logocore.R.string.sound_on;
    public static final int status_busy_format = com.telvevel.logocore.R.string.status_busy_format;
    public static final int status_offline_format = com.telvevel.logocore.R.string.status_offline_format;
    public static final int status_online_format = com.telvevel.logocore.R.string.status_online_format;
    /**
     * The STR_ fields, like every upper-case alias here, keep the exact spelling of their R.string
     * names, so a search for a resource name finds its alias unchanged.
     */
    public static final int STR_CANCELED = com.telvevel.logocore.R.string.STR_CANCELED;
    public static final int STR_CLOSE = com.telvevel.logocore.R.string.STR_CLOSE;
    public static final int STR_LOSS = com.telvevel.logocore.R.string.STR_LOSS;
    public static final int STR_MY_NAME = com.telvevel.logocore.R.string.STR_MY_NAME;
    public static final int STR_OPPONENT_CANCELED = com.telvevel.logocore.R.string.STR_OPPONENT_CANCELED;
    public static final int STR_OPPONENT_SURRENDERED = com.telvevel.logocore.R.string.STR_OPPONENT_SURRENDERED;
    public static final int STR_SIMPLE_MESSAGE = com.telvevel.logocore.R.string.STR_SIMPLE_MESSAGE;
    public static final int STR_TIE = com.telvevel.logocore.R.string.STR_TIE;
    public static final int STR_WAITING = com.telvevel.logocore.R.string.STR_WAITING;
    public static final int STR_WAITING_FOR_OPPONENT = com.telvevel.logocore.R.string.STR_WAITING_FOR_OPPONENT;
    public static final int STR_WIN = com.telvevel.logocore.R.string.STR_WIN;
    public static final int submit_feedback = com.telvevel.logocore.R.string.submit_feedback;
    public static final int takedown_button = com.telvevel.logocore.R.string.takedown_button;
    public static final int takedown_title = com.telvevel.logocore.R.string.takedown_title;
    public static final int titleLabel = com.telvevel.logocore.R.string.titleLabel;
    public static final int TOOLTIP_TYPE_MESSAGE = com.telvevel.logocore.R.string.TOOLTIP_TYPE_MESSAGE;
    public static final int try_again_message = com.telvevel.logocore.R.string.try_again_message;
    public static final int try_again_title = com.telvevel.logocore.R.string.try_again_title;
    public static final int try_again_title_retry = com.telvevel.logocore.R.string.try_again_title_retry;
    public static final int TYPE_TITLE_FORMAT = com.telvevel.logocore.R.string.TYPE_TITLE_FORMAT;
    public static final int TYPE_TITLE_SINGLE = com.telvevel.logocore.R.string.TYPE_TITLE_SINGLE;
    public static final int typeBadgeButton = com.telvevel.logocore.R.string.typeBadgeButton;
    public static final int typeBadgeObject = com.telvevel.logocore.R.string.typeBadgeObject;
    public static final int typeBadgeObjectLower = com.telvevel.logocore.R.string.typeBadgeObjectLower;
    public static final int typeBadgeObjectPlural = com.telvevel.logocore.R.string.typeBadgeObjectPlural;
    public static final int typeBadgeTitle = com.telvevel.logocore.R.string.typeBadgeTitle;
    public static final int UNLOCK_REMAINING_MESSAGE = com.telvevel.logocore.R.string.UNLOCK_REMAINING_MESSAGE;
    public static final int update_app = com.telvevel.logocore.R.string.update_app;
    public static final int user_percentile_text = com.telvevel.logocore.R.string.user_percentile_text;
    public static final int user_rank_text = com.telvevel.logocore.R.string.user_rank_text;
    public static final int v1 = com.telvevel.logocore.R.string.v1;
    public static final int V4 = com.telvevel.logocore.R.string.V4;
    public static final int waiting_for_format = com.telvevel.logocore.R.string.waiting_for_format;
    public static final int watch_video_title = com.telvevel.logocore.R.string.watch_video_title;
}
