package jp.gr.java_conf.kutze02.jenglish330;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int accent = 2131034137;
        public static int background_yellow = 2131034146;
        public static int basecolor_gray = 2131034147;
        public static int dark_primary = 2131034173;

        public static int divider = 2131034178;

        public static int ic_launcher_background = 2131034185;

        public static int light_primary = 2131034186;
        public static int primary = 2131034201;
        public static int primary_text = 2131034206;
        public static int secondary_text = 2131034213;
        public static int settingText = 2131034218;
        public static int text = 2131034225;
        public static int white = 2131034228;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int activity_horizontal_margin = 2131099729;
        public static int activity_vertical_margin = 2131099730;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int back = 2131165266;
        public static int batsu = 2131165267;
        public static int book = 2131165268;
        public static int crown = 2131165296;
        public static int detail1 = 2131165297;
        public static int detail2 = 2131165298;
        public static int detail3 = 2131165299;
        public static int detail4 = 2131165300;
        public static int detail5 = 2131165301;
        public static int detail6 = 2131165302;
        public static int empty = 2131165303;
        public static int home = 2131165306;
        public static int ic_app1 = 2131165307;
        public static int ic_app2 = 2131165308;
        public static int ic_app3 = 2131165309;
        public static int ic_app4 = 2131165310;
        public static int ic_launcher = 2131165317;
        public static int maru = 2131165318;
        public static int menu_btn_customize = 2131165319;
        public static int menu_btn_customize2 = 2131165320;
        public static int menu_btn_customize3 = 2131165321;
        public static int menu_btn_customize4 = 2131165322;
        public static int overflowicon = 2131165338;
        public static int result0 = 2131165339;
        public static int result1 = 2131165340;
        public static int result2 = 2131165341;
        public static int result3 = 2131165342;
        public static int reverse_btn = 2131165343;
        public static int setting = 2131165344;
        public static int soundoff = 2131165345;
        public static int soundon = 2131165346;
        public static int stars = 2131165347;
        public static int stars2 = 2131165348;

        public static int top = 2131165352;
        public static int txt_customize = 2131165353;
        public static int txt_customize2 = 2131165354;
        public static int txt_customize3 = 2131165355;
    }

    public static final class id {
        private id() {
        }

        public static int about_mondai_menu = 2131230726;
        public static int action_settings = 2131230776;
        public static int adLL = 2131230780;
        public static int ad_view_container = 2131230781;

        public static int adline = 2131230785;
        public static int allBtn = 2131230787;
        public static int answer1 = 2131230789;
        public static int answer2 = 2131230790;
        public static int answer3 = 2131230791;
        public static int answer4 = 2131230792;
        public static int app1 = 2131230793;
        public static int app1_detail = 2131230794;
        public static int app2 = 2131230795;
        public static int app2_detail = 2131230796;
        public static int app3 = 2131230797;
        public static int app3_detail = 2131230798;
        public static int app4 = 2131230799;
        public static int app4_detail = 2131230800;
        public static int back_btn = 2131230803;
        public static int back_btn2 = 2131230804;
        public static int belowDisplayCB = 2131230806;
        public static int cancel_btn = 2131230815;
        public static int chimeSV = 2131230819;
        public static int chimeSwitch = 2131230820;
        public static int chimeTV = 2131230821;
        public static int chimeTV_title = 2131230822;
        public static int chime_test_Button = 2131230823;
        public static int chime_test_Button2 = 2131230824;
        public static int clearBtn = 2131230826;

        public static int detailImage = 2131230835;

        public static int drawer_layout = 2131230838;
        public static int dummy = 2131230839;
        public static int falseBtn = 2131230845;
        public static int hantei1 = 2131230849;
        public static int hantei2 = 2131230850;
        public static int hantei3 = 2131230851;
        public static int hantei4 = 2131230852;
        public static int home_btn = 2131230856;
        public static int japanese = 2131230864;
        public static int kaisetu = 2131230865;
        public static int kaitoLayout = 2131230866;
        public static int kaito_footer = 2131230867;
        public static int kaito_header = 2131230868;
        public static int kaito_title = 2131230869;
        public static int layout_progress = 2131230871;
        public static int main_layout = 2131230877;
        public static int menu_Button = 2131230878;
        public static int modeRB0 = 2131230881;
        public static int modeRB1 = 2131230882;
        public static int modeRB2 = 2131230883;
        public static int mode_settingRG = 2131230884;
        public static int mode_setting_title = 2131230885;
        public static int mondai = 2131230886;
        public static int mondai_menuLL = 2131230887;
        public static int mondai_title = 2131230888;
        public static int nextBtn = 2131230891;
        public static int next_btn = 2131230892;
        public static int next_btn2 = 2131230893;
        public static int okBtn = 2131230903;
        public static int ok_Button = 2131230904;
        public static int ok_btn = 2131230905;
        public static int ok_cancel_layout = 2131230906;
        public static int optionList = 2131230908;
        public static int problemBtnLayout1 = 2131230910;
        public static int problemBtnLayout2 = 2131230911;
        public static int problemTxtLayout1 = 2131230912;
        public static int problemTxtLayout2 = 2131230913;

        public static int progress1 = 2131230914;

        public static int progress2 = 2131230915;
        public static int progress3 = 2131230916;
        public static int progress4 = 2131230917;
        public static int progress5 = 2131230918;
        public static int progress6 = 2131230919;
        public static int progressTV = 2131230920;
        public static int progress_circular = 2131230921;
        public static int randomCB = 2131230924;
        public static int recommend_header = 2131230925;
        public static int recommend_title = 2131230926;
        public static int resultIV = 2131230928;
        public static int resultLayout = 2131230929;
        public static int resultTitle = 2131230930;
        public static int result_star0 = 2131230931;
        public static int result_star1 = 2131230932;
        public static int result_star2 = 2131230933;
        public static int result_star3 = 2131230934;
        public static int result_star4 = 2131230935;
        public static int result_star5 = 2131230936;
        public static int result_star6 = 2131230937;
        public static int result_star7 = 2131230938;
        public static int result_star8 = 2131230939;
        public static int result_star9 = 2131230940;
        public static int review_cancel_button = 2131230941;
        public static int review_mainLayout = 2131230942;
        public static int review_ok_button = 2131230943;
        public static int scrollView = 2131230949;
        public static int select_title_layout = 2131230961;
        public static int slide_menu = 2131230966;
        public static int soundBtn = 2131230967;
        public static int soundSV = 2131230968;
        public static int soundSeekBar = 2131230969;
        public static int soundSwitch = 2131230970;
        public static int soundTV = 2131230971;
        public static int soundTV_title = 2131230972;
        public static int sound_help_Button = 2131230973;
        public static int sound_speedTV = 2131230974;
        public static int sound_speed_helpTV = 2131230975;
        public static int sound_test_Button = 2131230976;
        public static int starLayout = 2131230984;
        public static int starTV = 2131230985;
        public static int swipeEnableCB = 2131230988;
        public static int tool_bar = 2131231011;
        public static int top_btn = 2131231014;
        public static int txtDetail = 2131231015;
        public static int txtMsg = 2131231016;
        public static int txtNumber = 2131231017;
        public static int txtUnit = 2131231018;

        public static int updateTV = 2131231022;
        public static int yetBtn = 2131231032;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_main = 2131427356;
        public static int chime_setting_dialog = 2131427360;
        public static int display_setting_dialog = 2131427362;
        public static int drawer_layout = 2131427363;
        public static int kaito = 2131427366;
        public static int lesson = 2131427367;
        public static int menu_btn_layout = 2131427368;
        public static int mode_setting_dialog = 2131427369;
        public static int mondai = 2131427370;
        public static int progress_dialog = 2131427378;
        public static int resultdialog = 2131427379;
        public static int review_dialog = 2131427380;
        public static int show_recommend = 2131427384;
        public static int sound_setting_dialog = 2131427385;
        public static int update_dialog = 2131427387;
        public static int usage_dialog = 2131427388;
    }

    public static final class menu {
        private menu() {
        }

        public static int main = 2131492864;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;
    }

    public static final class raw {
        private raw() {
        }

        public static int fuseikai = 2131623936;
        public static int seikai = 2131623937;
    }

    public static final class string {
        private string() {
        }

        public static int OK = 2131689472;
        public static int about_app = 2131689500;
        public static int about_mode = 2131689501;
        public static int action_recommend = 2131689502;
        public static int action_settings = 2131689503;
        public static int allBtn = 2131689504;
        public static int app1 = 2131689506;
        public static int app1_detail = 2131689507;
        public static int app2 = 2131689508;
        public static int app2_detail = 2131689509;
        public static int app3 = 2131689510;
        public static int app3_detail = 2131689511;
        public static int app4 = 2131689512;
        public static int app4_detail = 2131689513;
        public static int app_name = 2131689514;
        public static int backBtn = 2131689515;
        public static int banner_kaito = 2131689516;
        public static int banner_mondai = 2131689517;
        public static int banner_result = 2131689518;
        public static int banner_select = 2131689519;
        public static int below_display = 2131689520;
        public static int bookMarks = 2131689521;
        public static int cancel = 2131689529;
        public static int chime_setting = 2131689530;
        public static int chime_setting1 = 2131689531;
        public static int chime_test = 2131689532;
        public static int chime_test2 = 2131689533;
        public static int chime_test_detail = 2131689534;
        public static int clearBtn = 2131689535;

        public static int detail1 = 2131689555;
        public static int detail2 = 2131689556;
        public static int detail3 = 2131689557;
        public static int detail4 = 2131689558;
        public static int detail5 = 2131689559;
        public static int detail6 = 2131689560;
        public static int display_setting = 2131689561;
        public static int display_setting_detail1 = 2131689562;
        public static int display_setting_detail2 = 2131689563;
        public static int drawer_close = 2131689564;
        public static int drawer_open = 2131689565;

        public static int falseBtn = 2131689569;
        public static int maru1 = 2131689570;
        public static int maru2 = 2131689571;
        public static int menu = 2131689572;
        public static int menu_btn0 = 2131689573;
        public static int menu_btn1 = 2131689574;
        public static int menu_btn2 = 2131689575;
        public static int menu_btn3 = 2131689576;
        public static int menu_btn4 = 2131689577;
        public static int menu_detail = 2131689578;
        public static int menu_detail2 = 2131689579;
        public static int mode0 = 2131689580;
        public static int mode1 = 2131689581;
        public static int mode2 = 2131689582;
        public static int mode_change = 2131689583;
        public static int my_application_id = 2131689584;

        public static int next = 2131689588;
        public static int nextBtn = 2131689589;

        public static int progress_show = 2131689601;
        public static int randomCB = 2131689602;
        public static int review = 2131689603;
        public static int review_no = 2131689604;
        public static int review_yes = 2131689605;
        public static int sound_setting = 2131689614;
        public static int sound_setting1 = 2131689615;
        public static int sound_setting1_2 = 2131689616;
        public static int sound_setting2 = 2131689617;
        public static int sound_setting2_2 = 2131689618;
        public static int sound_setting3 = 2131689619;
        public static int sound_setting4 = 2131689620;
        public static int sound_speed_test = 2131689621;
        public static int sound_speed_test2 = 2131689622;
        public static int star_off = 2131689623;
        public static int star_on = 2131689624;

        public static int swipe_enable = 2131689626;

        public static int yetBtn = 2131689628;
    }

    public static final class style {
        private style() {
        }

        public static int AppTheme = 2131755013;
        public static int CustomTitle = 2131755170;
        public static int MyAlertDialogStyle = 2131755171;
        public static int MyTextAppearance18 = 2131755172;
        public static int MyTextAppearance20 = 2131755173;
        public static int MyTextAppearance24 = 2131755174;
        public static int MyTextAppearanceLarge = 2131755175;
        public static int MyTextAppearanceSmall = 2131755176;
        public static int MyactionBar = 2131755177;

        public static int ToolbarColorTheme = 2131755293;
        public static int titleTextStyle = 2131755369;
    }

}
