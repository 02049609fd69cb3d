package app.resources;

/**
 * Resource ID constants.
 */
public final class ResourceIdsExtended {
    /**
     * Source order is by letter, but numeric order is by suffix level. Each level forms a band
     * rising from A to Z. The bands ascend as LOWER, UPPER, LOWER_0, UPPER_0, and so on up to
     * LOWER_5, UPPER_5, then LOWER_6. A lowercase band therefore always sits below the uppercase
     * band with the same suffix.
     */
    public static final int UPPER_A = 2131755064;
    /**
     * The uppercase _0 band spans 2131755205 to 2131755251 and starts three past LOWER_Z_0
     * (2131755202).
     */
    public static final int UPPER_A_0 = 2131755205;
    /**
     * The uppercase _1 band spans 2131755349 to 2131755419, above every lowercase _1 value, whose
     * highest is LOWER_Z_1 at 2131755346.
     */
    public static final int UPPER_A_1 = 2131755349;
    /**
     * The uppercase _2 band spans 2131755452 to 2131755497 and starts two past LOWER_Z_2
     * (2131755450).
     */
    public static final int UPPER_A_2 = 2131755452;
    /**
     * The uppercase _3 band spans 2131755571 to 2131755613 and starts one past LOWER_Z_3
     * (2131755570).
     */
    public static final int UPPER_A_3 = 2131755571;
    /**
     * The uppercase _4 band spans 2131755658 to 2131755727 and starts one past LOWER_Z_4
     * (2131755657).
     */
    public static final int UPPER_A_4 = 2131755658;
    /**
     * The uppercase _5 band spans 2131755772 to 2131755841 and starts one past LOWER_Z_5
     * (2131755771). No uppercase letter has a _6 constant.
     */
    public static final int UPPER_A_5 = 2131755772;

    /**
     * Neighbouring letters differ by uneven steps that vary per level, so no constant can be
     * derived from another. For example, UPPER_B_0 - UPPER_A_0 is 2, but UPPER_B_1 - UPPER_A_1 is
     * 3.
     */
    public static final int UPPER_B = 2131755065;
    public static final int UPPER_B_0 = 2131755207;
    public static final int UPPER_B_1 = 2131755352;
    public static final int UPPER_B_2 = 2131755453;
    public static final int UPPER_B_3 = 2131755572;
    public static final int UPPER_B_4 = 2131755659;
    public static final int UPPER_B_5 = 2131755774;

    public static final int UPPER_C = 2131755066;
    public static final int UPPER_C_0 = 2131755208;
    public static final int UPPER_C_1 = 2131755353;
    public static final int UPPER_C_2 = 2131755454;
    public static final int UPPER_C_3 = 2131755573;
    public static final int UPPER_C_4 = 2131755660;
    public static final int UPPER_C_5 = 2131755780;

    /**
     * UPPER_D is 4 past UPPER_C (2131755066 to 2131755070), and the values between belong to no
     * name here.
     */
    public static final int UPPER_D = 2131755070;
    public static final int UPPER_D_0 = 2131755210;
    public static final int UPPER_D_1 = 2131755354;
    public static final int UPPER_D_2 = 2131755456;
    public static final int UPPER_D_3 = 2131755574;
    public static final int UPPER_D_4 = 2131755666;
    public static final int UPPER_D_5 = 2131755783;

    public static final int UPPER_E = 2131755071;
    public static final int UPPER_E_0 = 2131755212;
    public static final int UPPER_E_1 = 2131755358;
    public static final int UPPER_E_2 = 2131755457;
    public static final int UPPER_E_3 = 2131755576;
    public static final int UPPER_E_4 = 2131755667;
    public static final int UPPER_E_5 = 2131755788;

    public static final int UPPER_F = 2131755077;
    public static final int UPPER_F_0 = 2131755213;
    public static final int UPPER_F_1 = 2131755361;
    public static final int UPPER_F_2 = 2131755458;
    public static final int UPPER_F_3 = 2131755589;
    public static final int UPPER_F_4 = 2131755668;
    public static final int UPPER_F_5 = 2131755789;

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

    public static final int UPPER_J = 2131755085;
    public static final int UPPER_J_0 = 2131755225;
    public static final int UPPER_J_1 = 2131755369;
    public static final int UPPER_J_2 = 2131755462;
    public static final int UPPER_J_3 = 2131755594;
    public static final int UPPER_J_4 = 2131755672;
    public static final int UPPER_J_5 = 2131755804;

    public static final int UPPER_K = 2131755086;
    public static final int UPPER_K_0 = 2131755226;
    public static final int UPPER_K_1 = 2131755370;
    public static final int UPPER_K_2 = 2131755463;
    public static final int UPPER_K_3 = 2131755595;
    public static final int UPPER_K_4 = 2131755673;
    public static final int UPPER_K_5 = 2131755805;

    public static final int UPPER_L = 2131755088;
    public static final int UPPER_L_0 = 2131755227;
    public static final int UPPER_L_1 = 2131755376;
    public static final int UPPER_L_2 = 2131755464;
    public static final int UPPER_L_3 = 2131755596;
    public static final int UPPER_L_4 = 2131755675;
    public static final int UPPER_L_5 = 2131755806;

    public static final int UPPER_M = 2131755091;
    public static final int UPPER_M_0 = 2131755228;
    public static final int UPPER_M_1 = 2131755377;
    public static final int UPPER_M_2 = 2131755466;
    public static final int UPPER_M_3 = 2131755597;
    public static final int UPPER_M_4 = 2131755678;
    public static final int UPPER_M_5 = 2131755812;

    public static final int UPPER_N = 2131755093;
    public static final int UPPER_N_0 = 2131755229;
    public static final int UPPER_N_1 = 2131755378;
    public static final int UPPER_N_2 = 2131755467;
    public static final int UPPER_N_3 = 2131755598;
    public static final int UPPER_N_4 = 2131755679;
    public static final int UPPER_N_5 = 2131755816;

    public static final int UPPER_O = 2131755096;
    public static final int UPPER_O_0 = 2131755230;
    public static final int UPPER_O_1 = 2131755380;
    public static final int UPPER_O_2 = 2131755468;
    public static final int UPPER_O_3 = 2131755599;
    public static final int UPPER_O_4 = 2131755681;
    public static final int UPPER_O_5 = 2131755817;

    public static final int UPPER_P = 2131755101;
    public static final int UPPER_P_0 = 2131755232;
    public static final int UPPER_P_1 = 2131755381;
    public static final int UPPER_P_2 = 2131755469;
    public static final int UPPER_P_3 = 2131755600;
    public static final int UPPER_P_4 = 2131755696;
    public static final int UPPER_P_5 = 2131755818;

    public static final int UPPER_Q = 2131755102;
    public static final int UPPER_Q_0 = 2131755234;
    public static final int UPPER_Q_1 = 2131755382;
    public static final int UPPER_Q_2 = 2131755471;
    public static final int UPPER_Q_3 = 2131755601;
    public static final int UPPER_Q_4 = 2131755705;
    public static final int UPPER_Q_5 = 2131755819;

    public static final int UPPER_R = 2131755107;
    public static final int UPPER_R_0 = 2131755235;
    public static final int UPPER_R_1 = 2131755384;
    public static final int UPPER_R_2 = 2131755473;
    public static final int UPPER_R_3 = 2131755604;
    public static final int UPPER_R_4 = 2131755707;
    public static final int UPPER_R_5 = 2131755829;

    public static final int UPPER_S = 2131755113;
    public static final int UPPER_S_0 = 2131755238;
    public static final int UPPER_S_1 = 2131755385;
    public static final int UPPER_S_2 = 2131755474;
    public static final int UPPER_S_3 = 2131755605;
    public static final int UPPER_S_4 = 2131755716;
    public static final int UPPER_S_5 = 2131755830;

    public static final int UPPER_T = 2131755114;
    public static final int UPPER_T_0 = 2131755239;
    public static final int UPPER_T_1 = 2131755386;
    public static final int UPPER_T_2 = 2131755475;
    public static final int UPPER_T_3 = 2131755607;
    public static final int UPPER_T_4 = 2131755717;
    public static final int UPPER_T_5 = 2131755831;

    public static final int UPPER_U = 2131755116;
    public static final int UPPER_U_0 = 2131755242;
    public static final int UPPER_U_1 = 2131755387;
    public static final int UPPER_U_2 = 2131755476;
    public static final int UPPER_U_3 = 2131755608;
    public static final int UPPER_U_4 = 2131755718;
    public static final int UPPER_U_5 = 2131755834;

    /**
     * The plain uppercase band jumps 45 here, from UPPER_U at 2131755116 to UPPER_V at 2131755161.
     */
    public static final int UPPER_V = 2131755161;
    public static final int UPPER_V_0 = 2131755243;
    public static final int UPPER_V_1 = 2131755408;
    public static final int UPPER_V_2 = 2131755478;
    public static final int UPPER_V_3 = 2131755609;
    public static final int UPPER_V_4 = 2131755721;
    public static final int UPPER_V_5 = 2131755835;

    public static final int UPPER_W = 2131755162;
    public static final int UPPER_W_0 = 2131755244;
    public static final int UPPER_W_1 = 2131755409;
    public static final int UPPER_W_2 = 2131755479;
    public static final int UPPER_W_3 = 2131755610;
    public static final int UPPER_W_4 = 2131755724;
    public static final int UPPER_W_5 = 2131755837;

    public static final int UPPER_X = 2131755163;
    public static final int UPPER_X_0 = 2131755246;
    public static final int UPPER_X_1 = 2131755413;
    public static final int UPPER_X_2 = 2131755480;
    public static final int UPPER_X_3 = 2131755611;
    public static final int UPPER_X_4 = 2131755725;
    public static final int UPPER_X_5 = 2131755839;

    public static final int UPPER_Y = 2131755164;
    public static final int UPPER_Y_0 = 2131755247;
    public static final int UPPER_Y_1 = 2131755418;
    public static final int UPPER_Y_2 = 2131755490;
    public static final int UPPER_Y_3 = 2131755612;
    public static final int UPPER_Y_4 = 2131755726;
    public static final int UPPER_Y_5 = 2131755840;

    /**
     * UPPER_Z closes the plain uppercase band at 2131755165, and the next value, 2131755166, is
     * LOWER_A_0.
     */
    public static final int UPPER_Z = 2131755165;
    public static final int UPPER_Z_0 = 2131755251;
    public static final int UPPER_Z_1 = 2131755419;
    public static final int UPPER_Z_2 = 2131755497;
    public static final int UPPER_Z_3 = 2131755613;
    public static final int UPPER_Z_4 = 2131755727;
    public static final int UPPER_Z_5 = 2131755841;

    /**
     * This is the lowest value in the class, so LOWER_A opens the first band. That band runs to
     * LOWER_Z at 2131755063, one below UPPER_A. Only a, b and c carry a _6 constant.
     */
    public static final int LOWER_A = 2131755036;
    public static final int LOWER_A_0 = 2131755166;
    public static final int LOWER_A_1 = 2131755252;
    public static final int LOWER_A_2 = 2131755420;
    public static final int LOWER_A_3 = 2131755502;
    public static final int LOWER_A_4 = 2131755614;
    public static final int LOWER_A_5 = 2131755728;
    /**
     * The _6 level holds just three values, 2131755848 to 2131755850, which are above every other
     * constant here. It starts 7 past UPPER_Z_5 (2131755841).
     */
    public static final int LOWER_A_6 = 2131755848;

    public static final int LOWER_B = 2131755037;
    public static final int LOWER_B_0 = 2131755167;
    public static final int LOWER_B_1 = 2131755253;
    public static final int LOWER_B_2 = 2131755421;
    public static final int LOWER_B_3 = 2131755503;
    public static final int LOWER_B_4 = 2131755616;
    public static final int LOWER_B_5 = 2131755729;
    public static final int LOWER_B_6 = 2131755849;

    public static final int LOWER_C = 2131755038;
    public static final int LOWER_C_0 = 2131755168;
    public static final int LOWER_C_1 = 2131755254;
    public static final int LOWER_C_2 = 2131755422;
    public static final int LOWER_C_3 = 2131755510;
    public static final int LOWER_C_4 = 2131755617;
    public static final int LOWER_C_5 = 2131755730;
    public static final int LOWER_C_6 = 2131755850;

    /**
     * From d onward the lowercase blocks stop at _5, so LOWER_D_6 and later names do not exist and
     * will not compile.
     */
    public static final int LOWER_D = 2131755039;
    public static final int LOWER_D_0 = 2131755169;
    public static final int LOWER_D_1 = 2131755259;
    public static final int LOWER_D_2 = 2131755424;
    public static final int LOWER_D_3 = 2131755513;
    public static final int LOWER_D_4 = 2131755618;
    public static final int LOWER_D_5 = 2131755731;

    public static final int LOWER_E = 2131755040;
    public static final int LOWER_E_0 = 2131755173;
    public static final int LOWER_E_1 = 2131755260;
    public static final int LOWER_E_2 = 2131755426;
    public static final int LOWER_E_3 = 2131755515;
    public static final int LOWER_E_4 = 2131755623;
    public static final int LOWER_E_5 = 2131755732;

    public static final int LOWER_F = 2131755041;
    public static final int LOWER_F_0 = 2131755174;
    public static final int LOWER_F_1 = 2131755262;
    public static final int LOWER_F_2 = 2131755427;
    public static final int LOWER_F_3 = 2131755516;
    public static final int LOWER_F_4 = 2131755628;
    public static final int LOWER_F_5 = 2131755733;

    public static final int LOWER_G = 2131755042;
    public static final int LOWER_G_0 = 2131755175;
    public static final int LOWER_G_1 = 2131755265;
    public static final int LOWER_G_2 = 2131755428;
    public static final int LOWER_G_3 = 2131755517;
    public static final int LOWER_G_4 = 2131755630;
    public static final int LOWER_G_5 = 2131755734;

    /**
     * LOWER_H is 2 past LOWER_G (2131755042 to 2131755044). This is one of two skips in the plain
     * lowercase band; the other lies between LOWER_T and LOWER_U.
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

    public static final int LOWER_J = 2131755046;
    public static final int LOWER_J_0 = 2131755180;
    public static final int LOWER_J_1 = 2131755280;
    public static final int LOWER_J_2 = 2131755431;
    public static final int LOWER_J_3 = 2131755526;
    public static final int LOWER_J_4 = 2131755633;
    public static final int LOWER_J_5 = 2131755737;

    public static final int LOWER_K = 2131755047;
    public static final int LOWER_K_0 = 2131755184;
    public static final int LOWER_K_1 = 2131755281;
    public static final int LOWER_K_2 = 2131755432;
    public static final int LOWER_K_3 = 2131755527;
    public static final int LOWER_K_4 = 2131755634;
    public static final int LOWER_K_5 = 2131755738;

    public static final int LOWER_L = 2131755048;
    public static final int LOWER_L_0 = 2131755186;
    public static final int LOWER_L_1 = 2131755287;
    public static final int LOWER_L_2 = 2131755433;
    public static final int LOWER_L_3 = 2131755528;
    public static final int LOWER_L_4 = 2131755635;
    public static final int LOWER_L_5 = 2131755739;

    public static final int LOWER_M = 2131755049;
    public static final int LOWER_M_0 = 2131755187;
    public static final int LOWER_M_1 = 2131755294;
    public static final int LOWER_M_2 = 2131755434;
    public static final int LOWER_M_3 = 2131755529;
    public static final int LOWER_M_4 = 2131755640;
    public static final int LOWER_M_5 = 2131755740;

    public static final int LOWER_N = 2131755050;
    public static final int LOWER_N_0 = 2131755188;
    public static final int LOWER_N_1 = 2131755295;
    public static final int LOWER_N_2 = 2131755435;
    public static final int LOWER_N_3 = 2131755530;
    public static final int LOWER_N_4 = 2131755645;
    public static final int LOWER_N_5 = 2131755741;

    public static final int LOWER_O = 2131755051;
    public static final int LOWER_O_0 = 2131755190;
    public static final int LOWER_O_1 = 2131755296;
    public static final int LOWER_O_2 = 2131755436;
    public static final int LOWER_O_3 = 2131755531;
    public static final int LOWER_O_4 = 2131755646;
    public static final int LOWER_O_5 = 2131755742;

    public static final int LOWER_P = 2131755052;
    public static final int LOWER_P_0 = 2131755191;
    public static final int LOWER_P_1 = 2131755300;
    public static final int LOWER_P_2 = 2131755437;
    public static final int LOWER_P_3 = 2131755533;
    public static final int LOWER_P_4 = 2131755647;
    public static final int LOWER_P_5 = 2131755743;

    public static final int LOWER_Q = 2131755053;
    public static final int LOWER_Q_0 = 2131755192;
    public static final int LOWER_Q_1 = 2131755302;
    public static final int LOWER_Q_2 = 2131755438;
    /**
     * LOWER_Q_3 jumps 26 from LOWER_P_3 (2131755533 to 2131755559), the widest step in the
     * lowercase _3 band.
     */
    public static final int LOWER_Q_3 = 2131755559;
    public static final int LOWER_Q_4 = 2131755648;
    public static final int LOWER_Q_5 = 2131755744;

    public static final int LOWER_R = 2131755054;
    public static final int LOWER_R_0 = 2131755193;
    public static final int LOWER_R_1 = 2131755306;
    public static final int LOWER_R_2 = 2131755440;
    public static final int LOWER_R_3 = 2131755560;
    public static final int LOWER_R_4 = 2131755649;
    public static final int LOWER_R_5 = 2131755745;

    public static final int LOWER_S = 2131755055;
    public static final int LOWER_S_0 = 2131755194;
    public static final int LOWER_S_1 = 2131755308;
    public static final int LOWER_S_2 = 2131755441;
    public static final int LOWER_S_3 = 2131755561;
    public static final int LOWER_S_4 = 2131755650;
    public static final int LOWER_S_5 = 2131755749;

    public static final int LOWER_T = 2131755056;
    public static final int LOWER_T_0 = 2131755195;
    public static final int LOWER_T_1 = 2131755318;
    public static final int LOWER_T_2 = 2131755442;
    public static final int LOWER_T_3 = 2131755562;
    public static final int LOWER_T_4 = 2131755651;
    public static final int LOWER_T_5 = 2131755751;

    public static final int LOWER_U = 2131755058;
    public static final int LOWER_U_0 = 2131755196;
    public static final int LOWER_U_1 = 2131755319;
    public static final int LOWER_U_2 = 2131755443;
    public static final int LOWER_U_3 = 2131755563;
    public static final int LOWER_U_4 = 2131755652;
    public static final int LOWER_U_5 = 2131755752;

    public static final int LOWER_V = 2131755059;
    public static final int LOWER_V_0 = 2131755197;
    public static final int LOWER_V_1 = 2131755321;
    public static final int LOWER_V_2 = 2131755444;
    public static final int LOWER_V_3 = 2131755564;
    public static final int LOWER_V_4 = 2131755653;
    public static final int LOWER_V_5 = 2131755761;

    public static final int LOWER_W = 2131755060;
    public static final int LOWER_W_0 = 2131755198;
    public static final int LOWER_W_1 = 2131755328;
    public static final int LOWER_W_2 = 2131755447;
    public static final int LOWER_W_3 = 2131755565;
    public static final int LOWER_W_4 = 2131755654;
    public static final int LOWER_W_5 = 2131755762;

    public static final int LOWER_X = 2131755061;
    public static final int LOWER_X_0 = 2131755200;
    public static final int LOWER_X_1 = 2131755329;
    public static final int LOWER_X_2 = 2131755448;
    public static final int LOWER_X_3 = 2131755568;
    public static final int LOWER_X_4 = 2131755655;
    public static final int LOWER_X_5 = 2131755765;

    public static final int LOWER_Y = 2131755062;
    public static final int LOWER_Y_0 = 2131755201;
    public static final int LOWER_Y_1 = 2131755333;
    public static final int LOWER_Y_2 = 2131755449;
    public static final int LOWER_Y_3 = 2131755569;
    public static final int LOWER_Y_4 = 2131755656;
    public static final int LOWER_Y_5 = 2131755766;

    public static final int LOWER_Z = 2131755063;
    public static final int LOWER_Z_0 = 2131755202;
    /**
     * LOWER_Z_1 at 2131755346 ends the lowercase _1 band, 13 past LOWER_Y_1. UPPER_A_1 follows at
     * 2131755349.
     */
    public static final int LOWER_Z_1 = 2131755346;
    public static final int LOWER_Z_2 = 2131755450;
    public static final int LOWER_Z_3 = 2131755570;
    public static final int LOWER_Z_4 = 2131755657;
    public static final int LOWER_Z_5 = 2131755771;
}
