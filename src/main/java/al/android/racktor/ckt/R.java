package al.android.racktor.ckt;

public final class R {
    public static final class animator {
        public static final int splashfadein=0x7f040000;
        public static final int splashfadeout=0x7f040001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int bank_button=0x7f020001;
        public static final int ic_action_search=0x7f020002;
        public static final int ic_launcher=0x7f020003;
        public static final int live_button=0x7f020004;
        public static final int menu_sprite=0x7f020005;
        public static final int pad=0x7f020006;
        public static final int popup_close_90_90=0x7f020007;
        public static final int popup_config_bg=0x7f020008;
        public static final int popup_valide_90_90=0x7f020009;
        public static final int racktor_launcher=0x7f02000a;
        public static final int slider_background=0x7f02000b;
        public static final int slider_button=0x7f02000c;
        public static final int slider_colors=0x7f02000d;
        public static final int splash_screen=0x7f02000e;
        public static final int toolbar_background=0x7f02000f;
        public static final int transport_ffow=0x7f020010;
        public static final int transport_fow=0x7f020011;
        public static final int transport_frew=0x7f020012;
        public static final int transport_play=0x7f020013;
        public static final int transport_rec=0x7f020014;
        public static final int transport_rew=0x7f020015;
        public static final int transport_stop=0x7f020016;
        public static final int wheel_bg=0x7f020017;
        public static final int wheel_val=0x7f020018;
        public static final int xy_1024=0x7f020019;
        public static final int xy_background=0x7f02001a;
        public static final int xy_ctrl=0x7f02001b;
    }
    public static final class id {
        public static final int TextView01=0x7f080030;
        public static final int TextView02=0x7f080032;
        public static final int buttonLayout=0x7f08003e;
        public static final int button_scan=0x7f08003b;
        public static final int checkboxEditNum=0x7f080025;
        public static final int checkboxEditNum02=0x7f08001c;
        public static final int closePopupConfigButton=0x7f08000e;
        public static final int closePopupConfigButton0=0x7f080015;
        public static final int closePopupConfigButton02=0x7f08001e;
        public static final int closePopupConfigButton2=0x7f08002b;
        public static final int closePopupConfigButton3=0x7f080035;
        public static final int configPopupLayout=0x7f080000;
        public static final int configPopupLayout0=0x7f080010;
        public static final int configPopupLayout02=0x7f080017;
        public static final int configPopupLayout2=0x7f080020;
        public static final int configPopupLayoutXY=0x7f08002d;
        public static final int datelistitemview=0x7f080044;
        public static final int dialMidibutton1=0x7f08003f;
        public static final int dialMidibutton2=0x7f080040;
        public static final int dialMidibutton3=0x7f080041;
        public static final int discoverable=0x7f080048;
        public static final int editLabel=0x7f080007;
        public static final int editLabel0=0x7f080014;
        public static final int editLabel02=0x7f08001b;
        public static final int editLabel2=0x7f080024;
        public static final int editLabel3=0x7f080034;
        public static final int editNum=0x7f080026;
        public static final int editNum02=0x7f08001d;
        public static final int filelistitemview=0x7f080043;
        public static final int fileopenview=0x7f080045;
        public static final int imageView1=0x7f080046;
        public static final int linearLayout1=0x7f080001;
        public static final int linearLayout2=0x7f080003;
        public static final int linearLayout3=0x7f08002e;
        public static final int listview=0x7f080042;
        public static final int message=0x7f08003d;
        public static final int midiChannel=0x7f080004;
        public static final int midiChannel0=0x7f080012;
        public static final int midiChannel02=0x7f080019;
        public static final int midiChannel2=0x7f080022;
        public static final int midiChannelXY_X=0x7f080031;
        public static final int midiChannelXY_Y=0x7f080033;
        public static final int midiLabel=0x7f080002;
        public static final int midiLabel0=0x7f080011;
        public static final int midiLabel02=0x7f080018;
        public static final int midiLabel2=0x7f080021;
        public static final int midiLabel3=0x7f08002f;
        public static final int midiPos=0x7f080005;
        public static final int midiPos0=0x7f080013;
        public static final int midiPos02=0x7f08001a;
        public static final int midiPos2=0x7f080023;
        public static final int midiTypeController=0x7f08000a;
        public static final int midiTypeController2=0x7f080028;
        public static final int midiTypeNote=0x7f08000b;
        public static final int midiTypeNote2=0x7f080029;
        public static final int midi_dialogue1=0x7f08003c;
        public static final int new_devices=0x7f08003a;
        public static final int onOffSwitch=0x7f08000d;
        public static final int onOffSwitch2=0x7f08002a;
        public static final int paired_devices=0x7f080038;
        public static final int radioMidiType=0x7f080009;
        public static final int radioMidiType2=0x7f080027;
        public static final int scan=0x7f080047;
        public static final int textView1=0x7f080008;
        public static final int textView2=0x7f08000c;
        public static final int textView4=0x7f080006;
        public static final int title_new_devices=0x7f080039;
        public static final int title_paired_devices=0x7f080037;
        public static final int validPopupConfigButton=0x7f08000f;
        public static final int validPopupConfigButton0=0x7f080016;
        public static final int validPopupConfigButton02=0x7f08001f;
        public static final int validPopupConfigButton2=0x7f08002c;
        public static final int validPopupConfigButton3=0x7f080036;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int configure_popup_layout=0x7f030001;
        public static final int configure_popup_layout0=0x7f030002;
        public static final int configure_popup_layout02=0x7f030003;
        public static final int configure_popup_layout2=0x7f030004;
        public static final int configure_popup_layout_xy=0x7f030005;
        public static final int device_list=0x7f030006;
        public static final int device_name=0x7f030007;
        public static final int dialogue_midi=0x7f030008;
        public static final int file_list=0x7f030009;
        public static final int file_list_item=0x7f03000a;
        public static final int file_open=0x7f03000b;
        public static final int main=0x7f03000c;
        public static final int splash=0x7f03000d;
    }
    public static final class menu {
        public static final int activity_main=0x7f070000;
        public static final int option_menu=0x7f070001;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int bt_not_enabled_leaving=0x7f050004;
        public static final int btn_find=0x7f050003;
        public static final int button_scan=0x7f050007;
        public static final int connect=0x7f05000c;
        public static final int discoverable=0x7f05000d;
        public static final int hello=0x7f050000;
        public static final int none_found=0x7f05000a;
        public static final int none_paired=0x7f050008;
        public static final int scanning=0x7f050009;
        public static final int select_device=0x7f05000b;
        public static final int splashscreen=0x7f050002;
        public static final int title_connected_to=0x7f05000e;
        public static final int title_connecting=0x7f05000f;
        public static final int title_not_connected=0x7f050010;
        public static final int title_other_devices=0x7f050006;
        public static final int title_paired_devices=0x7f050005;
    }
    public static final class style {
        public static final int AppTheme=0x7f060000;
    }
}
